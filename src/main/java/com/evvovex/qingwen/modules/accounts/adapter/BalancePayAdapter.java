/*
 * Feeds a ListView with balance records: setList swaps in a new list and redraws, and getView
 * binds each record's title, time and signed amount into a reused row.
 */
package com.evvovex.qingwen.modules.accounts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvovex.qingwen.R;
import com.evvovex.qingwen.modules.accounts.model.Balancelist;

import java.util.ArrayList;
import java.util.List;

/**
 * 收支明细adapter: one row per Balancelist record (title, time, amount).
 */
public class BalancePayAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Balancelist> list = new ArrayList<Balancelist>();

	public BalancePayAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Keeps the caller's list rather than a copy, so later changes to it show on the next redraw;
	 * the list must not be null, since getCount calls size on it.
	 */
	public void setList(List<Balancelist> list) {
		this.list = list;
		notifyDataSetChanged();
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

	static class ViewHolder {
		TextView title, time, amount;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when no recycled view is offered; the holder stored as the tag
		// spares the findViewById lookups on reuse.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_balance_pay, parent, false);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.tv_balance_title);
			holder.time = (TextView) convertView.findViewById(R.id.tv_balance_time);
			holder.amount = (TextView) convertView.findViewById(R.id.tv_balance_amount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Any inorout other than "1", null included, shows a minus: amount "20" with inorout "1"
		// reads "+20", with "0" or null reads "-20".
		Balancelist item = list.get(position);
		holder.title.setText(item.recordtitle);
		holder.time.setText(item.createtime);
		// inorout "1" is money in, "0" money out
		holder.amount.setText(("1".equals(item.inorout) ? "+" : "-") + item.amount);
		return convertView;
	}
}
