package ph;

import fi.f0_2;
import fi.g0_2;
import fi.i0;
import fi.q_2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@f0_2(f_2.class) @Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@g0_2({i0.EXPLICIT_LOWER_BOUND, i0.EXPLICIT_UPPER_BOUND}) @q_2
@Documented @Retention(RetentionPolicy.RUNTIME) public @interface g_2 {}
