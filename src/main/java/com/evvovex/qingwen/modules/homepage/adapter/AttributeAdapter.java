/*
 * Feeds a list view with one item_attribute row per entry, reusing recycled rows and writing only
 * the attriname text into each. setList swaps the backing list by reference without refreshing, so
 * the view changes only after notifyDataSetChanged. The item id is simply the position.
 */
package com.evvovex.qingwen.modules.homepage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvovex.qingwen.R;
import com.evvovex.qingwen.modules.homepage.view.Attrilist;

import java.util.ArrayList;
import java.util.List;

/**
 * 属性adapter: one row per Attrilist (its name); getItem returns the Attrilist.
 */
public class AttributeAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Starts empty so the adapter can be attached before data arrives; getCount is zero until
	 * setList.
	 */
	private List<Attrilist> list = new ArrayList<Attrilist>();

	public AttributeAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void setList(List<Attrilist> list) {
		this.list = list;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_attribute, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.tv_attribute_name);
		// Recycled rows keep their old text, so the name is set on every call, not only when a row
		// is inflated.
		name.setText(list.get(position).attriname);
		return convertView;
	}
}
