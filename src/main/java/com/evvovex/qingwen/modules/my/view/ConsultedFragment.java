package com.evvovex.qingwen.modules.my.view;

import com.evvovex.qingwen.R;

/**
 * 待咨询: the orders page between payment and evaluation (Allorders_que page 2, Allorders_expert page 1).
 */
public class ConsultedFragment extends FilterTabsFragment {
    public ConsultedFragment() {
        super(R.layout.fragment_consulted, R.id.btn_zx4, R.id.btn_yx4, R.id.btn_zj4);
    }
}
