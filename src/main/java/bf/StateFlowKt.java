package bf;

final class StateFlowKt {
    // A slot's state when it is free of a waiting collector and not pending.
    private static final Object NONE = new Object();

    // A slot's state when a new value came and no collector waited for it.
    private static final Object PENDING = new Object();

    static Object getNONE() {
        return NONE;
    }

    static Object getPENDING() {
        return PENDING;
    }
}
