/*
 * Sits below Internal. With an empty @Target it cannot be written in source, and
 * @InvisibleQualifier keeps it out of diagnostics.
 */
package annotations2;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.InvisibleQualifier;
import org.checkerframework.framework.qual.SubtypeOf;

@Target({})
@Retention(RetentionPolicy.RUNTIME)
@SubtypeOf(Internal.class)
@InvisibleQualifier
@Documented
public @interface Exempt {
}
