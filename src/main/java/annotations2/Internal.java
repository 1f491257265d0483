/*
 * The top and default qualifier of its own hierarchy, because @SubtypeOf is empty. The checker
 * gives it to null literals and to lower bounds of Void. An empty @Target means it can never be
 * written explicitly.
 */
package annotations2;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.DefaultFor;
import org.checkerframework.framework.qual.DefaultQualifierInHierarchy;
import org.checkerframework.framework.qual.InvisibleQualifier;
import org.checkerframework.framework.qual.LiteralKind;
import org.checkerframework.framework.qual.QualifierForLiterals;
import org.checkerframework.framework.qual.SubtypeOf;
import org.checkerframework.framework.qual.TypeUseLocation;

@QualifierForLiterals(LiteralKind.NULL)
@DefaultFor(types = {Void.class}, value = {TypeUseLocation.LOWER_BOUND})
@DefaultQualifierInHierarchy
@InvisibleQualifier
@Documented
@Target({})
@SubtypeOf({})
@Retention(RetentionPolicy.RUNTIME)
public @interface Internal {
}
