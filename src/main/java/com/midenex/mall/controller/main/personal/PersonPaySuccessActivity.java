/*
 * Shows a web page in a WebView, loading the URL passed in the "url" extra through WebViewUtils.
 * initApplicationView starts the load, and initApplicationListenner ties the page's load progress
 * to startLoad and stopLoad. onKeyDown lets the back key walk the page's own history before the
 * activity is closed.
 */
package com.midenex.mall.controller.main.personal;

import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.example.administrator.sxutils.controller.SXBaseActivity;
import com.midenex.mall.Constants;
import com.midenex.mall.R;
import com.midenex.mall.utils.WebViewUtils;

public class PersonPaySuccessActivity extends SXBaseActivity {

	@Override
	protected void initApplicationView() {
		setContentView(R.layout.view_webview);
		super.initApplicationView();
		pushActivityToStack(this);
		
		initWebView();
		
		WebViewUtils webViewUtils = new WebViewUtils(this, mWebview);
		// getStringExtra returns null when the "url" extra is absent, and that null is passed
		// straight on to initWebview.
		webViewUtils.initWebview(getIntent().getStringExtra("url"));
	}

	@Override
	protected void setupApplicationSkin() {

	}

	@Override
	protected void initApplicationData() {
		setTitle("订单详情");
	}

	@Override
	protected void initApplicationListenner() {
		mWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Only a progress value equal to Constants.WEBVIEW_PROGRESS calls stopLoad, and
                // every other update calls startLoad again.
                if (newProgress == Constants.WEBVIEW_PROGRESS) {
                    stopLoad();
                } else {
                	startLoad();
                }
            }
        });
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	protected void handlerHandleMessage(Message msg) {
		switch (msg.what) {
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result = false;

		// Back first steps back in the page's history and returns true to consume the key. With no
		// history it finishes the activity and returns false, and every other key also returns
		// false.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebview.canGoBack()) {

			mWebview.goBack();

			result = true;

		} else if (keyCode == KeyEvent.KEYCODE_BACK) {

			finish();

		}
		return result;
	}
}
