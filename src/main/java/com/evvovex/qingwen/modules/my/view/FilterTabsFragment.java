/*
 * Gives its subclasses one inflate-and-highlight routine. Each subclass passes its layout id and
 * the ids of its filter buttons to the constructor, and onCreateView inflates that layout.
 * onActivityCreated runs after the view exists, looks up the buttons and attaches one shared
 * listener. Every tap recolours all the buttons, so at most one is highlighted, and none is
 * highlighted before the first tap.
 */
package com.evvovex.qingwen.modules.my.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.evvovex.qingwen.R;

/**
 * An orders page of filter buttons, the tapped one shown in red_qe, as in CompletedFragment:
 * ConsultedFragment, EvaluatedFragment and Pending_confirmationExFragment, each with its layout and buttons.
 */
public abstract class FilterTabsFragment extends Fragment {
    private final int layout;
    private final int[] tabIds;

    protected FilterTabsFragment(int layout, int... tabIds) {
        this.layout = layout;
        this.tabIds = tabIds;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final Button[] tabs = new Button[tabIds.length];
        for (int i = 0; i < tabIds.length; i++) {
            // getView is not null here because onCreateView has already returned the layout; each
            // id must name a Button in that layout for the cast to hold.
            tabs[i] = (Button) getView().findViewById(tabIds[i]);
        }
        View.OnClickListener select = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (Button tab : tabs) {
                    tab.setBackgroundColor(getResources().getColor(tab == v ? R.color.red_qe : R.color.white));
                    tab.setTextColor(getResources().getColor(tab == v ? R.color.white : R.color.actionbar_selector_color));
                }
            }
        };
        for (Button tab : tabs) {
            tab.setOnClickListener(select);
        }
    }
}
