/*
 * Binds Industrylist entries to item_industry rows, each showing its industname, and the item id
 * equals the position. setList swaps the backing list without a refresh, so the list view changes
 * only after notifyDataSetChanged. Until setList is called the list is empty and no rows show.
 */
package com.evvovex.qingwen.modules.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvovex.qingwen.R;
import com.evvovex.qingwen.modules.homepage.view.Industrylist;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per industry of the level shown by Select_industryActivity: its name. getItem gives the
 * Industrylist, whose id the picker loads next.
 */
public class IndustryAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<Industrylist> list = new ArrayList<Industrylist>();

    public IndustryAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setList(List<Industrylist> list) {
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
        // A row is inflated only when no recycled view is offered; either way the name is set on
        // every call.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_industry, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_industry_name)).setText(list.get(position).industname);
        return convertView;
    }
}
