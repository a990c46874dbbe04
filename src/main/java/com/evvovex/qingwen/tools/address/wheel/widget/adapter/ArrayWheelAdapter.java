/*
 * Serves a one-dimensional array to a text wheel: getItemsCount reports the array length, and
 * getItemText turns the element at an index into display text.
 */
package com.evvovex.qingwen.tools.address.wheel.widget.adapter;

import android.content.Context;
import android.util.Log;

/**
 * 该适配器用于那些数据拓扑为一维数组的<br/> 
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

	
	

	private T[] items;

	/**
	 * @param context
	 * @param items 滚轮显示的数据
	 */
	public ArrayWheelAdapter(Context context, T[] items) {
		super(context);
		this.items = items;
		
	}


	@Override
	public CharSequence getItemText(int index) {
		
		// Out-of-range indexes such as -1 or length return null instead of throwing.
		if (index >= 0 && index < items.length) {
			T item = items[index];
			if (item instanceof CharSequence) {
				return (CharSequence) item;
			}
			else {
				Log.d("activiy", "_区---" +item.toString());
				return item.toString();
			}
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}
}
