/*
 * Lists chosen experts, one inflated item_add_expert row each, showing name, company, position, a
 * price for the picked units and the head picture. setList swaps the backing list and refreshes
 * the rows. getView finds a row's views once, keeps them in a ViewHolder tag and reuses them when
 * the row is recycled.
 */
package com.evvovex.qingwen.modules.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.evvovex.qingwen.R;
import com.evvovex.qingwen.modules.search.view.Resultlist;
import com.evvovex.qingwen.tools.ToolImage;

import java.util.ArrayList;
import java.util.List;

/**
 * 已选专家适配器: the experts picked in Select_expertActivity (coin above zero), each with the
 * units picked, shown in the selection panel there and in SubmitRequirementsActivity.
 * @ClassName: AddExpertAdapter
 */
public class AddExpertAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Starts as an empty list, so the adapter shows no rows before the first setList call.
     */
    private List<Resultlist> list = new ArrayList<>();

    public AddExpertAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Shows the given list (kept by reference) in place of the current one.
     */
    public void setList(List<Resultlist> lists) {
        // The caller's list is kept rather than copied, so its later changes appear after the next
        // refresh.
        this.list = lists;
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated with a null parent, so the layout_ attributes on the row's root are not
            // applied against the list.
            convertView = layoutInflater.inflate(R.layout.item_add_expert, null);
            viewHolder.head = (ImageView) convertView.findViewById(R.id.img_add_head);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_add_name);
            viewHolder.company = (TextView) convertView.findViewById(R.id.tv_add_company);
            viewHolder.position = (TextView) convertView.findViewById(R.id.tv_add_position);
            viewHolder.money = (TextView) convertView.findViewById(R.id.tv_add_money);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Price example for a coin of 2: 499.00*2 prints as 998.0, the added "0" makes 998.00, and
        // 2*20 gives ¥998.00/40min.
        Resultlist res = list.get(position);
        viewHolder.name.setText(res.username);
        viewHolder.company.setText(res.company);
        viewHolder.position.setText(res.position);
        // Same price as ExpertAdapter: ¥499.00 per 20-minute unit.
        viewHolder.money.setText("¥" + 499.00 * res.getCoin() + "0/" + res.getCoin() * 20 + "min");
        // One default picture serves while loading, for an empty headpic and on failure; the
        // options are rebuilt for every row.
        DisplayImageOptions options = ToolImage.getFadeOptions(R.mipmap.default_img, R.mipmap.default_img, R.mipmap.default_img);
        ToolImage.getImageLoader().displayImage(res.headpic, viewHolder.head, options);
        return convertView;
    }

    public final class ViewHolder {
        public ImageView head;
        public TextView name;
        public TextView company;
        public TextView position;
        public TextView money;
    }
}
