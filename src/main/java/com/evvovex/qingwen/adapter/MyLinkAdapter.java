/*
 * Shows the link field of each Workslist in a RecyclerView row inflated from home_page_itemtwo.
 * The constructor keeps the caller's list object itself rather than a copy, so later changes to it
 * show once the caller notifies the adapter. A click listener can be stored with
 * setOnItemClickLitener.
 */
package com.evvovex.qingwen.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvovex.qingwen.R;
import com.evvovex.qingwen.modules.homepage.view.Workslist;

import java.util.ArrayList;
import java.util.List;

public class MyLinkAdapter extends RecyclerView.Adapter<MyLinkAdapter.MyViewHolder> {

	public interface OnItemClickLitener {
		void onItemClick(View view, int position);
	}

	private OnItemClickLitener mOnItemClickLitener;
	
	private List<Workslist> workslist=new ArrayList<Workslist>();
	Context context;
	public MyLinkAdapter( Context _context,List<Workslist> list) {
		System.out.println("=====recle进入适配=======");
		this.workslist=list;
		this.context=_context;
	}
	
	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
		this.mOnItemClickLitener = mOnItemClickLitener;
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		// Inflates against the parent with attachToRoot false, so the row gets the parent's layout
		// params while the RecyclerView attaches it itself.
		return new MyViewHolder(LayoutInflater.from(context).inflate(
				R.layout.home_page_itemtwo, parent, false));
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, int position) {
		// The item is fetched by position on every bind, so a recycled holder always shows the
		// current item's link.
		Workslist work=workslist.get(position);
		holder.link.setText(work.link);
	}

	@Override
	public int getItemCount() {
		return workslist.size();
	}

	class MyViewHolder extends RecyclerView.ViewHolder {
		TextView in, posi, se,link;
		ImageView img;
		public MyViewHolder(View convertView) {
			super(convertView);
			link=(TextView) convertView.findViewById(R.id.tv_expert_link);
		}
	}

}
