/*
 * Fills ListView rows with news items: title, time, publisher, intro, an image loaded
 * asynchronously, a flow of tag labels and a tappable publisher area. getView reuses rows through
 * a ViewHolder in the view tag and rebuilds the tag labels on every bind, using the shared
 * taglists field as scratch space. setList swaps the backing list and setallList appends to it;
 * neither calls notifyDataSetChanged, so the view refreshes only when the caller does. Tapping the
 * publisher area opens the expert's home page when an id is present and the user is logged in.
 */
package com.evvovex.qingwen.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.evvovex.qingwen.R;
import com.evvovex.qingwen.modules.homepage.ExpertHomePageActivity;
import com.evvovex.qingwen.tools.ToolImage;
import com.evvovex.qingwen.tools.ToolString;
import com.evvovex.qingwen.util.XCFlowLayout;
import com.evvovex.qingwen.view.Newslist;

import java.util.ArrayList;
import java.util.List;

public class NewsAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater layoutInflater;
	private List<Newslist> list = new ArrayList<Newslist>();
	private List taglists = new ArrayList();
	private String[] taglist;

	public NewsAdapter(Context context, final List<Newslist> list) {
		this.list = list;
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Empties the list object currently held, which on the first call is the one given to the
	 * constructor, then keeps newlist itself with no copy.
	 */
	public void setList(List<Newslist> newlist) {
		list.clear();
		list = newlist;
	}

	public void setallList(List<Newslist> newlist) {
		list.addAll(newlist);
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
			convertView = layoutInflater.inflate(R.layout.item_news, null);
			holder.title = (TextView) convertView
					.findViewById(R.id.tv_new_title);
			holder.name = (TextView) convertView
					.findViewById(R.id.tv_news_name);
			holder.time = (TextView) convertView
					.findViewById(R.id.tv_news_time);
			holder.publisher = (TextView) convertView.findViewById(R.id.tv_new_publisher);
			holder.img=(ImageView) convertView.findViewById(R.id.img_head);
			holder.mFlowLayout=(XCFlowLayout) convertView.findViewById(R.id.flowlayout_label);
			holder.introduce=(LinearLayout) convertView.findViewById(R.id.li_expert_introduce);
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();

		}
		holder.title.setText(list.get(position).title);
		holder.time.setText(list.get(position).time);
		holder.name.setText(list.get(position).publisher);
		holder.publisher.setText(list.get(position).intro);
		// The same default image is passed for all three option slots.
		DisplayImageOptions options = ToolImage.getFadeOptions(R.mipmap.default_img, R.mipmap.default_img, R.mipmap.default_img);
		// The load is started on every bind, so a recycled row's ImageView is pointed at this
		// row's thumbnail.
		ToolImage.getImageLoader().displayImage(list.get(position).thumbnail, holder.img, options);
		
		// Rebuild the tag labels: industry first, then the item's tags
		holder.mFlowLayout.removeAllViews();
		// taglists is one field shared by all rows, so clearing it keeps the previous bind's tags
		// out of this row. Example: industry "IT" with taglist ["A", ""] gives ["IT", "A", ""],
		// and the loop below adds two labels.
		taglists.clear();
		if(!TextUtils.isEmpty(list.get(position).industryname)){
			taglists.add(list.get(position).industryname);
		}
		for(int i=0;i<list.get(position).taglist.length;i++){
			taglists.add(list.get(position).taglist[i]);
		}
		if(taglists.size()>0){
			ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// Margins are in pixels, 10 on each side of every label.
			lp.leftMargin = 10;
			lp.rightMargin = 10;
			lp.topMargin = 10;
			lp.bottomMargin = 10;
			for (int i = 0; i <taglists.size(); i++) {
				final TextView view = new TextView(context);
				// Empty entries are skipped, so fewer labels than taglists.size() can appear.
				if(!TextUtils.isEmpty(taglists.get(i).toString())){
					view.setText(taglists.get(i).toString());
					view.setTextSize(10);
					view.setTextColor(context.getResources().getColor(R.color.orange));
					view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.style_search_tv_or));
					view.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
						}
					});
					holder.mFlowLayout.addView(view,lp);
				}
				
			}
		}
		holder.introduce.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The item is read again at click time, so the listener uses whatever the list
				// holds at that position then.
				String uid=list.get(position).publisheruserid;
				if(!TextUtils.isEmpty(uid)){
					System.out.println("=====点击内容 ======="+uid);
					// When the user is not logged in, the tap does nothing.
					if(ToolString.isLogin(context)){
						Intent intent=new Intent();
						intent.putExtra("userid", uid);
						intent.setClass(context, ExpertHomePageActivity.class);
						context.startActivity(intent);
					}
				}
			}
		});
		return convertView;
	}

	public final class ViewHolder {
		public TextView title, name, time,publisher;
		public  ImageView img;
		public XCFlowLayout mFlowLayout;
		public LinearLayout introduce;
	}
}
