/*
 * Shows a tab with an auto-scrolling image banner on top and a paged list, hosted as a child
 * fragment, below it. startInvoke depends on onCreate and initWidget having run first, because it
 * uses the fragmentManager and womenFrag they set. The banner request sends a fixed Type. A
 * successful, non-empty reply replaces slideShowS, appends each title to theme and builds the
 * banner from those lists.
 */
package com.bratefen.android.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bratefen.android.R;
import com.bratefen.android.base.BaseFragment;
import com.bratefen.android.bean.LifeInfo;
import com.bratefen.android.bean.SlideShowImg;
import com.bratefen.android.bean.SlideShowListBean;
import com.bratefen.android.constant.Constant;
import com.bratefen.android.net.HttpAPI;
import com.bratefen.android.net.HttpCallBack;
import com.bratefen.android.net.HttpInvoke;
import com.bratefen.android.net.ParseJson;
import com.bratefen.android.util.CacheUtil;
import com.bratefen.android.widget.AutoPagerView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WomanFragment extends BaseFragment{

	private List<LifeInfo> womenitems;
	private DisplayImageOptions options;
	private static final String TAG = "WomanFragment";
	//TAG 按钮字符集
	private List<String> theme;
	private List<SlideShowImg> slideShowS;
	private AutoPagerView autoPagerView_women; //顶部轮播photowall
	private FragmentManager fragmentManager;
	private WomenChildFragment womenFrag;
	
	public static BaseFragment newInstance(int index) {
		BaseFragment fragment = new WomanFragment();
		fragment.setIndex(index);
		return fragment;
	}

	@Override
	public View onCreate(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 // Kept here because startInvoke uses it to add the child list fragment into this view.
		 this.fragmentManager = getChildFragmentManager();
		// Inflates with no parent, so no container's layout parameters are applied to the layout's
		// root here.
		return inflater.inflate(R.layout.fragment_tab_three_woman, null, false);
	}

	@Override
	public void initWidget(View view) {
		options = CacheUtil.initImageLoaderOptions();
		slideShowS = new ArrayList<SlideShowImg>();
		theme = new ArrayList<String>();
		autoPagerView_women = (AutoPagerView) view.findViewById(R.id.tab_three_autoPagerView);
		// Built once per initWidget. startInvoke adds this same instance to the frame when it is empty.
		womenFrag = new WomenChildFragment(2);
	}

	@Override
	public void startInvoke(View view) {
		// The banner request is asynchronous, so the child list below is attached right away
		// without waiting for its reply.
		getSlideshow(view);
		// a recreated tab already has the list it had added back in the frame
		if (fragmentManager.findFragmentById(R.id.women_frag_frame_layout) == null) {
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.add(R.id.women_frag_frame_layout, womenFrag);
			ft.commit();
		}
	}

	/**
	 * Requests the banner entries for the fixed type and fills the banner from the reply; view is
	 * only handed on to initGallery.
	 */
	public void  getSlideshow(final View view)	{
		Map<String ,String> signParams = new HashMap<>();
		signParams.put("Type", Constant.getSlideshow.HUATI);
		
		HttpInvoke.getInstance().getSlideshow(getActivity(), signParams, new HttpCallBack() {
			
			@Override
			public void httpResult(int statusCode, String json) {
				// Only status 200 is parsed; any other code goes straight to httpError with the
				// raw body.
				if (statusCode==200)
				{
					Log.d(TAG, "faceJson:" + json);
					SlideShowListBean slide=ParseJson.fromJson(json,SlideShowListBean.class);
					// A reply whose success flag is false is passed whole to msgError.
					if(slide.isSuccess())
					{
						// A successful reply with an empty info list changes nothing, so any
						// existing banner stays and no message is shown.
						if(slide.getInfo().size()!=0)
						{
							// The parsed list replaces the empty one made in initWidget;
							// initGallery reads slides from this field.
							slideShowS = slide.getInfo();
							for (int i=0;i<slideShowS.size();i++){
								//获取轮播Tag
								theme.add(slideShowS.get(i).getTitle());
							}
							//轮播滚动布局
							initGallery(view);
						}
					}else{
						msgError(json);
						}
				}else{
					httpError(statusCode,json);
					}
				}
			});
	}
	
	//顶部轮播布局
	private void initGallery(View layout) {
		// pagePic and infoIDs are filled in the same slide order, so index i of each refers to
		// slide i.
		List<View> pagePic = new ArrayList<View>();
		List<String> infoIDs = new ArrayList<String>();
		for (int i = 0; i < slideShowS.size(); i++) {
			// One new ImageView per slide, cropped to fill the banner page.
			ImageView imageview = new ImageView(getActivity());
			imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
			//获取轮播图图片地址
			ImageLoader.getInstance().displayImage(HttpAPI.BRATEFEN + slideShowS.get(i).getImg(),imageview, options);
			pagePic.add(imageview);
			//获取InfoID，传递id值以实现跳转
			infoIDs.add(slideShowS.get(i).getInfoID());
		}
		// The pager gets views, titles and IDs together; for example three slides give three views
		// and three IDs, each ID carried for the jump from its page.
		autoPagerView_women.setPageViewPics(pagePic, theme,infoIDs);
	}
}
