/*
 * Stand-in for the kankan wheel widget library, which no registry here serves: written from the
 * app's calls alone (see README.md, "stubs").
 */
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * A vertical picker that shows the adapter's items around the current one, the current one on a
 * coloured band. A drag or a fling moves the current item; each change tells the changing
 * listeners, and a drag, a fling or an animated move is framed by the scrolling listeners.
 */
public class WheelView extends LinearLayout {
    private static final int BAND_COLOR = 0xFFB3D4FC;

    private AbstractWheelTextAdapter adapter;
    private int visibleItems = 5;
    private int currentItem = 0;
    private boolean itemsChanged = true;
    private boolean scrolling = false;
    private float dragY;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private final GestureDetector flingDetector;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFEEEEEE);
        flingDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // a quarter of a second's travel at the release speed
                startScrolling();
                moveBy(-Math.round(velocityY / 4 / itemHeight()));
                return true;
            }
        });
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        this.adapter = adapter;
        invalidateItems();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        invalidateItems();
    }

    /** Puts the wheel on the given item without telling the listeners. */
    public void setFirstItem(int index) {
        currentItem = index;
        invalidateItems();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /** An index outside the adapter's items is ignored. */
    public void setCurrentItem(int index, boolean animated) {
        if (adapter == null || index < 0 || index >= adapter.getItemsCount() || index == currentItem) {
            return;
        }
        if (animated) {
            startScrolling();
            changeTo(index);
            finishScrolling();
        } else {
            changeTo(index);
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private void changeTo(int index) {
        int oldValue = currentItem;
        currentItem = index;
        invalidateItems();
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, oldValue, index);
        }
    }

    private void moveBy(int items) {
        if (adapter != null && adapter.getItemsCount() > 0) {
            int index = Math.max(0, Math.min(adapter.getItemsCount() - 1, currentItem + items));
            if (index != currentItem) {
                changeTo(index);
            }
        }
    }

    private void startScrolling() {
        if (!scrolling) {
            scrolling = true;
            for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        if (scrolling) {
            scrolling = false;
            for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                listener.onScrollingFinished(this);
            }
        }
    }

    private int itemHeight() {
        return Math.max(1, getHeight() / Math.max(1, visibleItems));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || adapter == null) {
            return false;
        }
        flingDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // dragging up brings the later items to the band
                int items = (int) ((dragY - event.getY()) / itemHeight());
                if (items != 0) {
                    startScrolling();
                    dragY -= items * itemHeight();
                    moveBy(items);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                finishScrolling();
                break;
        }
        return true;
    }

    private void invalidateItems() {
        itemsChanged = true;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (itemsChanged) {
            itemsChanged = false;
            buildItems();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** The item views are made when the wheel is laid out, as the adapters expect. */
    private void buildItems() {
        removeAllViewsInLayout();
        if (adapter == null) {
            return;
        }
        int first = currentItem - visibleItems / 2;
        for (int index = first; index < first + visibleItems; index++) {
            View item = index >= 0 && index < adapter.getItemsCount()
                    ? adapter.getItem(index, null, this) : new TextView(getContext());
            item.setBackgroundColor(index == currentItem ? BAND_COLOR : 0);
            addViewInLayout(item, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f), true);
        }
    }
}
