/*
 * Builds one radio tab per cached tag, with a matching ActionChildFragment for each, and all of
 * these children are created with type 3. A tab's view id is its position, so the checked id
 * indexes both frags and actionTags when onCheckedChanged hands the child and the tag's ID to
 * addFragmentStack. startInvoke registers the listener before checking the first tab, so that
 * first check loads the first child.
 */
package com.bratefen.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bratefen.android.R;
import com.bratefen.android.base.BaseFragment;
import com.bratefen.android.base.BaseHasChildFragment;
import com.bratefen.android.bean.AllTagBaseBean;
import com.bratefen.android.bean.AllTagBean;
import com.bratefen.android.net.ParseJson;
import com.bratefen.android.util.SharedPreferencesDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 生活的活动页面
 */
public class ActionFragment extends BaseHasChildFragment implements RadioGroup.OnCheckedChangeListener {
    private RadioGroup action_radiogroup;
    private List<ActionChildFragment> frags;

	private String actionJson;
	private List<AllTagBean> actionTags = new ArrayList<AllTagBean>();
    
    /**
     * Only sets the index on a new instance. The tabs are built later from cached data, not from
     * any argument.
     */
    public static BaseFragment newInstance(int index){
        ActionFragment fragment = new ActionFragment();
        fragment.setIndex(index);
        return fragment;
    }
    
    @Override
    public View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_four_action, null, false);
    }

    @Override
    public void initWidget(View view) {
    	// Tab list comes from the JSON cached under "tags2". actionTags is only set when that JSON
    	// is there and reports success, and stays empty until then.
    	actionJson = SharedPreferencesDao.readSPByKey(getActivity(), "tags2");
	    AllTagBaseBean base = ParseJson.fromJson(actionJson, AllTagBaseBean.class);
	    if (base != null && base.isSuccess()) {
	    	actionTags = base.getInfo();
	    }
    	
        action_radiogroup = (RadioGroup) view.findViewById(R.id.action_ll_tab);

        frags = new ArrayList<ActionChildFragment>();
        //动态添加RadioButton
        for (int i = 0; i <actionTags.size(); i++) {
            RadioButton rb = (RadioButton) LayoutInflater.from(getActivity()).
            		inflate(R.layout.tags_radio_button, action_radiogroup,false);
            ActionChildFragment childFragment = new ActionChildFragment(3);
            frags.add(childFragment);
            // Id i ties this button to frags.get(i) and actionTags.get(i); changing it breaks the
            // lookup in onCheckedChanged.
            rb.setId(i);
            rb.setText(actionTags.get(i).getTitle());
            action_radiogroup.addView(rb);
        }
    }

    @Override
    public void startInvoke(View view) {

        action_radiogroup.setOnCheckedChangeListener(this);
        // 默认显示首页
        RadioButton rb_first = (RadioButton) action_radiogroup.getChildAt(0);
        // With no cached tags the group has no children, so nothing is checked and no child is
        // shown.
        if (rb_first != null) {
			rb_first.setChecked(true);
		}
    }

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// checkedId is a position. Checking the second tab gives 1, which selects frags.get(1) and
		// actionTags.get(1).getID().
		addFragmentStack(frags, R.id.action_frag_frame_layout,checkedId, actionTags.get(checkedId).getID());
	}
}
