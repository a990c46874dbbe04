package com.evvovex.qingwen.tools.address.wheel.widget.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel adapter interface
 */
public interface WheelViewAdapter {

	/**
	 * @return the count of wheel items
	 */
	public abstract int getItemsCount();

	/**
	 * @param index
	 *            the item index
	 * @param convertView
	 *            the old view to reuse if possible
	 * @param parent
	 *            the parent that this view will eventually be attached to
	 * @return the wheel item View
	 */
	public abstract View getItem(int index, View convertView, ViewGroup parent);

	/**
	 * @param convertView
	 *            the old view to reuse if possible
	 * @param parent
	 *            the parent that this view will eventually be attached to
	 * @return the empty item View
	 */
	public abstract View getEmptyItem(View convertView, ViewGroup parent);

	/**
	 * @param observer
	 *            the observer to be added
	 */
	public abstract void registerDataSetObserver(DataSetObserver observer);

	/**
	 * @param observer
	 *            the observer to be removed
	 */
	public abstract void unregisterDataSetObserver(DataSetObserver observer);

}
