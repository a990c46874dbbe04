/*
 * Holds the optional form for a new question, with a problem text box and rows that open other
 * screens. Once the host activity exists, init wires the rows. The industry row opens the industry
 * picker for a result, the picked name is stored in Global.industry, and onResume writes that
 * value into the industry label each time the fragment comes back. The start row hands the typed
 * text to the expert selection screen as the "content" extra.
 */
package com.evvovex.qingwen.modules.question.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvovex.qingwen.R;
import com.evvovex.qingwen.modules.my.controller.Select_industryActivity;
import com.evvovex.qingwen.util.Global;

public class OptionalFragment extends Fragment implements View.OnClickListener {
	private EditText et_problem;
	private RelativeLayout choiceIndustry;
	private RelativeLayout problemAttribute;
	private RelativeLayout relevantEnterprise;
    private RelativeLayout startChoice;
    private TextView optionalIndustry;
    /**
     * Empty at first; init shows it in the industry label until onResume replaces it with
     * Global.industry.
     */
    private String industryText="";

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_optional, container, false);
	}
	

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();

	}

	/**
	 * The four rows are looked up through the host activity's view tree, while the label and text
	 * box come from this fragment's own view, so both views must already exist; calling this from
	 * onActivityCreated makes sure of that.
	 */
	private void init() {
	    choiceIndustry = (RelativeLayout) getActivity().findViewById(R.id.re_choice_industry);
		problemAttribute = (RelativeLayout) getActivity().findViewById(R.id.re_problem_attribute);
		relevantEnterprise = (RelativeLayout) getActivity().findViewById(R.id.re_relevant_enterprise);
		startChoice = (RelativeLayout) getActivity().findViewById(R.id.re_start_choice);
        optionalIndustry = (TextView) getView().findViewById(R.id.tv_optional_industry);
        et_problem = (EditText) getView().findViewById(R.id.et_optional_problem);
        optionalIndustry.setText(industryText);
		startChoice.setOnClickListener(this);
		choiceIndustry.setOnClickListener(this);
		problemAttribute.setOnClickListener(this);
		relevantEnterprise.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		// Starts the picker with request code 0 and "select" set to "0", and also saves the typed
		// problem text in Global.problem whenever this row is tapped.
		case R.id.re_choice_industry:
			intent.setClass(getActivity(), Select_industryActivity.class);
			intent.putExtra("select", "0");
			startActivityForResult(intent, 0);
            Global.problem = et_problem.getText().toString();
			break;
		case R.id.re_problem_attribute:
			intent.setClass(getActivity(), Problem_attributeActivity.class);
			startActivity(intent);
			break;
		case R.id.re_relevant_enterprise:
			intent.setClass(getActivity(), Relevant_enterpriseActivity.class);
			startActivity(intent);
			break;
            case R.id.re_start_choice:
                intent.setClass(getActivity(), Select_expertActivity.class);
                intent.putExtra("expert", "0");
                intent.putExtra("content", et_problem.getText().toString());
                startActivity(intent);
                break;
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The picked industry, which onResume shows.
		if (resultCode == Activity.RESULT_OK) Global.industry = data.getStringExtra("name");
	}

	@Override
	public void onResume() {
		super.onResume();
        optionalIndustry.setText(Global.industry);
	}
}
