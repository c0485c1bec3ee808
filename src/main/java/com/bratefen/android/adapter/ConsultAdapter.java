/*
 * Turns a list of DoctorConsultBean into rows of the doctor_listitem layout. Each row shows a
 * name, an avatar and a row of tag chips built from getSplitForte. The shared ImageLoader fetches
 * the avatar from HttpAPI.BRATEFEN joined with the bean's avatar path. Each row view is reused
 * through a ConsultViewHolder kept in its tag, so child views are looked up only once per inflated
 * row. refresh swaps in a new list and asks the list to redraw.
 */
package com.bratefen.android.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.bratefen.android.R;
import com.bratefen.android.net.HttpAPI;
import com.bratefen.android.bean.DoctorConsultBean;
import com.bratefen.android.util.DpAndPxUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ConsultAdapter extends BaseAdapter {

	private Context context;
	private DisplayImageOptions options;
	/**
	 * This is the same list object the caller passes in, and refresh points the field at another
	 * list instead of editing it. getCount and getItem need it to be non-null.
	 */
	private List<DoctorConsultBean> consultList;

	public ConsultAdapter(List<DoctorConsultBean> fortList, Context context,
			DisplayImageOptions options) {
		super();
		this.consultList = fortList;
		this.context = context;
		this.options = options;
	}
	
	public void refresh(List<DoctorConsultBean> mList) {
		this.consultList = mList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return consultList.size();
	}

	@Override
	public DoctorConsultBean getItem(int index) {
		return consultList.get(index);
	}

	@Override
	public long getItemId(int index) {
		// The row id is simply the position, so ids are not stable across a refresh.
		return index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ConsultViewHolder holder = null;
		if (convertView == null) {
			holder = new ConsultViewHolder();
			// attachToRoot is false, so the row takes its layout params from the list but is not
			// added to it here; the list adds the returned row itself.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.doctor_listitem, parent, false);

			holder.doctor_list_img = (ImageView) convertView
					.findViewById(R.id.doctor_list_img);
			holder.doctor_list_name = (TextView) convertView
					.findViewById(R.id.doctor_list_name);
			holder.doctor_list_tag = (LinearLayout) convertView
					.findViewById(R.id.doctor_list_tag);
			convertView.setTag(holder);
		} else {
			holder = (ConsultViewHolder) convertView.getTag();
		}
		DoctorConsultBean currentConsult = getItem(position);
		holder.doctor_list_name.setText(currentConsult.getName());
		// 设置图像
		ImageLoader.getInstance().displayImage(
				HttpAPI.BRATEFEN + currentConsult.getAvatar(),
				holder.doctor_list_img, options);
		// 设置标签
		String[] fort = currentConsult.getSplitForte();
		// The array always has three slots but is only filled when there are more than three tags.
		// With three or fewer, the tags are read straight from fort.
		String[] fort_three = new String[3];
		if (fort.length > 3)
			System.arraycopy(fort, 0, fort_three, 0, 3);

		String tag;
		int padding;

		int color = context.getResources().getColor(R.color.red);

		// 标签文本大小
		int size = 12;
		// Chip padding is 4 dp converted to pixels for this screen.
		padding = DpAndPxUtil.Dp2Px(context, 4);
		int background = R.drawable.biaoqiankuang;

		// A recycled row still holds the chips of the item it showed before, so they are cleared
		// before new ones are added.
		holder.doctor_list_tag.removeAllViews();
		// For example, 2 tags give two chips, and 5 tags give chips for the first three followed
		// by a trailing "..." view.
		if (fort.length <= 3) {
			for (int i = 0; i < fort.length; i++) {
				tag = fort[i];
				TextView tagTV_i = new TextView(context);
				tagTV_i.setText(tag);
				tagTV_i.setTextSize(size);
				tagTV_i.setTextColor(color);
				tagTV_i.setBackgroundResource(background);
				tagTV_i.setPadding(padding, padding, padding, padding);
				tagTV_i.setGravity(Gravity.CENTER);

				holder.doctor_list_tag.addView(tagTV_i);
				// margin
				LayoutParams parms = (LayoutParams) tagTV_i.getLayoutParams();
				parms.rightMargin = 20;
				tagTV_i.setLayoutParams(parms);
			}
		} else if (fort.length > 3) {

			for (int i = 0; i < fort_three.length; i++) {
				tag = fort_three[i];
				TextView tagTV_i = new TextView(context);
				tagTV_i.setText(tag);
				tagTV_i.setTextSize(size);
				tagTV_i.setTextColor(color);
				tagTV_i.setBackgroundResource(background);
				tagTV_i.setPadding(padding, padding, padding, padding);
				tagTV_i.setGravity(Gravity.CENTER);

				holder.doctor_list_tag.addView(tagTV_i);
				// margin
				LayoutParams parms = (LayoutParams) tagTV_i.getLayoutParams();
				parms.rightMargin = 20;
				tagTV_i.setLayoutParams(parms);
			}

			// 增加标签
			TextView biaoqiankuang2 = new TextView(context);
			// The ellipsis gets the tag colour but no chip background or padding.
			biaoqiankuang2.setText("...");
			biaoqiankuang2.setEms(4);

			biaoqiankuang2.setTextColor(color);

			biaoqiankuang2.setGravity(Gravity.CENTER);
			biaoqiankuang2.setMarqueeRepeatLimit(20);
			holder.doctor_list_tag.addView(biaoqiankuang2);
		}

		return convertView;
	}

	/**
	 * Holds the three child views found on first inflation, so later binds skip findViewById.
	 */
	private static class ConsultViewHolder {
		ImageView doctor_list_img;
		TextView doctor_list_name;
		LinearLayout doctor_list_tag;
	}

}
