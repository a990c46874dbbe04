/*
 * A fragment that shows a fixed layout with a three-button color tab strip and a payment row that
 * opens PaymentActivity. onCreateView inflates the layout; onActivityCreated then calls init,
 * which finds the row and the buttons through the host activity, registers this fragment as the
 * row's listener and gives each button its own listener. Tab clicks only recolor buttons, while
 * onClick handles the row.
 */
package com.evvovex.qingwen.modules.my.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evvovex.qingwen.R;
import com.evvovex.qingwen.modules.order.controller.PaymentActivity;

public class Pend_paymentFragment extends Fragment implements View.OnClickListener {
    private Button firstTab;
    private Button secondTab;
    private Button thirdTab;
    private LinearLayout pay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The view is not attached to container here; the fragment manager attaches the returned
        // view.
        return inflater.inflate(R.layout.fragment_pend_payment,
                container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init needs the layout to be in the activity's view tree already, because every lookup
        // goes through getActivity().findViewById; an id that is not found gives null, and the
        // following setOnClickListener throws.
        init();

    }

    private void init() {
        pay=(LinearLayout)getActivity().findViewById(R.id.li_pay);
        pay.setOnClickListener(this);

        // The ids ending in 2 set these buttons apart from the other tab fragments' buttons, which
        // matters because lookups search the whole activity.
        firstTab = (Button) getActivity().findViewById(R.id.btn_zx2);
        secondTab = (Button) getActivity().findViewById(R.id.btn_yx2);
        thirdTab = (Button) getActivity().findViewById(R.id.btn_zj2);
        initTabs();
    }

    private void initTabs() {

        // Every listener writes all six colors, so the clicked button is the only red_qe one;
        // clicking the third tab, for example, leaves the first two white with colored text.
        firstTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                firstTab.setBackgroundColor(getResources().getColor(R.color.red_qe));
                secondTab.setBackgroundColor(getResources().getColor(R.color.white));
                thirdTab.setBackgroundColor(getResources().getColor(R.color.white));
                firstTab.setTextColor(getResources().getColor(R.color.white));
                secondTab.setTextColor(getResources().getColor(R.color.actionbar_selector_color));
                thirdTab.setTextColor(getResources().getColor(R.color.actionbar_selector_color));

            }
        });
        secondTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                firstTab.setBackgroundColor(getResources().getColor(R.color.white));
                secondTab.setBackgroundColor(getResources().getColor(R.color.red_qe));
                thirdTab.setBackgroundColor(getResources().getColor(R.color.white));
                firstTab.setTextColor(getResources().getColor(R.color.actionbar_selector_color));
                secondTab.setTextColor(getResources().getColor(R.color.white));
                thirdTab.setTextColor(getResources().getColor(R.color.actionbar_selector_color));

            }
        });
        thirdTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                firstTab.setBackgroundColor(getResources().getColor(R.color.white));
                secondTab.setBackgroundColor(getResources().getColor(R.color.white));
                thirdTab.setBackgroundColor(getResources().getColor(R.color.red_qe));
                firstTab.setTextColor(getResources().getColor(R.color.actionbar_selector_color));
                secondTab.setTextColor(getResources().getColor(R.color.action_bar_tittle_color));
                thirdTab.setTextColor(getResources().getColor(R.color.white));

            }
        });
    }

    @Override
    public void onClick(View v) {
        // The intent is built on every click, but only the li_pay case gives it a target and
        // starts it; other views pass through the switch without using it.
        Intent intent=new Intent();
        switch (v.getId()){
            case R.id.li_pay:
                intent.setClass(getActivity(),PaymentActivity.class);
                startActivity(intent);

                break;

        }

    }
}
