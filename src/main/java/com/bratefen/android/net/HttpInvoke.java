/*
 * Builds signed JSON requests for one server endpoint and posts them asynchronously through a
 * single shared AsyncHttpClient. Each public request method copies chosen values from the caller's
 * string map into a TagBean and wraps it in a TagBaseBean tagged with an event constant. It then
 * stamps the bean with getDate, signs it with sign, and hands it to invokeJson. invokeJson
 * serialises through ParseJson and reports both success and failure to the same HttpCallBack.
 * Every call goes to the same URL, so the event in the body is what tells the operations apart.
 * Because sign hashes every entry it finds, callers must pass a map holding only the values the
 * server expects to be signed.
 */
package com.bratefen.android.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.bratefen.android.R;
import com.bratefen.android.bean.Base;
import com.bratefen.android.bean.TagBaseBean;
import com.bratefen.android.bean.TagBean;
import com.bratefen.android.constant.Constant;
import com.bratefen.android.util.MD5;
import com.bratefen.android.util.MessageUtil;

import java.io.UnsupportedEncodingException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

public class HttpInvoke {
	protected static final String TAG = "HttpInvoke";

	/**
	 * Timeout in milliseconds, so ten seconds; init applies it to the shared client.
	 */
	private final int HTTP_TIME_OUT = 10 * 1000;

	private static HttpInvoke httpInvoke;

	/**
	 * Lazily creates the instance on first call, with no synchronisation, and reuses it
	 * afterwards; the constructor stays public, so other instances can exist beside this one.
	 */
	public static HttpInvoke getInstance(){
		if(httpInvoke == null){
			httpInvoke = new HttpInvoke();
		}
		return httpInvoke;
	}

	/**
	 * Every construction runs init, which replaces the static client, so a second instance swaps
	 * the client, and the headers added to it, for all instances.
	 */
	public HttpInvoke(){
		init();
	}

	/**
	 * Shows the same network-error toast whatever httpCode is; the code itself is never read.
	 */
	public void httpError(Context context, int httpCode){
		MessageUtil.toastPrint(context, R.string.network_error);
	}

	/**
	 * Static, so every HttpInvoke shares it; invokeJson adds headers to it that stay for later
	 * requests.
	 */
	private static AsyncHttpClient asyncHttpClient;

	private void init() {
		asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setTimeout(HTTP_TIME_OUT);
	}

	/**
	 * 以json的形式提交数据
	 */
	private void invokeJson(Context context, Base baseBean, final HttpCallBack callBack) {

		// A client-wide header, so it is sent with this and every later request this client makes,
		// not only the current one.
		asyncHttpClient.addHeader("Content-Type",
                "application/json;charset=UTF-8");

		try {
			// If ParseJson.toJson fails it returns an empty string, and that empty body is still
			// posted.
			StringEntity entity = new StringEntity(ParseJson.toJson(baseBean),
					"UTF-8");
			// All events post to this one URL; only the URL is logged here, never the body.
			String url = HttpAPI.BRATEFEN_IP;
			entity.setContentType("application/json");
			Log.w("提交的数据:", url);
			// post returns at once and the handler runs later, so invokeJson never produces a
			// result itself; callers only learn the outcome through callBack.
			asyncHttpClient.post(context,
					url,
					entity, "application/json;charset=UTF-8",
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							// The response bytes are decoded with the platform default charset.
							callBack.httpResult(statusCode, new String(
									responseBody));
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							// Failures reuse httpResult, so callers must tell success from failure
							// by statusCode; the text is the Throwable's toString, or "null" when
							// no error object is given.
							callBack.httpResult(statusCode, ""
									+ error);
						}
					});
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support; if this branch ever ran,
			// nothing would be posted and callBack would never be called.
			e.printStackTrace();
		}
	}

	/**
	 *
	 * @param params 签名的参数表
	 * @param timeString 时间戳，需要与Timestamp字段一致
	 * @return 签名md5值
	 */
	private String sign(Map<String, String> params, String timeString){

		// Only values are collected, never keys, so the signature does not depend on which key a
		// value sits under.
		List<String> signList = new ArrayList<String>();
		for (String key : params.keySet()) {
			signList.add(params.get(key));
		}
		// The timestamp is sorted together with the values rather than appended at the end, so its
		// position in the hashed text depends on its content.
		signList.add(timeString);

		// Natural String order compares UTF-16 code units, so digits come before upper case and
		// upper case before lower case. For example, values "user" and "pw" with a timestamp
		// starting "2" sort as timestamp, "pw", "user". Because the timestamp guarantees at least
		// two elements whenever params is non-empty, a null value in params makes this sort throw
		// NullPointerException.
		Collections.sort(signList);

		// The sorted values are joined with no separator between them.
		String unSign = "";
		for (String string : signList) {
			unSign += string;
		}
		// A fixed suffix follows all sorted values, so the hashed text is the sorted values
		// followed by that suffix.
		unSign += "SIGN_KEY_PLACEHOLDER";
		return MD5.encodeMD5(unSign, true);
	}

	/**
	 * 检测网络
	 */
	public boolean isNetworkConnected(Context context) {
		// A null context returns false without touching any system service, and so does having no
		// active network.
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				// isAvailable reports whether connectivity is possible, not that a connection is
				// already established.
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	/**
	 * 注册
	 *
	 * @param params
	 *            UserName:用户名 Password:密码 SmsCode Name
	 */
	public void userReg(Context context, Map<String, String> params,
			final HttpCallBack httpCallBack) {

		TagBean params2 = new TagBean();
		TagBaseBean tagBaseBean = new TagBaseBean();
		tagBaseBean.setEvent(Constant.getEvent.EVENT_REG);
		tagBaseBean.setInfo(params2);
		// Every field, Name included, is copied into the body before the loop below edits params;
		// swapping this order would drop Name from the request.
		params2.setUserName(params.get("UserName"));
		params2.setPassword(params.get("Password"));
		params2.setSmsCode(params.get("SmsCode"));
		params2.setName(params.get("Name"));
		params2.setTimestamp(getDate());
		// Going through the iterator's remove avoids ConcurrentModificationException while walking
		// the map. Name is deleted from the caller's own map, so it is sent but left out of the
		// signature, and the caller's map loses that entry. equalsIgnoreCase also removes keys
		// such as "name".
		for (Iterator<Map.Entry<String, String>> it = params.entrySet().iterator(); it.hasNext();) {  
			Map.Entry<String, String> entry = it.next();  
			if (entry.getKey().equalsIgnoreCase("Name")) {  
				it.remove();  
			}  
		}
		params2.setSign(sign(params, params2.getTimestamp()));
		invokeJson(context, tagBaseBean, httpCallBack);
	}
	/**
	 * 验证手机获取短信
	 *
	 * @param params
	 *            UserName:用户名 SmsCode
	 */
	public void forgetfindPassword(Context context, Map<String, String> params,
			final HttpCallBack httpCallBack) {

		TagBean params2 = new TagBean();
		TagBaseBean tagBaseBean = new TagBaseBean();
		tagBaseBean.setEvent(Constant.getEvent.EVENT_FINDPSD);
		tagBaseBean.setInfo(params2);
		params2.setUserName(params.get("UserName"));
		params2.setSmsCode(params.get("SmsCode"));
		params2.setTimestamp(getDate());
		// The signature covers every value in params, so an extra key left in the caller's map
		// changes the hash even though that key is never sent.
		params2.setSign(sign(params, params2.getTimestamp()));
		invokeJson(context, tagBaseBean, httpCallBack);
	}
	/**
	 * 获取新密码
	 *
	 * @param params
	 *            UserName:用户名 SmsCode Password:密码
	 */
	public void forgetSetNewPassword(Context context, Map<String, String> params,
			final HttpCallBack httpCallBack) {

		TagBean params2 = new TagBean();
		TagBaseBean tagBaseBean = new TagBaseBean();
		tagBaseBean.setEvent(Constant.getEvent.EVENT_NEWPSD);
		tagBaseBean.setInfo(params2);
		params2.setUserName(params.get("UserName"));
		params2.setSmsCode(params.get("SmsCode"));
		params2.setPassword(params.get("Password"));
		params2.setTimestamp(getDate());
		params2.setSign(sign(params, params2.getTimestamp()));
		invokeJson(context, tagBaseBean, httpCallBack);
	}
	/**
	 * 绑定新的手机号码
	 *
	 * @param params
	 *            UserID SmsCode NewMobile
	 */
	public void bindPhone(Context context, Map<String, String> params,
			final HttpCallBack httpCallBack) {

		TagBean params2 = new TagBean();
		TagBaseBean tagBaseBean = new TagBaseBean();
		tagBaseBean.setEvent(Constant.getEvent.EVENT_BINDPHONE);
		tagBaseBean.setInfo(params2);
		params2.setUserID(params.get("UserID"));
		params2.setSmsCode(params.get("SmsCode"));
		params2.setNewMobile(params.get("NewMobile"));
		params2.setTimestamp(getDate());
		// UserID, SmsCode and NewMobile are sent; all three, plus anything else in params, are
		// hashed.
		params2.setSign(sign(params, params2.getTimestamp()));
		invokeJson(context, tagBaseBean, httpCallBack);
	}
	/**
	 * 发送验证码
	 *
	 * @param params
	 *            Mobile Type
	 */
	public void sendMessage(Context context, Map<String, String> params,
			final HttpCallBack httpCallBack) {

		TagBean params2 = new TagBean();
		TagBaseBean tagBaseBean = new TagBaseBean();
		tagBaseBean.setEvent(Constant.getEvent.EVENT_SENDMESSAGE);
		tagBaseBean.setInfo(params2);
		params2.setMobile(params.get("Mobile"));
		params2.setType(params.get("Type"));
		params2.setTimestamp(getDate());
		params2.setSign(sign(params, params2.getTimestamp()));
		invokeJson(context, tagBaseBean, httpCallBack);
	}
	/**
	 * 更换头像
	 *
	 * @param params
	 *            UserID
	 */
	public void changeFace(Context context, Map<String, String> params,
			final HttpCallBack httpCallBack) {

		TagBean params2 = new TagBean();
		TagBaseBean tagBaseBean = new TagBaseBean();
		tagBaseBean.setEvent(Constant.getEvent.EVENT_CHANGEFACE);
		tagBaseBean.setInfo(params2);
		params2.setUserID(params.get("UserID"));
		params2.setTimestamp(getDate());
		// Only UserID goes into the body, yet every entry in params is still hashed.
		params2.setSign(sign(params, params2.getTimestamp()));
		invokeJson(context, tagBaseBean, httpCallBack);
	}
	/**
	 * 获取版本号
	 */
	public void getVersion(Context context, Map<String, String> params,
			final HttpCallBack httpCallBack) {

		TagBean params2 = new TagBean();
		TagBaseBean tagBaseBean = new TagBaseBean();
		tagBaseBean.setEvent(Constant.getEvent.EVENT_GETVERSION);
		tagBaseBean.setInfo(params2);
		params2.setTimestamp(getDate());
		// With an empty params map the sort list holds only the timestamp, so the hash covers the
		// timestamp and the suffix alone.
		params2.setSign(sign(params, params2.getTimestamp()));
		invokeJson(context, tagBaseBean, httpCallBack);
	}
	/**
	 * 修改密码
	 *
	 * @param params
	 *            UserID Password:密码 NewPassword:新密码
	 */
	public void updatePsd(Context context, Map<String, String> params,
			final HttpCallBack httpCallBack) {

		TagBean params2 = new TagBean();
		TagBaseBean tagBaseBean = new TagBaseBean();
		tagBaseBean.setEvent(Constant.getEvent.EVENT_UPDATEPSD);
		tagBaseBean.setInfo(params2);
		params2.setUserID(params.get("UserID"));
		params2.setPassword(params.get("Password"));
		params2.setNewPassword(params.get("NewPassword"));
		params2.setTimestamp(getDate());
		params2.setSign(sign(params, params2.getTimestamp()));
		invokeJson(context, tagBaseBean, httpCallBack);
	}

	/**
	 * 登录
	 *
	 * @param params
	 *            UserName:用户名 Password:密码
	 */
	public void userLogin(Context context, Map<String, String> params,
			final HttpCallBack httpCallBack) {

		TagBean params2 = new TagBean();
		TagBaseBean tagBaseBean = new TagBaseBean();
		tagBaseBean.setEvent(Constant.getEvent.EVENT_LOGIN);
		tagBaseBean.setInfo(params2);
		params2.setUserName(params.get("UserName"));
		params2.setPassword(params.get("Password"));
		params2.setTimestamp(getDate());
		params2.setSign(sign(params, params2.getTimestamp()));
		invokeJson(context, tagBaseBean, httpCallBack);
	}

	/**
	 * 获取标签内容
	 * Type:获取标签类型
	 */
	public void getTag(Context context, Map<String, String> params,
			final HttpCallBack httpCallBack) {
		// Performs the same trimming as getDate, inline; the single local string feeds both the
		// Timestamp field and sign, so the two cannot differ.
		Timestamp time=new Timestamp(System.currentTimeMillis());
		String timeStr = time+"";
		String timestampstr =  timeStr.substring(0, timeStr.lastIndexOf("."));

		TagBean params2 = new TagBean();
		TagBaseBean tagBaseBean = new TagBaseBean();
		tagBaseBean.setEvent(Constant.getEvent.EVENT_GETTAG);
		tagBaseBean.setInfo(params2);
		params2.setType(params.get("Type"));
		params2.setTimestamp(timestampstr);
		params2.setSign(sign(params, timestampstr));
		invokeJson(context, tagBaseBean, httpCallBack);
	}
	/**
	 * 添加收藏
	 * @param params UserID:用户id TargetID
	 */
	public void favorite(Context context, Map<String, String> params,
			final HttpCallBack httpCallBack) {

		TagBean params2 = new TagBean();
		TagBaseBean tagBaseBean = new TagBaseBean();
		tagBaseBean.setEvent(Constant.getEvent.EVENT_FAVORITE);
		tagBaseBean.setInfo(params2);
		params2.setUserID(params.get("UserID"));
		params2.setTargetID(params.get("TargetID"));
		params2.setTimestamp(getDate());
		// favorite and favoriteDelect build identical bodies and differ only in the event
		// constant.
		params2.setSign(sign(params, params2.getTimestamp()));
		invokeJson(context, tagBaseBean, httpCallBack);
	}

	/**
	 * 取得收藏列表
	 * @param params UserID:用户id
	 */
	public void favoriteList(Context context, Map<String, String> params,
			final HttpCallBack httpCallBack) {

		TagBean params2 = new TagBean();
		TagBaseBean tagBaseBean = new TagBaseBean();
		tagBaseBean.setEvent(Constant.getEvent.EVENT_FAVORITELIST);
		tagBaseBean.setInfo(params2);
		params2.setUserID(params.get("UserID"));
		params2.setTimestamp(getDate());
		params2.setSign(sign(params, params2.getTimestamp()));
		invokeJson(context, tagBaseBean, httpCallBack);
	}
	/**
	 * 取得详情
	 * @param params UserID:用户id InfoID
	 */
	public void getDetail(Context context, Map<String, String> params,
			final HttpCallBack httpCallBack) {

		TagBean params2 = new TagBean();
		TagBaseBean tagBaseBean = new TagBaseBean();
		tagBaseBean.setEvent(Constant.getEvent.EVENT_GETDETAIL);
		tagBaseBean.setInfo(params2);
		params2.setUserID(params.get("UserID"));
		params2.setInfoID(params.get("InfoID"));
		params2.setTimestamp(getDate());
		params2.setSign(sign(params, params2.getTimestamp()));
		invokeJson(context, tagBaseBean, httpCallBack);
	}
	/**
	 * 删除收藏
	 * @param params UserID:用户id TargetID
	 */
	public void favoriteDelect(Context context, Map<String, String> params,
			final HttpCallBack httpCallBack) {

		TagBean params2 = new TagBean();
		TagBaseBean tagBaseBean = new TagBaseBean();
		tagBaseBean.setEvent(Constant.getEvent.EVENT_FAVORITEDELECT);
		tagBaseBean.setInfo(params2);
		params2.setUserID(params.get("UserID"));
		params2.setTargetID(params.get("TargetID"));
		params2.setTimestamp(getDate());
		params2.setSign(sign(params, params2.getTimestamp()));
		invokeJson(context, tagBaseBean, httpCallBack);
	}
	/**
	 * 获得消息列表
	 * Type:获取类型，LastID:最后一条的消息ID，Category:获取消息类型
	 */
	public void getMessageList(Context context, Map<String, String> params,
			final HttpCallBack httpCallBack) {

		TagBean params2 = new TagBean();
		TagBaseBean tagBaseBean = new TagBaseBean();
		tagBaseBean.setEvent(Constant.getEvent.EVENT_GETMESSAGELIST);
		tagBaseBean.setInfo(params2);
		params2.setType(params.get("Type"));
		params2.setCategory(params.get("Category"));
		params2.setLastID(params.get("LastID"));
		params2.setTimestamp(getDate());
		params2.setSign(sign(params, params2.getTimestamp()));
		// Type, Category and LastID are sent as given; a key missing from params leaves its field
		// null, and that key is absent from the hash.
		invokeJson(context, tagBaseBean, httpCallBack);
	}
	/**
	 * 获得评论列表
	 * @param params LastID:最后一条评论ID InfoID:消息的ID
	 */
	public void getCommentList(Context context, Map<String, String> params,
			final HttpCallBack httpCallBack) {

		TagBean params2 = new TagBean();
		TagBaseBean tagBaseBean = new TagBaseBean();
		tagBaseBean.setEvent(Constant.getEvent.EVENT_GETCOMMENTLIST);
		tagBaseBean.setInfo(params2);
		params2.setInfoID(params.get("InfoID"));
		params2.setLastID(params.get("LastID"));
		params2.setTimestamp(getDate());
		params2.setSign(sign(params, params2.getTimestamp()));
		invokeJson(context, tagBaseBean, httpCallBack);
	}
	/**
	 * 添加评论，Timestamp与Sign由调用方提供
	 * @param params InfoID UserID Content:评论内容 Timestamp Sign
	 */
	public void addComment(Context context, Map<String, String> params,
			final HttpCallBack httpCallBack) {

		TagBean params2 = new TagBean();
		TagBaseBean tagBaseBean = new TagBaseBean();
		tagBaseBean.setEvent(Constant.getEvent.EVENT_ADDCOMMENT);
		tagBaseBean.setInfo(params2);
		params2.setInfoID(params.get("InfoID"));
		params2.setUserID(params.get("UserID"));
		params2.setContent(params.get("Content"));
		// Nothing is signed here; whatever Timestamp and Sign the map holds, including null when a
		// key is absent, is sent unchanged, so the caller must produce a signature the server
		// accepts.
		params2.setTimestamp(params.get("Timestamp"));
		params2.setSign(params.get("Sign"));
		invokeJson(context, tagBaseBean, httpCallBack);
	}
	
	/**
	 * 添加评论
	 * @param params InfoID UserID NickName Content:评论内容
	 */
	public void addComment2(Context context, Map<String, String> params,
			final HttpCallBack httpCallBack) {

		TagBean params2 = new TagBean();
		TagBaseBean tagBaseBean = new TagBaseBean();
		// Uses the same event as addComment but computes Timestamp and Sign locally instead of
		// taking them from params.
		tagBaseBean.setEvent(Constant.getEvent.EVENT_ADDCOMMENT);
		tagBaseBean.setInfo(params2);
		params2.setInfoID(params.get("InfoID"));
		params2.setUserID(params.get("UserID"));
		params2.setNickName(params.get("NickName"));
		params2.setContent(params.get("Content"));
		params2.setTimestamp(getDate());
		// Content and NickName are copied into the body above and then removed from the caller's
		// map, so both are sent but not signed. Each entry matches at most one of the two names,
		// so remove runs at most once per entry.
		for (Iterator<Map.Entry<String, String>> it = params.entrySet().iterator(); it.hasNext();) {  
			Map.Entry<String, String> entry = it.next();  
			if (entry.getKey().equalsIgnoreCase("Content")) {  
				it.remove();  
			}
			if (entry.getKey().equalsIgnoreCase("NickName")) {  
				it.remove();  
			}
		}
		params2.setSign(sign(params, params2.getTimestamp()));
		invokeJson(context, tagBaseBean, httpCallBack);
	}
	
	/**
	 * 获得幻灯片
	 * @param params Type
	 */
	public void getSlideshow(Context context, Map<String, String> params,
			final HttpCallBack httpCallBack) {
		
		TagBean params2 = new TagBean();
		TagBaseBean tagBaseBean = new TagBaseBean();
		tagBaseBean.setEvent(Constant.getEvent.EVENT_GETSLIDESHOW);
		tagBaseBean.setInfo(params2);
		params2.setType(params.get("Type"));
		params2.setTimestamp(getDate());
		params2.setSign(sign(params, params2.getTimestamp()));
		invokeJson(context, tagBaseBean, httpCallBack);
	}

	/**
	 * 取得医生列表
	 */
	public void getDoctorlist(Context context, Map<String, String> params,
			final HttpCallBack httpCallBack) {
		
		// No field from params goes into the body, yet whatever params holds is still hashed.
		TagBean params2 = new TagBean();
		TagBaseBean tagBaseBean = new TagBaseBean();
		tagBaseBean.setEvent(Constant.getEvent.EVENT_GETDOCTORLIST);
		tagBaseBean.setInfo(params2);
		params2.setTimestamp(getDate());
		params2.setSign(sign(params, params2.getTimestamp()));
		invokeJson(context, tagBaseBean, httpCallBack);
	}

	/**
	 * 取得咨询回复列表
	 */
	public void getDoctorReplyList(Context context, Map<String, String> params,
			final HttpCallBack httpCallBack) {
		
		TagBean params2 = new TagBean();
		TagBaseBean tagBaseBean = new TagBaseBean();
		tagBaseBean.setEvent(Constant.getEvent.EVENT_GETDOCTORREPLYLIST);
		tagBaseBean.setInfo(params2);
		params2.setUserID(params.get("UserID"));
		params2.setTimestamp(getDate());
		params2.setSign(sign(params, params2.getTimestamp()));
		invokeJson(context, tagBaseBean, httpCallBack);
	}

	/**
	 * 添加咨询信息
	 */
	public void addConsultMessage(Context context, Map<String, String> params,
			final HttpCallBack httpCallBack) {

		TagBean params2 = new TagBean();
		TagBaseBean tagBaseBean = new TagBaseBean();
		tagBaseBean.setEvent(Constant.getEvent.EVENT_ADDCONSULTMESSAGE);
		tagBaseBean.setInfo(params2);
		params2.setUserID(params.get("UserID"));
		params2.setDoctorID(params.get("DoctorID"));
		params2.setContent(params.get("Content"));
		params2.setTimestamp(getDate());
		// As in addComment2, Content is sent but removed from the caller's map before signing.
		for (Iterator<Map.Entry<String, String>> it = params.entrySet().iterator(); it.hasNext();) {  
			Map.Entry<String, String> entry = it.next();  
			if (entry.getKey().equalsIgnoreCase("Content")) {  
				it.remove();  
			}  
		}
		params2.setSign(sign(params, params2.getTimestamp()));
		
		invokeJson(context, tagBaseBean, httpCallBack);
	}

	/**
	 * 标记消息已读
	 */
	public void markReaded(Context context, Map<String, String> params,
			final HttpCallBack httpCallBack) {
		
		TagBean params2 = new TagBean();
		TagBaseBean tagBaseBean = new TagBaseBean();
		tagBaseBean.setEvent(Constant.getEvent.EVENT_MARKREADED);
		tagBaseBean.setInfo(params2);
		params2.setUserID(params.get("UserID"));
		params2.setDoctorID(params.get("DoctorID"));
		params2.setTimestamp(getDate());
		// UserID and DoctorID are both sent and signed.
		params2.setSign(sign(params, params2.getTimestamp()));
		invokeJson(context, tagBaseBean, httpCallBack);
	}
	
	/**
	 * 获取会话记录
	 */
	public void getInformationRecord(Context context, Map<String, String> params,
			final HttpCallBack httpCallBack) {
		
		TagBean params2 = new TagBean();
		TagBaseBean tagBaseBean = new TagBaseBean();
		tagBaseBean.setEvent(Constant.getEvent.EVENT_GETINFORMATIONRECORD);
		tagBaseBean.setInfo(params2);
		params2.setUserID(params.get("UserID"));
		params2.setDoctorID(params.get("DoctorID"));
		params2.setLastID(params.get("LastID"));
		params2.setTimestamp(getDate());
		params2.setSign(sign(params, params2.getTimestamp()));
		invokeJson(context, tagBaseBean, httpCallBack);
	}
	
	/**
	 * 获取积分
	 */
	public void getIntegral(Context context, Map<String, String> params,
			final HttpCallBack httpCallBack) {
		
		TagBean params2 = new TagBean();
		TagBaseBean tagBaseBean = new TagBaseBean();
		tagBaseBean.setEvent(Constant.getEvent.EVENT_GETINTEGRAL);
		tagBaseBean.setInfo(params2);
		params2.setUserID(params.get("UserID"));
		params2.setType(params.get("Type"));
		// UserID, Type and CardNO are sent; the hash covers whatever params holds.
		params2.setCardNO(params.get("CardNO"));
		params2.setTimestamp(getDate());
		params2.setSign(sign(params, params2.getTimestamp()));
		invokeJson(context, tagBaseBean, httpCallBack);
	}
	
	/**
	 * 提交积分任务
	 */
	public void getIntegralTask(Context context, Map<String, String> params,
			final HttpCallBack httpCallBack) {
		
		TagBean params2 = new TagBean();
		TagBaseBean tagBaseBean = new TagBaseBean();
		tagBaseBean.setEvent(Constant.getEvent.EVENT_GETINTEGRALTASK);
		tagBaseBean.setInfo(params2);
		params2.setUserID(params.get("UserID"));
		params2.setTimestamp(getDate());
		// Only UserID is sent, alongside the timestamp and signature.
		params2.setSign(sign(params, params2.getTimestamp()));
		invokeJson(context, tagBaseBean, httpCallBack);
	}
	
	/**
	 * 反馈，Timestamp与Sign由调用方提供
	 */
	public void feedBack(Context context, Map<String, String> params,
			final HttpCallBack httpCallBack) {
		
		TagBean params2 = new TagBean();
		TagBaseBean tagBaseBean = new TagBaseBean();
		tagBaseBean.setEvent(Constant.getEvent.EVENT_FEEDBACK);
		tagBaseBean.setInfo(params2);
		params2.setUserID(params.get("UserID"));
		params2.setContent(params.get("Content"));
		// As in addComment, the caller supplies Timestamp and Sign and they pass through
		// untouched; this method computes neither.
		params2.setTimestamp(params.get("Timestamp"));
		params2.setSign(params.get("Sign"));
		invokeJson(context, tagBaseBean, httpCallBack);
	}

	/**
	 * 当前时间，去掉毫秒部分
	 */
	public String getDate(){
		// Timestamp.toString formats local time as yyyy-mm-dd hh:mm:ss followed by a dot and at
		// least one fraction digit, so the last dot always exists. Cutting at it turns
		// "...12:30:45.123" into "...12:30:45", which is second precision.
		Timestamp time=new Timestamp(System.currentTimeMillis());
		String timeStr = time+"";
		String timestampstr =  timeStr.substring(0, timeStr.lastIndexOf("."));
		return timestampstr;
	}
}
