/*
 * Stand-in for the kankan wheel widget library, which no registry here serves: written from the
 * app's calls alone (see README.md, "stubs").
 */
package kankan.wheel.widget;

/**
 * Told each time a wheel's current item changes.
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
