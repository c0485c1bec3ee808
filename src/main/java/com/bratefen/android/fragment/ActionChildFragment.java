/*
 * Shows one pageable list of LifeInfo items fetched from the message list service. The type is
 * fixed at creation and restored from the arguments in onCreate. initWidget builds the empty list
 * and adapter, and startInvoke wires pull-to-refresh, load-more and item clicks before making the
 * first request. lastId is the paging cursor shared by those paths: refresh zeroes it so the next
 * reply replaces the list, load-more keeps it so the reply is appended, and each reply moves it to
 * the last item's id.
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
import com.bratefen.android.adapter.ListViewActionAdapter;
import com.bratefen.android.base.BaseFragment;
import com.bratefen.android.bean.LifeInfo;
import com.bratefen.android.bean.MessageListBean;
import com.bratefen.android.net.HttpCallBack;
import com.bratefen.android.net.HttpInvoke;
import com.bratefen.android.net.ParseJson;
import com.bratefen.android.ui.ActionItemDetailActivity;
import com.bratefen.android.util.CacheUtil;
import com.bratefen.android.widget.xListView.XListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.sql.Time;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The constructor takes an argument, so the lint check for a valid fragment constructor is
 * suppressed here. The type also goes into the arguments, so a rebuilt fragment keeps it.
 */
@SuppressLint("ValidFragment")
public class ActionChildFragment extends BaseFragment {

	private XListView childListView;
	
	private List<LifeInfo> actionListData;
	private ListViewActionAdapter adapter;
	private DisplayImageOptions options;
	private int lastId = 0;
	private int type;
	
	private Intent intent;
	
	public ActionChildFragment() {
    }
	
	public ActionChildFragment(int type) {
		this.type = type;
		// also kept in the arguments, which a fragment rebuilt through the no-arg constructor gets back
		setArguments(new Bundle());
		getArguments().putInt("type", type);
	}
	
	@Override
	public View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		if (getArguments() != null) {
			type = getArguments().getInt("type");
		}
		return inflater.inflate(R.layout.life_frag_child_data_frag, null, false);
	}
	@Override
	public void initWidget(View view) {
		options = CacheUtil.initImageLoaderOptions();
		childListView = (XListView) view.findViewById(R.id.child_frag_list_view);
		
		actionListData = new ArrayList<LifeInfo>();
		adapter = new ListViewActionAdapter(actionListData, getActivity(), options);
	}
	@Override
	public void startInvoke(View view) {
		childListView.setPullLoadMoreEnable(true);
		childListView.setPullRefreshEnable(true);
		childListView.setAdapter(adapter);
		childListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				lastId = 0;
				getDataFromServer(type);
			}

			@Override
			public void onLoadMore() {
				getDataFromServer(type);
			}
		});
		childListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				intent = new Intent(getActivity(), ActionItemDetailActivity.class);
				// The click position runs one ahead of the data index, so position 1 opens
				// actionListData.get(0).
				intent.putExtra("womenitem", actionListData.get(position-1));
				startActivity(intent);
			}
		});
		
		getDataFromServer(type);
	}
	/**
	 * Called first in every reply, success or failure, so the pull header and footer never stay
	 * spinning.
	 */
	private void onLoad() {
		childListView.stopRefresh();
		childListView.stopLoadMore();
		// java.sql.Time prints as hh:mm:ss, so the label shows the clock time of this reply.
		childListView.setRefreshTime(new Time(System.currentTimeMillis()) + "");
	}
	
	private void getDataFromServer(int type) {
		Map<String, String> signParams = new HashMap<String, String>();

		signParams.put("Type", type + "");
		// Category comes from getTag(), the tag this fragment was added under.
		signParams.put("Category", getTag());
		signParams.put("LastID", lastId + ""); 
		HttpInvoke.getInstance().getMessageList(getActivity(),
				signParams, new HttpCallBack() {
					@Override
					public void httpResult(int statusCode, String json) {
						onLoad();
						if (statusCode == 200) {
						MessageListBean messageBean = ParseJson.fromJson(json, MessageListBean.class);
						if (messageBean.isSuccess()) {
							// An empty page only shows a notice. The steps below still run, so an
							// empty refresh clears the list.
							if (messageBean.getInfo().size() == 0) {
								toastPrintShort(getActivity(), "暂无数据");
								
							}
							if (lastId == 0) {
								actionListData.clear();
							}
							actionListData.addAll(messageBean.getInfo());
							if (!actionListData.isEmpty()) {
								// Advance the cursor to the last item's id. If the list ends with
								// an item whose getLastId() is 57, the next load-more sends
								// LastID=57; if the list is empty, the cursor stays 0.
								lastId=actionListData.get(actionListData.size()-1).getLastId();
								
							}
							adapter.refresh(actionListData);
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
