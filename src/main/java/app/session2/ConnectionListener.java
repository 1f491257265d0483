/*
 * Callback pair for the app moving to the foreground or to the background.
 */
package app.session2;

public interface ConnectionListener {
    void onForeground();

    void onBackground();
}
