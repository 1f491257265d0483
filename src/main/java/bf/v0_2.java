package bf;

final class v0_2 {
    // A slot's state when it is free of a waiting collector and not pending.
    private static final Object NONE = new Object();

    // A slot's state when a new value came and no collector waited for it.
    private static final Object PENDING = new Object();

    static Object b() {
        return NONE;
    }

    static Object c() {
        return PENDING;
    }
}
