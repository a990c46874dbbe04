/*
 * Lays out an expert's page as one list that holds two kinds of data: experience rows, one fixed
 * separator row, then work rows that show a link. experData and workData each replace their own
 * copy of the data and notify the list. getItemViewType maps a position to one of three cell types
 * using the two list sizes. getView inflates and fills the matching layout, keeping the TextViews
 * it finds in a ViewHolder tag so recycled rows can reuse them.
 */
package com.evvovex.qingwen.modules.homepage.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvovex.qingwen.R;
import com.evvovex.qingwen.modules.homepage.view.Experiencelist;
import com.evvovex.qingwen.modules.homepage.view.Workslist;

import java.util.ArrayList;
import java.util.List;

/**
 * 顾问主页Adapter
 */
public class ExpertHomePageAdapter extends BaseAdapter implements View.OnClickListener{

    private Activity mContext;
    private LayoutInflater mInflater;
    private List<Experiencelist> experiencelist = new ArrayList<>();
    private List<Workslist> workslist = new ArrayList<>();
    public ExpertHomePageAdapter(Activity context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Copies the caller's list into the adapter's own, so the caller may refill its list or pass
     * the same one again; a null argument throws.
     */
    public void experData(List<Experiencelist> experienlist){
        this.experiencelist.clear();
        this.experiencelist.addAll(experienlist);
        notifyDataSetChanged();
    }
    /**
     * Same copy-and-notify step as experData, but for the works section; a null argument throws.
     */
    public void workData(List<Workslist> wolist){
        this.workslist.clear();
        this.workslist.addAll(wolist);
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        // Counts the separator row too, so the count is 1 when both lists are empty; the count ==
        // 1 branch leaves that value unchanged.
        int count = experiencelist.size() + workslist.size() + 1;
        if(count == 1){
            count = 1;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Returns 0 for every position instead of a row's data; getView fills rows straight from
        // the two lists by position.
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public int getViewTypeCount() {
        // With three layouts, ListView keeps three recycling pools and only passes getView a
        // convertView of the same type.
        return 3;
    }

    public static final int CELL_1 = 0;
    public static final int CELL_2 = 1;
    public static final int CELL_3 = 2;
    // Rows: experiences first, then one separator row, then works
    @Override
    public int getItemViewType(int position) {
        int experCount = experiencelist.size();
        int rowCount = experiencelist.size() + workslist.size() + 1;
        // Example with 2 experiences and 3 works: rowCount is 6, positions 0 and 1 give CELL_1,
        // position 2 equals experCount and gives CELL_2, and positions 3 to 5 give CELL_3. With
        // both lists empty rowCount is 1, and the single row stays CELL_2.
        int type = CELL_2;
        if(rowCount > 1){
            System.out.println(rowCount+"======显示模块222======"+position);
            if(position < experCount){
                type = CELL_1;
            }else if(rowCount > 1 && position != experCount) {
                System.out.println(rowCount+"======显示模块3======"+position);
                type = CELL_3;
            }else {
                type = CELL_2;
            }
        }
        return type;
    }

    public static class ViewHolder {
        public TextView company,time,position,explain;
        public TextView link;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int type = getItemViewType(position);

        // The separator layout gets no tag, so a recycled one yields a null holder; nothing below
        // fills a CELL_2 row, so the holder is never used.
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            if(type == CELL_1){
                convertView = mInflater.inflate(R.layout.home_page_itemone,null);
                viewHolder = new ViewHolder();
                viewHolder.company = (TextView) convertView.findViewById(R.id.tv_expert_company);
                viewHolder.time = (TextView) convertView.findViewById(R.id.tv_my_date);
                viewHolder.position = (TextView) convertView.findViewById(R.id.tv_expert_position);
                viewHolder.explain = (TextView) convertView.findViewById(R.id.tv_expert_explain);
                convertView.setTag(viewHolder);
            }
            else if(type == CELL_3){
                convertView = mInflater.inflate(R.layout.home_page_itemtwo,null);
                viewHolder = new ViewHolder();
                viewHolder.link = (TextView) convertView.findViewById(R.id.tv_expert_link);
                convertView.setTag(viewHolder);
            }
            else if(type == CELL_2){
                convertView = LayoutInflater.from(mContext).inflate(R.layout.home_page_itemth, null);
            }
          }
        else{

            viewHolder = (ViewHolder) convertView.getTag();
        }
        if(type == CELL_1){
            Experiencelist exper = experiencelist.get(position);
            viewHolder.company.setText(exper.company);
            // Shows the period as the start and end values joined by a hyphen.
            viewHolder.time.setText(exper.starttime+"-"+exper.endtime);
            viewHolder.position.setText(exper.position);
            viewHolder.explain.setText(exper.describe);
        }
        else if(type == CELL_3){
            System.out.println("======显示模块111111======"+position);
            // Skips the experience rows and the separator; in the example above, position 3 gives
            // work index 3 - 2 - 1 = 0.
            Workslist witem = workslist.get(position - experiencelist.size() - 1);
            viewHolder.link.setText(witem.link);
          }
          return convertView;
    }


    @Override
    public void onClick(View v) {

    }
    LinearLayout title;
}
