/*
 * Binds DoctorReplyBean items to doctor_listitem_reply rows showing an avatar, a name, the reply
 * text and a red dot for unread replies. The shared ImageLoader loads avatars from
 * HttpAPI.BRATEFEN joined with the bean's avatar path. Rows are reused via a ReplyViewHolder in
 * the view tag. refresh swaps the list and triggers a redraw.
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
import com.bratefen.android.constant.Constant;
import com.bratefen.android.net.HttpAPI;
import com.bratefen.android.bean.DoctorReplyBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ReplyAdapter extends BaseAdapter {

	/**
	 * Replaced by refresh, and it must be non-null when the list asks for its count.
	 */
	private List<DoctorReplyBean> replyList;
	private Context context;
	private DisplayImageOptions options;

	public ReplyAdapter(List<DoctorReplyBean> replyList, Context context,
			DisplayImageOptions options) {
		super();
		this.replyList = replyList;
		this.context = context;
		this.options = options;
	}

	public void refresh(List<DoctorReplyBean> mList) {
		this.replyList = mList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return replyList.size();
	}

	@Override
	public DoctorReplyBean getItem(int index) {
		return replyList.get(index);
	}

	@Override
	public long getItemId(int index) {
		// The position is used as the id.
		return index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ReplyViewHolder holder = null;
		if (convertView == null) {
			// Only new rows look up their four child views, and the holder is then stored on the
			// row.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.doctor_listitem_reply, parent, false);
			holder = new ReplyViewHolder();
			holder.doctor_list_img = (ImageView) convertView
					.findViewById(R.id.doctor_list_img);
			holder.doctor_reply_reddot = (TextView) convertView
					.findViewById(R.id.doctor_reply_reddot);

			holder.doctor_list_name = (TextView) convertView
					.findViewById(R.id.doctor_list_name);
			holder.doctor_list_reply_content = (TextView) convertView
					.findViewById(R.id.doctor_list_reply_content);
			convertView.setTag(holder);
		} else {
			holder = (ReplyViewHolder) convertView.getTag();
		}
		// A reply counts as unread when Constant.getReplyStatus.UNREAD equals its status, so a
		// null status counts as read. Read rows have their background reset to 0, which removes a
		// dot left over from a recycled unread row.
		DoctorReplyBean currentReplyBean = getItem(position);

		// 设置红点
		if (Constant.getReplyStatus.UNREAD.equals(currentReplyBean.getStatus()))
			holder.doctor_reply_reddot.setBackgroundResource(R.drawable.red_dot);
		else
			holder.doctor_reply_reddot.setBackgroundResource(0);

		// 设置图像
		ImageLoader.getInstance().displayImage(
				HttpAPI.BRATEFEN + currentReplyBean.getAvatar(),
				holder.doctor_list_img, options);
		// Name and content are set on every bind, so a reused row shows only this item.
		holder.doctor_list_name.setText(currentReplyBean.getName());
		holder.doctor_list_reply_content.setText(currentReplyBean.getContent());
		return convertView;
	}

	private static class ReplyViewHolder {
		ImageView doctor_list_img;
		TextView doctor_reply_reddot;
		TextView doctor_list_name;
		TextView doctor_list_reply_content;
	}

}
