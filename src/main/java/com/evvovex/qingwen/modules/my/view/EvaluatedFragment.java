package com.evvovex.qingwen.modules.my.view;

import com.evvovex.qingwen.R;

/**
 * 待评价: the orders page of consultations still to evaluate (Allorders_que page 3, Allorders_expert page 2).
 */
public class EvaluatedFragment extends FilterTabsFragment {
    public EvaluatedFragment() {
        super(R.layout.fragment_evaluated, R.id.btn_zx5, R.id.btn_yx5, R.id.btn_zj5);
    }
}
