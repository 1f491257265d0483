/*
 * A type-use qualifier under Marker, allowed only on receivers, parameters and return types. Its
 * int value defaults to -1 when omitted.
 */
package annotations2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.SubtypeOf;
import org.checkerframework.framework.qual.TargetLocations;
import org.checkerframework.framework.qual.TypeUseLocation;

@TargetLocations({TypeUseLocation.RECEIVER, TypeUseLocation.PARAMETER, TypeUseLocation.RETURN})
@Retention(RetentionPolicy.RUNTIME)
@SubtypeOf(Marker.class)
@Target({ElementType.TYPE_USE})
@Documented
public @interface Index {
    int value() default -1;
}
