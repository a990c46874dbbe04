package com.evvovex.qingwen.modules.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvovex.qingwen.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The payment-method list (支付宝, 微信): each row shows its "img" and "title" and a check box
 * that follows isSelected. The callers make it single-select: on a row click they toggle the
 * row's ViewHolder.cb, clear every entry of isSelected, and put the clicked row's new state.
 */
public class PayDetailsAdapter extends BaseAdapter {
    /** Checked state per row position, shared with the click handlers; a new adapter clears it. */
    public static Map<Integer, Boolean> isSelected;

    private LayoutInflater inflater;
    private List<Map<String, Object>> list;

    public PayDetailsAdapter(Context context, List<Map<String, Object>> list, String tag) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        isSelected = new HashMap<Integer, Boolean>();
        for (int i = 0; i < list.size(); i++) {
            isSelected.put(i, false);
        }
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_pay_details, parent, false);
            holder = new ViewHolder();
            holder.img = (ImageView) convertView.findViewById(R.id.img_pay_details);
            holder.title = (TextView) convertView.findViewById(R.id.tv_pay_details);
            holder.cb = (CheckBox) convertView.findViewById(R.id.cb_pay_details);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, Object> row = list.get(position);
        holder.img.setImageResource((Integer) row.get("img"));
        holder.title.setText((String) row.get("title"));
        holder.cb.setChecked(isSelected.get(position));
        return convertView;
    }

    public static class ViewHolder {
        public ImageView img;
        public TextView title;
        public CheckBox cb;
    }
}
