/*
 * A login screen that sends the entered account, together with a password transformed by
 * UrlTools.Md16, to the login URL through Volley, and on a status of "200" stores the returned
 * user id and opens MainActivity. One onClick handles every registered view by id: the back
 * controls finish, the clear icon empties the phone field, the eye icon toggles password
 * visibility, two text links open registration and password recovery, and the expert button opens
 * MainActivity directly. Response callbacks hand UI work to mHandler, and Global.User_status is
 * set to "2" on both paths into MainActivity.
 */
package com.evvovex.qingwen.modules.my.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evvovex.qingwen.MainActivity;
import com.evvovex.qingwen.R;
import com.evvovex.qingwen.common.api.http.HttpUtil;
import com.evvovex.qingwen.common.api.http.URLdefind;
import com.evvovex.qingwen.modules.my.controller.ForgetPasswordActivity;
import com.evvovex.qingwen.modules.my.controller.RegisterActivity;
import com.evvovex.qingwen.tools.UrlTools;
import com.evvovex.qingwen.util.Global;
import com.yuntongxun.ecsdk.ECInitParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends Activity implements View.OnClickListener {

    private ImageView loginBack;
    private LinearLayout back;
    private TextView register;
    private TextView forgetpwd;
    private ImageView display;
    String appkey;
    String token;
    EditText phone;
    EditText pwd;
    private Button login_q;
    private Button login_e;
    private ImageView empty;
    private String code;
    private String uName;
    private String uPwd;
    private  String values;

    /**
     * Created along with the activity on the thread that constructs it, so posted runnables run on
     * that thread's looper, normally the main thread.
     */
    private Handler mHandler = new Handler();

    ECInitParams.LoginAuthType mLoginAuthType = ECInitParams.LoginAuthType.NORMAL_AUTH;
    /**
     * False while the password is masked; each click on the eye icon flips it.
     */
    private boolean mbDisplayFlg = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login2);
        login_q=(Button)findViewById(R.id.btn_log_question);
        login_e=(Button)findViewById(R.id.btn_login_expert);
        phone=(EditText)findViewById(R.id.et_login_phone);
        pwd=(EditText)findViewById(R.id.et_login_pwd);
        display=(ImageView)findViewById(R.id.img_display);
        empty=(ImageView)findViewById(R.id.et_empty);
        loginBack=(ImageView)findViewById(R.id.login_back);
        register=(TextView)findViewById(R.id.tv_register);
        forgetpwd=(TextView)findViewById(R.id.tv_forgetpwd_user);
        back=(LinearLayout)findViewById(R.id.li_login_back);
        // All clickable views go to this activity's onClick; a view that is not registered here
        // never reaches the switch.
        back.setOnClickListener(this);
        forgetpwd.setOnClickListener(this);
        register.setOnClickListener(this);
        empty.setOnClickListener(this);
        loginBack.setOnClickListener(this);
        display.setOnClickListener(this);
        login_q.setOnClickListener(this);
        login_e.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        Intent inte;
        switch (v.getId()){

            // Both the back icon and the layout around it close the screen.
            case R.id.login_back:
            case R.id.li_login_back:
                finish();
                break;
            case R.id.et_empty:
                phone.setText("");
                break;
            case R.id.img_display:
                // Example: the first click, with the flag false, shows plain text and sets the
                // flag to true; the next click masks the password again.
                if (!mbDisplayFlg) {
                    pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    pwd.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                }
                mbDisplayFlg = !mbDisplayFlg;
                pwd.postInvalidate();
                // After the swap, the cursor is placed at the end of the text; the cast is only
                // done when the content is Spannable.
                CharSequence charSequence = pwd.getText();
                if (charSequence instanceof Spannable) {
                    Spannable spanText = (Spannable) charSequence;
                    Selection.setSelection(spanText, charSequence.length());
                }
                break;
            case R.id.tv_register:
                 inte=new Intent();
                inte.setClass(this, RegisterActivity.class);
                startActivity(inte);
                break;
            case R.id.tv_forgetpwd_user:
                Intent  intef=new Intent();
                intef.setClass(this, ForgetPasswordActivity.class);
                startActivity(intef);
                break;


            //问问用户登录
            case R.id.btn_log_question:
                // Both inputs are trimmed, so spaces around the account or password are not sent;
                // an empty field is still sent as an empty value.
                uName = phone.getText().toString().trim();
                uPwd = pwd.getText().toString().trim();

                // The request carries the value returned by UrlTools.Md16, not the typed password.
                String md5Pwd = UrlTools.Md16(uPwd).toString();


                Map<String, String> map = new HashMap<String, String>();
                map.put("account", uName);
                // role is fixed at "1" on this path, and uuid is read from Global.
                map.put("role", "1");
                map.put("uuid", Global.uuid);
                map.put("pwd", md5Pwd);
                map.put("culture", "zh-cn");

                // The parameters become part of the request path built by UrlTools.getStrByMap,
                // and the POST request is sent to that path.
                String path = UrlTools.getStrByMap(URLdefind.LOGIN_URL, map);
                System.out.println("============" + URLdefind.LOGIN_URL );

                // volley
                HttpUtil.addStringPostRequest(path,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String s) {

                                System.out.println("============" + s );
                                try {
                                    JSONObject json = new JSONObject(s);
                                    // Only a status string exactly equal to "200" counts as
                                    // success; any other status shows the server's msg. A missing
                                    // key or a malformed body throws JSONException, which is only
                                    // printed, so the user sees nothing.
                                    if (json.getString("status").equals("200")) {
                                        // The user id is stored through Global before the
                                        // navigation is posted.
                                        Global.setUserId(LoginActivity.this, json.getString("userid"));
                                        mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                Intent intent1=new Intent();
                                                intent1.setClass(LoginActivity.this,MainActivity.class);
                                                Global.User_status="2";
                                                startActivity(intent1);
                                            }
                                        });
                                    } else {
                                        final String msg = json.getString("msg");
                                        mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_LONG).show();
                                            }
                                        });
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        },

                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {

                            }
                        }
                );
                break;

            //专家登录
            case     R.id.btn_login_expert:

                // This path starts MainActivity without any request and without a stored user id,
                // and sets only User_status.
                Intent intent=new Intent();
                Global.User_status="2";
                intent.setClass(this,MainActivity.class);
                startActivity(intent);
                break;
        }
    }
}
