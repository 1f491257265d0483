/*
 * An unconditional postcondition. After the annotated method or constructor returns, every
 * expression in value is treated as qualified by Exempt. TagsList is the container used when it is
 * repeated.
 */
package annotations2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.InheritedAnnotation;
import org.checkerframework.framework.qual.PostconditionAnnotation;

@Repeatable(Tags.TagsList.class)
@Target({ElementType.METHOD,ElementType.CONSTRUCTOR})
@Retention(RetentionPolicy.RUNTIME)
@Documented
@InheritedAnnotation
@PostconditionAnnotation(qualifier = Exempt.class)
public @interface Tags {
    String[] value();

    @Target({ElementType.METHOD,ElementType.CONSTRUCTOR})
    @Retention(RetentionPolicy.RUNTIME)
    @Documented
    @InheritedAnnotation
    @PostconditionAnnotation(qualifier = Exempt.class)
    public @interface TagsList {
        Tags[] value();
    }
}
