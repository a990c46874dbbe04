/*
 * Shows to-do messages in a ListView, each row with a sender, title, time, unread marker and at
 * most one action label. setList replaces the held list and redraws, and getView recycles rows
 * through a ViewHolder stored in the view tag. The label comes from a table of msgtype and status
 * codes in getView, and states decides which of the two label views shows it. Clicks handed to
 * onClick are forwarded to the Callback from the constructor.
 */
package com.evvovex.qingwen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvovex.qingwen.R;
import com.evvovex.qingwen.common.view.XListView;
import com.evvovex.qingwen.view.Todolist;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TodoAdapter extends BaseAdapter implements View.OnClickListener {
	private XListView listView;

	private Context context;

	private LayoutInflater layoutInflater;
	private List<Todolist> list = new ArrayList<Todolist>();
	private Todolist todo;
	private Boolean sta;
	Map<Integer, String> map = new HashMap<Integer, String>();

	public interface Callback {
		public void click(View v);
	}

	private Callback mCallback;

	public TodoAdapter(Context context, Callback callback) {
		this.context = context;
		mCallback = callback;
		layoutInflater = LayoutInflater.from(context);

	}

	public void setList(List<Todolist> lists) {
		// Holds the given list itself, not a copy, replacing whatever was shown before.
		this.list = lists;
		notifyDataSetChanged();
	}

	public int getCount() {

		return list.size();
	}

	public Object getItem(int position) {

		return list.get(position);
	}

	public long getItemId(int position) {

		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {

			holder = new ViewHolder();

			convertView = layoutInflater.inflate(R.layout.item_my_todo, null);
			holder.name = (TextView) convertView
					.findViewById(R.id.tv_todo_name);
			holder.title = (TextView) convertView
					.findViewById(R.id.tv_todo_title);
			holder.state = (TextView) convertView
					.findViewById(R.id.tv_todo_state);
			holder.state2 = (TextView) convertView
					.findViewById(R.id.tv_todo_state2);
			holder.time = (TextView) convertView
					.findViewById(R.id.tv_todo_time);
			holder.iss = (TextView) convertView.findViewById(R.id.tv_todo_iss);
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();

		}
		todo = list.get(position);
		// The sender line is name and position joined by two spaces.
		holder.name.setText(todo.msgusername + "  " + todo.msguserposition);
		holder.title.setText(todo.contitle);
		holder.time.setText(todo.msgtime);
		if (todo.issee.equals("0")) {
			holder.iss.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the marker's space so titles line up across read and unread rows.
			holder.iss.setVisibility(View.INVISIBLE);
		}

		// Action label depends on the message type and its status code
		// A type not listed, or a status not matched, shows neither label.
		holder.state.setVisibility(View.GONE);
		// Both labels are hidden before the table so a recycled row never keeps the previous
		// item's label.
		holder.state2.setVisibility(View.GONE);
		// Example: msgtype "24" with status "05" shows "付款" in state, and with "06" shows "已付款" in
		// state2. Types "29" and "27" show their label whatever the status.
		if (todo.msgtype.equals("24")) {
			if (todo.status.equals("05")) {
				states(holder.state, holder.state2, "付款", true);
			} else if (todo.status.equals("06")) {
				states(holder.state, holder.state2, "已付款", false);
			}
		} else if (todo.msgtype.equals("26")) {
			if (todo.status.equals("00")) {
				states(holder.state, holder.state2, "确认", true);
			} else if (todo.status.equals("01")) {
				states(holder.state, holder.state2, "已确认", false);
			}
		} else if (todo.msgtype.equals("29")) {
			states(holder.state, holder.state2, "下单", true);
		} else if (todo.msgtype.equals("27")) {
			states(holder.state, holder.state2, "咨询", true);
		} else if (todo.msgtype.equals("28")) {
			if (todo.status.equals("11")) {
				states(holder.state, holder.state2, "评价", true);
			} else if (todo.status.equals("12")) {
				states(holder.state, holder.state2, "已评价", false);
			} else if (todo.status.equals("10")) {
				states(holder.state, holder.state2, "对方未评价", false);
			}
		}
		return convertView;
	}

	// Shows content in the actionable label (state) or the finished label (state2)
	private void states(TextView state, TextView state2, String content,
			boolean actionable) {
		// After each call exactly one of the two views is VISIBLE, and the other is GONE so it
		// takes no space.
		if (actionable) {
			state.setVisibility(View.VISIBLE);
			state2.setVisibility(View.GONE);
			state.setText(content);
		} else {
			state2.setVisibility(View.VISIBLE);
			state.setVisibility(View.GONE);
			state2.setText(content);
		}
	}

	public final class ViewHolder {
		public TextView name, title, time, state, iss, state2;
		public ImageView head;
	}

	@Override
	public void onClick(View v) {
		this.mCallback.click(v);
	}
}
