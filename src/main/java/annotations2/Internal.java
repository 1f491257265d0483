package annotations2;

import fi.b0_2;
import fi.f0_2;
import fi.i0;
import fi.q_2;
import fi.s_2;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@b0_2(s_2.NULL)
@fi.e_2(types = {Void.class}, value = {i0.LOWER_BOUND})
@fi.h_2
@q_2
@Documented
@Target({})
@f0_2({})
@Retention(RetentionPolicy.RUNTIME)
public @interface Internal {
}
