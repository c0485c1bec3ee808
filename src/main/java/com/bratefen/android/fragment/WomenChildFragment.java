/*
 * Shows a pull-to-refresh, load-more list of items for one type and opens a detail screen for a
 * tapped row. Each fetch sends the type, a fixed Category of 0 and lastId. The reply is appended
 * to womenListData, and lastId becomes the last item's getLastId so the next load-more continues
 * from there. A pull-down refresh resets lastId to 0, which makes the next reply replace the list
 * instead of extending it.
 */
package com.bratefen.android.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.bratefen.android.R;
import com.bratefen.android.adapter.ListViewWomanAdapter;
import com.bratefen.android.base.BaseFragment;
import com.bratefen.android.bean.LifeInfo;
import com.bratefen.android.bean.MessageListBean;
import com.bratefen.android.net.HttpCallBack;
import com.bratefen.android.net.HttpInvoke;
import com.bratefen.android.net.ParseJson;
import com.bratefen.android.ui.WomanItemDetailActivity;
import com.bratefen.android.util.CacheUtil;
import com.bratefen.android.widget.xListView.XListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.sql.Time;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Needed because of the constructor that takes an argument. If the system recreates this fragment
 * through the no-arg constructor, type is read back from its arguments.
 */
@SuppressLint("ValidFragment")
public class WomenChildFragment extends BaseFragment{


	protected static final String TAG = "ChildFragmentWomen";
	private List<LifeInfo> womenListData;
	/**
	 * Paging cursor: 0 means first page and makes the next reply clear the list; otherwise it
	 * holds the last loaded item's getLastId.
	 */
	private int lastId = 0;
	private ListViewWomanAdapter adapter;
	private XListView childListView;
	/**
	 * Sent as the request's Type; stays 0 if the fragment was built without arguments.
	 */
	private int type;
	private DisplayImageOptions options;
	public WomenChildFragment()
	{
		
	}
	public WomenChildFragment(int type)
	{
		this.type=type;
		// also kept in the arguments, which a fragment rebuilt through the no-arg constructor gets back
		setArguments(new Bundle());
		getArguments().putInt("type", type);
	}
	@Override
	public View onCreate(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// Arguments override the field, so a fragment rebuilt through the no-arg constructor still
		// gets its type; a missing key yields 0.
		if (getArguments() != null) {
			type = getArguments().getInt("type");
		}
		return inflater.inflate(R.layout.life_frag_child_data_frag, null, false);
	}

	@Override
	public void initWidget(View view) {
		options = CacheUtil.initImageLoaderOptions();
		childListView = (XListView) view.findViewById(R.id.child_frag_list_view);
		womenListData = new ArrayList<LifeInfo>();
		// The adapter is given the same list object that getDataFromServer later fills, and
		// refresh is called on it after each reply.
		adapter = new ListViewWomanAdapter(getActivity(),womenListData,R.layout.woman_listitem,options);
	}

	@Override
	public void startInvoke(View view) {
		childListView.setPullLoadMoreEnable(true); // listview 设置上推刷新
		childListView.setPullRefreshEnable(true); // listview 设置下推刷新
		childListView.setAdapter(adapter);
		childListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Resetting to 0 makes the reply clear the list before adding, so a refresh
				// replaces the rows instead of appending.
				lastId = 0;
				getDataFromServer(type);
			}

			@Override
			public void onLoadMore() {
				// Keeps lastId, so the request continues after the last loaded item.
				getDataFromServer(type);
			}
		});

		childListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				final Intent intent = new Intent(getActivity(), WomanItemDetailActivity.class); // 跳转详情页面
				// The clicked position is one higher than the index in womenListData, so position
				// - 1 picks the matching item.
				intent.putExtra("infoID", womenListData.get(position - 1).getID());
				intent.putExtra("Title", womenListData.get(position - 1).getTitle()); //传递信息，以便阅读
				intent.putExtra("CreateTime", womenListData.get(position - 1).getCreateTime()); //传递发布时间
				startActivity(intent);
			}

		});
		// Initial load, sent with lastId 0.
		getDataFromServer(type);
	}

	/**
	 * Stops both the refresh and load-more indicators, whichever was active, and shows the refresh
	 * time as a java.sql.Time string in hh:mm:ss form.
	 */
	private void onLoad() {
		childListView.stopRefresh();
		childListView.stopLoadMore();
		childListView.setRefreshTime("" + new Time(System.currentTimeMillis()));
	}

	// 获取数据
	private void getDataFromServer(final int type) {
		Map<String, String> signParams = new HashMap<String, String>();
		// Type and LastID go as decimal strings; for example type 2 and lastId 57 give "2" and
		// "57".
		signParams.put("Type", type+"");
		signParams.put("Category", "0");
		signParams.put("LastID", lastId+"");
		HttpInvoke.getInstance().getMessageList(getActivity(), signParams,new HttpCallBack() {
			@Override
			public void httpResult(int statusCode, String json) {
				// Called first so the pull indicators also stop on failed and error replies.
				onLoad();
				if (statusCode == 200) {
					Log.d(TAG, "WomenListJson:"+json.toString());
					MessageListBean messageBean = ParseJson.fromJson(json,MessageListBean.class);
					if (messageBean.isSuccess()) {
						// An empty page only shows a toast; the steps below still run, so on a
						// refresh the list is cleared to empty.
						if(messageBean.getInfo().size()==0)	{
							toastPrintShort(getActivity(),"暂无数据");
						}
						if (lastId == 0){
							womenListData.clear();
						}
						womenListData.addAll(messageBean.getInfo());
						if(!womenListData.isEmpty())	{
							// Example: if a page ends with an item whose getLastId is 57, the next
							// load-more sends LastID 57; an empty load-more page leaves both the
							// list and this value unchanged.
							lastId = womenListData.get(womenListData.size() - 1).getLastId();
						}
						adapter.refresh(womenListData);
					} else {
						msgError(json); //Toast弹出，错误信息
					}
				} else {
					httpError(statusCode, json);
				}
			}
		});
	}
	
	
}
