/*
 * Shows the signed-in user's points page. initWidget binds the views, reads the stored user name
 * and password and logs in again to fetch the account total. startInvoke uses those bound views,
 * so it must run after initWidget; it attaches the click handlers and requests the points tasks.
 * Both requests answer through HttpCallBack and write their results into views and fields. Clicks
 * open the task web page or the rules page, or go back.
 */
package com.bratefen.android.ui;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bratefen.android.R;
import com.bratefen.android.base.BaseActivity;
import com.bratefen.android.base.MlnrApplication;
import com.bratefen.android.bean.IntegralBaseBean;
import com.bratefen.android.bean.IntegralBean;
import com.bratefen.android.bean.UserBaseBean;
import com.bratefen.android.bean.UserBean;
import com.bratefen.android.net.HttpCallBack;
import com.bratefen.android.net.HttpInvoke;
import com.bratefen.android.net.ParseJson;
import com.bratefen.android.util.SharedPreferencesDao;
import com.bratefen.android.widget.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 积分详情页面
 */
public class IntegralActivity extends BaseActivity {

	private static final String TAG = "IntegralActivity";
	private Intent intent;
	private TextView titleleft;
	private TextView titlecenter;
	private TextView titleright;
	private TextView tv_integral_enter_webView; // 进入网页浏览积分任务
	private CircleImageView face;
	/**
	 * ph and psd hold the values stored under the keys UserName and Password, and are passed
	 * straight to userLogin.
	 */
	private String ph;
	private String psd;
	private UserBean user;
	private TextView integral_sum; // 账户总积分

	private CheckBox cb_login;
	private CheckBox cb_share;
	private CheckBox cb_comment;
	private CheckBox cb_read;
	private List<IntegralBean> integralListData;

	@Override
	public void setContentView() {

		setContentView(R.layout.activity_integral);
	}

	@Override
	public void initWidget() {

		titleleft = (TextView) findViewById(R.id.title_left);
		titleleft.setVisibility(View.VISIBLE);
		titleleft.setOnClickListener(this);

		titlecenter = (TextView) findViewById(R.id.title_center);
		titlecenter.setVisibility(View.VISIBLE);
		titlecenter.setText(R.string.tv_integral_top);

		titleright = (TextView) findViewById(R.id.title_right);
		titleright.setVisibility(View.VISIBLE);
		titleright.setText(R.string.tv_integralrule_top);
		titleright.setTextSize(20);
		titleright.setPadding(0, 0, 10, 0);
		titleright.setTextColor(getResources().getColor(
				R.color.white_text_pressed_color));

		tv_integral_enter_webView = (TextView) findViewById(R.id.tv_integral_enter_webView);

		face = (CircleImageView) findViewById(R.id.integral_face);
		face.setImageResource(R.drawable.face_img);

		integral_sum = (TextView) findViewById(R.id.integral_sum);

		ph = SharedPreferencesDao.readSPByKey(IntegralActivity.this,
				"UserName");
		psd = SharedPreferencesDao.readSPByKey(IntegralActivity.this,
				"Password");
		// The login request is sent before the check boxes below are bound. Its callback only
		// touches user and integral_sum, so this order does not affect it.
		userLogin(ph, psd);
		cb_login = (CheckBox) findViewById(R.id.cb_login);
		cb_share = (CheckBox) findViewById(R.id.cb_share);
		cb_comment = (CheckBox) findViewById(R.id.cb_comment);
		cb_read = (CheckBox) findViewById(R.id.cb_read);
		integralListData = new ArrayList<IntegralBean>();
	}

	@Override
	public void startInvoke() {

		// title_left already got this listener in initWidget. Setting it again just replaces it
		// with the same listener.
		titleleft.setOnClickListener(this);
		titleright.setOnClickListener(this);
		tv_integral_enter_webView.setOnClickListener(this);
		getIntegralTask();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_integral_enter_webView: // 进入网页浏览积分任务
			intent = new Intent(IntegralActivity.this,
					SlideShowDetailActivity.class);
			// The task page address is passed under the Link extra key, the same key the rules
			// page uses.
			intent.putExtra("Link", "http://m.integral.example/");
			startActivity(intent);
			break;
		case R.id.title_left: // 回退
			onBackPressed();

			break;
		case R.id.title_right: // 右侧文字“积分规则”
			intent = new Intent(this, IntegralRuleActivity.class);
			startActivity(intent);

			break;

		}
	}

	/**
	 * 用户登录
	 */
	private void userLogin(String lg_name, String lg_psd) {

		Map<String, String> signParams = new HashMap<String, String>();
		signParams.put("UserName", lg_name);
		signParams.put("Password", lg_psd);
		HttpInvoke.getInstance().userLogin(IntegralActivity.this, signParams,
				new HttpCallBack() {
					@Override
					public void httpResult(int statusCode, String json) {

						// Only HTTP 200 is parsed; any other status goes to httpError with the raw
						// body. A 200 with success false is only logged, and the shown total stays
						// unchanged.
						if (statusCode == 200) {

							UserBaseBean bean = ParseJson.fromJson(json,
									UserBaseBean.class);
							if (bean.isSuccess()) {
								user = bean.getInfo();
								integral_sum.setText(user.getScore()); // 设置账户总积分

							} else {
								Log.d(TAG, "服务端返回错误");

							}

						} else {
							httpError(statusCode, json);
						}

					}
				});
	}
   
	/**
	 * 获得积分任务
	 */
	private void getIntegralTask() {

		Map<String, String> signParams = new HashMap<String, String>();
		// The user id comes from the application singleton, not from the login above, so this
		// request does not wait for userLogin to answer.
		signParams.put("UserID", MlnrApplication.getInstance().getLoginUserID());
		HttpInvoke.getInstance().getIntegralTask(IntegralActivity.this,
				signParams, new HttpCallBack() {
					@Override
					public void httpResult(int statusCode, String json) {

						if (statusCode == 200) {
                            Log.d(TAG, json.toString());
							IntegralBaseBean base = ParseJson.fromJson(json,
									IntegralBaseBean.class);
							if (base.isSuccess()) {
								integralListData = base.getInfo();

								// 按任务类型勾选已完成的积分任务
								for(IntegralBean integral:integralListData){
									if(integral.getType()==0){
										cb_login.setChecked(true);
									}
									if(integral.getType()==1){
										cb_share.setChecked(true);
									}
									if(integral.getType()==2){
										cb_comment.setChecked(true);
									}
									if(integral.getType()==3){
										cb_read.setChecked(true);
									}
								}

							} else {
								// A failed service result goes to msgError with the whole body,
								// while the login path only logs its failure.
								msgError(json);

							}

						} else {
							httpError(statusCode, json);
						}

					}
				});

	}

}
