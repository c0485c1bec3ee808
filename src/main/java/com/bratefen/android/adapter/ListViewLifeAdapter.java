/*
 * Binds LifeInfo items to life_listitem rows showing an image, a title and an abstract. The shared
 * ImageLoader loads the image from HttpAPI.BRATEFEN plus the item's path. A ViewHolder kept in
 * each row's tag saves child lookups when a row is reused. refresh swaps the backing list and
 * notifies the list to redraw.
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

public class ListViewLifeAdapter extends BaseAdapter {

	private static final String TAG = ListViewLifeAdapter.class.getSimpleName();
	/**
	 * Set by the constructor and replaced by refresh. It must not be null when the list asks for
	 * its count.
	 */
	private List<LifeInfo> lifeItems;
	private Context context;
	private LayoutInflater inflater;
	private DisplayImageOptions options;

	public ListViewLifeAdapter(Context context, List<LifeInfo> data,
			DisplayImageOptions options) {
		this.context = context;
		this.lifeItems = data;
		inflater = LayoutInflater.from(context);
		this.options = options;
	}

	@Override
	public int getCount() {
		return lifeItems.size();
	}

	public void refresh(List<LifeInfo> listData) {
		this.lifeItems = listData;
		this.notifyDataSetChanged();
	}

	@Override
	public LifeInfo getItem(int index) {
		return lifeItems.get(index);
	}

	@Override
	public long getItemId(int index) {
		// Ids are positions, so they shift when the list is replaced.
		return index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Only a freshly inflated row looks up its child views. A recycled row gets them back
			// from its tag.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.life_listitem, parent, false);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.life_list_img);
			holder.title = (TextView) convertView
					.findViewById(R.id.life_list_title);
			holder.content = (TextView) convertView
					.findViewById(R.id.life_list_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every field is set on each bind, so nothing from a row's earlier item stays visible.
		LifeInfo currentInfo=getItem(position);
		ImageLoader.getInstance().displayImage(HttpAPI.BRATEFEN + currentInfo.getImg(),
				holder.img, options);
		holder.title.setText(currentInfo.getTitle());
		holder.content.setText(currentInfo.getAbstract());
		return convertView;
	}

	static class ViewHolder {
		public ImageView img;
		public TextView title;
		public TextView content;
	}

}
