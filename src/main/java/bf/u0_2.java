package bf;

/**
 * A state flow of values of type T, whose collectors hold w0 slots.
 */
final class u0_2<T> {
}
