/*
 * Lets a logged-in user send a written message to one doctor, passed in as the Parcelable "doctor"
 * extra. setContentView also reads that extra and splits the doctor's specialties, so it must run
 * before initWidget, which shows the avatar, name and specialty tags. Tapping the right title
 * button reads the text field and sends it with the user and doctor ids, and only a confirmed send
 * clears the field.
 */
package com.bratefen.android.ui;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratefen.android.R;
import com.bratefen.android.base.BaseActivity;
import com.bratefen.android.base.MlnrApplication;
import com.bratefen.android.bean.DoctorConsultBean;
import com.bratefen.android.bean.TagBaseBean;
import com.bratefen.android.net.HttpAPI;
import com.bratefen.android.net.HttpCallBack;
import com.bratefen.android.net.HttpInvoke;
import com.bratefen.android.net.ParseJson;
import com.bratefen.android.util.CacheUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

public class ConsultMessageActivity extends BaseActivity {
	private static final String TAG = "ConsultMessageActivity";
	private TextView titleleft, titlecenter, titleright;
	private ImageView doctor_list_img;
	private TextView doctor_list_name;
	private LinearLayout doctor_list_tag;
	/**
	 * fortes holds every specialty; fortesThree gets the first three, and is filled only when
	 * there are more than three.
	 */
	private String[] fortes;
	private String[] fortesThree = new String[3];
	private DisplayImageOptions options;
	private EditText editext_consult_content;
	private DoctorConsultBean doctor;
	private String ConsultContent;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_consultmessage);
		options = CacheUtil.initImageLoaderOptions();
		doctor = getIntent().getParcelableExtra("doctor");
		fortes = doctor.getSplitForte();
		if (fortes.length > 3) {
			// With five specialties, say, the first three are copied here and initWidget shows
			// them followed by an ellipsis tag.
			System.arraycopy(fortes, 0, fortesThree, 0, 3);// 如果超过3个
		}
		System.out.println("新的数组" + fortesThree.toString());

	}

	@Override
	public void initWidget() {
		initTitle();
		doctor_list_img = (ImageView) findViewById(R.id.doctor_img);
		ImageLoader.getInstance().displayImage(HttpAPI.BRATEFEN + doctor.getAvatar(), doctor_list_img, options);
		doctor_list_name = (TextView) findViewById(R.id.doctor_name);
		doctor_list_name.setText(doctor.getName());
		doctor_list_tag = (LinearLayout) findViewById(R.id.doctor_list_tag);
		// Three or fewer tags are all shown at size 16 in one gray; with more, only the first
		// three appear in another gray, plus a "..." tag.
		if (fortes.length <= 3) {
			for (String str : fortes) {
				TextView textView = new TextView(this);
				textView.setText(str);
				textView.setTextSize(16);
				textView.setTextColor(getResources().getColor(R.color.tv_tips_text_gray));
				textView.setPadding(4, 0, 4, 0);
				doctor_list_tag.addView(textView);
			}
		} else {
			for (String str : fortesThree) {
				TextView textView = new TextView(this);
				textView.setText(str);
				textView.setTextColor(getResources().getColor(R.color.gray));
				textView.setPadding(4, 0, 4, 0);
				doctor_list_tag.addView(textView);
			}
			TextView textView = new TextView(this);
			textView.setText("...");
			textView.setTextColor(getResources().getColor(R.color.gray));
			textView.setPadding(4, 0, 4, 0);
			doctor_list_tag.addView(textView);
		}

		editext_consult_content = (EditText) findViewById(R.id.editext_consult_content);
	}

	@Override
	public void startInvoke() {
		// Only the two title buttons get click handling; the send action hangs off the right one.
		titleleft.setOnClickListener(this);
		titleright.setOnClickListener(this);
	}

	private void initTitle() {
		titleleft = (TextView) findViewById(R.id.title_left);
		titleleft.setVisibility(View.VISIBLE);
		titlecenter = (TextView) findViewById(R.id.title_center);
		titlecenter.setVisibility(View.VISIBLE);
		titlecenter.setText(R.string.tv_consulting_message_top);

		titleright = (TextView) findViewById(R.id.title_right);
		titleright.setVisibility(View.VISIBLE);
		titleright.setText(R.string.tv_send_top);

		// The right title button is restyled here to act as the send button.
		titleright.setTextSize(20);
		titleright.setPadding(0, 0, 10, 0);
		titleright.setTextColor(getResources().getColor(R.color.white_text_pressed_color));
	}

	// 添加留言
	private void addConsultMessage() {
		// ConsultContent is set by onClick just before this call, after the login and empty-text
		// checks.
		Map<String, String> signParams = new HashMap<String, String>();
		signParams.put("UserID", MlnrApplication.getInstance().getLoginUserID());
		signParams.put("DoctorID", doctor.getID());
		signParams.put("Content", ConsultContent);

		HttpInvoke.getInstance().addConsultMessage(this, signParams, new HttpCallBack() {

			@Override
			public void httpResult(int statusCode, String json) {
				if (statusCode == 200) {
					Log.d(TAG, "" + json.toString());
					TagBaseBean base = ParseJson.fromJson(json, TagBaseBean.class);
					if (base.isSuccess()) {
						toastPrintShort(ConsultMessageActivity.this, "发送留言成功");
						// The field is cleared only on a confirmed send; on failure the text stays
						// so the user can retry.
						editext_consult_content.setText("");
					} else
						msgError(json);
				} else {
					httpError(statusCode, json);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			hideInput(v);
			this.onBackPressed();
			break;

		case R.id.title_right:
			ConsultContent = editext_consult_content.getText().toString();
			// Login is checked before emptiness, both failures only show a toast, and the keyboard
			// is hidden in every case.
			if (MlnrApplication.getInstance().isLogin) {
				if (!TextUtils.isEmpty(ConsultContent)) {
					addConsultMessage();
				} else {
					toastPrintShort(this, "内容为空，请输入内容");
				}
			} else {
				toastPrintShort(this, "需要登录");
			}
			hideInput(v);
			break;
		default:
			break;
		}
	}
}
