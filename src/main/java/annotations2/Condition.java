/*
 * A repeatable conditional postcondition for the checker. When the annotated method returns the
 * value of result, each expression listed is treated as qualified by Exempt. ConditionList is the
 * container Java uses when it is repeated.
 */
package annotations2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.ConditionalPostconditionAnnotation;
import org.checkerframework.framework.qual.InheritedAnnotation;

@Target({ElementType.METHOD,ElementType.CONSTRUCTOR})
@Retention(RetentionPolicy.RUNTIME)
@Repeatable(Condition.ConditionList.class)
@Documented
@ConditionalPostconditionAnnotation(qualifier = Exempt.class)
@InheritedAnnotation
public @interface Condition {
    String[] expression();

    // The boolean return value after which the postcondition holds.
    boolean result();

    @Target({ElementType.METHOD,ElementType.CONSTRUCTOR})
    @Retention(RetentionPolicy.RUNTIME)
    @Documented
    @ConditionalPostconditionAnnotation(qualifier = Exempt.class)
    @InheritedAnnotation
    public @interface ConditionList {
        Condition[] value();
    }
}
