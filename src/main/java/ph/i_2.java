package ph;

import fi.b0_2;
import fi.f0_2;
import fi.h0_2;
import fi.i0;
import fi.k0_2;
import fi.s_2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@f0_2(h_2.class) @Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@b0_2(s_2.STRING) @fi.e_2(i0.EXCEPTION_PARAMETER) @fi.h_2 @k0_2(typeKinds = {h0_2.PACKAGE, h0_2.INT, h0_2.BOOLEAN, h0_2.CHAR, h0_2.DOUBLE, h0_2.FLOAT, h0_2.LONG, h0_2.SHORT, h0_2.BYTE})
@Documented @Retention(RetentionPolicy.RUNTIME) public @interface i_2 {}
