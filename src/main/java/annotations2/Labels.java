package annotations2;

import fi.f0_2;
import fi.h0_2;
import fi.i0;
import fi.k0_2;
import fi.r_2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@fi.e_2(types = {String.class, Void.class}, value = {i0.EXCEPTION_PARAMETER, i0.UPPER_BOUND}, typeKinds = {h0_2.BOOLEAN, h0_2.BYTE, h0_2.CHAR, h0_2.DOUBLE, h0_2.FLOAT, h0_2.INT, h0_2.LONG, h0_2.SHORT})
@fi.h_2
@k0_2(types = {String.class}, typeKinds = {h0_2.BOOLEAN, h0_2.BYTE, h0_2.CHAR, h0_2.DOUBLE, h0_2.FLOAT, h0_2.INT, h0_2.LONG, h0_2.SHORT})
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@f0_2(Marker.class)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Labels {
    @r_2
    String[] value() default {};
}
