/*
 * Lists Workslist links, one row each, and each row has a delete control. Taps on that control go
 * to the MyClickListener given at construction, together with the row's position. The adapter
 * never changes its list itself, so any removal and refresh must happen in the listener.
 */
package com.evvovex.qingwen.modules.homepage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvovex.qingwen.R;
import com.evvovex.qingwen.modules.homepage.view.Workslist;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的作品链接adapter: each row shows a link and a delete control that reports its position to
 * the MyClickListener.
 */
public class MylinkAdapter extends BaseAdapter {

	/** Told which row's delete control was tapped. */
	public interface MyClickListener {
		void myOnClick(int position, View v);
	}

	private LayoutInflater inflater;
	/**
	 * Held from construction and called for every row's delete tap.
	 */
	private MyClickListener mListener;
	private List<Workslist> list = new ArrayList<Workslist>();

	public MylinkAdapter(Context context, MyClickListener listener) {
		inflater = LayoutInflater.from(context);
		mListener = listener;
	}

	public void setList(List<Workslist> list) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_my_link, parent, false);
		}
		TextView link = (TextView) convertView.findViewById(R.id.tv_my_link_item);
		TextView delete = (TextView) convertView.findViewById(R.id.tv_delete_link);
		link.setText(list.get(position).link);
		// A new listener is set on every bind, replacing the one from the row's earlier position,
		// so a recycled row reports its current position. position is final so the anonymous class
		// can capture it.
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.myOnClick(position, v);
			}
		});
		return convertView;
	}
}
