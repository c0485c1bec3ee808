/*
 * Shows the points-rules page. initWidget binds the header and sets its title; startInvoke then
 * attaches click handling and relies on those views already being bound. Back returns to the
 * previous page, and the enter link opens the same task web page as the points page, passed under
 * the Link extra.
 */
package com.bratefen.android.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bratefen.android.R;
import com.bratefen.android.base.BaseActivity;

/**
 * 积分规则页面
 */
public class IntegralRuleActivity extends BaseActivity {

	private TextView titleleft; // 回退到上一个页面
	private TextView titlecenter; // 中间文字“积分规则”
	private TextView tv_integral_rule_enter; // 进入任务列表

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.title_left: // 回退到上一个页面
			onBackPressed();
			break;
		case R.id.tv_integral_rule_enter: // 立即进入积分任务列表
			Intent intent = new Intent(IntegralRuleActivity.this,
					SlideShowDetailActivity.class);
			intent.putExtra("Link",
					"http://m.integral.example/");
			startActivity(intent);
			break;
		}
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_integralrule);
	}

	@Override
	public void initWidget() {
		titleleft = (TextView) findViewById(R.id.title_left);
		titleleft.setVisibility(View.VISIBLE);
		titlecenter = (TextView) findViewById(R.id.title_center);
		titlecenter.setVisibility(View.VISIBLE);
		// The title here is a literal string, while the points page takes its title from a string
		// resource.
		titlecenter.setText("积分规则");
		tv_integral_rule_enter = (TextView) findViewById(R.id.tv_integral_rule_enter);
	}

	@Override
	public void startInvoke() {
		titleleft.setOnClickListener(this);
		tv_integral_rule_enter.setOnClickListener(this);

	}

}
