package ph;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.DefaultQualifierInHierarchy;
import org.checkerframework.framework.qual.SubtypeOf;

@SubtypeOf({}) @DefaultQualifierInHierarchy @Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@Documented @Retention(RetentionPolicy.RUNTIME) public @interface f_2 {}
