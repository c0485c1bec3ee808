/*
 * Binds LifeInfo items to action_listitem rows, each showing an image and the item's abstract
 * text. The shared ImageLoader loads the image from HttpAPI.BRATEFEN plus the item's image path.
 * Rows are reused through an ActionViewHolder stored as the view tag. refresh swaps in the whole
 * list and triggers a redraw.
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
import com.bratefen.android.net.HttpAPI;
import com.bratefen.android.bean.LifeInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ListViewActionAdapter extends BaseAdapter {

	private Context context;
	private DisplayImageOptions options;
	/**
	 * Replaced wholesale by refresh, and it must be non-null when getCount is called.
	 */
	private List<LifeInfo> actionitems;

	public ListViewActionAdapter(List<LifeInfo> actionitems, Context context,
			DisplayImageOptions options) {
		super();
		this.actionitems = actionitems;
		this.context = context;
		this.options=options;
	}
	
	public void refresh(List<LifeInfo> listData) {
		this.actionitems = listData;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return actionitems.size();
	}

	@Override
	public LifeInfo getItem(int index) {
		return actionitems.get(index);
	}

	@Override
	public long getItemId(int index) {
		// The position doubles as the id, so ids shift when the list is replaced.
		return index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ActionViewHolder holder = null;
		if (convertView == null) {
			holder = new ActionViewHolder();
			// On first use, the row is inflated without attaching and its two child views are
			// cached. Later calls reuse the cached holder.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.action_listitem, parent, false);
			holder.action_list_img = (ImageView) convertView
					.findViewById(R.id.action_list_img);
			holder.action_list_content = (TextView) convertView
					.findViewById(R.id.action_list_content);
			convertView.setTag(holder);
		} else {
			holder = (ActionViewHolder) convertView.getTag();
		}
		LifeInfo currentActionInfo = getItem(position);
		// The image is requested on every bind, so a reused row gets the new item's image and not
		// the old one.
		ImageLoader.getInstance().displayImage(HttpAPI.BRATEFEN + currentActionInfo.getImg(),
				holder.action_list_img, options);
		holder.action_list_content.setText(currentActionInfo.getAbstract());
		
		return convertView;
	}

	static class ActionViewHolder {
		TextView action_list_content;
		ImageView action_list_img;
	}

}
