/*
 * Stand-in for the kankan wheel widget library, which no registry here serves: written from the
 * app's calls alone (see README.md, "stubs").
 */
package kankan.wheel.widget.adapters;

import android.content.Context;

/**
 * One wheel item per array element, shown as its text.
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context, NO_RESOURCE, NO_RESOURCE);
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    protected CharSequence getItemText(int index) {
        return items[index].toString();
    }
}
