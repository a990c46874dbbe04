package com.evvovex.qingwen.modules.my.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvovex.qingwen.R;

/**
 * 已结束的问题: page 0 of My_questionActivity (and of My_lableActivity). Shows its layout only: nothing in the code loads its list.
 */
public class EndqueFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_endque, container, false);
    }
}
