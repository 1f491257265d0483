/*
 * The default qualifier of the Marker hierarchy. It applies to exception parameters, upper bounds,
 * String, Void and all eight primitive kinds. @UpperBoundFor caps String and the primitives at
 * Labels, so they can never carry plain Marker. Being below Marker and above BoundedType, it sits
 * between them.
 */
package annotations2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.DefaultFor;
import org.checkerframework.framework.qual.DefaultQualifierInHierarchy;
import org.checkerframework.framework.qual.JavaExpression;
import org.checkerframework.framework.qual.SubtypeOf;
import org.checkerframework.framework.qual.TypeKind;
import org.checkerframework.framework.qual.TypeUseLocation;
import org.checkerframework.framework.qual.UpperBoundFor;

@DefaultFor(types = {String.class, Void.class}, value = {TypeUseLocation.EXCEPTION_PARAMETER, TypeUseLocation.UPPER_BOUND}, typeKinds = {TypeKind.BOOLEAN, TypeKind.BYTE, TypeKind.CHAR, TypeKind.DOUBLE, TypeKind.FLOAT, TypeKind.INT, TypeKind.LONG, TypeKind.SHORT})
@DefaultQualifierInHierarchy
@UpperBoundFor(types = {String.class}, typeKinds = {TypeKind.BOOLEAN, TypeKind.BYTE, TypeKind.CHAR, TypeKind.DOUBLE, TypeKind.FLOAT, TypeKind.INT, TypeKind.LONG, TypeKind.SHORT})
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@SubtypeOf(Marker.class)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Labels {
    // Each entry is parsed by the checker as a Java expression at the use site. An empty array is
    // the default.
    @JavaExpression
    String[] value() default {};
}
