/*
 * Shows a vertical column of rows centred on currentItem, rebuilt from the adapter whenever the
 * adapter, its data, the visible count or the current item changes. Vertical drags become
 * whole-item steps through setCurrentItem, which clamps the index and notifies changing listeners,
 * with scrolling start and finish callbacks around the drag. A touch released within half a row of
 * where it began is a tap and reports the adapter index of the touched row.
 */
package com.evvovex.qingwen.tools.address.wheel.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.evvovex.qingwen.tools.address.wheel.widget.adapter.WheelViewAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * A wheel picker: shows the visible items of its adapter around the current one (the middle row)
 * and moves the current item by whole items as the user drags up or down; a tap on a row reports
 * that row. Changing, clicking and scrolling listeners hear about it.
 */
public class WheelView extends LinearLayout {

    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;
    /**
     * rebuild draws visibleItems/2 rows on each side of the current one, so an even count such as
     * 4 still shows 5 rows.
     */
    private int visibleItems = 5;
    private float downY;
    /**
     * lastY moves only by whole rows as steps are taken, so leftover drag distance carries into
     * the next step.
     */
    private float lastY;
    private boolean scrolling;

    private final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();
    private final List<OnWheelClickedListener> clickingListeners = new LinkedList<OnWheelClickedListener>();

    /**
     * Any change or invalidation of the adapter's data redraws the rows around the current index.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    /**
     * Moves the observer from the old adapter to the new one, then starts at the first item
     * without calling changing listeners.
     */
    public void setViewAdapter(WheelViewAdapter adapter) {
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        currentItem = 0;
        rebuild();
    }

    public int getVisibleItems() {
        return visibleItems;
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        rebuild();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        // With 10 items, 12 becomes 9 and -3 becomes 0; listeners and a rebuild run only if the
        // clamped index differs.
        index = Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
            rebuild();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void removeScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.remove(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    public void removeClickingListener(OnWheelClickedListener listener) {
        clickingListeners.remove(listener);
    }

    /** Lays out the visible rows, the current item in the middle. */
    private void rebuild() {
        removeAllViews();
        if (viewAdapter == null) {
            return;
        }
        int half = visibleItems / 2;
        // Indexes past either end come back null and are filled with empty items, keeping the
        // current item in the middle; with current 0 and 5 visible, rows -2 and -1 are blank.
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            View item = viewAdapter.getItem(i, null, this);
            if (item == null) {
                item = viewAdapter.getEmptyItem(null, this);
            }
            item.setAlpha(i == currentItem ? 1f : 0.4f);
            addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private int itemHeight() {
        // The first row's height is 0 before layout; the floor of 1 keeps the divisions in
        // onTouchEvent finite.
        return getChildCount() == 0 ? 1 : Math.max(1, getChildAt(0).getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (viewAdapter == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Taking ACTION_DOWN lets this view receive the move and up events that follow.
                downY = lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float delta = lastY - event.getY();
                // With 40 px rows, a 95 px upward drag gives 2 steps forward, and lastY moves 80
                // px, leaving 15 px toward the next step.
                int steps = (int) (delta / itemHeight());
                if (steps != 0) {
                    if (!scrolling) {
                        scrolling = true;
                        for (OnWheelScrollListener listener : scrollingListeners) {
                            listener.onScrollingStarted(this);
                        }
                    }
                    lastY -= steps * itemHeight();
                    setCurrentItem(currentItem + steps);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A drag that took a step ends with scrolling-finished callbacks and never counts
                // as a tap.
                if (scrolling) {
                    scrolling = false;
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingFinished(this);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        && Math.abs(event.getY() - downY) < itemHeight() / 2f) {
                    // With 40 px rows, y=100 is row 2; with 5 visible around current 7, the index
                    // is 7-2+2=7.
                    int row = (int) (event.getY() / itemHeight());
                    int index = currentItem - visibleItems / 2 + row;
                    // Taps on the blank rows beyond either end of the list report nothing.
                    if (index >= 0 && index < viewAdapter.getItemsCount()) {
                        for (OnWheelClickedListener listener : clickingListeners) {
                            listener.onItemClicked(this, index);
                        }
                    }
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
