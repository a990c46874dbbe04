/*
 * Feeds the "my collection" list. setList swaps in a whole new list and redraws, and getView fills
 * a recycled row's holder with the entry's name, company, position, introduction and head image.
 */
package com.evvovex.qingwen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.evvovex.qingwen.R;
import com.evvovex.qingwen.tools.ToolImage;
import com.evvovex.qingwen.view.Colllist;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏：收藏的专家列表
 */
public class CollectionAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater layoutInflater;
	private List<Colllist> list = new ArrayList<Colllist>();

	public CollectionAdapter(Context context) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
	}

	/**
	 * 替换为新的收藏列表
	 */
	public void setList(List<Colllist> list) {
		// Keeps the caller's list itself, not a copy, so later changes to it show after the next
		// redraw; a null list would make getCount fail.
		this.list = list;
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

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflates and looks up the five views only for a new row; a recycled row brings its
		// ViewHolder back through the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_collection, null);
			holder.head = (ImageView) convertView.findViewById(R.id.img_coll_head);
			holder.name = (TextView) convertView.findViewById(R.id.tv_coll_name);
			holder.company = (TextView) convertView.findViewById(R.id.tv_coll_company);
			holder.position = (TextView) convertView.findViewById(R.id.tv_coll_position);
			holder.intro = (TextView) convertView.findViewById(R.id.tv_coll_intro);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every field is set on each call, since a recycled row still shows the previous entry's
		// text.
		Colllist coll = list.get(position);
		holder.name.setText(coll.nickname);
		holder.company.setText(coll.company);
		holder.position.setText(coll.position);
		holder.intro.setText(coll.selfintro);
		// 头像
		DisplayImageOptions options = ToolImage.getFadeOptions(R.mipmap.default_img, R.mipmap.default_img, R.mipmap.default_img);
		ToolImage.getImageLoader().displayImage(coll.headpic, holder.head, options);
		return convertView;
	}

	public final class ViewHolder {
		public ImageView head;
		public TextView name, company, position, intro;
	}
}
