/*
 * Binds a growing list of Msglist messages to ListView rows, reusing inflated rows through a
 * ViewHolder kept in each row's tag. Callers add messages with setList, which appends and redraws,
 * and getView then fills the sender, title, time and unread marker for each position. Clicks
 * passed to onClick are forwarded to the Callback given at construction.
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
import com.evvovex.qingwen.view.Msglist;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgAdapter extends BaseAdapter implements View.OnClickListener{
	private XListView listView;

	private Context context;

	private LayoutInflater layoutInflater;
	private List<Msglist> list=new ArrayList<Msglist>();
	private Msglist msg;
	private Boolean sta ;
	Map<Integer,String> map=new HashMap<Integer, String>();
	public interface Callback{
		public void click(View v);
	}
	private Callback mCallback;
	public MsgAdapter(Context context,Callback callback){
		this.context=context;
		mCallback=callback;
		layoutInflater = LayoutInflater.from(context);
		
	}
	/**
	 * Appends rather than replaces, so passing the same page twice shows those messages twice;
	 * notifyDataSetChanged makes the list redraw.
	 */
	public void setList(List<Msglist> lists){
		list.addAll(lists);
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
		ViewHolder holder=null;
		// A row is inflated only when none is recycled; its views are looked up once and stored in
		// the tag, so reuse skips findViewById.
		if (convertView == null) {

			holder = new ViewHolder();
			
			convertView = layoutInflater.inflate(R.layout.item_my_msg, null);
			holder.name = (TextView) convertView.findViewById(R.id.tv_todo_name);
			holder.title = (TextView) convertView
					.findViewById(R.id.tv_todo_title);
			holder.state = (TextView) convertView.findViewById(R.id.tv_todo_state);
			holder.time = (TextView) convertView.findViewById(R.id.tv_todo_time);
			holder.iss=(TextView) convertView.findViewById(R.id.tv_msg_iss);
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();

		}
		msg=list.get(position);
		holder.title.setText(msg.msgtitle);
		// The sender line is the "from" label followed by name, company and position, separated by
		// two spaces each.
		holder.name.setText("来自："+msg.msgusername+"  "+msg.msgusercompany+"  "+msg.msguserposition);
		holder.time.setText(msg.msgtime);
		// "0" marks an unread message
		if(msg.issee.equals("0")){
			holder.iss.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE rather than GONE keeps the marker's space, so read and unread rows keep
			// the same layout.
			holder.iss.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}
	private void states(TextView state,String content){
		state.setText(content);
	}
	public final class ViewHolder {
		public TextView name, title, time,state,iss;
		public  ImageView head;
	}
	@Override
	public void onClick(View v) {
		this.mCallback.click(v);
	}
}
