/*
 * Lists the logged-in user's saved items, with a swipe-out delete button on each row and a tap
 * that opens the item's detail screen. favoriteList fetches the whole list for the user and swaps
 * listItems for the server's list; the adapter reads that field on each call, so
 * notifyDataSetChanged then shows the new list. Deleting sends the row's InfoID as TargetID and,
 * once the server confirms, fetches the whole list again rather than removing the row locally.
 * startInvoke relies on the adapter and list view that initWidget creates.
 */
package com.bratefen.android.ui;

import android.content.Intent;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.bratefen.android.R;
import com.bratefen.android.base.BaseActivity;
import com.bratefen.android.base.MlnrApplication;
import com.bratefen.android.bean.FavoriteBean;
import com.bratefen.android.bean.FavoriteListBean;
import com.bratefen.android.bean.TagBaseBean;
import com.bratefen.android.net.HttpAPI;
import com.bratefen.android.net.HttpCallBack;
import com.bratefen.android.net.HttpInvoke;
import com.bratefen.android.net.ParseJson;
import com.bratefen.android.util.CacheUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoriteActivity extends BaseActivity implements View.OnClickListener {
	protected static final String TAG = "FavoriteActivity";
	private TextView titleleft, titlecenter;
	private SwipeMenuListView listView;
	/**
	 * Replaced as a whole on each fetch; positions from the list callbacks index into whichever
	 * list is current.
	 */
	private List<FavoriteBean> listItems;
	private FavoriteAdapter favoriteAdapter;
	private DisplayImageOptions options;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_collection);
	}

	@Override
	public void initWidget() {
		options = CacheUtil.initImageLoaderOptions();
		initTitle();

		listItems = new ArrayList<FavoriteBean>();
		favoriteAdapter = new FavoriteAdapter();
		listView = (SwipeMenuListView) findViewById(R.id.listView);
		listView.setAdapter(favoriteAdapter);
		// The creator gives every row the same single delete item.
		listView.setMenuCreator(deleteItem());
	}

	@Override
	public void startInvoke() {
		// The fetch runs asynchronously; the listeners set below are in place before any reply can
		// fill the list.
		favoriteList();

		listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// index is not read, since each row's menu holds only the delete item.
				favoriteDelect(position);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Passes the tapped row's id, title and creation time as extras for the detail
				// screen.
				Intent intent = new Intent(FavoriteActivity.this, WomanItemDetailActivity.class);
				intent.putExtra("infoID", listItems.get(position).getInfoID());
				intent.putExtra("Title", listItems.get(position).getTitle());
				intent.putExtra("CreateTime", listItems.get(position).getCreateTime());
				startActivity(intent);
			}

		});
	}

	private void initTitle() {
		titleleft = (TextView) findViewById(R.id.title_left);
		titleleft.setVisibility(View.VISIBLE);
		titleleft.setOnClickListener(this);
		titlecenter = (TextView) findViewById(R.id.title_center);
		titlecenter.setVisibility(View.VISIBLE);
		titlecenter.setText(R.string.tv_collection_top);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			this.onBackPressed();
			break;

		default:
			break;
		}
	}

	/**
	 * Reads listItems on each call, so reassigning that field and calling notifyDataSetChanged
	 * shows the new rows.
	 */
	class FavoriteAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return listItems.size();
		}

		@Override
		public FavoriteBean getItem(int position) {
			return listItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A row view is inflated only when no recycled one is given; recycled rows keep their
			// holder in the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(FavoriteActivity.this).inflate(R.layout.life_listitem, parent, false);
				holder = new ViewHolder();
				holder.favorite_img = (ImageView) convertView.findViewById(R.id.life_list_img);
				holder.favorite_title = (TextView) convertView.findViewById(R.id.life_list_title);
				holder.favorite_content = (TextView) convertView.findViewById(R.id.life_list_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			FavoriteBean currentFavorite = getItem(position);
			// The image path from the saved item is appended to the HttpAPI.BRATEFEN base to form
			// the image address.
			ImageLoader.getInstance().displayImage(HttpAPI.BRATEFEN + currentFavorite.getImg(), holder.favorite_img, options);
			holder.favorite_title.setText(currentFavorite.getTitle());
			holder.favorite_content.setText(currentFavorite.getAbstract());
			return convertView;
		}
	}

	static class ViewHolder {
		public ImageView favorite_img;
		public TextView favorite_title, favorite_content;
	}

	public SwipeMenuCreator deleteItem() {

		return new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(FavoriteActivity.this);
				// Menu width is given in pixels, so 70dp is converted first.
				deleteItem.setWidth(dp2px(70));
				deleteItem.setIcon(R.drawable.delect_selector);
				menu.addMenuItem(deleteItem);
			}
		};
	}

	/**
	 * Converts dp to pixels with the screen density and drops the fraction; at density 2.0, 70dp
	 * gives 140, and at 1.5, 105.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	/**
	 * 获取收藏列表
	 */
	private void favoriteList() {
		Map<String, String> signParams = new HashMap<String, String>();
		signParams.put("UserID", MlnrApplication.getInstance().getLoginUserID());

		HttpInvoke.getInstance().favoriteList(this, signParams, new HttpCallBack() {

			@Override
			public void httpResult(int statusCode, String json) {
				if (statusCode == 200) {
					Log.d(TAG, "收藏送列表:" + json.toString());
					FavoriteListBean favorite = ParseJson.fromJson(json, FavoriteListBean.class);
					if (favorite.isSuccess()) {
						// An empty reply shows a toast but is still assigned below, so the list
						// goes blank.
						if (favorite.getInfo().size() == 0) {
							toastPrintShort(FavoriteActivity.this, "暂无收藏记录");
						}
						// The field now points at the server's list rather than at the one created
						// in initWidget.
						listItems = favorite.getInfo();
						favoriteAdapter.notifyDataSetChanged();
					} else
						msgError(json);
				} else {
					httpError(statusCode, json);
				}
			}
		});
	}

	/**
	 * 删除收藏
	 * 
	 * @param position
	 *            参数说明： UserID TargetID
	 */
	private void favoriteDelect(int position) {
		Map<String, String> signParams = new HashMap<String, String>();
		signParams.put("UserID", MlnrApplication.getInstance().getLoginUserID());
		// The server is given the item's InfoID as TargetID, not the saved record's own ID; both
		// are printed below.
		signParams.put("TargetID", listItems.get(position).getInfoID());
		System.out.println("删除列表：" + listItems.get(position).getID() + " ： " + listItems.get(position).getInfoID());
		HttpInvoke.getInstance().favoriteDelect(this, signParams, new HttpCallBack() {

			@Override
			public void httpResult(int statusCode, String json) {
				if (statusCode == 200) {
					Log.d(TAG, "删除收藏favoriteDelect：" + json.toString());
					TagBaseBean base = ParseJson.fromJson(json, TagBaseBean.class);
					if (base.isSuccess()) {
						// Fetches the full list again so the deleted row disappears only after the
						// server confirms.
						favoriteList();
					} else
						msgError(json);
				} else {
					httpError(statusCode, json);
				}
			}
		});
	}
}
