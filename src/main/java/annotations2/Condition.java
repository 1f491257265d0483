package annotations2;

import fi.p_2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD,ElementType.CONSTRUCTOR})
@Retention(RetentionPolicy.RUNTIME)
@Repeatable(Condition.ConditionList.class)
@Documented
@fi.c_2(qualifier = Exempt.class)
@p_2
public @interface Condition {
    String[] expression();

    boolean result();

    @Target({ElementType.METHOD,ElementType.CONSTRUCTOR})
    @Retention(RetentionPolicy.RUNTIME)
    @Documented
    @fi.c_2(qualifier = Exempt.class)
    @p_2
    public @interface ConditionList {
        Condition[] value();
    }
}
