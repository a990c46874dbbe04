/*
 * Binds a list of orders to rows that show the expert's nickname, the question text, a status
 * label and an avatar. setList swaps in the backing list and refreshes, and getView fills each row
 * through a ViewHolder cached in the row's tag. The status label comes from mapping orderstatus
 * codes through states(), which picks one of two TextViews depending on whether the row needs
 * action. The avatar reloads only when its URL changes.
 */
package com.evvovex.qingwen.modules.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.evvovex.qingwen.R;
import com.evvovex.qingwen.common.view.XListView;
import com.evvovex.qingwen.modules.order.view.Orderlist;
import com.evvovex.qingwen.tools.ToolImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotCompleteAdapter extends BaseAdapter {
    private Context context;
    /**
     * Holds whichever order getView bound last, so it is only meaningful inside a single getView
     * call.
     */
    private Orderlist order;
    private LayoutInflater layoutInflater;
    private XListView listView;
    private Callback mCallback;
    private Boolean statusFlag;
    /**
     * Starts empty, so getCount is 0 until setList is called.
     */
    private List<Orderlist> list = new ArrayList<>();
    Map<Integer, String> map = new HashMap<>();
    public NotCompleteAdapter(Context context) {
        System.out.println("=====刷新头像ada 11111=======");
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later edits to that list show up
     * after the next refresh. Passing null would make getCount throw.
     */
    public void setList(List<Orderlist> mList) {
        System.out.println("=====刷新头像ada 22222=======");
        this.list = mList;

        notifyDataSetChanged();
    }
    /**
     * Cached in each row's tag so recycled rows skip the findViewById calls.
     */
    public final class ViewHolder {
        public TextView name;
        public TextView content;
        public TextView state;
        public TextView stateone;
        public ImageView head;
    }

    public interface Callback {
        public void click(View v);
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
            holder = new ViewHolder();
            // Inflating with a null parent means the root layout params of item_order_evaluate are
            // not applied from the ListView.
            convertView = layoutInflater.inflate(R.layout.item_order_evaluate,
                    null);
            //实例化布局文件
            holder.name = (TextView) convertView
                    .findViewById(R.id.tv_expert_name);
            holder.content = (TextView) convertView
                    .findViewById(R.id.tv_que_content);
            holder.state = (TextView) convertView
                    .findViewById(R.id.tv_order_state);
            holder.stateone = (TextView) convertView
                    .findViewById(R.id.tv_order_stateone);
            holder.head = (ImageView) convertView
                    .findViewById(R.id.img_order_head);

            convertView.setTag(holder);
        } else {
            // A recycled row already carries its holder from the branch above, so its views are
            // reused as they are.
            holder = (ViewHolder) convertView.getTag();
        }

        order = list.get(position);

        holder.name.setText(order.nickname);
        holder.content.setText(order.askcontent);

        // Status codes are compared as strings, and a null orderstatus throws. Codes with no
        // branch of their own, such as "12" or "15", show no status text, so a recycled row does
        // not keep the status of the order it showed before.
        if (order.orderstatus.equals("00")) {
            //待对方确认
            states(holder.state, holder.stateone, "待对方确认", false);
        } else if (order.orderstatus.equals("01")) {
            //待我方确认
            states(holder.state, holder.stateone, "确认", true);
        } else if (order.orderstatus.equals("02")) {
            states(holder.state, holder.stateone, "已确认", false);
        } else if (order.orderstatus.equals("03")) {
            //待对方付款
            states(holder.state, holder.stateone, "待对方付款", false);

        } else if (order.orderstatus.equals("04")) {
            //待我方付款
            states(holder.state, holder.stateone, "付款", true);
        } else if (order.orderstatus.equals("05")) {
            //已付款
            states(holder.state, holder.stateone, "已付款", false);
        } else if (order.orderstatus.equals("06")) {
            // Codes 06, 07 and 08 all produce the same actionable "咨询" label.
            states(holder.state, holder.stateone, "咨询", true);
        } else if (order.orderstatus.equals("07")) {
            states(holder.state, holder.stateone, "咨询", true);
        } else if (order.orderstatus.equals("08")) {
            states(holder.state, holder.stateone, "咨询", true);
        } else if (order.orderstatus.equals("10")) {
            // Code 10 is shown as a plain label, while 11 and 14 both show the actionable "评价".
            states(holder.state, holder.stateone, "对方未评价", false);
        } else if (order.orderstatus.equals("11")) {
            //待我方评价
            states(holder.state, holder.stateone, "评价", true);
        } else if (order.orderstatus.equals("13")) {
            //等待对方评价
            states(holder.state, holder.stateone, "等待对方评价", false);
        } else if (order.orderstatus.equals("14")) {
            //待我方评价
            states(holder.state, holder.stateone, "评价", true);
        } else if (order.orderstatus.equals("16")) {
            states(holder.state, holder.stateone, "退款", true);
        } else if (order.orderstatus.equals("17")) {
            states(holder.state, holder.stateone, "退款处理中", false);
        } else if (order.orderstatus.equals("18")) {
            states(holder.state, holder.stateone, "已退款", false);
        } else if (order.orderstatus.equals("19")) {
            states(holder.state, holder.stateone, "专家已拒绝", false);
        } else if (order.orderstatus.equals("22")) {
            //退款未通过
            states(holder.state, holder.stateone, "退款未通过", false);
        } else if (order.orderstatus.equals("20")) {
            states(holder.state, holder.stateone, "已结束", false);
        } else if (order.orderstatus.equals("21")) {
            states(holder.state, holder.stateone, "已失效", false);
        } else if (order.orderstatus.equals("23")) {
            states(holder.state, holder.stateone, "退款通过", false);
        } else {
            states(holder.state, holder.stateone, "", false);
        }

        // 头像地址变化时才重新加载
        if (!list.get(position).headpic.equals(holder.head.getTag())) {
            holder.head.setTag(list.get(position).headpic);
            System.out.println("=====是否刷新图像=======");
            // The same default image is passed for all three placeholder arguments.
            DisplayImageOptions options = ToolImage.getFadeOptions(R.mipmap.default_img, R.mipmap.default_img, R.mipmap.default_img);
            ToolImage.getImageLoader().displayImage(list.get(position).headpic, holder.head, options);
        }
        return convertView;
    }
    //状态
    private void states(TextView state, TextView stateone, String content, Boolean actionable) {
        if (actionable) {
            state.setVisibility(View.VISIBLE);
            stateone.setVisibility(View.GONE);
            state.setText(content);
        } else {
            state.setVisibility(View.GONE);
            stateone.setVisibility(View.VISIBLE);
            stateone.setText(content);
        }
    }
}
