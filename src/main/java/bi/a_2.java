package bi;

import fi.f0_2;
import fi.g0_2;
import fi.i0;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@f0_2({})
@g0_2({i0.EXPLICIT_LOWER_BOUND, i0.EXPLICIT_UPPER_BOUND})
@Documented
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
public @interface a_2 {
}
