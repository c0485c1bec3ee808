/*
 * Shows a fixed about page whose title bar has a visible back control that closes the screen and a
 * centred title naming the page.
 */
package com.bratefen.android.ui;

import android.view.View;
import android.widget.TextView;

import com.bratefen.android.R;
import com.bratefen.android.base.BaseActivity;

/**
 * 关于我们页面
 */
public class AboutActivity extends BaseActivity {

	private TextView titleleft;
	private TextView titlecenter;
	@Override
	public void setContentView() {
		setContentView(R.layout.about);
	}

	@Override
	public void initWidget() {
		initView();
	}

	@Override
	public void startInvoke() {
		// Attaching the listener here relies on initWidget having run first, because initListener
		// uses the titleleft view that initView looks up.
		initListener();
	}

	private void initView() {
		titleleft = (TextView) findViewById(R.id.title_left);
		titleleft.setVisibility(View.VISIBLE);
		titlecenter = (TextView) findViewById(R.id.title_center);
		titlecenter.setVisibility(View.VISIBLE);
		titlecenter.setText("关于我们");
	}

	private void initListener() {
		// The activity itself is the listener, so taps on the back control reach onClick below,
		// which dispatches by view id.
		titleleft.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			onBackPressed();
			break;

		default:
			break;
		}
	}

}
