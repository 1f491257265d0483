/*
 * Top qualifier of the KeyFor hierarchy, with no supertypes; it is the hierarchy default for
 * unannotated types, the type of the null literal and the default lower bound for Void, hidden
 * from printed types and kept at runtime.
 */
package ph;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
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

@DefaultFor(types = Void.class, value = TypeUseLocation.LOWER_BOUND) @DefaultQualifierInHierarchy @QualifierForLiterals(LiteralKind.NULL) @SubtypeOf({})
@InvisibleQualifier @Documented @Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@Retention(RetentionPolicy.RUNTIME) public @interface UnknownKeyFor {}
