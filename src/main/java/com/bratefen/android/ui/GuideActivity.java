/*
 * Builds the guide screens in code rather than from a layout. setContentView installs a ViewPager,
 * and initWidget makes one coloured page per entry in TEXTS. startInvoke then hooks up the enter
 * button and gives the pager an adapter over the prebuilt pages. The order matters, because
 * startInvoke uses the button and the list that initWidget creates.
 */
package com.bratefen.android.ui;

import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratefen.android.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页：a few coloured pages to swipe through; the button on the last one leaves.
 */
public class GuideActivity extends BaseActivity {

	private static final String[] TEXTS = {"生活资讯，随时阅读", "女性健康，专家解答", "参与活动，赚取积分"};
	/**
	 * Indexed by the same i as TEXTS, so it needs at least as many entries.
	 */
	private static final int[] COLORS = {0xFFE86A8E, 0xFF6AB4E8, 0xFF7CC576};

	private ViewPager viewPager;
	private List<View> pages;
	private Button enterBtn;

	@Override
	public void setContentView() {
		viewPager = new ViewPager(this);
		setContentView(viewPager);
	}

	@Override
	public void initWidget() {
		float density = getResources().getDisplayMetrics().density;
		pages = new ArrayList<View>();
		for (int i = 0; i < TEXTS.length; i++) {
			LinearLayout page = new LinearLayout(this);
			page.setOrientation(LinearLayout.VERTICAL);
			page.setGravity(Gravity.CENTER);
			page.setBackgroundColor(COLORS[i]);

			TextView text = new TextView(this);
			text.setText(TEXTS[i]);
			text.setTextColor(Color.WHITE);
			text.setTextSize(24);
			page.addView(text);

			// 最后一页：进入按钮
			if (i == TEXTS.length - 1) {
				enterBtn = new Button(this);
				enterBtn.setText("立即体验");
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				// 40dp converted to pixels by the screen density, so 80px at density 2.0.
				lp.topMargin = (int) (40 * density);
				page.addView(enterBtn, lp);
			}
			pages.add(page);
		}
	}

	@Override
	public void startInvoke() {
		enterBtn.setOnClickListener(this);
		viewPager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// The pages themselves are the keys that instantiateItem returns.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Pages stay in the list, so a page removed here is added back whenever the pager
				// needs it again.
				container.removeView(pages.get(position));
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == enterBtn) {
			finish();
		} else {
			super.onClick(v);
		}
	}
}
