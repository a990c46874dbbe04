package com.evvovex.qingwen.modules.my.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.evvovex.qingwen.R;

/**
 * 待评价: the orders page of consultations still to evaluate (Allorders_que page 3, Allorders_expert page 2). Like CompletedFragment: three filter buttons, the tapped one shown in red_qe.
 */
public class EvaluatedFragment extends Fragment {
    private Button firstTab;
    private Button secondTab;
    private Button thirdTab;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_evaluated, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        firstTab = (Button) getView().findViewById(R.id.btn_zx5);
        secondTab = (Button) getView().findViewById(R.id.btn_yx5);
        thirdTab = (Button) getView().findViewById(R.id.btn_zj5);
        View.OnClickListener select = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (Button tab : new Button[]{firstTab, secondTab, thirdTab}) {
                    tab.setBackgroundColor(getResources().getColor(tab == v ? R.color.red_qe : R.color.white));
                    tab.setTextColor(getResources().getColor(tab == v ? R.color.white : R.color.actionbar_selector_color));
                }
            }
        };
        firstTab.setOnClickListener(select);
        secondTab.setOnClickListener(select);
        thirdTab.setOnClickListener(select);
    }
}
