package com.evvovex.qingwen.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with pull-to-refresh and load-more. It always holds exactly one header of its own (the
 * refresh header, collapsed while idle), so item positions in click listeners are one more than
 * the adapter's; callers read position - 1. The load-more footer is added with the adapter, after
 * any header the caller adds. Pulling down at the top (when refresh is enabled) calls
 * {@link IXListViewListener#onRefresh()}; tapping the footer or pulling up at the bottom (when load
 * is enabled) calls {@link IXListViewListener#onLoadMore()}. The caller ends them with
 * stopRefresh / stopLoadMore.
 */
public class XListView extends ListView {

    private static final float OFFSET_RADIO = 1.8f;
    private static final int PULL_DISTANCE_DP = 50;

    private float mLastY = -1;
    private IXListViewListener mListViewListener;

    private LinearLayout mHeaderView;
    /** The header's content; its height is what shows of the header (0 while idle). */
    private LinearLayout mHeaderContent;
    private TextView mHeaderText;
    private TextView mHeaderTime;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;

    private LinearLayout mFooterView;
    private TextView mFooterText;
    private boolean mEnablePullLoad;
    private boolean mPullLoading;
    private boolean mIsFooterReady = false;
    private int mFooterPull;

    private final int mTriggerHeight;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTriggerHeight = dp(PULL_DISTANCE_DP);
        initHeader(context);
        initFooter(context);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    private void initHeader(Context context) {
        mHeaderView = new LinearLayout(context);
        mHeaderContent = new LinearLayout(context);
        mHeaderContent.setOrientation(LinearLayout.VERTICAL);
        mHeaderContent.setGravity(Gravity.CENTER);
        mHeaderView.addView(mHeaderContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        mHeaderText = new TextView(context);
        mHeaderText.setText("下拉刷新");
        mHeaderText.setGravity(Gravity.CENTER);
        mHeaderTime = new TextView(context);
        mHeaderTime.setGravity(Gravity.CENTER);
        mHeaderTime.setVisibility(View.GONE);
        mHeaderContent.addView(mHeaderText);
        mHeaderContent.addView(mHeaderTime);
        addHeaderView(mHeaderView, null, false);
    }

    private void initFooter(Context context) {
        mFooterView = new LinearLayout(context);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterText = new TextView(context);
        mFooterText.setText("查看更多");
        mFooterText.setGravity(Gravity.CENTER);
        int pad = dp(12);
        mFooterText.setPadding(pad, pad, pad, pad);
        mFooterView.addView(mFooterText, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mFooterText.setVisibility(View.GONE);
        mFooterText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer goes last, after the headers the caller added, once.
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    /** Turns pull-down refresh on or off. */
    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!enable) {
            setHeaderHeight(0);
        }
    }

    /** Turns load-more on or off; when off the footer is hidden. */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (!enable) {
            mPullLoading = false;
            mFooterText.setVisibility(View.GONE);
        } else {
            mFooterText.setText("查看更多");
            mFooterText.setVisibility(View.VISIBLE);
        }
    }

    /** Ends a refresh and collapses the header. */
    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
        }
        mHeaderText.setText("下拉刷新");
        setHeaderHeight(0);
    }

    /** Ends a load-more; the footer offers more again. */
    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterText.setText("查看更多");
        }
    }

    /** The text shown as the last refresh time in the header. */
    public void setRefreshTime(String time) {
        mHeaderTime.setText("最后更新：" + time);
        mHeaderTime.setVisibility(View.VISIBLE);
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
        lp.height = Math.max(height, 0);
        mHeaderContent.setLayoutParams(lp);
    }

    private void startRefresh() {
        mPullRefreshing = true;
        mHeaderText.setText("正在刷新...");
        setHeaderHeight(mTriggerHeight);
        if (mListViewListener != null) {
            mListViewListener.onRefresh();
        }
    }

    private void startLoadMore() {
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterText.setText("正在加载...");
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                mFooterPull = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                final float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (mHeaderContent.getLayoutParams().height > 0 || deltaY > 0)) {
                    int height = mHeaderContent.getLayoutParams().height + (int) (deltaY / OFFSET_RADIO);
                    setHeaderHeight(height);
                    mHeaderText.setText(height > mTriggerHeight ? "松开刷新数据" : "下拉刷新");
                    setSelection(0);
                } else if (mEnablePullLoad && getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
                    mFooterPull += (int) (-deltaY / OFFSET_RADIO);
                }
                break;
            default:
                mLastY = -1;
                if (!mPullRefreshing && mHeaderContent.getLayoutParams().height > 0) {
                    if (mEnablePullRefresh && mHeaderContent.getLayoutParams().height > mTriggerHeight) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                if (mFooterPull > mTriggerHeight) {
                    startLoadMore();
                }
                mFooterPull = 0;
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Receives refresh and load-more requests.
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
