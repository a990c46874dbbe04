/*
 * Shows a popup window holding a checkbox list that works in single-choice or multiple-choice
 * mode. The constructor stores its arguments, inflates the layout and builds the PopupWindow, then
 * binds a MulListAdapter to the list; showPopupWindow later places the popup at the top right.
 * Each row tap flips that row's checkbox, records the new state in MulListAdapter's shared static
 * isSelected map, and passes the tap to the item listener. Closing the popup calls the dismiss
 * listener. Neither listener is null-checked, so both must be set before the user can tap a row or
 * close the popup.
 */
package com.evvovex.qingwen.util.PopupWindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvovex.qingwen.R;
import com.evvovex.qingwen.tools.ToolString;

import java.util.HashMap;
import java.util.List;

/**
 * Widget 多选PW
 */
public class PWMulPop {
    private Context context;
    private PopupWindow mPopupWindow;
    private int resId;
    private int listviewItemResId;
    private int popWidthDp;
    private int popHighDp;
    private ListView lv;
    private TextView tv_title;
    private Button tv_ok;
    private ImageButton imb_close;
    /**
     * Row maps the adapter reads under the keys item_tv and item_cb; in radio mode their count
     * also bounds the reset loop.
     */
    private List<HashMap<String, Object>> listData = null;
    private MulListAdapter adapter;
    private MulOnItemClickListener moicl;
    private TvChangeListener tvL;
    private OnPopDismissListener pdl;
    /**
     * "radio" clears every other row on each tap, while "multiple" or any other value leaves the
     * other rows untouched.
     */
    private String type;
    String[] content;
    /**
     * An empty title hides the heading; initPopupWindow reads these values, so they must be
     * assigned before it runs.
     */
    private String title, okContent;

    public PWMulPop(Context context, int resId, int listviewItemResId,
                    List<HashMap<String, Object>> listData, String[] content,
                    int popWidthDp, int popHighDp, String type) {
        this.context = context;
        this.resId = resId;
        this.listviewItemResId = listviewItemResId;
        this.listData = listData;
        this.content = content;
        this.popWidthDp = popWidthDp;
        this.popHighDp = popHighDp;
        this.type = type;
        this.title = "";
        this.okContent = "";
        // Order matters: initPopupWindow creates lv, which showCheckBoxListView then binds, and it
        // reads the title assigned above.
        initPopupWindow(resId);
        showCheckBoxListView();
    }

    public PWMulPop(String title, String okContent, Context context, int resId, int listviewItemResId,
                    List<HashMap<String, Object>> listData, String[] content,
                    int popWidthDp, int popHighDp, String type) {
        this.context = context;
        this.resId = resId;
        this.listviewItemResId = listviewItemResId;
        this.listData = listData;
        this.content = content;
        this.popWidthDp = popWidthDp;
        this.popHighDp = popHighDp;
        this.type = type;
        this.title = title;
        this.okContent = okContent;
        initPopupWindow(resId);
        showCheckBoxListView();
    }

    @SuppressWarnings("deprecation")
    private void initPopupWindow(int resId) {
        // 获取自定义布局的视图
        View customView = LayoutInflater.from(context).inflate(resId, null);
        lv = (ListView) customView.findViewById(R.id.lv);
        tv_title = (TextView) customView.findViewById(R.id.tv_title);

        if ("".equals(title)) {
            tv_title.setVisibility(View.INVISIBLE);
        } else {
            tv_title.setText(title);
        }

        if ("".equals(okContent)) {

        }

        // 创建PopupWindow实例,popWidthDp,popHighDp分别是宽度和高度
        mPopupWindow = new PopupWindow(customView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The constructor's width and height replace the wrap-content size given above and are
        // applied unchanged.
        mPopupWindow.setWidth(popWidthDp);
        mPopupWindow.setHeight(popHighDp);
        //下面这几行代码模仿对话框消失
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        // 点击其他地方消失
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        mPopupWindow.update();
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismissal, whether from setDismiss or an outside touch, so pdl
                // must already be set.
                pdl.onPopDismiss();
            }
        });
    }

    // 在右上角显示PopupWindow,距顶部60dp
    public void showPopupWindow(View view) {
        // The guard keeps a repeated call from showing a window that is already open.
        if (!mPopupWindow.isShowing()) {
            // The top offset is converted by ToolString.dip2px, and x stays 0, so the popup sits
            // against the right edge.
            int yPosition = ToolString.dip2px(context, 60);
            mPopupWindow.showAtLocation(view, Gravity.RIGHT | Gravity.TOP, 0, yPosition);
        }
    }

    public void showCheckBoxListView() {
        // 新建适配器
        adapter = new MulListAdapter(context, listData, listviewItemResId, new String[]{
                "item_tv", "item_cb"}, new int[]{R.id.item_tv, R.id.item_cb});
        // 绑定布局
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // 改变CheckBox的状态
                MulListAdapter.ViewHolder tag = (MulListAdapter.ViewHolder) view
                        .getTag();
                // The row view's tag is the adapter's ViewHolder, so the checkbox toggled belongs
                // to the row that was tapped.
                tag.cb.toggle();
                if ("multiple".equals(type)) {
                } else if ("radio".equals(type)) {
                    // Radio mode first marks every row false and then stores the tapped row's
                    // state. For example, with rows 0-3 and row 1 checked, tapping row 3 sets rows
                    // 0-3 false, redraws, and then stores row 3 as true.
                    for (int i = 0; i < listData.size(); i++) {
                        MulListAdapter.isSelected.put(i, false);
                    }
                    adapter.notifyDataSetChanged();
                }
                // 将CheckBox的选中状况记录下来
                MulListAdapter.isSelected.put(position, tag.cb.isChecked());
                // moicl must be set before any tap; it receives the same parent, view, position
                // and id.
                moicl.mulOnItemClick(parent, view, position, id);
            }
        });

    }

    public interface TvChangeListener {
        public void tvChande(int selcount, int type, String selectedstr);
    }

    /**
     * 对外提供设置方法
     */
    public void setTvChangeListener(TvChangeListener l) {
        this.tvL = l;
    }

    public interface MulOnItemClickListener {
        public void mulOnItemClick(AdapterView<?> parent, View view, int position,
                                   long id);
    }

    public void setMulOnItemClickListener(MulOnItemClickListener l) {
        this.moicl = l;
    }

    public void setDismiss() {
        // Dismissing here also fires the onDismiss callback, which calls pdl.
        mPopupWindow.dismiss();
    }

    public interface OnPopDismissListener {
        public void onPopDismiss();
    }

    public void setOnPopDismissListener(OnPopDismissListener l) {
        this.pdl = l;
    }
}
