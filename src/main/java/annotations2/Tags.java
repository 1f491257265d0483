package annotations2;

import fi.p_2;
import fi.x_2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Repeatable(Tags.TagsList.class)
@Target({ElementType.METHOD,ElementType.CONSTRUCTOR})
@Retention(RetentionPolicy.RUNTIME)
@Documented
@p_2
@x_2(qualifier = Exempt.class)
public @interface Tags {
    String[] value();

    @Target({ElementType.METHOD,ElementType.CONSTRUCTOR})
    @Retention(RetentionPolicy.RUNTIME)
    @Documented
    @p_2
    @x_2(qualifier = Exempt.class)
    public @interface TagsList {
        Tags[] value();
    }
}
