/*
 * Supplies a ViewPager with a fixed list of ready-made page views. Tapping a page opens
 * WomanItemDetailActivity for the id at the same index in infoIDs. instantiateItem adds the page
 * view to the pager and returns that same view as the page key, which isViewFromObject compares by
 * identity. destroyItem removes the view again.
 */
package com.bratefen.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.bratefen.android.ui.WomanItemDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class UstorePagerAdpater extends PagerAdapter {

	/**
	 * The empty list is replaced by the constructor's argument.
	 */
	private List<View> pagerView = new ArrayList<View>();
	private Context mcontext;
	private Intent intent;
	/**
	 * Read by index when a page is tapped, so it needs at least as many entries as there are
	 * tappable pages.
	 */
	private List<String> infoIDs;

	public UstorePagerAdpater(List<View> pagerView, Context mcontext,List<String> infoIDs) {
		this.pagerView = pagerView;
		this.mcontext = mcontext;
		this.infoIDs=infoIDs;
	}

	@Override
	public int getCount() {
		return pagerView.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The key object returned from instantiateItem is the page view itself, so identity
		// comparison is enough.
		return view == object;
	}

	/**
	 * Removes the view at the same index that instantiateItem added.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager)container).removeView(pagerView.get(position));
	}

	/**
	 * Nothing needs to be done after an update pass.
	 */
	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public Object instantiateItem(View container, final int position) {
		((ViewPager)container).addView(pagerView.get(position));
		// The listener is set again each time a page is instantiated, which replaces the earlier
		// one.
		pagerView.get(position).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cases 0 to 6 each do the same thing with their own position. For position 7 or
				// more, the default branch does nothing on tap.
				switch (position) {
				case 0:
					intent=new Intent(mcontext, WomanItemDetailActivity.class);
					intent.putExtra("infoID", infoIDs.get(position));
					// The flag is needed because the activity is started from the application
					// context, which is not an Activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mcontext.getApplicationContext().startActivity(intent);
					break;
				case 1:
					intent=new Intent(mcontext, WomanItemDetailActivity.class);
					intent.putExtra("infoID", infoIDs.get(position));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mcontext.getApplicationContext().startActivity(intent);
					break;
				case 2:
					intent=new Intent(mcontext, WomanItemDetailActivity.class);
					intent.putExtra("infoID", infoIDs.get(position));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mcontext.getApplicationContext().startActivity(intent);
					break;
				case 3:
					intent=new Intent(mcontext, WomanItemDetailActivity.class);
					intent.putExtra("infoID", infoIDs.get(position));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mcontext.getApplicationContext().startActivity(intent);
					break;
				case 4:
					intent=new Intent(mcontext, WomanItemDetailActivity.class);
					intent.putExtra("infoID", infoIDs.get(position));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mcontext.getApplicationContext().startActivity(intent);
					break;
				case 5:
					intent=new Intent(mcontext, WomanItemDetailActivity.class);
					intent.putExtra("infoID", infoIDs.get(position));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mcontext.getApplicationContext().startActivity(intent);
					break;
				case 6:
					intent=new Intent(mcontext, WomanItemDetailActivity.class);
					intent.putExtra("infoID", infoIDs.get(position));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mcontext.getApplicationContext().startActivity(intent);
					break;

				default:
					break;
				}
				
			}
		});
		return pagerView.get(position);
	}

}
