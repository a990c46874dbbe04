/*
 * A fragment that inflates a fixed layout and makes three buttons act as a single-choice tab strip
 * that only changes colors. onCreateView supplies the layout, then onActivityCreated looks the
 * buttons up through the host activity and gives each one its own click listener. Every listener
 * repaints all three buttons so that the clicked one alone has the highlight background; no data
 * or other state changes.
 */
package com.evvovex.qingwen.modules.my.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.evvovex.qingwen.R;

public class CompletedFragment extends Fragment {
    private Button firstTab;
    private Button secondTab;
    private Button thirdTab;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_completed,
                container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Wiring happens here because init searches the activity's view tree, which must already
        // hold the buttons; an id that is not found gives null, and initTabs then throws
        // NullPointerException.
        init();
    }
    private void init()
    {
        firstTab=(Button)getActivity().findViewById(R.id.btn_zx1);
        secondTab=(Button)getActivity().findViewById(R.id.btn_yx1);
        thirdTab=(Button)getActivity().findViewById(R.id.btn_zj1);
        initTabs();
    }
    private  void initTabs() {

        // Each listener sets the background and text of all three buttons, so the result doesn't
        // depend on which tab was selected before. Example: clicking secondTab gives it a red_qe
        // background and white text, while the other two get white backgrounds.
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
}
