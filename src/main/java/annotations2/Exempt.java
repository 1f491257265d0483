package annotations2;

import fi.f0_2;
import fi.q_2;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({})
@Retention(RetentionPolicy.RUNTIME)
@f0_2(Internal.class)
@q_2
@Documented
public @interface Exempt {
}
