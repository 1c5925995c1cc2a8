/*
 * Stand-in for the kankan wheel widget library, which no registry here serves: written from the
 * app's calls alone (see README.md, "stubs").
 */
package kankan.wheel.widget;

/**
 * Told when a drag, a fling or an animated move of a wheel starts and when it ends.
 */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
