/*
 * Non-null qualifier of the Checker Framework nullness hierarchy, declared a subtype of
 * MonotonicNonNull. It is the hierarchy's default for unannotated types, the type of string
 * literals and the default for exception parameters. It also serves as the upper bound for the
 * package and primitive type kinds, and it is kept at runtime.
 */
package ph;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.checker.nullness.qual.MonotonicNonNull;
import org.checkerframework.framework.qual.DefaultFor;
import org.checkerframework.framework.qual.DefaultQualifierInHierarchy;
import org.checkerframework.framework.qual.LiteralKind;
import org.checkerframework.framework.qual.QualifierForLiterals;
import org.checkerframework.framework.qual.SubtypeOf;
import org.checkerframework.framework.qual.TypeKind;
import org.checkerframework.framework.qual.TypeUseLocation;
import org.checkerframework.framework.qual.UpperBoundFor;

@SubtypeOf(MonotonicNonNull.class) @Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@QualifierForLiterals(LiteralKind.STRING) @DefaultFor(TypeUseLocation.EXCEPTION_PARAMETER) @DefaultQualifierInHierarchy @UpperBoundFor(typeKinds = {TypeKind.PACKAGE, TypeKind.INT, TypeKind.BOOLEAN, TypeKind.CHAR, TypeKind.DOUBLE, TypeKind.FLOAT, TypeKind.LONG, TypeKind.SHORT, TypeKind.BYTE})
@Documented @Retention(RetentionPolicy.RUNTIME) public @interface NonNull {}
