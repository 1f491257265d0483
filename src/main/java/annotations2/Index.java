package annotations2;

import fi.f0_2;
import fi.g0_2;
import fi.i0;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@g0_2({i0.RECEIVER, i0.PARAMETER, i0.RETURN})
@Retention(RetentionPolicy.RUNTIME)
@f0_2(Marker.class)
@Target({ElementType.TYPE_USE})
@Documented
public @interface Index {
    int value() default -1;
}
