/*
 * Form screen that creates or edits a delivery address. A passed AddressModel prefills the fields;
 * tapping the map row opens PersonalSearchMapActivity for a result, and the chosen place fills the
 * address, area and mapmark. Save validates the fields, then posts an add or an edit request and
 * closes with RESULT_OK on success. model decides add versus edit, and mapmark must be set before
 * saving.
 */
package com.midenex.mall.controller.main.personal;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.example.administrator.sxutils.cache.BaseDataCacheManager;
import com.example.administrator.sxutils.controller.SXBaseActivity;
import com.example.administrator.sxutils.utils.Log;
import com.example.administrator.sxutils.utils.NameToast;
import com.example.administrator.sxutils.utils.NetworkUtils;
import com.jaeger.library.StatusBarUtil;
import com.midenex.mall.R;
import com.midenex.mall.interfaces.RequestServer;
import com.midenex.mall.model.AddressModel;
import com.midenex.mall.model.MsgModel;
import com.midenex.mall.utils.ServerCodeUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 描    述：新增/编辑收货地址. Started with "action" = "add" for a new address, or with the
 * AddressModel to edit as "model". The place comes from the map (PersonalSearchMapActivity): its
 * name is the address, its detail the area, its point the map mark "lng,lat".
 */
public class PersonalAddressActivity extends SXBaseActivity {

    /**
     * Request code for the map screen; onActivityResult checks it to pick out the map's answer.
     */
    public final static int REQUEST_MAP_CODE = 0x23;

    private EditText et_name;
    private EditText et_phone;
    private RelativeLayout rl_map;
    private TextView tv_address;
    private TextView tv_province;
    private EditText et_doorno;
    private CheckBox cb_moren;
    private TextView bt_save;
    private AddressModel model;
    /**
     * Point of the chosen place as "longitude,latitude", such as "120.1,30.2". It is null until it
     * is loaded from the model or returned by the map, and saving refuses while it is empty.
     */
    private String mapmark;

    @Override
    protected void initApplicationView() {
        setContentView(R.layout.activity_personal_address);
        super.initApplicationView();
        pushActivityToStack(this);
        et_name = (EditText) findViewById(R.id.et_name);
        et_phone = (EditText) findViewById(R.id.et_phone);
        rl_map = (RelativeLayout) findViewById(R.id.rl_map);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_province = (TextView) findViewById(R.id.tv_province);
        et_doorno = (EditText) findViewById(R.id.et_doorno);
        cb_moren = (CheckBox) findViewById(R.id.cb_moren);
        bt_save = (TextView) findViewById(R.id.bt_save);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.login), 0);
    }

    @Override
    protected void setupApplicationSkin() {
    }

    @Override
    protected void initApplicationData() {
        // A null model means a new address. A non-null one switches the title, prefills the form
        // and later makes saving send the edit request with model.infoid.
        model = (AddressModel) getIntent().getSerializableExtra("model");
        if (model == null) {
            setTitle("新增地址");
            return;
        }
        setTitle("编辑地址");
        et_name.setText(model.ContactMan);
        et_phone.setText(model.Mobile);
        tv_address.setText(model.Address);
        tv_province.setText(model.Province);
        et_doorno.setText(model.doorno);
        cb_moren.setChecked(model.moren == 1);
        mapmark = model.mapmark;
    }

    @Override
    protected void initApplicationListenner() {
        rl_map.setOnClickListener(this);
        bt_save.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_map:
                Intent mapIntent = new Intent(mContext, PersonalSearchMapActivity.class);
                // An address being edited opens the map on its own mark.
                if (!TextUtils.isEmpty(mapmark) && mapmark.contains(",")) {
                    // The mark stores longitude first, but the point is built latitude first, so
                    // the parts are swapped: "120.1,30.2" gives latitude 30.2 and longitude 120.1.
                    // The current address and area texts go along as the place's title and
                    // snippet.
                    String[] lngLat = mapmark.split(",");
                    mapIntent.putExtra("data", new PoiItem("", new LatLonPoint(Double.parseDouble(lngLat[1]),
                            Double.parseDouble(lngLat[0])), tv_address.getText().toString(), tv_province.getText().toString()));
                }
                // Without a usable mark no data extra is sent, so the map opens with no preset
                // place.
                startActivityForResult(mapIntent, REQUEST_MAP_CODE);
                break;
            case R.id.bt_save:
                saveAddress();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code, with result code 34 and non-null data, is handled; any other
        // result leaves the form unchanged.
        if (requestCode == REQUEST_MAP_CODE && resultCode == 34 && data != null) {
            PoiItem poiItem = data.getParcelableExtra("poiInfo");
            tv_address.setText(poiItem.getTitle());
            tv_province.setText(poiItem.getSnippet());
            // The mark is rebuilt longitude first, the same order the map row splits it back into.
            mapmark = poiItem.getLatLonPoint().getLongitude() + "," + poiItem.getLatLonPoint().getLatitude();
        }
    }

    /**
     * 保存地址: every field is needed; the manager reloads its list when this screen closes.
     */
    private void saveAddress() {
        String name = et_name.getText().toString().trim();
        String phone = et_phone.getText().toString().trim();
        String address = tv_address.getText().toString().trim();
        String province = tv_province.getText().toString().trim();
        String doorno = et_doorno.getText().toString().trim();
        // Checks run in the order name, phone, address with mark, door number. The first empty one
        // shows its toast and stops the save. Province may be empty, and the phone is only checked
        // for being non-blank.
        if (TextUtils.isEmpty(name)) {
            NameToast.show(mContext, "请输入联系人");
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            NameToast.show(mContext, "请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(address) || TextUtils.isEmpty(mapmark)) {
            NameToast.show(mContext, "请选择收货地址");
            return;
        }
        if (TextUtils.isEmpty(doorno)) {
            NameToast.show(mContext, "请输入门牌号");
            return;
        }
        // Its result is not checked, so the request below is sent either way.
        NetworkUtils.toShowNetwork(this);
        startLoad();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.shop.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        RequestServer requestServer = retrofit.create(RequestServer.class);
        // The login token is read from the shared cache on each save, and the request is sent
        // whether or not one is cached.
        String token = BaseDataCacheManager.getSharedInstance().getCachedString("COM_YBZC_MALLKEY_LOGIN_USER_TOKEN_CODE");
        String moren = cb_moren.isChecked() ? "1" : "0";
        // A null model selects the add call; otherwise the edit call also carries model.infoid.
        // Both send the same trimmed fields, mapmark and the "1"/"0" default flag.
        Call<MsgModel> call = model == null
                ? requestServer.addAddress("add", token, name, province, address, doorno, phone, mapmark, moren)
                : requestServer.modifyAddress("edit", token, model.infoid, name, province, address, doorno, phone, mapmark, moren);
        call.enqueue(new Callback<MsgModel>() {
            @Override
            public void onResponse(Call<MsgModel> call, Response<MsgModel> response) {
                // The loader is stopped before the body is read, so it ends on every response
                // path.
                stopLoad();
                MsgModel msgModel = response.body();
                // A null body, as Retrofit gives for a non-2xx status, shows a generic failure and
                // keeps the screen open.
                if (msgModel == null) {
                    NameToast.show(mContext, "保存失败");
                } else if (msgModel.err == 0) {
                    NameToast.show(mContext, "地址保存成功");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    NameToast.show(mContext, msgModel.msg);
                    // A non-zero err shows the server's message and passes the code to
                    // ServerCodeUtils.
                    ServerCodeUtils.getServerCode(PersonalAddressActivity.this, msgModel.err);
                }
            }

            @Override
            public void onFailure(Call<MsgModel> call, Throwable throwable) {
                // A network failure only logs and stops the loader. The form stays filled, so
                // saving can be tried again.
                Log.e("tag", "throwable:" + throwable.toString());
                stopLoad();
            }
        });
    }

    @Override
    protected void handlerHandleMessage(Message msg) {
    }
}
