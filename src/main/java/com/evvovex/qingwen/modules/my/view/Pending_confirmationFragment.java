/*
 * Shows a pending-confirmation screen whose expert name and avatar open the expert homepage and
 * whose details text opens the order details. It also has three tab buttons that restyle
 * themselves on click. All views are looked up through the host activity after it is created, so
 * onCreateView only inflates the layout and onActivityCreated does the wiring.
 */
package com.evvovex.qingwen.modules.my.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvovex.qingwen.R;
import com.evvovex.qingwen.modules.my.controller.Expert_homepageActivity;
import com.evvovex.qingwen.modules.order.controller.MyorderDetailsActivity;

public class Pending_confirmationFragment extends Fragment implements
		View.OnClickListener {

    /**
     * Filled in onActivityCreated, so they are null before that callback has run.
     */
    private TextView name,confirDetails;
    private ImageView imghead;
    private Button firstTab, secondTab, thirdTab;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_pending_confirmation,
				container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// These lookups search the activity's whole view tree, which by this point includes the
		// view inflated in onCreateView. A view id that is missing from both would return null and
		// throw at the listener calls below.
		firstTab = (Button) getActivity().findViewById(R.id.btn_zx);
		secondTab = (Button) getActivity().findViewById(R.id.btn_yx);
		thirdTab = (Button) getActivity().findViewById(R.id.btn_zj);
        confirDetails= (TextView) getActivity().findViewById(R.id.tv_confir_details);
        name= (TextView) getActivity().findViewById(R.id.tv_expert_name);
        imghead= (ImageView) getActivity().findViewById(R.id.img_comfir_head);
        // Name and avatar share this fragment's onClick, which sends both to the same screen.
        name.setOnClickListener(this);
        imghead.setOnClickListener(this);

        confirDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            Intent intent=new Intent();
                intent.setClass(getActivity(), MyorderDetailsActivity.class);
                startActivity(intent);
            }
        });
		// Each tab handler sets every tab at once. The clicked tab gets the red background and
		// white text, and the other two get white backgrounds, so exactly one tab looks selected
		// after any click.
		firstTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				firstTab.setBackgroundColor(getResources().getColor(
						R.color.red_qe));
				secondTab.setBackgroundColor(getResources().getColor(
						R.color.white));
				thirdTab.setBackgroundColor(getResources().getColor(
						R.color.white));
				firstTab.setTextColor(getResources().getColor(R.color.white));
				secondTab.setTextColor(getResources().getColor(
						R.color.actionbar_selector_color));
				thirdTab.setTextColor(getResources().getColor(
						R.color.actionbar_selector_color));

			}
		});
		secondTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				firstTab.setBackgroundColor(getResources().getColor(
						R.color.white));
				secondTab.setBackgroundColor(getResources().getColor(
						R.color.red_qe));
				thirdTab.setBackgroundColor(getResources().getColor(
						R.color.white));
				firstTab.setTextColor(getResources().getColor(
						R.color.actionbar_selector_color));
				secondTab.setTextColor(getResources().getColor(R.color.white));

				thirdTab.setTextColor(getResources().getColor(
						R.color.actionbar_selector_color));

			}
		});
		thirdTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				firstTab.setBackgroundColor(getResources().getColor(
						R.color.white));
				secondTab.setBackgroundColor(getResources().getColor(
						R.color.white));
				thirdTab.setBackgroundColor(getResources().getColor(
						R.color.red_qe));
				firstTab.setTextColor(getResources().getColor(
						R.color.actionbar_selector_color));
				// In this handler the second tab takes action_bar_tittle_color, while the other
				// handlers give unselected tabs actionbar_selector_color.
				secondTab.setTextColor(getResources().getColor(
						R.color.action_bar_tittle_color));
				thirdTab.setTextColor(getResources().getColor(R.color.white));

			}
		});
	}

	/**
	 * Adds nothing beyond the framework behaviour; the view fields stay set after detach.
	 */
	@Override
	public void onDetach() {

		super.onDetach();
	}
	@Override
	public void onClick(View v) {
		//处理页面跳转
		int id = v.getId(); // 得到被点击的控件
		Intent intent=new Intent();
		// Any other clicked id falls to default and does nothing, and the Intent built above is
		// then dropped.
		switch (id) {
			case R.id.img_comfir_head:
				intent.setClass(getActivity(), Expert_homepageActivity.class);
				startActivity(intent);
				break;
			case R.id.tv_expert_name:
				intent.setClass(getActivity(), Expert_homepageActivity.class);
				startActivity(intent);
				break;
			default:
				break;
		}
	}
}
