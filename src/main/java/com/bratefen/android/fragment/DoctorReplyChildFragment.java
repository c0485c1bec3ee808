/*
 * Shows the logged-in user's doctor replies in a pull-to-refresh list, and tapping a reply opens
 * its detail screen. The list is fetched on every resume and on each pull-down, and each
 * successful response replaces replyList, which both the adapter and the click handler read. A tap
 * first stores that reply's doctor ID in doctorID. It then sends a mark-as-read request with that
 * ID and starts ReplyDetailActivity without waiting for the answer.
 */
package com.bratefen.android.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.bratefen.android.R;
import com.bratefen.android.adapter.ReplyAdapter;
import com.bratefen.android.base.BaseFragment;
import com.bratefen.android.base.MlnrApplication;
import com.bratefen.android.bean.DoctorReplyBean;
import com.bratefen.android.bean.DoctorReplyListBean;
import com.bratefen.android.bean.TagBaseBean;
import com.bratefen.android.net.HttpCallBack;
import com.bratefen.android.net.HttpInvoke;
import com.bratefen.android.net.ParseJson;
import com.bratefen.android.ui.ReplyDetailActivity;
import com.bratefen.android.util.CacheUtil;
import com.bratefen.android.widget.xListView.XListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.sql.Time;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class DoctorReplyChildFragment extends BaseFragment {
    private XListView childListView;
    private DisplayImageOptions options;
    private List<DoctorReplyBean> replyList;
    private ReplyAdapter adapter;
    protected static final String TAG = "ChildFragmentDoctorReply";
    /**
     * Reset to 0 on pull-down; while it is 0, a successful response clears the old list before the
     * new one is shown.
     */
    private int lastId=0;
    private Intent intent;
    /**
     * Written by the item click just before markReaded runs; markReaded reads it to fill the
     * DoctorID parameter.
     */
    private String doctorID;

    @Override
    public View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.life_frag_child_data_frag,null,false);
    }

    @Override
    public void initWidget(View view) {
        options = CacheUtil.initImageLoaderOptions();
        childListView = (XListView) view.findViewById(R.id.child_frag_list_view);
        replyList=new ArrayList<DoctorReplyBean>();
        // The adapter starts with this empty list, and later data reaches it only through refresh
        // calls.
        adapter = new ReplyAdapter(replyList,getActivity(),options);
    }

    @Override
    public void startInvoke(View view) {
        childListView.setPullLoadMoreEnable(true);
        childListView.setPullRefreshEnable(true);
        childListView.setAdapter(adapter);
        childListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A pull-down starts over from the first page.
                lastId=0;
                getDoctorReplyList();
            }

            @Override
            public void onLoadMore() {

            }
        });

        childListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Positions here are one past the list index, so tapping position 1 reads
                // replyList[0]. doctorID must be set before markReaded, which sends it.
                doctorID=replyList.get(position-1).getDoctorID();
                markReaded();

                System.out.println("点击的条目："+replyList.get(position-1));
                intent = new Intent(getActivity(), ReplyDetailActivity.class);

                // The whole bean is passed as an extra, so the detail screen gets the reply
                // without another request.
                DoctorReplyBean reply=replyList.get(position-1);
                intent.putExtra("reply", reply);
                startActivity(intent);


            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the fragment comes back to the foreground, for example after returning
        // from ReplyDetailActivity.
        getDoctorReplyList();
    }

    private void onLoad() {
        // Both indicators are stopped because this runs after a response and after a failed login
        // check alike; the time label gets java.sql.Time's hh:mm:ss text.
        childListView.stopRefresh();
        childListView.stopLoadMore();
        childListView.setRefreshTime(new Time(System.currentTimeMillis())+"");

    }

    private void getDoctorReplyList() {
        // Without a login no request is sent: the indicators stop and a toast is shown.
        if (MlnrApplication.getInstance().isLogin) {

            Map<String, String> signParams = new HashMap<String, String>();
            signParams.put("UserID", MlnrApplication.getInstance().getLoginUserID());
            HttpInvoke.getInstance().getDoctorReplyList(getActivity(), signParams, new HttpCallBack() {
                @Override
                public void httpResult(int statusCode, String json) {

                    // Stops the spinners before any outcome is handled, so an HTTP or server
                    // failure still ends the refresh.
                    onLoad();

                    if (statusCode == 200) {
                        DoctorReplyListBean reply = ParseJson.fromJson(json, DoctorReplyListBean.class);
                        if (reply.isSuccess()) {
                            if(lastId==0){
                                replyList.clear();
                            }
                            // The field now points at the server's list rather than the one the
                            // adapter was built with, and the item click reads this same list.
                            replyList=reply.getInfo();
                            adapter.refresh(replyList);
                        } else {
                            // The server answered 200 but flagged failure, so the raw JSON goes to
                            // the shared error handler.
                            msgError(json);
                        }
                    } else {
                        httpError(statusCode, json);
                    }
                }
            });
        } else {
            onLoad();
            toastPrintShort(getActivity(), "需要登录");
        }
    }

	/*
	 * 点击某条后标记为已读
	 */
    private void markReaded() {
        Map<String, String> signParams = new HashMap<String, String>();
        signParams.put("UserID", MlnrApplication.getInstance().getLoginUserID());
        signParams.put("DoctorID", doctorID);
        // Fire-and-forget: a success is only logged, and the caller opens the detail screen
        // without waiting for this answer.
        HttpInvoke.getInstance().markReaded(getActivity(), signParams, new HttpCallBack() {

            @SuppressWarnings("unused")
            @Override
            public void httpResult(int statusCode, String json) {
                if (statusCode == 200) {
                    TagBaseBean base = ParseJson.fromJson(json, TagBaseBean.class);
                    if (base.isSuccess()) {
                        Log.d(TAG, "回复信息标记为已读:"+json.toString());
                    } else {
                        msgError(json);
                    }
                } else {
                    httpError(statusCode, json);
                }
            }
        });
    }
}
