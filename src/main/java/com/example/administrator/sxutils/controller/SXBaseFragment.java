/*
 * Abstract support Fragment that mirrors the activity base for fragments. onCreateView takes its
 * view from onCreateRootView. onActivityCreated binds the nav views from rootView, then runs
 * setupApplicationSkin, initApplicationData and initApplicationListenner in that order. onResume
 * and onPause report page start and page end to MobclickAgent under the class's simple name. The
 * left nav button pops the fragment back stack and is shown only when that stack has entries.
 * Permissions are requested through the fragment itself, so results come back to its own
 * onRequestPermissionsResult.
 */
package com.example.administrator.sxutils.controller;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.sxutils.R;
import com.example.administrator.sxutils.utils.NameToast;
import com.example.administrator.sxutils.utils.SXUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * Fragment的基类
 */
public abstract class SXBaseFragment extends Fragment implements
		View.OnClickListener {

	//context,activity,mhandler这些成员变量都在初始化的时候，被赋值
	protected Context mContext = getActivity();
	protected Handler mHandler = new BaseHandler();
	protected View rootView;
	/**
	 * Static, so one WebView is shared by every instance of every subclass, and the latest
	 * initWebView call replaces it.
	 */
	protected static WebView mWebview;

	/**
	 * Calls initRunnableData when run; scheduling it is left to subclasses.
	 */
	protected Runnable runnable = new Runnable() {// 刷新
		@Override
		public void run() {
			initRunnableData();

		}
	};


	protected String title;
	protected ImageView ibt_top_left;
	protected ImageView ibt_top_right;
	protected TextView bt_top_left;
	protected TextView bt_top_right;
	protected TextView tv_top_title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// At field initialization the fragment is not yet attached and getActivity is null. By
		// onCreate it is attached, so the context is set again here.
		mContext = getActivity();

	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = onCreateRootView(inflater, container, savedInstanceState);
		// Before initApplicationView runs, the nav fields are null or still hold views from an
		// earlier root view. The call at the end of initApplicationView is the one that binds the
		// new view.
		setTopNavLeftButton();
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// onCreateRootView must have returned a non-null view, because initApplicationView
		// dereferences rootView.
		initApplicationView();
		setupApplicationSkin();
		initApplicationData();
		initApplicationListenner();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onResume() {
		// The page name here matches the one passed to onPageEnd in onPause, so each visit is
		// counted as a pair.
		super.onResume();
		//MobclickAgent
		MobclickAgent.onPageStart(getClass().getSimpleName());
	}

	@Override
	public void onPause() {
		super.onPause();
		//MobclickAgent
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	}

	/**
	 * 初始化控件
	 */
	protected void initApplicationView() {

		ibt_top_left =  rootView.findViewById(R.id.ibt_top_nav_left) !=null ? (ImageView) rootView.findViewById(R.id.ibt_top_nav_left) : null;
		bt_top_left =  rootView.findViewById(R.id.bt_top_nav_left) !=null ? (TextView) rootView.findViewById(R.id.bt_top_nav_left) : null;
		ibt_top_right =  rootView.findViewById(R.id.ibt_top_nav_right) !=null ? (ImageView) rootView.findViewById(R.id.ibt_top_nav_right) : null;
		bt_top_right =  rootView.findViewById(R.id.bt_top_nav_right) !=null ? (TextView) rootView.findViewById(R.id.bt_top_nav_right) : null;
		tv_top_title =  rootView.findViewById(R.id.tv_top_nav_title) !=null ? (TextView) rootView.findViewById(R.id.tv_top_nav_title) : null;

		// This is the default listener. When the back stack has entries, setTopNavLeftButton
		// replaces it on ibt_top_left with the left-button handler.
		if(ibt_top_left != null) {
			ibt_top_left.setOnClickListener(this);
		}
		if(bt_top_left != null) {
			bt_top_left.setOnClickListener(this);
		}
		if(ibt_top_right != null) {
			ibt_top_right.setOnClickListener(this);
		}
		if(bt_top_right != null) {
			bt_top_right.setOnClickListener(this);
		}

		setTopNavLeftButton();
	}

	/**
	 * 初始化Runnable的数据
	 */
	protected void initRunnableData() {
	}

	protected abstract void initApplicationData();

	protected abstract void initApplicationListenner();

	protected abstract void setupApplicationSkin();

	protected abstract View onCreateRootView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState);

	/**
	 * 初始化WebView
	 */
	protected void initWebView() {
		// R.id.content must be present in rootView, otherwise addView throws.
		LinearLayout content = rootView.findViewById(R.id.content) !=null ?  (LinearLayout) rootView.findViewById(R.id.content) : null;
		mWebview = new WebView(getActivity().getApplicationContext());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		mWebview.setLayoutParams(params);
		content.addView(mWebview);
	}
	public void	 setTitle(String title){
		this.title = title;
		// Requires the nav title view to have been found in rootView.
		tv_top_title.setText(this.title);
	}

	public void onClick(View v) {
	}

	public void onDestroyView() {
		super.onDestroyView();
	}

	class BaseHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			handlerHandleMessage(msg);
		}
	}

	/**
	 * 处理Message
	 */
	protected void handlerHandleMessage(Message msg) {
		// No cases are handled here; subclasses override this method to act on messages.
		switch (msg.what) {

			default:
				break;
		}
	}

	protected void setTopNavLeftButton() {
		// The button is shown only when the fragment has a FragmentManager with at least one
		// back-stack entry. With a count of 0 it keeps the visibility set in the layout.
		if(ibt_top_left != null &&  getFragmentManager() !=null && getFragmentManager().getBackStackEntryCount() > 0) {
			ibt_top_left.setVisibility(View.VISIBLE);
			ibt_top_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onClickLeftButtonHandler(v);
				}
			});
		}
	}

	protected void onClickLeftButtonHandler(View view){
		popFragmentFromStack();
	}
	protected void onClickRightButtonHandler(View view){}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void popFragmentFromStack() {
		// Needs the fragment to be attached; after detach getFragmentManager is null and this
		// throws.
		getFragmentManager().popBackStack();
	}

	protected void onFragmentVisibleChange(boolean isVisible) {
	}

	/**
	 * 申请权限
	 */
	public void requestPermission(int id,String permission){
		// Below API 23 success is reported at once, and both branches issue the same request.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
			if(ContextCompat.checkSelfPermission(getActivity(),permission) != PackageManager.PERMISSION_GRANTED){
				if(ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),permission)){
					//请求权限
					requestPermissions(new String[]{permission},id);
				}else{
					//请求权限
					requestPermissions(new String[]{permission},id);
				}
			}else{
				//已有权限
				requestPermissionSuccess(id);
			}
		}else{
			requestPermissionSuccess(id);
		}
	}
	public void requestPermissionSuccess(int id){}
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// On failure only a toast is shown; this class has no failure hook.
		if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
			requestPermissionSuccess(requestCode);
		}else{
			NameToast.show(mContext, SXUtils.getPermission(requestCode));
		}
	}
}
