/*
 * Loads one paged list of articles for a single tag and shows it in a pull-to-refresh list whose
 * items open a detail screen. The article kind comes from type, and the category comes from this
 * fragment's tag. lastId is the paging cursor shared by the initial load, refresh and load-more. A
 * request sent with lastId 0 replaces the list, any other lastId appends the next page, and each
 * success moves lastId to the last item's value.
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
import com.bratefen.android.adapter.ListViewLifeAdapter;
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
 * The lint check is silenced for the int constructor. A fragment the framework rebuilds goes
 * through the no-arg one and reads type back from its arguments.
 */
@SuppressLint("ValidFragment")
public class LifeChildFragment extends BaseFragment {
	private XListView childListView;
	private DisplayImageOptions options;
	private List<LifeInfo> data;
	private ListViewLifeAdapter adapter;
	private int lastId = 0;
	private int type;     //0代表生活模块，1代表资讯模块
	public LifeChildFragment(){}
	public LifeChildFragment(int type) {
		this.type = type;
		// also kept in the arguments, which a fragment rebuilt through the no-arg constructor gets back
		setArguments(new Bundle());
		getArguments().putInt("type", type);
	}

	@Override
	public View onCreate(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		if (getArguments() != null) {
			// A missing key reads back as 0, so the fragment then loads the life list.
			type = getArguments().getInt("type");
		}

		return inflater.inflate(R.layout.life_frag_child_data_frag, null,
				false);
	}

	@Override
	public void initWidget(View view) {
		options = CacheUtil.initImageLoaderOptions();
		childListView = (XListView) view.findViewById(R.id.child_frag_list_view);
		data=new ArrayList<LifeInfo>();
		adapter = new ListViewLifeAdapter(getActivity(), data,
				options);
	}

	@Override
	public void startInvoke(View view) {
		childListView.setPullLoadMoreEnable(true);
		childListView.setPullRefreshEnable(true);
		childListView.setAdapter(adapter);

		childListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Resetting the cursor makes the next response replace the list instead of
				// appending to it.
				lastId=0;
				getDataFromServer(type);
			}

			@Override
			public void onLoadMore() {
				// Keeps the current cursor, so the next page is appended after the items already
				// shown.
				getDataFromServer(type);
			}
		});
		
		//条目跳转
		childListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				Intent intent=new Intent(getActivity(), WomanItemDetailActivity.class);
				// Positions are one past the data index here, so position 1 opens data[0].
				intent.putExtra("infoID", data.get(position-1).getID());
				startActivity(intent);
			}
		});

		// The initial load runs with lastId still 0, which fills the first page.
		getDataFromServer(type);
	}

	private void onLoad() {
		childListView.stopRefresh();
		childListView.stopLoadMore();
		childListView.setRefreshTime(new Time(System.currentTimeMillis())+"");
	}
	/**
	 * 获得 type 模块下当前 tag（category）从 lastId 起的信息
	 * @param type 0 生活，1 资讯
	 */
	
	private void getDataFromServer(int type){
		Map<String, String> signParams = new HashMap<String, String>();
		signParams.put("Type",type+"");
		// The fragment's own tag is sent as the category.
		signParams.put("Category", getTag());
		signParams.put("LastID", lastId+"");

		HttpInvoke.getInstance().getMessageList(getActivity(), signParams, new HttpCallBack() {

			@SuppressWarnings("unused")
			@Override
			public void httpResult(int statusCode, String json) {
				onLoad();
				if (statusCode==200){
					// "<br>" markers in the response become newline characters before parsing, so
					// the text shows real line breaks.
					MessageListBean messageBean = ParseJson.fromJson(json.replace("<br>", "\n"), MessageListBean.class);
					if(messageBean.isSuccess()) {
						if(messageBean.getInfo().size()==0){
							// An empty page only adds a toast; the code below still runs, so on a
							// refresh the list ends up cleared.
							toastPrintShort(getActivity(), "暂无数据");
						}
						if(lastId==0){
							data.clear();
						}
						data.addAll(messageBean.getInfo());
						if(!data.isEmpty()) {
							// The next cursor comes from the last item: if it carries 57, the next
							// load-more sends LastID=57. An empty list keeps the old cursor.
							lastId=data.get(data.size()-1).getLastId();
						}
							
						adapter.refresh(data);
					} else msgError(json);
				} else httpError(statusCode,json);
			}
		});
	}
}
