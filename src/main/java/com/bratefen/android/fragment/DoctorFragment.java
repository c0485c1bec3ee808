/*
 * Switches between two tabs, consult and reply, by swapping a child fragment into
 * doctor_frag_frame_layout through the child fragment manager. Both children are created once in
 * initWidget and reused on every switch. startInvoke attaches the listener before checking the
 * consult tab, so that check is what first puts the consult list on screen.
 */
package com.bratefen.android.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bratefen.android.R;
import com.bratefen.android.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class DoctorFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {
	private static final String TAG = "DoctorFragment";
	private RadioGroup doctor_radiogroup;
	private FragmentManager fragmentManager ;
	private List<Fragment> doctorFrags;
	private DoctorConsultChildFragment consultFrag;
	private DoctorReplyChildFragment replyFrag;
	private RadioButton tab_consult;
	private RadioButton tab_reply;
	
	public static BaseFragment newInstance(int index){
		BaseFragment fragment = new DoctorFragment();
		fragment.setIndex(index);
		return fragment;
	}
	
	@Override
	public View onCreate(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_tab_five_doctor, null, false);
	}
	
	@Override
	public void initWidget(View view) {
		
		doctor_radiogroup = (RadioGroup) view.findViewById(R.id.doctor_ll_tab);

		// The child manager keeps these transactions inside this fragment, so the children live
		// and die with it.
		fragmentManager = getChildFragmentManager();
		doctorFrags = new ArrayList<Fragment>();
		consultFrag = new DoctorConsultChildFragment();
		replyFrag = new DoctorReplyChildFragment();
		tab_consult = ((RadioButton) view.findViewById(R.id.tab_consult));
		tab_reply = ((RadioButton) view.findViewById(R.id.tab_reply));
		
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.tab_consult:
			FragmentTransaction ft = fragmentManager.beginTransaction();
			// replace removes whichever child is in the frame, so only one tab's fragment is
			// attached at a time.
			ft.replace(R.id.doctor_frag_frame_layout, consultFrag);
			ft.commit();
			break;
        case R.id.tab_reply:
        	FragmentTransaction ft_reply = fragmentManager.beginTransaction();
			ft_reply.replace(R.id.doctor_frag_frame_layout, replyFrag);
			ft_reply.commit();
            break;
		}
	}
	
	@Override 
	public void startInvoke(View view) {
		doctor_radiogroup.setOnCheckedChangeListener(this);
		// Must follow setOnCheckedChangeListener. If the tab were checked earlier, no listener
		// would see it and the frame would stay empty.
		tab_consult.setChecked(true);
		tab_reply.setChecked(false);
	}
	
    
}
