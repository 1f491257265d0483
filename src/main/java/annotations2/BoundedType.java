package annotations2;

import fi.f0_2;
import fi.g0_2;
import fi.i0;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@g0_2({i0.EXPLICIT_LOWER_BOUND, i0.EXPLICIT_UPPER_BOUND})
@Retention(RetentionPolicy.RUNTIME)
@f0_2({Labels.class, Index.class})
@Documented
public @interface BoundedType {
}
