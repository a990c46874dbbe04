/*
 * Shows the industries to choose from, each with a name, an image and a check mark. The selection
 * lives in the shared Global.newlist, so chiceState and getView read and write the same list that
 * other screens can read. A tap calls chiceState, which toggles membership and redraws.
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
import com.evvovex.qingwen.util.Global;
import com.evvovex.qingwen.view.InterIndustrylist;

import java.util.ArrayList;
import java.util.List;

/**
 * 兴趣行业选择：选中的行业保存在 Global.newlist
 */
public class InterestAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater layoutInflater;
	private List<InterIndustrylist> list = new ArrayList<InterIndustrylist>();

	public InterestAdapter(Context context, List<InterIndustrylist> list) {
		this.context = context;
		// The caller's list is kept as is, replacing the empty default.
		this.list = list;
		layoutInflater = LayoutInflater.from(context);
	}

	/**
	 * 点击切换选中状态：未选中的加入 Global.newlist，已选中的从中移除
	 */
	public void chiceState(int position) {
		InterIndustrylist industry = list.get(position);
		// Membership uses contains and remove, so whether a row counts as chosen depends on how
		// InterIndustrylist compares; tapping position 2 once adds it, tapping it again removes
		// it.
		if (Global.newlist.contains(industry)) {
			Global.newlist.remove(industry);
		} else {
			Global.newlist.add(industry);
		}
		// Redraws so getView shows or hides the check mark for the new state.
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_interest, null);
			holder.img = (ImageView) convertView.findViewById(R.id.img_interest);
			holder.name = (TextView) convertView.findViewById(R.id.tv_interest_name);
			holder.check = (ImageView) convertView.findViewById(R.id.img_interest_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		InterIndustrylist industry = list.get(position);
		holder.name.setText(industry.industryname);
		DisplayImageOptions options = ToolImage.getFadeOptions(R.mipmap.default_img, R.mipmap.default_img, R.mipmap.default_img);
		ToolImage.getImageLoader().displayImage(industry.imgurl, holder.img, options);
		// 选中的行业显示勾选标记
		if (Global.newlist.contains(industry)) {
			// Both branches are needed: a recycled row would otherwise keep the previous entry's
			// check mark.
			holder.check.setVisibility(View.VISIBLE);
		} else {
			holder.check.setVisibility(View.GONE);
		}
		return convertView;
	}

	public final class ViewHolder {
		public ImageView img, check;
		public TextView name;
	}
}
