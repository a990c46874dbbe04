/*
 * Feeds Chatlist entries to a list view, where each row shows the user name, latest message,
 * latest time and a head image. Callers either replace the backing list with setListd or append to
 * it with setList, and both notify the view. The view then calls getView for each visible
 * position, and rows are reused through a ViewHolder kept in each row's tag.
 */
package com.evvovex.qingwen.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.evvovex.qingwen.R;
import com.evvovex.qingwen.db.Chatlist;
import com.evvovex.qingwen.tools.ToolImage;

import java.util.ArrayList;
import java.util.List;

public class ChatlistAdapter extends BaseAdapter {

    /**
     * Starts empty, so getCount returns 0 before any data is set; after setListd it is the
     * caller's own list.
     */
    private List<Chatlist> list=new ArrayList<>();

    private Context context;
    private LayoutInflater layoutInflater;

    public ChatlistAdapter(Context context){
        this.context=context;
        this.layoutInflater=LayoutInflater.from(context);

    }

    /**
     * The adapter keeps the caller's list itself, so the caller's later changes appear after the
     * next notify. clear() empties the previous list, which may be one an earlier caller passed
     * in; the list passed again is kept as it is.
     */
    public void setListd(List<Chatlist> l) {
        if (list != l) {
            list.clear();
        }
        list = l;
        notifyDataSetChanged();
    }

    /**
     * Appends l's entries to the current list; after setListd that is the caller's list, so the
     * caller's list grows too.
     */
    public void setList(List<Chatlist> l) {
        list.addAll(l);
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
        // Row ids are positions, so an entry's id changes when rows before it are added or
        // removed.
        return position;
    }


    @Override
    public  View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available; the new row's views are looked up
        // once and kept in the holder tag, so reused rows skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();

            // Inflating with a null parent means the item root's layout_ parameters are not
            // applied.
            convertView = layoutInflater.inflate(R.layout.item_chat_list, null);

            holder.name = (TextView) convertView.findViewById(R.id.tv_ctname);//昵称
            holder.time = (TextView) convertView.findViewById(R.id.tv_cl_time);//时间
            holder.con = (TextView) convertView.findViewById(R.id.tv_cl_content);//内容
            holder.head = (ImageView) convertView.findViewById(R.id.img_he);//头像


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        // Every field is set on every call, because a recycled row still shows the previous
        // entry's data.
        Chatlist row=list.get(position);
        holder.name.setText(row.getUsername());
        System.out.println("=====聊天列表adapter======="+row.getTargetuserid());
        holder.con.setText(row.getLatestmsg());
        holder.time.setText(row.getLatesttime());

        DisplayImageOptions options = ToolImage.getFadeOptions(R.mipmap.default_img,R.mipmap.default_img, R.mipmap.default_img);
        ToolImage.getImageLoader().displayImage(row.getHeadpic(), holder.head, options);


        return convertView;
    }

    public final class ViewHolder {
        public TextView name;
        public TextView time;
        public TextView con;
        public ImageView head;
    }
}
