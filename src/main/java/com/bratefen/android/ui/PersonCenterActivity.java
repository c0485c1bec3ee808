/*
 * Drives a personal-center screen that switches between a login form and a logged-in panel,
 * reading login state from the application singleton in onResume and after each login or logout.
 * Login checks the fields, posts them through HttpInvoke, stores the returned user data in the
 * singleton and in preferences on success, then posts message 1 to the handler to show the
 * logged-in panel; logout posts message 2. An avatar change runs the camera or gallery, then the
 * system crop activity, and onActivityResult routes each result by request code. The cropped
 * bitmap is shown, Base64-encoded and saved under "userface", which onResume decodes on later
 * visits.
 */
package com.bratefen.android.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratefen.android.R;
import com.bratefen.android.base.BaseActivity;
import com.bratefen.android.base.MlnrApplication;
import com.bratefen.android.bean.UserBaseBean;
import com.bratefen.android.bean.UserBean;
import com.bratefen.android.constant.Constant;
import com.bratefen.android.net.HttpCallBack;
import com.bratefen.android.net.HttpInvoke;
import com.bratefen.android.net.ParseJson;
import com.bratefen.android.util.LoginUtil;
import com.bratefen.android.util.SharedPreferencesDao;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class PersonCenterActivity extends BaseActivity {
	/**
	 * The camera writes to this file in the external storage root, and the camera branch of
	 * onActivityResult reads the same file back, so both sides must use this one name.
	 */
	private static final String IMAGE_FILE_NAME = "faceImage.jpg";//头像名称
	/**
	 * Request codes 110, 111 and 112 tell gallery, camera and crop results apart in
	 * onActivityResult, so they must stay distinct.
	 */
	private static final int CAMERA_REQUEST_CODE = 111;
	private static final int RESULT_REQUEST_CODE = 112;
	protected static final String TAG = "PersonCenterActivity";
	private static final int IMAGE_REQUEST_CODE = 110;
	private TextView back_btn;
	private TextView activity_title_tv;
	private TextView tv_forgetpsd;
	private TextView tv_integral;
	private TextView tv_collection;
	private TextView tv_setup;
	private TextView tv_abount;
	private TextView tv_feedback;
	private TextView tv_contact;
	private Button login_register_btn;
	private EditText login_name;
	private EditText login_password;
	private Button login_btn;
	private String lg_name,lg_psd;
	private UserBean user;
	private LinearLayout ll_logined;
	private LinearLayout ll_unlogin;
	private TextView nick_name;
	private ImageView change_face;//会员头像
	private Button exit_login_btn;//退出登录
	private Dialog contact_dialog;
	/**
	 * Every navigation branch in onClick and the dial listener share this field, and each
	 * overwrites it before use.
	 */
	private Intent intent;
	/**
	 * The avatar chooser dialog is kept as a field so onActivityResult can close it after a result
	 * comes back.
	 */
	Dialog dialog;
	private Button change_by_take_photo; //拍照更改头像
	private Button change_by_select_image; //相册选择
	private Button change_cancel;//取消
	//存储头像Base64编码
	private String headBase64Code;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_usercenter_login);
	}

	@Override
	public void initWidget() {
		initView();
	}
	
	@Override
	protected void onResume() {
		// Android calls onActivityResult before onResume, so after a crop the avatar saved there
		// is read back here on the same return.
		super.onResume();
		//判断登录状态
		if(MlnrApplication.getInstance().isLogin){
			ll_logined.setVisibility(View.VISIBLE);
			ll_unlogin.setVisibility(View.GONE);
			//显示用户昵称
			nick_name.setText(MlnrApplication.getInstance().getNickName());
			//显示用户头像
			headBase64Code = SharedPreferencesDao.readSPByKey(this, "userface");
			lg_name = SharedPreferencesDao.readSPByKey(this, "UserName");
			Drawable mFace = byteToDrawable(headBase64Code);
			// An empty or absent stored string falls back to the bundled default face image.
			if(TextUtils.isEmpty(headBase64Code)){
				change_face.setImageResource(R.drawable.face_img);
			}else{
				change_face.setImageDrawable(mFace);
			}
		}else{
			ll_unlogin.setVisibility(View.VISIBLE);
			ll_logined.setVisibility(View.GONE);
		}
	}
	/**
	 * 初始化视图
	 */
	private void initView() {
		// Only the register button's visibility is set from login state here; the two panels are
		// switched in onResume and by the handler.
		login_register_btn = (Button) findViewById(R.id.login_register_btn);
		//判断登录状态
		if(MlnrApplication.getInstance().isLogin){
			login_register_btn.setVisibility(View.GONE);
		}else{
			login_register_btn.setVisibility(View.VISIBLE);
		}
		back_btn = (TextView) findViewById(R.id.activity_title_btn);
		activity_title_tv = (TextView) findViewById(R.id.activity_title_tv);
		activity_title_tv.setText(R.string.tv_personalcenter_top);
		tv_forgetpsd = (TextView) findViewById(R.id.tv_forgetpsd);
		tv_integral = (TextView) findViewById(R.id.tv_integral);
		tv_collection = (TextView) findViewById(R.id.tv_collection);
		tv_setup = (TextView) findViewById(R.id.tv_setup);
		tv_abount = (TextView) findViewById(R.id.tv_abount);
		tv_feedback = (TextView) findViewById(R.id.tv_feedback);
		tv_contact = (TextView) findViewById(R.id.tv_contact);
		login_name = (EditText) findViewById(R.id.login_name);
		login_password = (EditText) findViewById(R.id.login_password);
		login_btn = (Button) findViewById(R.id.login_btn);
		ll_logined = (LinearLayout) findViewById(R.id.ll_logined);
		ll_unlogin = (LinearLayout) findViewById(R.id.ll_unlogin);
		nick_name = (TextView) findViewById(R.id.nick_name);
		change_face = (ImageView) findViewById(R.id.change_face);
		change_face.setImageResource(R.drawable.face_img);
		exit_login_btn = (Button) findViewById(R.id.btn_exit_login);
	}

	@Override
	public void startInvoke() {
		// The activity itself listens, so every tap lands in onClick below, which passes it to the
		// base class first and then dispatches by view ID.
		login_register_btn.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		tv_forgetpsd.setOnClickListener(this);
		tv_integral.setOnClickListener(this);
		tv_collection.setOnClickListener(this);
		tv_setup.setOnClickListener(this);
		tv_abount.setOnClickListener(this);
		tv_feedback.setOnClickListener(this);
		tv_contact.setOnClickListener(this);
		login_btn.setOnClickListener(this);
		change_face.setOnClickListener(this);
		exit_login_btn.setOnClickListener(this);
	}

	/**
	 * 登陆
	 */
	private void login() {
		// Both fields are trimmed, so input made only of spaces counts as empty.
		lg_name = login_name.getEditableText().toString().trim();
		lg_psd = login_password.getEditableText().toString().trim();
		// The checks stop at the first failure: empty name, then a name LoginUtil.IsHandset
		// rejects, then empty password; the request is sent only when all three pass.
		if (TextUtils.isEmpty(lg_name)) {
			showMessageDialog(PersonCenterActivity.this, "用户名不能为空");
		} else if (!LoginUtil.IsHandset(lg_name)) {
			showMessageDialog(PersonCenterActivity.this, "请输入正确的用户名");
		} else if (TextUtils.isEmpty(lg_psd)) {
			showMessageDialog(PersonCenterActivity.this, "密码不能为空");
		} else {
			//两个字段不为空，调用接口判断
			userLogin(lg_name, lg_psd);
		}
	}
	/**
	 * 登陆接口
	 */
	private void userLogin(String lg_name, String lg_psd) {
		// The progress dialog is closed at the end of the callback on every path: success, a
		// failure reported in the body, or an HTTP error.
		showProgressDialog();
		Map<String,String> signParams = new HashMap<String,String>();
		signParams.put("UserName", lg_name);
		signParams.put("Password", lg_psd);
		HttpInvoke.getInstance().userLogin(PersonCenterActivity.this,signParams,new HttpCallBack() {
			@Override
			public void httpResult(int statusCode, String json) {
				if (statusCode == 200) {
					Log.d( TAG, "登陆成功：返回对象：" + json.toString());
					UserBaseBean bean = ParseJson.fromJson(json, UserBaseBean.class);
					// A 200 reply can still report failure in its body; that case shows the server
					// message and clears the password field.
					if (bean.isSuccess()) {
						user = bean.getInfo();
						//获取积分
						getIntegral(Constant.getIntegral.DENGLU);
						//保存登录用户信息
						MlnrApplication.getInstance().setLoginUserID(user.getUserID());
						MlnrApplication.getInstance().setScore(user.getScore());
						MlnrApplication.getInstance().setNickName(user.getNickName());
						//保存登录状态
						MlnrApplication.getInstance().isLogin = true;
						Log.d(TAG, "登录状态保存为:"+MlnrApplication.getInstance().isLogin);
						//进入个人中心页
						login_register_btn.setVisibility(View.GONE);
						nick_name.setText(user.getNickName());
						// The credentials are read again from the edit texts, not from the method
						// parameters; UserName saved here is what onResume reads later.
						SharedPreferencesDao.writeSPByKey(PersonCenterActivity.this, "UserName", login_name.getEditableText().toString().trim());
						SharedPreferencesDao.writeSPByKey(PersonCenterActivity.this, "Password", login_password.getEditableText().toString().trim());
						// Message 1 makes the handler show the logged-in panel and hide the form.
						handler.sendEmptyMessage(1);
					} else {
						msgError(json);
						login_password.setText("");
					}
				} else {
					httpError(statusCode, json);
				}
				dismissProgressDialog();
			}
		});
	}

	// 获取用户积分信息
	public void getIntegral(String type) {
		Map<String, String> signParams = new HashMap<String, String>();
		signParams.put("UserID", user.getUserID());
		signParams.put("Type", type);
		signParams.put("CardNO", "");
		HttpInvoke.getInstance().getIntegral(PersonCenterActivity.this, signParams, new HttpCallBack() {
				@Override
				public void httpResult(int statusCode, String json) {
					if (statusCode == 200) {
						Log.d(TAG, "getIntegral（）：" + json.toString());
					}
				}
		});
	}
		
	//切换登录/未登录界面：1为已登录，2为退出登录
	Handler handler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			if(msg.what==1){
				ll_logined.setVisibility(View.VISIBLE);
				ll_unlogin.setVisibility(View.GONE);
			}else if(msg.what==2){
				ll_logined.setVisibility(View.GONE);
				ll_unlogin.setVisibility(View.VISIBLE);
				// Logout clears both fields so the form starts empty next time.
				login_name.setText("");
				login_password.setText("");
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.login_register_btn:
				//跳转到注册页面
				intent = new Intent(this, RegisterActivity.class);
				startActivity(intent);
				break;
			case R.id.tv_forgetpsd:
				//跳转到忘记密码页面
				intent = new Intent(this, ForgetPasswordActivity.class);
				startActivity(intent);
				break;
			case R.id.login_btn:
				// The network call is asynchronous, so the keyboard is hidden before any reply
				// arrives.
				login();		
				hideInput(v);
				break;
			case R.id.tv_integral:
				// Points and favorites need a login and show a toast otherwise; setup, about and
				// feedback open either way.
				if(MlnrApplication.getInstance().isLogin){
					intent = new Intent();
					intent.setClass(this, IntegralActivity.class);
					startActivity(intent);
				}else{
					toastPrintShort(getApplicationContext(), "请先登录");
				}
				break;
			case R.id.tv_collection:
				if(MlnrApplication.getInstance().isLogin){
					intent = new Intent();
					intent.setClass(this, FavoriteActivity.class);
					startActivity(intent);
				}else{
					toastPrintShort(getApplicationContext(), "请先登录");
				}
				break;
			case R.id.tv_setup:
				intent = new Intent();
				intent.setClass(this, SetupActivity.class);
				startActivity(intent);
				break;
			case R.id.tv_abount:
				intent = new Intent();
				intent.setClass(this, AboutActivity.class);
				startActivity(intent);
				break;
			case R.id.tv_feedback:
				intent = new Intent();
				intent.setClass(this, FeedbackActivity.class);
				startActivity(intent);
				break;
			case R.id.tv_contact:
				// A new dialog is built on each tap. The dial action puts the tapped view's text
				// into a tel: URI, so the number comes from the dialog layout, and ACTION_DIAL
				// only opens the dialer with it.
				contact_dialog = new Dialog(this,R.style.Theme_dialog);
				contact_dialog.getWindow().setGravity(Gravity.BOTTOM);
				contact_dialog.setContentView(R.layout.dialog_contact);
				contact_dialog.setCanceledOnTouchOutside(false);
				TextView cancel_tv = (TextView) contact_dialog.findViewById(R.id.cancle_tv);
				TextView calling_tv = (TextView) contact_dialog.findViewById(R.id.calling_tv);
				cancel_tv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						contact_dialog.cancel();
					}
				});
				calling_tv.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						intent = new Intent();
						intent.setAction(Intent.ACTION_DIAL);
						intent.setData(Uri.parse("tel:" + ((TextView) v).getText()));
						startActivity(intent);
					}
				});
				contact_dialog.show();
				break;
			case R.id.change_face://更换头像
				changeHead();
				break;
			case R.id.btn_exit_login:
				// Logout resets the in-memory state only: the singleton flag and a user ID of "0".
				// The preference entries written during login and avatar changes are left
				// unchanged.
				MlnrApplication.getInstance().isLogin = false;
				login_register_btn.setVisibility(View.VISIBLE);
				MlnrApplication.getInstance().setLoginUserID("0");
				handler.sendEmptyMessage(2);
				break;
			default:
				break;

		}
	}
	//更改头像
	private void changeHead() {
		// Each call builds a new bottom-anchored dialog and reassigns the dialog field that
		// onActivityResult later closes; one shared listener serves all three buttons and switches
		// on view ID.
		dialog = new Dialog(this,R.style.Theme_dialog);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.setContentView(R.layout.dialog_change_head);
		dialog.setCanceledOnTouchOutside(false);
		change_cancel = (Button) dialog.findViewById(R.id.change_cancel);
		change_by_take_photo = (Button) dialog.findViewById(R.id.change_by_take_photo);
		change_by_select_image = (Button) dialog.findViewById(R.id.change_by_select_image);
		OnClickListener dialogListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
				switch (v.getId()) {
				case R.id.change_cancel:
					dialog.dismiss();
					break;
				case R.id.change_by_take_photo://拍照
					// 启动手机的摄像头
					Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// An output file is requested only when external storage is mounted;
					// onActivityResult makes the same check before reading that file back.
					if (hasSdcard()) {
						// 存储路径
						intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(Environment.getExternalStorageDirectory(),IMAGE_FILE_NAME)));
					}
					// 打开一个带有返回值的Activity，这里是调用系统的相机
					startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
					break;
				case R.id.change_by_select_image://系统相册中选择照片
					// 打开手机中的相册
					Intent intentFromGallery = new Intent();
					// 设置文件类型
					intentFromGallery.setType("image/*"); 
					intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
					startActivityForResult(intentFromGallery,IMAGE_REQUEST_CODE);
					break;
			}
		}
		};
		change_cancel.setOnClickListener(dialogListener);
		change_by_take_photo.setOnClickListener(dialogListener);
		change_by_select_image.setOnClickListener(dialogListener);
		dialog.show();
	}
	
	/*
	 * 请求相册或者相机的回调
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode,resultCode,data);
		// 返回码为取消时不做处理
	    if (resultCode == RESULT_CANCELED) {  
	        return;
	    }
		switch (requestCode) {  
			case IMAGE_REQUEST_CODE://相册选择
				// Gallery and camera results both go on to cropping; only the crop result, code
				// 112, reaches getImageToView.
				startPhotoZoom(data.getData());
				break;
			case CAMERA_REQUEST_CODE://相机拍照
					if (hasSdcard()) {
						File tempFile = new File(Environment.getExternalStorageDirectory() +
								File.separator + IMAGE_FILE_NAME);
					startPhotoZoom(Uri.fromFile(tempFile));
				} else {
					showMessageDialog(PersonCenterActivity.this, "未找到存储卡，无法存储照片！");  
				}
					break;
			case RESULT_REQUEST_CODE:// 向系统发出剪切的intent并得到剪切好图片之后的回调
				if (data != null) {
					getImageToView(data);
				}
				break;
			default:
				break;
		}
		//关闭更换头像对话框
		if(dialog!=null){
			if(dialog.isShowing()){
				dialog.dismiss();
			}
		}
	}
	// 将裁剪后的图片显示到ImageView中
	private void getImageToView(Intent data) {
		// Reads the bitmap under the "data" extra that the crop request asked for with
		// return-data. It is shown at once, then compressed to JPEG at quality 100, Base64-encoded
		// and saved under "userface" so onResume can restore it.
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			Drawable drawable = new BitmapDrawable(photo);
			change_face.setImageDrawable(drawable);
			//将bitmap 转换成base64编码
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			photo.compress(CompressFormat.JPEG, 100, baos);
			try {
			    // Flushing and closing a ByteArrayOutputStream leave its buffer intact, so
			    // toByteArray still returns the whole image.
			    baos.flush();
			    baos.close();
			} catch (IOException e) {
			    e.printStackTrace();
			}
			byte[] bytes = baos.toByteArray();
			 headBase64Code = Base64.encodeToString(bytes, Base64.DEFAULT);
			 SharedPreferencesDao.writeSPByKey(PersonCenterActivity.this, "userface", headBase64Code);
		}
	}
	//开始裁剪
	private void startPhotoZoom(Uri uri) {
		// Asks for a square crop, aspect 1:1 with a 320 by 320 output, returned inline as a bitmap
		// rather than written to a file; getImageToView depends on that inline bitmap.
		Intent cropIntent = new Intent("com.android.camera.action.CROP");
		cropIntent.setDataAndType(uri, "image/*");
		//设置裁剪属性
		cropIntent.putExtra("crop", "true");
		cropIntent.putExtra("aspectX", 1);
		cropIntent.putExtra("aspectY", 1);
		cropIntent.putExtra("outputX", 320);
		cropIntent.putExtra("outputY", 320);
		//设置返回参数
		cropIntent.putExtra("return-data", true);
	    //启动系统的裁剪功能
		 startActivityForResult(cropIntent, RESULT_REQUEST_CODE);
	}
	//将String 类型的头像base64编码转化成Bitmap对象
	public synchronized Drawable byteToDrawable(String icon){
		Drawable drawable = null;
		byte[] img = Base64.decode(icon.getBytes(), Base64.DEFAULT);
		if(img!=null){
			Bitmap bitmap = BitmapFactory.decodeByteArray(img,0,img.length);
			drawable = new BitmapDrawable(bitmap);
			return drawable;
		}
		return drawable;
	}

	/**
	 * Returns true only for the MEDIA_MOUNTED state; a read-only mount or a removed card gives
	 * false.
	 */
	public static boolean hasSdcard() {
		String state = Environment.getExternalStorageState();  
		if (state.equals(Environment.MEDIA_MOUNTED)) {  
		    return true;  
		} else {  
		    return false;  
		}
	}
	

}
