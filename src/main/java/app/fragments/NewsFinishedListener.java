/*
 * Callback fired when a news preview's display timer finishes.
 */
package app.fragments;

public interface NewsFinishedListener {
    void onFinished();
}
