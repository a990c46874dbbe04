/*
 * Shows the order number and amount from the launching intent. Tapping the submit text asks
 * setorderpay for a signed payment request for that order. On status "200", the reply's prepayid,
 * noncestr, timestamp, package and sign fill a PayReq together with the app and partner ids from
 * Global, and the PayReq goes out through the IWXAPI registered in onCreate. Failures end in a
 * toast, and only the back arrow calls finish.
 */
package com.evvovex.qingwen.modules.order.controller;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evvovex.qingwen.R;
import com.evvovex.qingwen.common.api.http.HttpUtil;
import com.evvovex.qingwen.common.api.http.URLdefind;
import com.evvovex.qingwen.tools.UrlTools;
import com.evvovex.qingwen.util.Global;
import com.evvovex.qingwen.util.TitleBarControl;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单付款: pays the order given in the extras "orderid" and "total" with WeChat pay.
 * setorderpay hands out the prepay request, which goes to WeChat; WeChat's answer reaches
 * wxapi.WXPayEntryActivity, which reads Global.made ("0": an order, "1": a recharge) and
 * Global.orderid, set here before the request leaves.
 */
public class PaymentActivity extends Activity implements View.OnClickListener {
    private TextView tv_orderid, tv_total, pay;
    private String orderid, total;
    /**
     * Created and registered in onCreate, before any tap can reach http(), so sendReq always goes
     * through a registered API.
     */
    private IWXAPI api;
    /**
     * Bound to the main looper because the activity is constructed there; the setorderpay
     * callbacks post the payment hand-off and their toasts through it.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        TitleBarControl.initTilte(this, true, false, false);
        TitleBarControl.getTv_title().setText("订单付款");
        TitleBarControl.getIv_back().setOnClickListener(this);
        // If either extra is missing, its label shows the text null.
        orderid = getIntent().getStringExtra("orderid");
        total = getIntent().getStringExtra("total");
        api = WXAPIFactory.createWXAPI(this, Global.APP_ID);
        // Registration must come before sendReq, so it happens once here rather than on each
        // payment.
        api.registerApp(Global.APP_ID);
        init();
    }

    private void init() {
        tv_orderid = (TextView) findViewById(R.id.tv_pay_orderid);
        tv_total = (TextView) findViewById(R.id.tv_pay_total);
        pay = (TextView) findViewById(R.id.tv_pay_submit);
        tv_orderid.setText("订单编号：" + orderid);
        tv_total.setText("订单金额：" + total);
        pay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_pay_submit:
                http();
                break;
            default:
                break;
        }
    }

    /**
     * Asks the server for the WeChat prepay request of this order, then hands it to WeChat.
     */
    private void http() {
        // Carries the same common parameters as the other requests, plus the orderid to pay.
        Map<String, String> map = new HashMap<>();
        map.put("type", Global.type);
        map.put("version", Global.versionName);
        map.put("ccode", Global.ccode);
        map.put("usertype", Global.usertype);
        map.put("userid", Global.getUserId(this));
        map.put("orderid", orderid);
        String url = UrlTools.getStrByMap(URLdefind.setorderpay, map);
        System.out.println("============" + url);
        HttpUtil.addStringPostRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("=====服务器返回值=======" + response);
                try {
                    JSONObject json = new JSONObject(response);
                    // Any status other than "200" shows the server's msg. A missing field in
                    // either branch throws JSONException, which is only logged.
                    if (json.getString("status").equals("200")) {
                        final PayReq req = new PayReq();
                        req.appId = Global.APP_ID;
                        req.partnerId = Global.PARTNER_ID;
                        // The five reply values are copied as strings, exactly as the server sent
                        // them.
                        req.prepayId = json.getString("prepayid");
                        req.nonceStr = json.getString("noncestr");
                        req.timeStamp = json.getString("timestamp");
                        req.packageValue = json.getString("package");
                        req.sign = json.getString("sign");
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // 订单支付，非充值
                                Global.made = "0";
                                // Both shared fields are set before sendReq, so they are in place
                                // when the payment result arrives; a later payment overwrites
                                // them.
                                Global.orderid = orderid;
                                api.sendReq(req);
                            }
                        });
                    } else {
                        final String msg = json.getString("msg");
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(PaymentActivity.this, msg, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Network or HTTP errors show the generic networkeorr message, and no
                        // payment starts.
                        Toast.makeText(PaymentActivity.this, R.string.networkeorr, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }
}
