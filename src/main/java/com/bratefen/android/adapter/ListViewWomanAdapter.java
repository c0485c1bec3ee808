/*
 * Binds LifeInfo items to woman_listitem rows showing an image, a title, a subtitle and an
 * abstract. Rows are reused through a ViewHolder kept in the view tag. getView also records in
 * maxId the highest position it has been asked to draw; getMaxId reads it and setMaxId can reset
 * it. refresh swaps the backing list and notifies the list.
 */
package com.bratefen.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratefen.android.R;
import com.bratefen.android.bean.LifeInfo;
import com.bratefen.android.net.HttpAPI;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ListViewWomanAdapter extends BaseAdapter {

	private static final String TAG = ListViewWomanAdapter.class
			.getSimpleName();
	private List<LifeInfo> womenitems;
	private Context context;
	private int itemViewResource;
	private DisplayImageOptions options;
	/**
	 * Highest position seen by getView, starting at 0. It only grows until setMaxId sets it, and
	 * refresh does not reset it.
	 */
	private int maxId=0;

	public ListViewWomanAdapter(Context context, List<LifeInfo> womenitems,
			int Resource, DisplayImageOptions options) {
		this.context = context;
		this.womenitems = womenitems;
		this.itemViewResource = Resource;
		this.options = options;
	}
	
	public void refresh(List<LifeInfo> list) {
		this.womenitems = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return womenitems.size();
	}

	@Override
	public LifeInfo getItem(int index) {
		return womenitems.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// For example, after rows 0 to 7 have been drawn, maxId is 7, and scrolling back to row 3
		// leaves it at 7.
		if(maxId<position)
			maxId=position;
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.woman_listitem, parent, false);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.woman_list_img);
			holder.title = (TextView) convertView
					.findViewById(R.id.woman_list_title);
			holder.author = (TextView) convertView
					.findViewById(R.id.woman_list_right_name);
			holder.content = (TextView) convertView
					.findViewById(R.id.woman_list_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The placeholder is set first so a recycled row does not show the previous item's image
		// while the new one loads.
		holder.img.setImageResource(R.drawable.widget_dface_loading2);
		LifeInfo currentInfo=getItem(position);
		// As in the other list adapters, getImg() is a path on the server.
		ImageLoader.getInstance().displayImage(HttpAPI.BRATEFEN + currentInfo.getImg(),
				holder.img, options);
		// The subtitle is shown after a fixed label prefix.
		holder.author.setText("魅力女人："+currentInfo.getSubtitle());
		holder.title.setText(currentInfo.getTitle());
		holder.content.setText(currentInfo.getAbstract());
		return convertView;
	}

	public int getMaxId() {
		return maxId;
	}

	public void setMaxId(int maxId) {
		this.maxId = maxId;
	}

	static class ViewHolder {
		public ImageView img;
		public TextView title;
		public TextView author;
		public TextView content;
	}

}
