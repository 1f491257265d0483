/*
 * Declares an empty final class with no fields, constructors or methods.
 */
package misc;

public final class PlaceholderB {}
