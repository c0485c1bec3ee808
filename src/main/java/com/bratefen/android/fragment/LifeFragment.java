/*
 * Hosts the life tab, made of a slideshow header plus one radio button and one child list per tag.
 * Tags come from the JSON cached under "tags0" during view setup. Button i, allTags[i] and
 * frags[i] share one index, which onCheckedChanged uses to swap in the matching child. Checking
 * the first button after the listener is attached shows the first tag's list. The slideshow
 * titles, pictures and info IDs are fetched once and passed to the pager as three index-aligned
 * lists.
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

public class LifeFragment extends BaseHasChildFragment implements RadioGroup.OnCheckedChangeListener{

	private AutoPagerView autoPagerView_life;
	private RadioGroup tagsRadioGroup;
	private String lifeJson;
	private List<AllTagBean> allTags = new ArrayList<AllTagBean>();
	private List<SlideShowImg> slideShowS;
	/**
	 * Slide titles, appended in the same order as slideShowS.
	 */
	private List<String> theme;

	private DisplayImageOptions options;

	private List<LifeChildFragment> frags;    //装载 life 标签下的子标签下的 child Fragment

	protected static final String TAG = "LifeFragment";

	public static BaseFragment newInstance(int index){
		BaseFragment fragment = new LifeFragment();
		fragment.setIndex(index);
		return fragment;
	}

	@Override
	public View onCreate(LayoutInflater inflater, ViewGroup container,
						 Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_tab_one_life, null, false);
	}

	@Override
	public void initWidget(View view) {
		options = CacheUtil.initImageLoaderOptions();   //加载图片的配置对象
		autoPagerView_life = (AutoPagerView) view.findViewById(R.id.autoPagerView_pinshang);
		theme = new ArrayList<String>();

		// Tags come from the JSON cached under "tags0". Until it is there and parses as a successful
		// response, allTags stays empty and no tag is shown.
		lifeJson = SharedPreferencesDao.readSPByKey(getActivity(), "tags0");
		AllTagBaseBean base = ParseJson.fromJson(lifeJson, AllTagBaseBean.class);
		if(base != null && base.isSuccess()) {
			allTags = base.getInfo();
		}
		tagsRadioGroup = (RadioGroup) view.findViewById(R.id.radioGroup_framTab);

		frags = new ArrayList<>();
		for(int i=0; i<allTags.size(); i++) {
			RadioButton radio = (RadioButton) LayoutInflater.from(getActivity()).inflate(R.layout.tags_radio_button, tagsRadioGroup, false);

			// Type 0 makes each child request life items; the child is created here but not
			// attached.
			LifeChildFragment childFragment = new LifeChildFragment(0);
			frags.add(childFragment);

			// The view ID is the list index, so checkedId later selects from allTags and frags
			// directly; with three tags the IDs are 0, 1 and 2.
			radio.setId(i);
			radio.setText(allTags.get(i).getTitle());
			tagsRadioGroup.addView(radio);
		}

	}

	@Override
	public void startInvoke(View view) {
		// 标签选择
		tagsRadioGroup.setOnCheckedChangeListener(this);
		// 初始化添加第一个子 Fragment
		RadioButton firstButton = (RadioButton) tagsRadioGroup.getChildAt(0);
		// With no tags there is no first button and no child list is shown. The listener is set
		// first, so this check fires onCheckedChanged and adds the first child.
		if (firstButton != null) {
			firstButton.setChecked(true);
		}

		getSlideShow(view);


	}

	/**
	 * 根据点击的结果设置不同的 tag 对应的 fragment
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		System.out.println("勾选的按钮："+allTags.get(checkedId).getTitle());
		// For example, checking the second button gives checkedId 1, so frags[1] goes into the
		// frame together with allTags[1]'s ID.
		addFragmentStack(frags, R.id.life_frag_frame_layout, checkedId, allTags.get(checkedId).getID());
	}

	/**
	 * 获得表头滚动图片类型和标签
	 */
	public void getSlideShow(final View view){
		Map<String, String> signParams = new HashMap<String, String>();
		signParams.put("Type", Constant.getSlideshow.SHENGHUO);
		HttpInvoke.getInstance().getSlideshow(getActivity(), signParams, new HttpCallBack() {

			@Override
			public void httpResult(int statusCode, String json) {
				if(statusCode==200){
					Log.d(TAG,json.toString());
					SlideShowListBean slide=ParseJson.fromJson(json, SlideShowListBean.class);
					if(slide.isSuccess()){
						// An empty slide list leaves the header untouched.
						if(slide.getInfo().size()!=0){
							slideShowS=slide.getInfo();
							for (int i = 0; i < slideShowS.size(); i++) {
								theme.add(slideShowS.get(i).getTitle());
							}
							initGallery(view);
						}
					}else{
						msgError(json);
					}
				}else {
					httpError(statusCode, json);
				}
			}
		});
	}

	/**
	 * 初始化上方滚动图片
	 * @param layout   根布局文件包括 slideshow 和 所有内容框
	 */
	private void initGallery(View layout) {
		List<View> pagePic = new ArrayList<View>();
		List<String> infoIDs=new ArrayList<String>();
		for (int i = 0; i < slideShowS.size(); i++){

			ImageView imageview = new ImageView(getActivity());
			imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);

			// Image paths from the server are relative to HttpAPI.BRATEFEN; CENTER_CROP fills the
			// page and crops whatever overflows.
			ImageLoader.getInstance().displayImage(HttpAPI.BRATEFEN + slideShowS.get(i).getImg(), imageview,options);
			pagePic.add(imageview);
			infoIDs.add(slideShowS.get(i).getInfoID());
		}
		// pagePic, theme and infoIDs line up by index, so page 2 shows theme[2] and carries
		// infoIDs[2].
		autoPagerView_life.setPageViewPics(pagePic,theme,infoIDs);
		
	}
}
