/*
 * Changes the account password: the old and new values from two fields are sent with the logged-in
 * user's ID. On success the user is toasted and the new password is written to shared preferences
 * under "Password"; a refused request goes to msgError and any non-200 status to httpError.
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
import com.bratefen.android.base.MlnrApplication;
import com.bratefen.android.bean.TagBaseBean;
import com.bratefen.android.net.HttpCallBack;
import com.bratefen.android.net.HttpInvoke;
import com.bratefen.android.net.ParseJson;
import com.bratefen.android.util.SharedPreferencesDao;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码
 */
public class ChangePasswordActivity extends BaseActivity {
	
	protected static final String TAG = "ChangePasswordActivity";
	private TextView titleleft;
	private TextView titlecenter;
	private Button bindph_complect;
	private String newPsd;
	private String psd;
	/**
	 * Not used by the code shown.
	 */
	private Intent intent;
	
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_change_psd);
	}

	@Override
	public void initWidget() {
		titleleft = (TextView) findViewById(R.id.title_left);
		titleleft.setVisibility(View.VISIBLE);
		titlecenter = (TextView) findViewById(R.id.title_center);
		titlecenter.setVisibility(View.VISIBLE);
		titlecenter.setText("修改密码");
		bindph_complect = (Button) findViewById(R.id.bindph_complect);
	}

	@Override
	public void startInvoke() {
		titleleft.setOnClickListener(this);
		bindph_complect.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			hideInput(v);
			onBackPressed();
			break;
		case R.id.bindph_complect:
			psd = ((EditText) findViewById(R.id.old_psd)).getEditableText().toString().trim();
			newPsd = ((EditText) findViewById(R.id.chang_new_psd)).getEditableText().toString().trim();
			// Both values are only trimmed, with no local checks, so empty fields or identical
			// passwords go straight to the server to judge.
			updatePsd(psd, newPsd);
			break;

		default:
			break;
		}
	}
	
	/**
	 * 提交新密码
	 */
	private void updatePsd(final String oldPsd, final String newPsd) {
		// The user ID, old password and new password are sent together. A 200 response is
		// parsed: a success is toasted and keeps the new password, a refusal goes to msgError;
		// any other status goes to httpError.
		Map<String, String> signParams = new HashMap<String, String>();
		// The ID comes from the application's current login state, so this screen expects a
		// logged-in user.
		signParams.put("UserID", MlnrApplication.getInstance().getLoginUserID());
		signParams.put("Password", oldPsd);
		signParams.put("NewPassword", newPsd);
		HttpInvoke.getInstance().updatePsd(this, signParams,
				new HttpCallBack() {

					@Override
					public void httpResult(int status, String result) {
						if(status== HttpURLConnection.HTTP_OK){
							Log.d(TAG, result.toString());
							TagBaseBean base=ParseJson.fromJson(result, TagBaseBean.class);
							if (base.isSuccess()) {
								toastPrintShort(ChangePasswordActivity.this, "密码修改成功");
								// 积分页用保存的密码重新登录
								SharedPreferencesDao.writeSPByKey(ChangePasswordActivity.this, "Password", newPsd);
							}else {
								// The raw response body is handed over, so msgError works out the
								// message from the server's reply.
								msgError(result);
							}
						}else {
							httpError(status, result);
						}
						
					}

				});
	}
	
}
