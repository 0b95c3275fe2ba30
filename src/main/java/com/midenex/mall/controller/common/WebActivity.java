/*
 * Loads the page from the "url" extra under the "title" extra, with JavaScript on and a Java
 * object exposed to the page under the name in the html_name string resource. Through that object
 * the page can call back into Java, and the top-right button calls a function defined by the page.
 */
package com.midenex.mall.controller.common;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.administrator.sxutils.controller.SXBaseActivity;
import com.example.administrator.sxutils.utils.NameToast;
import com.example.administrator.sxutils.utils.SXUtils;
import com.midenex.mall.R;
import com.midenex.mall.controller.account.LoginActivity;

/**
 * Description:Web页面
 */
public class WebActivity extends SXBaseActivity {

	private JavaScriptInterface mJavaScriptInterface;

	@Override
	protected void initApplicationView() {
		setContentView(R.layout.view_webview);
		super.initApplicationView();
		pushActivityToStack(this);
		initWebView();
	}

	@Override
	protected void setupApplicationSkin() {
	}

	@Override
	protected void initApplicationData() {
		setTitle(getIntent().getStringExtra("title"));
		mWebview.getSettings().setJavaScriptEnabled(true);
		mJavaScriptInterface = new JavaScriptInterface();

		WebSettings mWebSettings = mWebview.getSettings();
		mWebSettings.setUseWideViewPort(true);
		mWebSettings.setLoadWithOverviewMode(true);

		mWebview.setWebViewClient(new webViewClient());

		//将java对象注册到js里面
		mWebview.addJavascriptInterface(mJavaScriptInterface,getResources().getString(R.string.html_name));
		mWebview.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	protected void initApplicationListenner() {
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.bt_top_nav_right:
				NameToast.show(mContext, "调用js");
				// Runs the page's own funFromjs function through a javascript: URL.
				mWebview.loadUrl("javascript:funFromjs()");
				break;

			default:
				break;
		}
	}

	@Override
	protected void handlerHandleMessage(Message msg) {
	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 *@Description:在当前WebView内打开本站链接, 站外链接交给浏览器, 不带js接口.
	 **/
	private class webViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Only hosts are compared: from a start page on host a, a link to host b opens through
			// ACTION_VIEW, while any path on host a stays here.
			if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(getIntent().getStringExtra("url")).getHost())) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				return true;
			}
			view.loadUrl(url);
			// Returning true after loading the URL here tells the WebView that the URL is already
			// handled.
			return true;
		}
	}
	final class JavaScriptInterface {
		/**
		 * 返回本机MAC地址.
		 **/
		@JavascriptInterface//不加不会报错,但javascript方法无效.
		public String getusername() {
			return SXUtils.getMacAddress(WebActivity.this);
		}
		/**
		 *@Description:跳转到登录页面
		 **/
		@JavascriptInterface
		public void toLogin(){
			Intent intent = new Intent(mContext, LoginActivity.class);
			startActivity(intent);
		}
	}


}
