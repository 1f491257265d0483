package billing;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ReflectionUtils {

    private ReflectionUtils() {

    }

    // The class of that name, or null when the app does not hold it
    @Nullable
    public static final Class<?> findClass(@NotNull String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

}
