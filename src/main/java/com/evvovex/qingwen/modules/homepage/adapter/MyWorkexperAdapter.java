/*
 * Adapter for the work experience list that shows each entry's company and position in a freshly
 * inflated item_workexper row.
 */
package com.evvovex.qingwen.modules.homepage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvovex.qingwen.R;
import com.evvovex.qingwen.modules.homepage.view.Experiencelist;

import java.util.List;

/**
 * 我的工作经历adapter
 */
public class MyWorkexperAdapter  extends BaseAdapter {
    private Context context;
    private Boolean isDefault = false;
    private LayoutInflater inflater;
    /**
     * Null until setList is called, so getCount and getView need setList first; it holds the
     * caller's own list rather than a copy.
     */
    private List<Experiencelist> list ;


    public MyWorkexperAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);

    }

    public void setIsDefault(Boolean aDefault) {
        isDefault = aDefault;
    }
    public void setList(List<Experiencelist> list) {
        // Calling list.size() here throws if null is passed.
        System.out.println("======adpter======" + list.size() + "---");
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

        // A new row is inflated on every call, so convertView is never reused and each visible row
        // costs one inflation.
        View v = inflater.inflate(R.layout.item_workexper, null);
        TextView compay = (TextView) v.findViewById(R.id.tv_work_company);
        TextView wposition = (TextView) v.findViewById(R.id.tv_work_position);

        Experiencelist exper = list.get(position);
        System.out.println("============" + exper.company + "---");
        compay.setText(exper.company);
        wposition.setText(exper.position);

        return v;
    }
}
