package bf;

/**
 * A state flow of values of type T, whose collectors hold StateFlowSlot slots.
 */
final class StateFlowImpl<T> {
}
