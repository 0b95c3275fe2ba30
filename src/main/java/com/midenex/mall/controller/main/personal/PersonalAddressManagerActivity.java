/*
 * Shows the signed-in user's saved addresses in a list loaded from the server, opens a separate
 * screen to add one, and deletes entries through deleteAddress. When started with an "action"
 * extra, a tapped address is sent back to the caller as JSON with result code 11. Each fetch
 * builds its own Retrofit client, sends the cached login token, and replaces the contents of
 * mList. mList is the same list the adapter shows, so every change to it is followed by
 * notifyDataSetChanged. A loading indicator is started before each request and stopped in the
 * callbacks or by a delayed MSG_STOPLOAD message.
 */
package com.midenex.mall.controller.main.personal;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.administrator.sxutils.cache.BaseDataCacheManager;
import com.example.administrator.sxutils.controller.SXBaseActivity;
import com.example.administrator.sxutils.utils.Log;
import com.example.administrator.sxutils.utils.NameToast;
import com.example.administrator.sxutils.utils.NetworkUtils;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.midenex.mall.R;
import com.midenex.mall.adapter.personal.PersonalAddressManagerAdapter;
import com.midenex.mall.interfaces.RequestServer;
import com.midenex.mall.model.AddressModel;
import com.midenex.mall.model.AddressMsgModel;
import com.midenex.mall.model.MsgModel;
import com.midenex.mall.utils.ServerCodeUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 个人中心-地址管理
 */
public class PersonalAddressManagerActivity extends SXBaseActivity {

    private ListView mlistview;
    /**
     * Created once in initApplicationData and handed to the adapter, then only cleared or refilled
     * in place and never reassigned, so the adapter always sees the current entries.
     */
    private List<AddressModel> mList;
    private PersonalAddressManagerAdapter mAdapter;
    public final static int REQUEST_ADD_CODE = 0x21;
    public final static int REQUEST_EDIT_CODE = 0x22;
    /**
     * Used as a Handler message code, and also tested as a request code in onActivityResult.
     */
    public final static int MSG_STOPLOAD = 0x11;

    @Override
    protected void initApplicationView() {
        // The layout must be set before findViewById below, or mlistview would be null.
        setContentView(R.layout.activity_personal_address_manager);
        super.initApplicationView();
        pushActivityToStack(this);
        mlistview = (ListView) findViewById(R.id.mlistview);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.login), 0);
    }

    @Override
    protected void setupApplicationSkin() {
        bt_top_right.setText("新增");
        bt_top_right.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initApplicationData() {
        setTitle("我的地址");
        mList = new ArrayList<>();
        mAdapter = new PersonalAddressManagerAdapter(this, mList);
        mlistview.setAdapter(mAdapter);
        getAddress();
    }

    @Override
    protected void initApplicationListenner() {
        bt_top_right.setOnClickListener(this);
        ibt_top_left.setOnClickListener(this);

        mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping only picks an address when the caller passed an "action" extra;
                // otherwise a tap does nothing.
                if (getIntent().hasExtra("action")) {
                    AddressModel model = mList.get(position);
                    // An entry whose isopen is "0" cannot be picked; its iskaitong text is shown
                    // and the activity stays open.
                    if (model.isopen.equals("0")) {
                        NameToast.show(mContext, model.iskaitong);
                    } else {
                        Gson gson = new Gson();
                        // The caller gets the whole AddressModel as JSON under "address" and must
                        // parse it back itself.
                        String addressJson = gson.toJson(model);
                        Log.e("tag", "addressJson:" + addressJson);
                        Intent intent = new Intent();
                        intent.putExtra("address", addressJson);
                        setResult(11, intent);
                        finish();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_top_nav_right:
                Intent addressIntent = new Intent(mContext, PersonalAddressActivity.class);
                // The add screen is started with REQUEST_ADD_CODE so that its return triggers a
                // reload in onActivityResult.
                addressIntent.putExtra("action","add");
                startActivityForResult(addressIntent, REQUEST_ADD_CODE);
                break;
            case R.id.ibt_top_nav_left:
                // The back button also returns code 11 but with no "address" extra, so the caller
                // can tell a cancel from a pick by checking for that extra.
                Intent intent = new Intent();
                setResult(11, intent);
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is ignored: every branch clears the list and fetches again, even if the child
        // screen was cancelled.
        if (requestCode == REQUEST_ADD_CODE) {
            startLoad();
            // 如果是新增，那么久直接获取网络数据
            mList.clear();
            // Notifying here empties the visible list at once, before the new fetch finishes.
            mAdapter.notifyDataSetChanged();
            getAddress();
        } else if (requestCode == REQUEST_EDIT_CODE) {
            // 如果是编辑
            mList.clear();
            mAdapter.notifyDataSetChanged();
            getAddress();
        } else if (requestCode == MSG_STOPLOAD) {
            mList.clear();
            getAddress();
        } else {
            if (mList.size() > 0) mList.clear();
            getAddress();
        }
    }

    @Override
    protected void handlerHandleMessage(Message msg) {
        // Only MSG_STOPLOAD is handled; deleteAddress posts it to hide the loading indicator.
        switch (msg.what) {
            case MSG_STOPLOAD:
                stopLoad();
                break;
        }
    }

    /**
     * 获取地址
     */
    private void getAddress() {
        //1、检查网络是否连接
        NetworkUtils.toShowNetwork(this);
        startLoad();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.shop.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        RequestServer requestServer = retrofit.create(RequestServer.class);
        // The login token is read from the shared cache on each call, so a token stored after
        // login is picked up without restarting.
        Call<AddressMsgModel> call = requestServer.getAddress(BaseDataCacheManager.getSharedInstance().getCachedString("COM_YBZC_MALLKEY_LOGIN_USER_TOKEN_CODE"));
        call.enqueue(new Callback<AddressMsgModel>() {
            @Override
            public void onResponse(Call<AddressMsgModel> call, Response<AddressMsgModel> response) {
                AddressMsgModel model = response.body();
                if (model != null) {
                    // An err of 0 counts as success; the list is cleared again so it holds only
                    // this response's entries.
                    if (model.err == 0) {
                        if (mList.size() > 0) mList.clear();
                        mAdapter.notifyDataSetChanged();
                        // A null addrlist leaves the list empty with no message, while an empty
                        // one shows the add-an-address prompt.
                        if (model.addrlist != null) {
                            if (model.addrlist.size() > 0) {
                                mList.addAll(model.addrlist);
                                mAdapter.notifyDataSetChanged();
                                Log.e("tag", "model:" + new Gson().toJson(model));
                            } else {
                                NameToast.show(mContext, "暂无地址,请添加新地址");
                            }
                        }
                    } else {
                        NameToast.show(mContext, model.msg);
                        // For a nonzero err, the code and this activity are passed on after its
                        // msg text is shown.
                        ServerCodeUtils.getServerCode(PersonalAddressManagerActivity.this, model.err);
                    }
                } else {
                    NameToast.show(mContext, "获取失败");
                }
                // Reached on every response branch, including a null body; onFailure also stops
                // loading but shows nothing to the user.
                stopLoad();
            }

            @Override
            public void onFailure(Call<AddressMsgModel> call, Throwable throwable) {
                Log.e("tag", "throwable:" + throwable.toString());
                stopLoad();
            }
        });

    }


    /**
     * 删除地址
     */
    public void deleteAddress(final AddressModel model) {
        //1、检查网络是否连接
        NetworkUtils.toShowNetwork(this);
        startLoad();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.shop.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        RequestServer requestServer = retrofit.create(RequestServer.class);
        // The request carries the fixed "dell" string, the cached token and the address's infoid.
        Call<MsgModel> call = requestServer.deleteAddress("dell",BaseDataCacheManager.getSharedInstance().getCachedString("COM_YBZC_MALLKEY_LOGIN_USER_TOKEN_CODE"),model.infoid);
        call.enqueue(new Callback<MsgModel>() {
            @Override
            public void onResponse(Call<MsgModel> call, Response<MsgModel> response) {
                MsgModel msgModel = response.body();
                if (msgModel != null) {
                    if (msgModel.err == 0) {
                        NameToast.show(mContext,"地址删除成功");
                        // If the deleted entry has moren equal to 1, the whole list is fetched
                        // again; otherwise only that entry is removed locally.
                        if(model.moren == 1){
                            startLoad();
                            mList.clear();
                            mAdapter.notifyDataSetChanged();
                            getAddress();
                        }else {
                            // remove(Object) finds the entry by equals, so model should be an
                            // element taken from mList for the row to disappear.
                            mList.remove(model);
                            mAdapter.notifyDataSetChanged();
                        }
                        Log.e("tag", "MsgModel:" + response.body());
                    } else {
                        NameToast.show(mContext, msgModel.msg);
                        ServerCodeUtils.getServerCode(PersonalAddressManagerActivity.this,msgModel.err);
                    }
                }
            }

            @Override
            public void onFailure(Call<MsgModel> call, Throwable throwable) {
                Log.e("tag", "throwable:" + throwable.toString());
            }
        });
        // Posted right after enqueueing, whatever the outcome: the loading indicator is hidden
        // about 1000 ms later, because neither delete callback calls stopLoad.
        mHandler.sendEmptyMessageDelayed(MSG_STOPLOAD, 1000);
    }

    /**
     * Calls getAddress again; the list is replaced only if the response reports success.
     */
    public void onReload() {
        getAddress();
    }
}
