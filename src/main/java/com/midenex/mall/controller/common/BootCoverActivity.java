/*
 * Asks for location, phone state and storage permissions one after another, then routes a second
 * later to the help tip screen or the main screen. Each request moves on to the next whether it is
 * granted or refused, and only a granted location calls startLocation on the shared Applications.
 * Routing runs through handler messages: 1 picks the next screen, 0 finishes this one, and 2 runs
 * load(), which asks the server whether an advert should come first.
 */
package com.midenex.mall.controller.common;

import android.Manifest;
import android.content.Intent;
import android.os.Message;

import com.example.administrator.sxutils.SXConstants;
import com.example.administrator.sxutils.cache.BaseDataCacheManager;
import com.example.administrator.sxutils.controller.SXBaseActivity;
import com.example.administrator.sxutils.utils.Log;
import com.example.administrator.sxutils.utils.NetworkUtils;
import com.example.administrator.sxutils.utils.SXStringUtils;
import com.google.gson.Gson;
import com.midenex.mall.Applications;
import com.midenex.mall.R;
import com.midenex.mall.controller.main.MainActivity;
import com.midenex.mall.interfaces.RequestServer;
import com.midenex.mall.model.AdvertModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 程序启动画面
 */
public class BootCoverActivity extends SXBaseActivity {

	/**
	 * 请求启动完成
	 */
	private final byte TAG_ENTER_APP = 1;
	/**
	 * 默认请求
	 */
	private final byte MSG_HANDLER = TAG_ENTER_APP + 1;
	private boolean hasEnter = false;

	@Override
	protected void initApplicationView() {
		setContentView(R.layout.activity_bootcover);
		pushActivityToStack(this);
		super.initApplicationView();
	}

	@Override
	protected void setupApplicationSkin() {

	}

	@Override
	protected void initApplicationData() {
		// Starts the permission chain; the success and fail callbacks below drive every later
		// step.
		requestPermission(SXConstants.PERMISSION_ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
	}

	@Override
	public void requestPermissionSuccess(int id) {
		super.requestPermissionSuccess(id);
		switch (id) {
			case SXConstants.PERMISSION_ACCESS_FINE_LOCATION:
				((Applications) Applications.getSharedInstance()).startLocation();
				requestPermission(SXConstants.PERMISSION_READ_PHONE_STATE, Manifest.permission.READ_PHONE_STATE);
				break;
			case SXConstants.PERMISSION_READ_PHONE_STATE:
				requestPermission(SXConstants.PERMISSION_WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
				break;

			case SXConstants.PERMISSION_WRITE_EXTERNAL_STORAGE:

				// Storage is the last request, so both callbacks schedule TAG_ENTER_APP 1000 ms
				// later.
				mHandler.sendEmptyMessageDelayed(TAG_ENTER_APP, 1000);
				break;
		}
	}

	@Override
	public void requestPermissionFail(int id) {
		super.requestPermissionFail(id);
		switch (id) {
			case SXConstants.PERMISSION_ACCESS_FINE_LOCATION:
				requestPermission(SXConstants.PERMISSION_READ_PHONE_STATE, Manifest.permission.READ_PHONE_STATE);
				break;
			case SXConstants.PERMISSION_READ_PHONE_STATE:
				requestPermission(SXConstants.PERMISSION_WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
				break;

			case SXConstants.PERMISSION_WRITE_EXTERNAL_STORAGE:

				mHandler.sendEmptyMessageDelayed(TAG_ENTER_APP, 1000);
				break;
		}
	}

	@Override
	protected void initApplicationListenner() {

	}

	@Override
	protected void handlerHandleMessage(Message msg) {
		switch (msg.what) {
			case 0:
				finish();
				break;
			case TAG_ENTER_APP:
				// Same help-tip check as AdvertWebActivity: 0 or below opens the tips with "from"
				// set to 0, any higher value opens the main screen.
				int help_showed = SXStringUtils.toInt(BaseDataCacheManager.getSharedInstance().getCachedString("COM_YBZC_MALLKEY_USE_HELP_TIP"));
				if (help_showed <= 0) {
					Intent intent = new Intent(this, UseHelpTipActivity.class);
					intent.putExtra("from", 0);
					startActivity(intent);
					// In both branches this screen closes through message 0, one second after the
					// next screen is started.
					mHandler.sendEmptyMessageDelayed(0, 1000);
				} else {
					Applications sharedInstance = (Applications) Applications.getSharedInstance();
					Intent mainIntent = new Intent(this, MainActivity.class);
					mainIntent.putExtra("bootcover", "bootcover");
					startActivity(mainIntent);
					overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
					mHandler.sendEmptyMessageDelayed(0, 1000);
				}
				break;
			case MSG_HANDLER:
				load();
				break;
		}
	}

	private void load() {
		NetworkUtils.toShowNetwork(this);
		startLoad();
		// 初始化
		Retrofit retrofit = new Retrofit.Builder()
				.baseUrl("https://api.shop.example/")
				.addConverterFactory(GsonConverterFactory.create())
				.build();

		RequestServer requestServer = retrofit.create(RequestServer.class);
		Call<AdvertModel> call = requestServer.loadVert();
		call.enqueue(new Callback<AdvertModel>() {
			@Override
			public void onResponse(Call<AdvertModel> call, Response<AdvertModel> response) {
				AdvertModel msgModel = response.body();
				Log.e("tag", new Gson().toJson(msgModel));
				// A null body, as Retrofit gives for a non-success HTTP status, causes no screen
				// change; only stopLoad runs.
				if (msgModel != null) {
					// With open equal to 1, the advert link and its time in seconds go to
					// AdvertWebActivity, which then does the help-tip routing itself; any other
					// value goes straight to TAG_ENTER_APP.
					if (msgModel.open == 1) {
						Intent intent = new Intent(BootCoverActivity.this, AdvertWebActivity.class);
						intent.putExtra("url", msgModel.linkurl);
						intent.putExtra("time",msgModel.time);
						startActivity(intent);
						mHandler.sendEmptyMessageDelayed(0, 1000);
					} else {
						mHandler.sendEmptyMessageDelayed(TAG_ENTER_APP, 1000);
					}
				}
				stopLoad();
			}

			@Override
			public void onFailure(Call<AdvertModel> call, Throwable throwable) {
				Log.e("tag", "throwable:" + throwable.toString());
				stopLoad();
			}
		});

	}

}
