/*
 * Holds one static method with an empty body.
 */
package app.colors;

public final class PlaceholderUtils {
    
    /**
     * Does nothing.
     */
    public static void noOp() {
    }
}
