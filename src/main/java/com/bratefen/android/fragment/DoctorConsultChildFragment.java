/*
 * Shows the doctor list in a pull-to-refresh list view and opens ConsultMessageActivity for the
 * tapped doctor. initWidget creates the empty list and adapter, and startInvoke attaches them and
 * the listeners, then makes the first request. Each reply replaces the shown list as a whole. The
 * request carries no parameters, so a refresh asks for the same full list.
 */
package com.bratefen.android.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.bratefen.android.R;
import com.bratefen.android.adapter.ConsultAdapter;
import com.bratefen.android.base.BaseFragment;
import com.bratefen.android.bean.DoctorConsultBean;
import com.bratefen.android.bean.DoctorConsultListBean;
import com.bratefen.android.net.HttpCallBack;
import com.bratefen.android.net.HttpInvoke;
import com.bratefen.android.net.ParseJson;
import com.bratefen.android.ui.ConsultMessageActivity;
import com.bratefen.android.util.CacheUtil;
import com.bratefen.android.widget.xListView.XListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.sql.Time;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class DoctorConsultChildFragment extends BaseFragment {

	private XListView childListView;
	
	private List<DoctorConsultBean> consultList;
	private ConsultAdapter adapter;
	private DisplayImageOptions options;
	private int lastId = 0;
	private Intent intent;
	
	@Override
	public View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.life_frag_child_data_frag, null, false);
	}
	@Override
	public void initWidget(View view) {
		options = CacheUtil.initImageLoaderOptions();
		childListView = (XListView) view.findViewById(R.id.child_frag_list_view);
		
		consultList = new ArrayList<DoctorConsultBean>();
		adapter = new ConsultAdapter(consultList, getActivity(), options);
	}
	@Override
	public void startInvoke(View view) {
		childListView.setPullLoadMoreEnable(true);
		childListView.setPullRefreshEnable(true);
		childListView.setAdapter(adapter);
		childListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// lastId is only ever set to 0, so every reply takes the clear-and-replace path.
				lastId = 0;
				getDoctorlist();
			}

			@Override
			public void onLoadMore() {
			}
		});
		childListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				intent = new Intent(getActivity(), ConsultMessageActivity.class);
				// Position is one ahead of the list index, so position 1 reads consultList.get(0).
				// consultList is the list last handed to the adapter, so the tapped row and the
				// item match.
				DoctorConsultBean item = consultList.get(position-1);
				intent.putExtra("doctor", item);
				startActivity(intent);
			}
		});
		
		getDoctorlist();
	}
	private void onLoad() {
		childListView.stopRefresh();
		childListView.stopLoadMore();
		childListView.setRefreshTime(new Time(System.currentTimeMillis()) + "");
	}
	
	private void getDoctorlist() {
		Map<String, String> signParams = new HashMap<String, String>();
		HttpInvoke.getInstance().getDoctorlist(getActivity(),
				signParams, new HttpCallBack() {
					@Override
					public void httpResult(int statusCode, String json) {
						// Stops the pull indicators before the status is checked, so they stop on
						// failures too.
						onLoad();
						if (statusCode == 200) {
						// A non-200 status goes to httpError; a 200 whose success flag is false
						// goes to msgError with the raw JSON.
						DoctorConsultListBean doctors = ParseJson.fromJson(json, DoctorConsultListBean.class);
						if (doctors.isSuccess()) {
							
							if (lastId == 0) {
								consultList.clear();
							}
							// The field now points at the parsed list, and the same list goes to
							// the adapter, keeping clicks and rows in step.
							consultList = doctors.getInfo();
							adapter.refresh(consultList);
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
