/*
 * Shows a reply thread in which each ReplyDetailBean is either a user or a doctor message, chosen
 * by parsing its type string as an int. getItemViewType and getViewTypeCount tell the ListView
 * there are two row kinds. getView therefore only receives a recycled row of the same kind, which
 * lets it cast the stored tag to the matching holder. New rows are inflated and filled in the
 * first switch, and recycled rows are refilled in the second. User rows get only their text, while
 * doctor rows also get a name and an avatar loaded from HttpAPI.BRATEFEN plus the bean's avatar
 * path.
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
import com.bratefen.android.bean.ReplyDetailBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ReplyDetailAdapter extends BaseAdapter {

	private Context context;
	private List<ReplyDetailBean> replyDetails;
	private DisplayImageOptions options;

	public ReplyDetailAdapter(Context context,
			List<ReplyDetailBean> replyDetails, DisplayImageOptions options) {
		super();
		this.context = context;
		this.replyDetails = replyDetails;
		this.options = options;
	}

	@Override
	public int getCount() {
		return replyDetails.size();
	}
	
	public void refresh(List<ReplyDetailBean> listData) {
		this.replyDetails = listData;
		this.notifyDataSetChanged();
	}

	@Override
	public ReplyDetailBean getItem(int position) {
		return replyDetails.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		//[0User] [1Doctor]
		ReplyDetailBean detail = replyDetails.get(position);
		// Integer.valueOf throws NumberFormatException if the type is not a number.
		// getItemViewType uses the same parse, so both always agree on the kind.
		int type = Integer.valueOf(detail.getType());
		if (convertView == null) {
			switch (type) {
			case Constant.getReplylayout.USER:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.reply_listitem, null);
				// The holder is filled and stored as the tag here so the reuse branch below can
				// find its views.
				UserReplyViewHolder holder_user = new UserReplyViewHolder();
				holder_user.reply_user_img = (ImageView) convertView.findViewById(R.id.reply_user_img);
				holder_user.reply_user_name = (TextView) convertView.findViewById(R.id.reply_user_name);
				holder_user.reply_user_content = (TextView) convertView.findViewById(R.id.reply_user_content);
				
				holder_user.reply_user_content.setText(detail.getContent());
				convertView.setTag(holder_user);
				//TODO image & name
				
				break;
			// Doctor rows fill avatar, name and content both when created and when reused.
			case Constant.getReplylayout.DOCTOR:		
				convertView = LayoutInflater.from(context).inflate(
						R.layout.reply_listitem_doctor, null);
				DoctorReplyViewHolder holder_doctor = new DoctorReplyViewHolder();	
				
				holder_doctor.reply_doctor_img  = (ImageView) convertView.findViewById(R.id.reply_doctor_img);
				holder_doctor.reply_doctor_name  = (TextView) convertView.findViewById(R.id.reply_doctor_name);
				holder_doctor.reply_doctor_content = (TextView) convertView.findViewById(R.id.reply_doctor_content);

				ImageLoader.getInstance().displayImage(HttpAPI.BRATEFEN + detail.getAvatar(),
						holder_doctor.reply_doctor_img, options);
				holder_doctor.reply_doctor_name.setText(detail.getName());
				holder_doctor.reply_doctor_content.setText(detail.getContent());
				
				convertView.setTag(holder_doctor);
				break;

			default:
				break;
			}
		} else {
			// On the reuse path, the ListView passes a row of the same view type, so the tag's
			// holder class matches the case.
			switch (type) {
			case Constant.getReplylayout.USER:
				UserReplyViewHolder holder_user = (UserReplyViewHolder) convertView.getTag();
				
				holder_user.reply_user_content.setText(detail.getContent());	
				//TODO   image&name
				break;
			case Constant.getReplylayout.DOCTOR:
				DoctorReplyViewHolder holder_doctor = (DoctorReplyViewHolder) convertView.getTag();
				
				ImageLoader.getInstance().displayImage(HttpAPI.BRATEFEN + detail.getAvatar(),
						holder_doctor.reply_doctor_img, options);
				holder_doctor.reply_doctor_name.setText(detail.getName());
				holder_doctor.reply_doctor_content.setText(detail.getContent());
				break;

			default:
				break;
			}
		}

		return convertView;
	}


	
	//每一项的View类型
	@Override
	public int getItemViewType(int position) {
		// The values must be ones the ListView accepts as view types, from 0 up to one less than
		// getViewTypeCount.
		return Integer.valueOf(replyDetails.get(position).getType());
	}
	//ListView 里有2种类型的View
	@Override
	public int getViewTypeCount() {
		// There are two kinds, user and doctor, matching the two holder classes.
		return 2;
	}
	 
	/**
	 * Holder for the user layout; only its content view is filled.
	 */
	static class UserReplyViewHolder{
		ImageView reply_user_img;
		TextView reply_user_name;
		TextView reply_user_content;
	}
	static class DoctorReplyViewHolder{
		ImageView reply_doctor_img;
		TextView reply_doctor_name;
		TextView reply_doctor_content;
	}

}
