/*
 * Shows an advert page in a WebView built at run time, then leaves on a timer for either the help
 * tip screen or the main screen. The page address comes from the "url" extra and the wait, in
 * seconds, from the "time" extra. Once load progress reaches the target value, a TAG_ENTER_APP
 * message is posted. When it fires, the cached help-tip flag decides where to go, and a touch on
 * the page before then stops the jump to the main screen. Every path of that message ends with
 * finish().
 */
package com.midenex.mall.controller.common;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.administrator.sxutils.SXConstants;
import com.example.administrator.sxutils.cache.BaseDataCacheManager;
import com.example.administrator.sxutils.controller.SXBaseActivity;
import com.example.administrator.sxutils.utils.Log;
import com.example.administrator.sxutils.utils.SXStringUtils;
import com.jaeger.library.StatusBarUtil;
import com.midenex.mall.Applications;
import com.midenex.mall.Constants;
import com.midenex.mall.R;
import com.midenex.mall.controller.main.MainActivity;
import com.midenex.mall.utils.WebViewUtils;
import com.midenex.mall.view.MyWebView;

public class AdvertWebActivity extends SXBaseActivity{
	// views
	private MyWebView mWebview;

	// var
	private boolean isFirst = false;
	/**
	 * Message code for the timed exit; it must differ from 0, which handlerHandleMessage treats as
	 * a plain finish.
	 */
	private final int TAG_ENTER_APP = 17;
	private Applications mApplications;
	private Intent intent;
	/**
	 * Set to false by any touch on the page; then, if the tips were already seen, the timed exit
	 * closes this screen without opening the main one.
	 */
	private boolean isGo = true;

	@Override
	protected void initApplicationView() {
		setContentView(R.layout.activity_advert);
		super.initApplicationView();
		pushActivityToStack(this);
		intent = this.getIntent();
		initWebView();
		mApplications = (Applications) Applications.getSharedInstance();
		// 加载webview
		WebViewUtils webViewUtils = new WebViewUtils(this, mWebview);
		webViewUtils.initWebview(this.getIntent().getStringExtra("url"));
		StatusBarUtil.setColor(this, getResources().getColor(R.color.login), 0);
	}

	@Override
	protected void setupApplicationSkin() {

	}

	@Override
	protected void initApplicationData() {

	}

	@Override
	protected void initApplicationListenner() {
		// Setting a chrome client replaces the one set in initWebView, so whichever is set last
		// decides how progress is handled.
		mWebview.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				com.example.administrator.sxutils.utils.Log.e("tag", "newProgress:" + newProgress);
				if (newProgress == Constants.WEBVIEW_PROGRESS) {

					stopLoad();
					// Dropping any pending exit first keeps a single timer if progress reaches the
					// target value more than once.
					mHandler.removeMessages(TAG_ENTER_APP);
					// The delay in ms is the "time" extra times 1000, e.g. time 3 gives 3000 ms;
					// with no extra, the default 2 gives 2000 ms.
					mHandler.sendEmptyMessageDelayed(TAG_ENTER_APP, getIntent().getIntExtra("time", 2) * 1000);

				} else if (!isLoadWebview) {

					startLoad();
					isLoadWebview = !isLoadWebview;
				}
			}
		});
		mWebview.setOnTouchScreenListener(new MyWebView.OnTouchScreenListener() {
			@Override
			public void onTouchScreen() {
				isGo = false;
			}

			@Override
			public void onReleaseScreen() {

			}
		});
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	@Override
	protected void handlerHandleMessage(Message msg) {
		switch (msg.what) {
			case 0:
				finish();
				break;
			case TAG_ENTER_APP:
				// The cached string is parsed to an int, and 0 or below counts as tips not yet
				// seen; UseHelpTipActivity stores "1" when its page is clicked.
				int help_showed = SXStringUtils.toInt(BaseDataCacheManager.getSharedInstance().getCachedString("COM_YBZC_MALLKEY_USE_HELP_TIP"));
				if (help_showed <= 0) {
					Intent intent = new Intent(mContext, UseHelpTipActivity.class);
					intent.putExtra("from", 0);
					startActivity(intent);
				} else if (isGo){
					Applications sharedInstance = (Applications) Applications.getSharedInstance();
					Intent mainIntent = new Intent(mContext, MainActivity.class);
					startActivity(mainIntent);
					overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
				}
				finish();
				break;
		}
	}

	@Override
	protected void initWebView(){
		LinearLayout webContent = null;
		if (findViewById(R.id.content) != null)
			webContent = (LinearLayout) findViewById(R.id.content);
		mWebview = new MyWebView(getApplicationContext());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		mWebview.setLayoutParams(params);
		webContent.addView(mWebview);

		mWebview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				Log.e("tag", "newProgress:" + newProgress);
				if (newProgress == SXConstants.WEBVIEW_PROGRESS) {
					stopLoad();
				} else if (!isLoadWebview) {
					startLoad();
					isLoadWebview = !isLoadWebview;
				}
			}

		});
	}

}
