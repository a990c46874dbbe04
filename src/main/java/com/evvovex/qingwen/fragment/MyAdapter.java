/*
 * Binds a list of Expertlist records into RecyclerView rows built from item_experts, showing
 * nickname, latest title, latest work unit and a head picture loaded through ToolImage. Each row
 * has two click paths. Tapping the whole row opens ExpertHomePageActivity with the record's
 * userid. Tapping the interview text passes that userid to HomepageHeadView.interviewhttp. Both
 * paths act only when ToolString.isLogin(context) returns true. getItemCount calls list.size(), so
 * the list given to the constructor must not be null.
 */
package com.evvovex.qingwen.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.evvovex.qingwen.R;
import com.evvovex.qingwen.modules.homepage.ExpertHomePageActivity;
import com.evvovex.qingwen.tools.ToolImage;
import com.evvovex.qingwen.tools.ToolString;
import com.evvovex.qingwen.view.Expertlist;

import java.util.List;

public class MyAdapter extends
        RecyclerView.Adapter<MyAdapter.MyViewHolder> {
    List<Expertlist> list;
    Context context;

    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    /**
     * Keeps references to the caller's context and list as given. The context is later used both
     * to inflate rows and to start ExpertHomePageActivity.
     */
    public MyAdapter(Context _context, List<Expertlist> _list) {
         System.out.println("=====recle进入适配=======");
        list=_list;
        context = _context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_experts, parent, false));
    }

    @Override
    public void onBindViewHolder(final  MyViewHolder holder, final int position) {


        Expertlist exper = list.get(position);
        holder.name.setText(exper.nickname);
        holder.title.setText(exper.latesttitle);
        holder.posi.setText(exper.latestworkunit);

        // 显示图像配置
        DisplayImageOptions options = ToolImage
                .getFadeOptions(R.mipmap.default_img,
                        R.mipmap.default_img, R.mipmap.default_img);
        // Each bind issues a new displayImage for the holder's ImageView with this row's headpic,
        // so a recycled row is given this record's picture.
        ToolImage.getImageLoader().displayImage(exper.headpic,
                holder.img, options);

        holder.interview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The userid comes from the position captured when this row was bound, not from
                // the holder's current position.
                String  userid=list.get(position).userid;

                // When the user is not logged in, the tap does nothing; no prompt is shown here.
                if (ToolString.isLogin(context)){

                    System.out.println("=====recle点击=======" + userid);

                    HomepageHeadView.interviewhttp(userid);

                }



            }
        });


    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name;//姓名
        TextView title;//职业
        TextView posi;//公司职位
        ImageView img;//头像
        TextView interview;//进入咨询


        /**
         * Listeners are set once per holder. The row click reads getPosition() at click time, so
         * it follows whatever record the holder is currently bound to.
         */
        public MyViewHolder(View convertView) {
            super(convertView);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    System.out.println("=====recle 点击 item=======" + getPosition());

                    // getPosition() indexes the adapter's list; for example, a tap on the third
                    // row reads list.get(2).userid.
                    String id = list.get(getPosition()).userid;


                    if (ToolString.isLogin(context)) {

                        System.out.println("点击每一项------" + id);

                        Intent intent = new Intent();
                        // The target activity receives the expert id under the extra key "userid".
                        intent.putExtra("userid", id);
                        intent.setClass(context,
                                ExpertHomePageActivity.class);
                        context.startActivity(intent);

                    }
                }
            });

            name = (TextView) convertView.findViewById(R.id.tv_exper_name);
            title = (TextView) convertView.findViewById(R.id.tv_exper_company);
            posi = (TextView) convertView.findViewById(R.id.tv_exper_posi);
            img = (ImageView) convertView.findViewById(R.id.itemImage);
            interview = (TextView) convertView.findViewById(R.id.tv_immediate);

        }
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

}
