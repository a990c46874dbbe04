/*
 * Shows Chatlist entries in the same item layout as ChatlistAdapter, but the caller sets the row
 * count instead of it coming from the list size. setListd stores the list and the count together
 * and notifies the view. Each row shows the target user id, the message type and the latest time,
 * with the head image loaded from its URL.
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

public class ChatlisthpAdapter extends BaseAdapter {

    private List<Chatlist> list=new ArrayList<>();
    /**
     * Row count from setListd; it must not exceed list.size(), since getView reads
     * list.get(position) for every position below it. For example, a 10-entry list with size 3
     * shows only the first three entries.
     */
    private int size;

    private Context context;
    private LayoutInflater layoutInflater;

    public ChatlisthpAdapter(Context context){
        this.context=context;
        this.layoutInflater=LayoutInflater.from(context);

    }

    /**
     * The previous list is cleared unless it is the same object, then the caller's list is kept as
     * is; passing the same list with a new count only changes how many rows show.
     */
    public void setListd(List<Chatlist> l,int  s) {
        if (list != l) {
            list.clear();
        }
        list = l;
        size=s;
        notifyDataSetChanged();
    }



    @Override
    public int getCount() {
        // Returns 0 until setListd is first called.
        return size;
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
        // A new row's views are looked up once and kept in the holder tag, so recycled rows reuse
        // them.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = layoutInflater.inflate(R.layout.item_chat_list, null);

            holder.name = (TextView) convertView.findViewById(R.id.tv_ctname);//昵称
            holder.time = (TextView) convertView.findViewById(R.id.tv_cl_time);//时间
            holder.con = (TextView) convertView.findViewById(R.id.tv_cl_content);//内容
            holder.head = (ImageView) convertView.findViewById(R.id.img_he);//头像


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        Chatlist row=list.get(position);
        // The name slot shows the target user id rather than a user name.
        holder.name.setText(row.getTargetuserid());
        System.out.println("=====聊天列表adapter======="+row.getTargetuserid());
        // The content slot shows the message type, turned into text by concatenating it with an
        // empty string.
        holder.con.setText(row.getMsgtype()+"");
        holder.time.setText(row.getLatesttime());

        DisplayImageOptions options = ToolImage.getFadeOptions(R.mipmap.default_img,
                R.mipmap.default_img, R.mipmap.default_img);
        ToolImage.getImageLoader().displayImage(row.getHeadpic(), holder.head, options);


        return convertView;
    }

    public final class ViewHolder {
        public TextView name;//昵称
        public TextView time;
        public TextView con;
        public ImageView head;
    }
}
