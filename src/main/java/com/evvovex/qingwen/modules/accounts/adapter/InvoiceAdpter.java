/*
 * Lists invoice entries as text rows with checkboxes, taking each box's state from a
 * position-to-Boolean map that the constructor fills with false for every position. getView only
 * reads that map, so a selection made through getIsSelected shows on screen once the list is
 * redrawn.
 */
package com.evvovex.qingwen.modules.accounts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evvovex.qingwen.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 发票adapter: a row with a checkbox per entry; the checked state of each position is kept in the
 * static map that getIsSelected returns (MyInvoiceActivity selects all or one through it).
 */
public class InvoiceAdpter extends BaseAdapter {

	/**
	 * Static, so one map is shared by every instance and replaced each time a new adapter is
	 * constructed; getIsSelected then returns the newest one.
	 */
	private static Map<Integer, Boolean> isSelected;
	private ArrayList<String> list;
	private LayoutInflater inflater;

	public InvoiceAdpter(Context context, ArrayList<String> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
		isSelected = new HashMap<Integer, Boolean>();
		// Keys run from 0 to size-1; for three entries the map is {0=false, 1=false, 2=false}, and
		// entries added to the list later get no key.
		for (int i = 0; i < list.size(); i++) {
			isSelected.put(i, false);
		}
	}

	public static Map<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public static class ViewHolder {
		public TextView tv;
		public CheckBox cBox;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_invoice, parent, false);
			holder = new ViewHolder();
			holder.tv = (TextView) convertView.findViewById(R.id.tv_invoice_item);
			holder.cBox = (CheckBox) convertView.findViewById(R.id.cb_invoice_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv.setText(list.get(position));
		// Each shown position must have a key in the map, because the Boolean is unboxed for
		// setChecked.
		holder.cBox.setChecked(isSelected.get(position));
		return convertView;
	}
}
