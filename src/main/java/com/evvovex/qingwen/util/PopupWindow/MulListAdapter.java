package com.evvovex.qingwen.util.PopupWindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The rows of PWMulPop: a text and a check box per row. from names the two keys of each row map
 * (text, initial checked state), to the ids of the TextView and the CheckBox in the row layout. The
 * checked state of each position is kept in the static isSelected, which the list's click handlers
 * update.
 */
public class MulListAdapter extends BaseAdapter {

    public static Map<Integer, Boolean> isSelected;

    private final LayoutInflater mInflater;
    private final List<HashMap<String, Object>> mData;
    private final int mResource;
    private final String[] mFrom;
    private final int[] mTo;

    public MulListAdapter(Context context, List<HashMap<String, Object>> data, int resource, String[] from, int[] to) {
        mInflater = LayoutInflater.from(context);
        mData = data;
        mResource = resource;
        mFrom = from;
        mTo = to;
        isSelected = new HashMap<Integer, Boolean>();
        for (int i = 0; i < data.size(); i++) {
            isSelected.put(i, Boolean.TRUE.equals(data.get(i).get(from[1])));
        }
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(mResource, null);
            holder = new ViewHolder();
            holder.tv = (TextView) convertView.findViewById(mTo[0]);
            holder.cb = (CheckBox) convertView.findViewById(mTo[1]);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv.setText(String.valueOf(mData.get(position).get(mFrom[0])));
        holder.cb.setChecked(Boolean.TRUE.equals(isSelected.get(position)));
        return convertView;
    }

    public static class ViewHolder {
        public TextView tv;
        public CheckBox cb;
    }
}
