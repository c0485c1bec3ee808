/*
 * Base class for tab fragments. onCreateView hands the layout to the subclass's onCreate. Once the
 * view exists, onViewCreated calls initWidget and then startInvoke, both with that same view.
 * Subclasses supply those three steps. The base adds short-toast helpers for network failures and
 * for server error replies, whose text is read from Info.Message.
 */
package com.bratefen.android.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bratefen.android.R;
import com.bratefen.android.util.MessageUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for the tab fragments, built like BaseActivity: onCreate returns the layout, initWidget
 * finds its views and startInvoke starts loading, both once the view exists.
 */
public abstract class BaseFragment extends Fragment {

    /** 底部菜单的位置，IndexActivity.BOTTOM_* */
    private int index;

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return onCreate(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view is already in its container here, so a child fragment added from startInvoke
        // finds its frame. Widgets are set up before startInvoke uses them.
        initWidget(view);
        startInvoke(view);
    }

    /**
     * Both arguments are ignored: every HTTP failure shows the same network_error text.
     */
    public void httpError(int statusCode, String json) {
        toastPrintShort(getActivity(), getString(R.string.network_error));
    }

    /**
     * A body that is not JSON, or that lacks Info.Message, throws JSONException. The exception is
     * only printed, so the user sees no toast in that case.
     */
    public void msgError(String json) {
        try {
            // Expects {"Info":{"Message":...}}, as BaseActivity.msgError does.
            String message = new JSONObject(json).getJSONObject("Info").getString("Message");
            // A message containing "code error" is swapped for a fixed verification-code text; any
            // other message is shown as the server sent it.
            if (message.contains("code error")) {
                toastPrintShort(getActivity(), "验证码错误");
            } else {
                toastPrintShort(getActivity(), message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected static void toastPrintShort(Context context, String message) {
        MessageUtil.toastPrint(context, message, Toast.LENGTH_SHORT);
    }

    public abstract View onCreate(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState);

    public abstract void initWidget(View view);

    public abstract void startInvoke(View view);
}
