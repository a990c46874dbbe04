/*
 * Profile editing menu in which each row either opens a three-label SelectLabelPopupWindow at the
 * bottom of the screen or starts another activity. The avatar and contact-visibility rows use
 * popups: the contact popup writes the chosen label into selectName, while the avatar popup only
 * closes. The phone and email rows reuse one binding screen and tell it which title to show
 * through an extra. The city text is refreshed from Global.city on every resume, so a city chosen
 * elsewhere appears when this screen returns.
 */
package com.evvovex.qingwen.modules.my.controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvovex.qingwen.R;
import com.evvovex.qingwen.modules.set.controller.ResetAlipayActivity;
import com.evvovex.qingwen.modules.set.controller.ResetWxpayActivity;
import com.evvovex.qingwen.util.BaseActivity;
import com.evvovex.qingwen.util.Global;
import com.evvovex.qingwen.util.SelectLabelPopupWindow;
import com.evvovex.qingwen.util.TitleBarControl;

/**
 * @explain 编辑个人信息页面
 */
public class Edit_information_queActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout editselect;  //编辑－是否显示联系方式
    private LinearLayout headimg;     //编辑－上传个人头像
    private LinearLayout name;        //编辑－实名认证
    private LinearLayout phone;       //编辑－设置绑定手机号
    private LinearLayout email;       //编辑－设置绑定邮箱
    private LinearLayout zhifb ;      //编辑－用户绑定支付宝
    private LinearLayout weix;		  //编辑－用户绑定微信

    /**
     * Shared by both popup listeners; each row tap replaces it with a new popup, and the listeners
     * dismiss whichever popup is stored last.
     */
    private SelectLabelPopupWindow menuWindow; // 自定义弹出框实例
    private TextView selectName;
    private LinearLayout address ;
    private TextView city;
    private LinearLayout licity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_information_que);
        TitleBarControl.initTilte(this, true, false, false);
        TitleBarControl.getTv_title().setText("编辑个人信息");
        TitleBarControl.getIv_back().setOnClickListener(this);
        init();
    }

    private void init() {
        headimg = (LinearLayout)findViewById(R.id.li_edit_head);
        editselect = (LinearLayout)findViewById(R.id.li_edit_name_select);
        name = (LinearLayout)findViewById(R.id.li_edit_name);
        phone = (LinearLayout)findViewById(R.id.li_edit_phone);
        email = (LinearLayout)findViewById(R.id.li_edit_email);
        zhifb = (LinearLayout)findViewById(R.id.li_edit_zhifb);
        weix = (LinearLayout)findViewById(R.id.li_edit_weix);

        selectName = (TextView)findViewById(R.id.tv_seletname);
        address = (LinearLayout)findViewById(R.id.li_edit_address);
        licity = (LinearLayout) findViewById(R.id.li_edit_city);
        city = (TextView) findViewById(R.id.tv_city);

        licity.setOnClickListener(this);
        address.setOnClickListener(this);
        weix.setOnClickListener(this);
        zhifb.setOnClickListener(this);
        email.setOnClickListener(this);
        name.setOnClickListener(this);
        phone.setOnClickListener(this);
        editselect.setOnClickListener(this);
        headimg.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A fresh Intent is made on every click, even for the popup and back cases that leave it
        // unused.
        Intent intent = new Intent();
        switch (v.getId()) {
        // Offers three avatar sources; headItemsOnClick handles none of them and only closes the
        // popup.
        case R.id.li_edit_head:   //个人头像
            // 实例化SelectLabelPopupWindow
            menuWindow = new SelectLabelPopupWindow(Edit_information_queActivity.this, headItemsOnClick,"相册","从手机相册选择","历史头像");
            // 显示窗口
            menuWindow.showAtLocation((View) this.findViewById(R.id.li_edit_head), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
            break;
        case R.id.li_edit_name_select:   //是否公开联系方式
            // The third label is passed empty. Only the first two button ids are handled in
            // contactItemsOnClick.
            menuWindow = new SelectLabelPopupWindow(Edit_information_queActivity.this, contactItemsOnClick,"公开","隐藏","");
            menuWindow.showAtLocation((View) this.findViewById(R.id.li_edit_name_select), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
            break;
        case R.id.li_edit_city://城市选择
            // Opens the city picker; the choice shows up here through Global.city when onResume
            // runs.
            intent.setClass(this, SelectCityActivity.class);
            startActivity(intent);
            break;
        case R.id.li_edit_address: //常用地址
            intent.setClass(this, Address_managementActivity.class);
            startActivity(intent);
            break;
        case R.id.li_edit_name:   //实名认证
            intent.setClass(this, Real_nameActivity.class);
            startActivity(intent);
            break;
        case R.id.li_edit_phone:    //设置绑定手机号
            // Phone and email both open Bound_phoneActivity; only the "phone" extra differs, and
            // that screen uses it as its title.
            intent.putExtra("phone", "设置绑定手机");
            intent.setClass(this, Bound_phoneActivity.class);
            startActivity(intent);
            break;
        case R.id.li_edit_email:    //设置绑定邮箱
            intent.putExtra("phone", "设置绑定邮箱");
            intent.setClass(this, Bound_phoneActivity.class);
            startActivity(intent);
            break;
        case R.id.li_edit_zhifb:    //绑定支付宝
            // The binding screens set their own titles; the "pay" extra is not read.
            intent.putExtra("pay", "绑定支付宝");
            intent.setClass(this, ResetAlipayActivity.class);
            startActivity(intent);
            break;
        case R.id.li_edit_weix:     //绑定微信
            intent.putExtra("pay", "绑定微信");
            intent.setClass(this, ResetWxpayActivity.class);
            startActivity(intent);
            break;
        case R.id.iv_back:   //返回
            finish();
            break;
        }
    }

    //为弹出窗口设置监听
    View.OnClickListener headItemsOnClick = new View.OnClickListener() {

        // The popup closes first whatever was tapped; no button id has an action here.
        public void onClick(View v) {
            // 隐藏弹出窗口
            menuWindow.dismiss();
            switch (v.getId()) {
            default:
                break;
            }
        }

    };

    //为弹出窗口设置监听
    View.OnClickListener contactItemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            // 隐藏弹出窗口
            menuWindow.dismiss();
            switch (v.getId()) {
            // The popup's buttons keep the ids btn_take_photo and btn_pick_photo; here they carry
            // the labels 公开 and 隐藏, which are copied to selectName.
            case R.id.btn_take_photo:						// 公开
                selectName.setText("公开");
                break;
            case R.id.btn_pick_photo:  						// 隐藏
                selectName.setText("隐藏");
                break;
            // The empty third label's button and any other id only close the popup.
            default:
                break;
            }
        }

    };
    
@Override
	protected void onResume() {
	// Done before super.onResume so the label shows the latest Global.city each time the screen
	// comes back, for example after the city picker.
	city.setText(Global.city);
		super.onResume();
	}

}
