package com.evvovex.qingwen.modules.my.expert;

import com.evvovex.qingwen.R;
import com.evvovex.qingwen.modules.my.view.FilterTabsFragment;

/**
 * 待确认 for an expert: the first page of Allorders_expertActivity, the orders the expert has still to confirm.
 */
public class Pending_confirmationExFragment extends FilterTabsFragment {
    public Pending_confirmationExFragment() {
        super(R.layout.fragment_pending_confirmation_ex, R.id.btn_zx6, R.id.btn_yx6, R.id.btn_zj6);
    }
}
