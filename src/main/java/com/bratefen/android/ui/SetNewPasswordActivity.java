/*
 * Last step of a password reset. It takes the phone number and SMS code passed in as the
 * "UserName" and "SmsCode" extras, reads the new password when the complete button is pressed, and
 * sends all three values to the server. A successful reply opens PersonCenterActivity; a failed
 * reply or an HTTP error goes to the base class handlers.
 */
package com.bratefen.android.ui;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bratefen.android.R;
import com.bratefen.android.base.BaseActivity;
import com.bratefen.android.bean.TagBaseBean;
import com.bratefen.android.net.HttpCallBack;
import com.bratefen.android.net.HttpInvoke;
import com.bratefen.android.net.ParseJson;

import java.util.HashMap;
import java.util.Map;

public class SetNewPasswordActivity extends BaseActivity {

	protected static final String TAG = "SetNewPasswordActivity";
	private Button setnewpsd_complect;
	private Intent intent;

	/**
	 * name and code are filled from the intent in setContentView and sent unchanged; new_psd is
	 * read again on each click of the complete button.
	 */
	private String name, code, new_psd;

	private TextView titleleft, titlecenter;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_setnewpsd);
		name = getIntent().getStringExtra("UserName");
		code = getIntent().getStringExtra("SmsCode");
		Log.d(TAG, "设置新密码-->手机号：" + name);
	}

	@Override
	public void initWidget() {
		// 标题
		titleleft = (TextView) findViewById(R.id.title_left);
		titleleft.setVisibility(View.VISIBLE);
		titlecenter = (TextView) findViewById(R.id.title_center);
		titlecenter.setVisibility(View.VISIBLE);
		titlecenter.setText("设置新密码");

		setnewpsd_complect = (Button) findViewById(R.id.setnewpsd_complect);
	}

	@Override
	public void startInvoke() {
		// 标题
		titleleft.setOnClickListener(this);
		setnewpsd_complect.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			onBackPressed();
			break;
		// 完成设置
		case R.id.setnewpsd_complect:
			EditText edittext_new_psd = (EditText) findViewById(R.id.new_psd);
			// Surrounding spaces are trimmed from the password before it is sent.
			new_psd = edittext_new_psd.getEditableText().toString().trim();
			setNewPassword(name, code, new_psd);
			hideInput(v);
			break;
		default:
			break;
		}
	}

	private void setNewPassword(String name, String code, String psd) {
		Map<String, String> signParams = new HashMap<String, String>();
		signParams.put("UserName", name);
		signParams.put("SmsCode", code);
		signParams.put("Password", psd);
		HttpInvoke.getInstance().forgetSetNewPassword(
				SetNewPasswordActivity.this, signParams, new HttpCallBack() {
					@Override
					public void httpResult(int statusCode, String json) {
						if (statusCode == 200) {
							Log.d(TAG, "设置新密码" + json.toString());
							final TagBaseBean base = ParseJson.fromJson(json,
									TagBaseBean.class);
							// A 200 status alone is not enough: the parsed body must also report
							// success before the next screen opens.
							if (base.isSuccess()) {
								intent = new Intent(
										SetNewPasswordActivity.this,
										PersonCenterActivity.class);
								startActivity(intent);
							} else {
								msgError(json);
							}
						} else {
							httpError(statusCode, json);
						}
					}
				});
	}
}
