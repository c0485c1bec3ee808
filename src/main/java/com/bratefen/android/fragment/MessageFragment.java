/*
 * Hosts the information tab, made of a slideshow header plus one radio button and one child list
 * per tag. Tags are read from the JSON cached under "tags1". Each tag gets a type-1
 * LifeChildFragment, and button i, messageTags[i] and frags[i] share one index. Attaching the
 * check listener before checking the first button makes that first child appear. The slideshow is
 * fetched asynchronously, and on a non-empty success its titles, pictures and info IDs go to the
 * pager as index-aligned lists.
 */
package com.bratefen.android.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bratefen.android.R;
import com.bratefen.android.base.BaseFragment;
import com.bratefen.android.base.BaseHasChildFragment;
import com.bratefen.android.bean.AllTagBaseBean;
import com.bratefen.android.bean.AllTagBean;
import com.bratefen.android.bean.SlideShowImg;
import com.bratefen.android.bean.SlideShowListBean;
import com.bratefen.android.constant.Constant;
import com.bratefen.android.net.HttpAPI;
import com.bratefen.android.net.HttpCallBack;
import com.bratefen.android.net.HttpInvoke;
import com.bratefen.android.net.ParseJson;
import com.bratefen.android.util.CacheUtil;
import com.bratefen.android.util.SharedPreferencesDao;
import com.bratefen.android.widget.AutoPagerView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

public class MessageFragment extends BaseHasChildFragment implements RadioGroup.OnCheckedChangeListener{

	private AutoPagerView autoPagerView_message;
	private String messageJson;
	private List<AllTagBean> messageTags = new ArrayList<AllTagBean>();
	private RadioGroup message_radiogroup;

	private DisplayImageOptions options;
	private List<SlideShowImg> slideShowS;
	private FinalDb finalDb;
	private List<String> theme;

	private List<LifeChildFragment> frags;    //存储 message 中对应的子 Fragment

	private static final String TAG = "MessageFragment";

	public static BaseFragment newInstance(int index) {
		BaseFragment fragment = new MessageFragment();
		fragment.setIndex(index);
		return fragment;
	}

	@Override
	public View onCreate(LayoutInflater inflater, ViewGroup container,
						 Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_tab_two_message, null, false);
	}

	@Override
	public void initWidget(View view) {
		options = CacheUtil.initImageLoaderOptions();

		autoPagerView_message = (AutoPagerView) view.findViewById(R.id.autoPagerView_message);
		// Starts empty and is replaced only by a non-empty server list, so initGallery never reads
		// null after setup.
		slideShowS = new ArrayList<SlideShowImg>();
		theme = new ArrayList<String>();

		// Until the cached "tags1" JSON is there and parses as a successful response, messageTags
		// stays empty and no tag is shown.
		messageJson = SharedPreferencesDao.readSPByKey(getActivity(), "tags1");
		AllTagBaseBean base = ParseJson.fromJson(messageJson, AllTagBaseBean.class);
		if(base != null && base.isSuccess()) {
			messageTags = base.getInfo();
		}
		message_radiogroup = (RadioGroup) view.findViewById(R.id.message_ll_tab);

		frags = new ArrayList<>();
		for(int i=0; i<messageTags.size(); i++) {
			RadioButton rb = (RadioButton) LayoutInflater.from(getActivity()).inflate(R.layout.tags_radio_button_message, message_radiogroup, false);

			// Type 1 makes each child load information items instead of life items.
			LifeChildFragment childFragment = new LifeChildFragment(1);
			frags.add(childFragment);

			// IDs run from 0 to n-1 so that onCheckedChanged can index messageTags and frags with
			// checkedId.
			rb.setId(i);
			rb.setText(messageTags.get(i).getTitle());
			message_radiogroup.addView(rb);
		}
	}

	@Override
	public void startInvoke(View view) {
		message_radiogroup.setOnCheckedChangeListener(this);
		// Checked after the listener is attached, so the first tag's child is added; with no tags,
		// getChildAt(0) is null and nothing is shown.
		RadioButton rb_first = (RadioButton) message_radiogroup.getChildAt(0);
		if(rb_first!=null) {
			rb_first.setChecked(true);
		}
		getSlideshow(view);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// checkedId doubles as the index into frags and messageTags, so the third button selects
		// frags[2].
		addFragmentStack(frags, R.id.message_frag_frame_layout, checkedId, messageTags.get(checkedId).getID());
	}

	/**
	 * 初始化上方滚动图片
	 */
	public void initGallery(View layout) {
		List<View> pagePic = new ArrayList<View>();
		List<String> infoIDs=new ArrayList<String>();
		for (int i = 0; i < slideShowS.size(); i++){

			ImageView imageview = new ImageView(getActivity());
			// FIT_XY stretches each picture to fill the page, ignoring its aspect ratio.
			imageview.setScaleType(ImageView.ScaleType.FIT_XY);
			// Server image paths are relative, so HttpAPI.BRATEFEN is put in front of each one.
			ImageLoader.getInstance().displayImage(HttpAPI.BRATEFEN + slideShowS.get(i).getImg(), imageview,options);
			pagePic.add(imageview);
			infoIDs.add(slideShowS.get(i).getInfoID());

		}
		autoPagerView_message.setPageViewPics(pagePic,theme,infoIDs);
	}

	/**
	 * 获取表头滚动图片类型和标签
	 */
	public void getSlideshow(final View view){
		Map<String, String> signParams = new HashMap<String, String>();
		signParams.put("Type", Constant.getSlideshow.ZINXUN);
		HttpInvoke.getInstance().getSlideshow(getActivity(), signParams, new HttpCallBack() {
			@Override
			public void httpResult(int statusCode, String json) {
				// Logged before the status check, so failed responses are logged too.
				Log.d(TAG, "获得资讯类滚动图片"+json);
				if(statusCode==200){
					SlideShowListBean slide=ParseJson.fromJson(json, SlideShowListBean.class);
					if(slide.isSuccess()){
						if(slide.getInfo().size()!=0){
							slideShowS=slide.getInfo();
							// Titles are added in slide order, which keeps theme aligned with the
							// pictures built from slideShowS.
							for (int i = 0; i < slideShowS.size(); i++) {
								theme.add(slideShowS.get(i).getTitle());
							}
							initGallery(view);
						}

					}else{
						msgError(json);
					}
				}else{
					httpError(statusCode, json);
				}
			}
		});
	}

}
