/*
 * Lists experts with per-row plus and minus controls that count how many units (coin) each expert
 * is booked for, and prices each row from that count. Plus and minus change the Resultlist in
 * place and redraw only that row through updateView. They also track the positions with a non-zero
 * count in map, whose size is passed to Select_expertActivity.tomoney. updateView also publishes
 * the whole list through Global.setReslist. setListView must be called before any plus or minus
 * tap, because updateView reads its rows from that list view.
 */
package com.evvovex.qingwen.modules.search.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.evvovex.qingwen.R;
import com.evvovex.qingwen.common.view.XListView;
import com.evvovex.qingwen.modules.homepage.ExpertHomePageActivity;
import com.evvovex.qingwen.modules.question.controller.Select_expertActivity;
import com.evvovex.qingwen.modules.search.RecommendedReasonActivity;
import com.evvovex.qingwen.modules.search.view.Resultlist;
import com.evvovex.qingwen.tools.ToolImage;
import com.evvovex.qingwen.util.Global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 专家适配器
 * @ClassName: ExpertAdapter
 */
public class ExpertAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    private List<Resultlist> list = new ArrayList<>();
    private XListView listView;
    /**
     * Keys are adapter positions whose count is above zero, with the position as text for the
     * value. Plus puts a key and the step from 1 to 0 removes it, so size is the number of experts
     * selected.
     */
    Map<Integer , String> map = new HashMap<>();

    public ExpertAdapter(Context context){
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    public void setListView(XListView listView){
        this.listView=listView;
    }

    public void setList(List<Resultlist> lists){
         // Appends rather than replaces, so calling this twice with the same list shows each entry
         // twice.
         list.addAll(lists);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
          // A view holder is built once per inflated row and stored in its tag, so recycled rows
          // skip the findViewById lookups.
          ViewHolder viewHolder = null;
        if(convertView ==null){
            viewHolder = new ViewHolder();
            convertView=layoutInflater.inflate(R.layout.item_select_expert,null);
            viewHolder.company=(TextView) convertView.findViewById(R.id.tv_ex_company);
            viewHolder.recomreason = (TextView) convertView.findViewById(R.id.tv_recomreason);
            viewHolder.name=(TextView) convertView.findViewById(R.id.tv_ex_name);
            viewHolder.position=(TextView) convertView.findViewById(R.id.tv_ex_position);
            viewHolder.money= (TextView) convertView.findViewById(R.id.tv_ex_moneys);
            viewHolder.head = (ImageView) convertView.findViewById(R.id.img_expert_head);
            viewHolder.reduce = (ImageView) convertView.findViewById(R.id.img_reduce);
            viewHolder.number = (TextView) convertView.findViewById(R.id.tv_expert_number);
            viewHolder.plus = (ImageView) convertView.findViewById(R.id.img_plus);
            viewHolder.information = (LinearLayout) convertView.findViewById(R.id.li_expert_information);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final Resultlist res = list.get(position);
        viewHolder.company.setText(list.get(position).company);
        viewHolder.position.setText(list.get(position).position);
        viewHolder.name.setText(list.get(position).username);
        viewHolder.number.setText(res.getCoin()+"");
        if(res.getCoin()>0){
            // The price is 499.00 × count and the time is 20 × count. A double prints one decimal
            // digit for these values, and the appended "0" makes two: a count of 2 gives 998.0,
            // which shows as "¥998.00/40min".
            viewHolder.money.setText("¥"+ 499.00* res.getCoin()+"0/"+res.getCoin()*20+"min");
            viewHolder.money.setTextColor(context.getResources().getColor(R.color.blue1));
        }  else {
            viewHolder.money.setText("¥499.00/20min");
            viewHolder.money.setTextColor(context.getResources().getColor(R.color.gray1));
        }
        System.out.println("=====第======="+list.get(position).position);
        // The tag holds the last image URL loaded into this ImageView, so the image is requested
        // only when the row shows a different expert. headpic must not be null, because equals is
        // called on it.
        if(!list.get(position).headpic.equals(viewHolder.head.getTag())){
            viewHolder.head.setTag(list.get(position).headpic);
            System.out.println("=====是否刷新图像=======");
            DisplayImageOptions options = ToolImage.getFadeOptions(R.mipmap.default_img, R.mipmap.default_img, R.mipmap.default_img);
            ToolImage.getImageLoader().displayImage(list.get(position).headpic, viewHolder.head, options);
        }
        viewHolder.head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent  = new Intent();
                intent.putExtra("userid",list.get(position).userid);
                intent.setClass(context,ExpertHomePageActivity.class);
                context.startActivity(intent);
            }
        });

        // When Global.recomreas is true the reason link is hidden. Otherwise it opens
        // RecommendedReasonActivity with this row's reason.
        if (Global.recomreas == true) {
            viewHolder.recomreason.setVisibility(View.GONE);
        } else {
            viewHolder.recomreason.setVisibility(View.VISIBLE);
            viewHolder.recomreason.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("recomreason",list.get(position).recomreason);
                    intent.setClass(context, RecommendedReasonActivity.class);
                    context.startActivity(intent);
                    System.out.println("====点击推荐理由======="+list.get(position).recomreason);
                }
            });
        }

        viewHolder.information.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent  = new Intent();
                intent.putExtra("userid",list.get(position).userid);
                intent.setClass(context,ExpertHomePageActivity.class);
                context.startActivity(intent);
            }
        });

        // Listeners are attached again on every bind and capture that bind's position and res, so
        // a recycled row acts on the expert it currently shows.
        viewHolder.reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Above 1, the count is reduced and the expert stays in map. At exactly 1, the
                // count falls to 0 and the position is removed from map. At 0 the tap does
                // nothing, so the count never goes negative.
                if(res.getCoin()>1){
                    System.out.println("====删除一位专家分数=======");
                    res.setCoin(res.getCoin()-1);
                    updateView(position);
                    Select_expertActivity.tomoney(map.size());

                }else if(res.getCoin()== 1){
                    System.out.println("====删除一位专家=======");
                    res.setCoin(res.getCoin()-1);
                    updateView(position);
                    map.remove(position);
                    Select_expertActivity.tomoney(map.size());
                }
            }
        });

        // There is no upper limit on the count. Putting a position that is already in map leaves
        // its size unchanged, so three plus taps on one expert still report 1.
        viewHolder.plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    res.setCoin(res.getCoin()+1);
                    updateView(position);
                    map.put(position,""+position);
                    Select_expertActivity.tomoney(map.size());
            }
        });

        return convertView;
    }

    /**
     * Redraws one row instead of calling notifyDataSetChanged. The child index is position − first
     * visible position + 1; position 5 with first visible 3 reads child 3. The row must be on
     * screen, since getChildAt returns null outside the visible children.
     */
    private void updateView(int index){
        int firstVisible = listView.getFirstVisiblePosition();
        System.out.println("=====第几项======="+index+"------"+firstVisible);

        View view = listView.getChildAt(index-firstVisible+1);

        Resultlist entity = list.get(index);
        ViewHolder viewHolderone = new ViewHolder();
        viewHolderone.company=(TextView) view.findViewById(R.id.tv_ex_company);
        viewHolderone.position = (TextView)view.findViewById(R.id.tv_ex_position);
        viewHolderone.money = (TextView) view.findViewById(R.id.tv_ex_moneys);
        viewHolderone.head = (ImageView) view.findViewById(R.id.img_expert_head);
        viewHolderone.reduce = (ImageView) view.findViewById(R.id.img_reduce);
        viewHolderone.number = (TextView) view.findViewById(R.id.tv_expert_number);
        viewHolderone.plus = (ImageView) view.findViewById(R.id.img_plus);

        viewHolderone.number.setText(entity.getCoin()+"");
        viewHolderone.money.setText(""+entity.getCoin());

        if(entity.getCoin()>0){
            viewHolderone.money.setText("¥"+ 499.00* entity.getCoin()+"0/"+entity.getCoin()*20+"min");
            viewHolderone.money.setTextColor(context.getResources().getColor(R.color.blue1));
        }  else {
            viewHolderone.money.setText("¥499.00/20min");
            viewHolderone.money.setTextColor(context.getResources().getColor(R.color.gray1));
        }
        // Puts the same object back, because the click handler has already changed it in place.
        list.set(index, entity);

        // Publishes the adapter's own list object through Global after every plus or minus change.
        Global.setReslist(list);
    }

    /**
     * Holds the looked-up views of one row. getView keeps one in each row's tag, while updateView
     * builds a fresh one for each redraw.
     */
    public final class ViewHolder {
        public TextView company;
        public TextView recomreason;
        public TextView name;
        public TextView position;
        public  ImageView head;
        public TextView money;
        public  ImageView reduce;
        public TextView number;
        public ImageView plus;
        public LinearLayout information;
    }

}
