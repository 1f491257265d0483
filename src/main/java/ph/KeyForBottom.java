/*
 * Bottom qualifier of the Checker Framework's KeyFor hierarchy, declared a subtype of KeyFor and
 * usable only as an explicit lower or upper bound; it is kept at runtime and, as an invisible
 * qualifier, left out of printed types.
 */
package ph;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.checker.nullness.qual.KeyFor;
import org.checkerframework.framework.qual.InvisibleQualifier;
import org.checkerframework.framework.qual.SubtypeOf;
import org.checkerframework.framework.qual.TargetLocations;
import org.checkerframework.framework.qual.TypeUseLocation;

@SubtypeOf(KeyFor.class) @Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@TargetLocations({TypeUseLocation.EXPLICIT_LOWER_BOUND, TypeUseLocation.EXPLICIT_UPPER_BOUND}) @InvisibleQualifier
@Documented @Retention(RetentionPolicy.RUNTIME) public @interface KeyForBottom {}
