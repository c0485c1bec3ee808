/*
 * Hosts five tab fragments under a radio group and a title bar with home and personal-centre
 * shortcuts. Setup runs in onPostCreate, once the layout exists: title views, then the fragment
 * list, then the listeners, then an optional preselected tab taken from the "tag" extra. Checking
 * a radio button reads that button's view tag as a list index. addFragmentStack then hides the
 * current fragment and adds or shows the chosen one, so visited tabs stay in the fragment manager
 * and keep their state, while mContent tracks which one is visible.
 */
package com.bratefen.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bratefen.android.R;
import com.bratefen.android.base.BaseFragment;
import com.bratefen.android.fragment.ActionFragment;
import com.bratefen.android.fragment.DoctorFragment;
import com.bratefen.android.fragment.LifeFragment;
import com.bratefen.android.fragment.MessageFragment;
import com.bratefen.android.fragment.WomanFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class IndexActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

	private TextView titleleft;
	private TextView titlecenter;
	private TextView titleright;
	
	/**底部菜单*/
    public static final int BOTTOM_LIFE 	= 0;
    public static final int BOTTOM_MESSAGE 	= 1;
    public static final int BOTTOM_WOMEN 	= 2;
    public static final int BOTTOM_ACTION 	= 3;
    public static final int BOTTOM_DOCTOR 	= 4;
    
    /**
     * The radio group's children are indexed by the BOTTOM_* values, both for preselection and
     * through each button's view tag.
     */
    private RadioGroup group;
    private Intent intent;
    
    private List<BaseFragment> mFragmentList;
    private FragmentManager mFragmentManager;
    /**
     * Starts as a blank Fragment that is never added, so the first selection always differs from
     * it and takes the add path.
     */
    private Fragment mContent;

    private int tag;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index);
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		
		initTopTitle();
        group = (RadioGroup) findViewById(R.id.radioGroup);
        
        initFragment();
        titleleft.setOnClickListener(this);
        titleright.setOnClickListener(this);
        // The listener is attached before the preselected button is checked, so that check runs
        // onCheckedChanged and actually shows the tab.
        group.setOnCheckedChangeListener(this);
        
        // The default of -1 leaves every tab unchecked; HomeActivity passes BOTTOM_LIFE, which
        // checks the first child.
        tag = getIntent().getIntExtra("tag", -1);
        if (tag != -1) {
            ((RadioButton)group.getChildAt(tag)).setChecked(true);
		}
       
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initTopTitle(){
        titleleft = (TextView) findViewById(R.id.title_left);
        titleleft.setVisibility(View.VISIBLE);
        // The title bar uses backgrounds instead of text; the centre text is cleared below so only
        // the logo shows.
        titleleft.setBackgroundResource(R.drawable.comm_home);
		
		titlecenter = (TextView) findViewById(R.id.title_center);
		titlecenter.setVisibility(View.VISIBLE);
		titlecenter.setText(null);
		titlecenter.setBackgroundResource(R.drawable.comm_logo);
		
		titleright = (TextView) findViewById(R.id.title_right);
		titleright.setVisibility(View.VISIBLE);
		titleright.setBackgroundResource(R.drawable.comm_personal_center);
	}
	
	private void initFragment() {

        // The list is created only once, and initFragment is called only from onPostCreate, so the
        // five fragments are added a single time.
        if (mFragmentList == null) {
            mFragmentList = new ArrayList<BaseFragment>();
        }

        mContent = new Fragment();
        // The list index equals the BOTTOM_* value.
        mFragmentList.add(LifeFragment.newInstance(BOTTOM_LIFE));
        mFragmentList.add(MessageFragment.newInstance(BOTTOM_MESSAGE));
        mFragmentList.add(WomanFragment.newInstance(BOTTOM_WOMEN));
        mFragmentList.add(ActionFragment.newInstance(BOTTOM_ACTION));
        mFragmentList.add(DoctorFragment.newInstance(BOTTOM_DOCTOR));
        
        mFragmentManager = getSupportFragmentManager();
        // A recreated screen gets back the tabs it had added, all shown: those are used in place of
        // new ones and hidden, so that only the tab checked next shows.
        for (int i = 0; i < mFragmentList.size(); i++) {
            // The lookup key is the class name, the same tag addFragmentStack uses when adding;
            // this works because each tab has its own fragment class.
            Fragment restored = mFragmentManager.findFragmentByTag(mFragmentList.get(i).getClass().getName());
            if (restored != null) {
                mFragmentList.set(i, (BaseFragment) restored);
                mFragmentManager.beginTransaction().hide(restored).commit();
            }
        }
    }
	
	private void addFragmentStack(int fragmentIndex) {

        FragmentTransaction ft = mFragmentManager.beginTransaction();

        final Fragment fragment = mFragmentList.get(fragmentIndex);

        // Reselecting the visible tab commits an empty transaction and changes nothing.
        if (mContent != fragment) {

            if (!fragment.isAdded()) {
                // The fragment is tagged with its class name so initFragment can find it after the
                // screen is recreated.
                ft.hide(mContent).add(R.id.main_content, fragment, fragment.getClass().getName());
            } else {
                ft.hide(mContent).show(fragment);
            }
            mContent = fragment;
        }

        ft.commit();
    }
	
	 @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.title_left:
            	// The home shortcut starts a new HomeActivity and finishes this one, so this tab
            	// screen does not remain underneath.
            	intent = new Intent(IndexActivity.this,HomeActivity.class);
				startActivity(intent);
				finish();
                break;

            case R.id.title_right:
            	intent = new Intent();
				intent.setClass(this,PersonCenterActivity.class);
				startActivity(intent);
				// Like the home shortcut, this one replaces the tab screen instead of stacking the
				// personal centre on top of it.
				finish();
                break;

            default:
                break;
        }
        
    }
	 
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The checked id resolves to the selected button, whose view tag carries the tab index.
		View view = group.findViewById(checkedId);
        // The radio button's view tag must be a number from 0 to 4 (the BOTTOM_* values). Any
        // other non-numeric tag makes parseInt throw, and a number outside the list range makes
        // the get(index) call throw.
        String tag = view.getTag().toString();

		addFragmentStack(Integer.parseInt(tag));
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
