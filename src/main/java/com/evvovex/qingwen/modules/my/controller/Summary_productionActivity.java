/*
 * Shows the activity_summary_production layout and nothing else: no listeners, requests or state
 * are set up here.
 */
package com.evvovex.qingwen.modules.my.controller;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.evvovex.qingwen.R;

public class Summary_productionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_summary_production);

    }
}
