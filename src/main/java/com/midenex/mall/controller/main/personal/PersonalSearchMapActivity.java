/*
 * Lets the user fix a delivery address by moving an AMap map under a centre marker. The camera
 * starts at a passed "data" place, or else at the app's stored coordinates, at zoom 15. When a
 * camera move ends, the centre goes into latLonPoint. Unless the move came from a place picked in
 * PersonalSearchAddressActivity, a POI search within 1000 m then fills tv_address with the first
 * result's title and edit_address with its snippet. The type flag, latLonPoint and query are
 * shared by these callbacks. Confirming wraps the centre, title and snippet in a new PoiItem,
 * returned as "poiInfo" with result code 34.
 */
package com.midenex.mall.controller.main.personal;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.ScaleAnimation;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.example.administrator.sxutils.controller.SXBaseActivity;
import com.example.administrator.sxutils.utils.Log;
import com.example.administrator.sxutils.utils.NameToast;
import com.google.gson.Gson;
import com.midenex.mall.Applications;
import com.midenex.mall.R;

import java.util.ArrayList;

/**
 * 【页面】地址搜索地图
 */
public class PersonalSearchMapActivity extends SXBaseActivity implements PoiSearch.OnPoiSearchListener {

    private MapView mMapView = null;
    private AMap aMap = null;
    /**
     * Shown over the map centre while the map is at rest. moveMarker sits at the same pixel and is
     * shown only while the camera moves.
     */
    private Marker screenMarker = null;
    private Marker moveMarker = null;
    /**
     * Request code for the address search screen. onActivityResult accepts only results that carry
     * this code.
     */
    private static final int REQUEST_LOCATION = 17;
    private EditText edit_address;
    private Applications applications;
    private TextView tv_address; //搜索地址
    private TextView bt_ok;
    private TextView tv_top_nav_left1;
    private PoiItem poiItem;
    private PoiSearch.Query query;
    /**
     * The chosen centre point. It is set only in onCameraChangeFinish and onActivityResult, so it
     * is null until one of them runs.
     */
    private LatLonPoint latLonPoint;
    private RelativeLayout rl_address;
    private MyLocationStyle myLocationStyle;
    /**
     * Outline colour of the location circle, alpha 180 of 255. FILL_COLOR below is nearly
     * transparent, with alpha 10.
     */
    private static final int STROKE_COLOR = Color.argb(180, 3, 145, 255);
    private static final int FILL_COLOR = Color.argb(10, 0, 0, 180);
    private int index = 0;
    private ImageView iv_map_center;
    private LatLng latLng;
    /**
     * Set to 1 after a picked search result moves the camera, so that this move keeps the picked
     * title and snippet instead of looking up the centre's address. The move's end resets it to 0.
     */
    private int type=0;
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // MapView needs each lifecycle call forwarded. This one keeps the map state across
        // recreation, like onCreate, onResume, onPause and onDestroy below.
        mMapView.onSaveInstanceState(outState);
    }


    @Override
    protected void initApplicationView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search_map);
        super.initApplicationView();
        pushActivityToStack(this);
        mMapView = (MapView) findViewById(R.id.map);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_top_nav_left1 = (TextView) findViewById(R.id.tv_top_nav_left1);
        edit_address = (EditText) findViewById(R.id.edit_address);
        rl_address = (RelativeLayout) findViewById(R.id.rl_address);
        bt_ok = (TextView) findViewById(R.id.bt_ok);
        iv_map_center= (ImageView) findViewById(R.id.iv_map_center);
        // The map view is created with the saved state before getMap, so the AMap it returns can
        // be configured below.
        mMapView.onCreate(savedInstanceState);
        if(aMap == null) {
            aMap = mMapView.getMap();
        }
        myLocationStyle = new MyLocationStyle();
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示，非必需设置。
        //控制地图上的缩放按钮（+ -）是否显示
        aMap.getUiSettings().setZoomControlsEnabled(false);
        //修改高德地图logo的位置，必须通过aMap.getUiSettings().setLogoPosition（）；设置
        aMap.getUiSettings().setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_RIGHT);
        // 是否可触发定位并显示定位层
        aMap.setMyLocationEnabled(true);
        // 定位蓝点的显示模式
        myLocationStyle.myLocationType(6) ;
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.gps_point));
        myLocationStyle.strokeColor(STROKE_COLOR);
        myLocationStyle.strokeWidth(5.0f);
        myLocationStyle.radiusFillColor(FILL_COLOR);// 设置圆形的填充颜色
        aMap.setMyLocationStyle(myLocationStyle);
        myLocationStyle.showMyLocation(true);
        applications = (Applications) Applications.getSharedInstance();
    }

    @Override
    protected void setupApplicationSkin() {
        ibt_top_right.setImageResource(R.drawable.help_search);
        ibt_top_right.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initApplicationData() {
        tv_top_nav_left1.setText("确认收货地址");

        // A passed "data" PoiItem decides the starting centre. Without it, the app's stored
        // latitude and longitude are used.
        if(getIntent().hasExtra("data")){
            PoiItem data = getIntent().getParcelableExtra("data");
            latLng = new LatLng(data.getLatLonPoint().getLatitude(), data.getLatLonPoint().getLongitude());
        }else{
            latLng = new LatLng(applications.latitude, applications.longitude);
        }
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 15f, 0, 0)));
        // Removes any overlays after the first move. The centre markers are added later, once the
        // map reports it has loaded.
        aMap.clear();
    }

    @Override
    protected void initApplicationListenner() {
        rl_address.setOnClickListener(this);
        bt_ok.setOnClickListener(this);
        ibt_top_right.setOnClickListener(this);
        iv_map_center.setOnClickListener(this);
        /**
         * 监听amap地图加载成功事件回调
         */
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                // 在屏幕中心添加Marker
                addMarkerInScreenCenter();
            }
        });
        /**
         * 监听amap地图滑动active事件回调
         */
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                // Confirming is blocked while the map moves. onCameraChangeFinish re-enables the
                // button, stores the new centre in latLonPoint and, unless a place was picked, looks
                // up its address.
                if(type==0){
                    tv_address.setText("正在获取地理位置...");
                }
                bt_ok.setBackgroundResource(R.drawable.text_circle_not_login);
                bt_ok.setEnabled(false);
                if (screenMarker != null) {
                    screenMarker.setVisible(false);
                }
                if (moveMarker != null) {
                    moveMarker.setVisible(true);
                }
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                bt_ok.setEnabled(true);
                bt_ok.setBackgroundResource(R.drawable.text_circle_login);
                latLonPoint = new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude);
                if (screenMarker != null) {
                    screenMarker.setVisible(true);
                }
                if (moveMarker != null) {
                    moveMarker.setVisible(false);
                }
                if (type == 0) {
                    getAddress();
                }
                type = 0;
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The top search button passes the current centre only when this screen was opened
            // with "type". The address row below always passes it.
            case R.id.ibt_top_nav_right: //去搜索
                Intent searchIntent = new Intent(mContext, PersonalSearchAddressActivity.class);
                if (getIntent().hasExtra("type")) {
                    searchIntent.putExtra("type", "0");
                    searchIntent.putExtra("latLonPoint", latLonPoint);
                }
                startActivityForResult(searchIntent, REQUEST_LOCATION);
                break;
            case R.id.bt_ok:
                // Three checks run in turn: the title is not empty, the title is not the loading
                // placeholder set in onCameraChange, and the snippet is not empty.
                if (TextUtils.isEmpty(tv_address.getText().toString())) {
                    NameToast.show(mContext, "位置选择不能为空");
                    return;
                }
                if (tv_address.getText().toString().equals("正在获取地理位置...")) {
                    NameToast.show(mContext, "正在加载地理位置,请稍等!");
                    return;
                }
                if (TextUtils.isEmpty(edit_address.getText().toString())) {
                    NameToast.show(mContext, "位置选择不能为空");
                    return;
                }
                // The new PoiItem has an empty id and uses the edited snippet text, so the user's
                // changes to edit_address are returned.
                PoiItem poiItem = new PoiItem("", latLonPoint, tv_address.getText().toString().trim(), edit_address.getText().toString().trim());
                Intent intent = new Intent();
                intent.putExtra("poiInfo", poiItem);
                setResult(34, intent);
                finish();
                break;
            case R.id.iv_map_center:
                // Recentres on the app's location. type is 0 here, so the camera listener looks up
                // the address of the new centre.
                aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(applications.latitude, applications.longitude), 15f, 0, 0)));
                break;
            case R.id.rl_address: //去搜索
                Intent intent2 = new Intent(mContext, PersonalSearchAddressActivity.class);
                intent2.putExtra("latLonPoint", latLonPoint);
                if (getIntent().hasExtra("type")) {
                    intent2.putExtra("type", "0");
                }
                startActivityForResult(intent2, REQUEST_LOCATION);
                break;
        }
    }

    @Override
    protected void handlerHandleMessage(Message msg) {
        switch (msg.what) {
            // Each message 0 pulses the marker, and startGrowAnimation posts the next 0 after 1000
            // ms. Once the first message arrives, the pulse repeats every second.
            case 0:
                addGrowMarker();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked. Any result from the search screen that carries "poiInfo"
        // is applied.
        if (requestCode == REQUEST_LOCATION && data != null) {
            if (data.hasExtra("poiInfo")) {
                type=1;
                poiItem = data.getParcelableExtra("poiInfo");
                tv_address.setText(poiItem.getTitle());
                edit_address.setText(poiItem.getSnippet());
                latLonPoint = poiItem.getLatLonPoint();
                // Confirming stays off until onCameraChangeFinish for this move turns the button
                // back on.
                bt_ok.setEnabled(false);
                LatLng latLng = new LatLng(poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude());
                // This move ends in onCameraChangeFinish. type is 1 there, so the picked title and
                // snippet stay in place instead of being replaced by a lookup.
                aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 15f, 0, 0)));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    /**
     * 在屏幕正中添加一个Marker （移动地图时图标动态显示）
     */
    private void addMarkerInScreenCenter() {
        // Both markers sit on the screen pixel of the camera target. setPositionByPixels ties them
        // to that pixel rather than to a map coordinate, so they stay over the centre while the
        // map pans.
        LatLng latLng = aMap.getCameraPosition().target;
        Point screenPosition = aMap.getProjection().toScreenLocation(latLng);
        screenMarker = aMap.addMarker(new MarkerOptions().draggable(true).anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(R.drawable.locationmapnomal)));
        screenMarker.setPositionByPixels(screenPosition.x, screenPosition.y);
        moveMarker = aMap.addMarker(new MarkerOptions().draggable(true).anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(R.drawable.locationmapmove)));
        moveMarker.setPositionByPixels(screenPosition.x, screenPosition.y);
        moveMarker.setVisible(false);
    }

    public void getAddress() {
        //附近搜索
        String s = "购物服务;餐饮服务;生活服务;医疗保健服务;科教文化服务;机场相关;火车站;公交车站;道路附属设施;商务住宅;";
        // The city limit is dropped when the screen was opened with "type", so the search then
        // spans any city inside the 1000 m bound.
        query = new PoiSearch.Query("", s, getIntent().hasExtra("type") ? "" : applications.cityCode);
        query.setPageSize(10);
        query.setPageNum(1);
        PoiSearch poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.setBound(new PoiSearch.SearchBound(latLonPoint, 1000));
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int resultCode) {
        if (resultCode == AMapException.CODE_AMAP_SUCCESS) {
            if (poiResult.getQuery().equals(query)) {
                index = 1;
                ArrayList<PoiItem> result = poiResult.getPois();
                // With no results, or with a failed code, tv_address keeps the loading
                // placeholder. Confirming then keeps showing the wait toast until the map moves
                // again.
                if (result.size() >= 1) {
                    tv_address.setText(result.get(0).getTitle());
                    edit_address.setText(result.get(0).getSnippet());
                }
            }
            Log.e("gson", new Gson().toJson(poiResult));
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    /**
     * Created once, at the app's coordinates when it is first needed. Later pulses reuse it
     * without moving it.
     */
    Marker growMarker=null;

    /***
     * 添加扩散点marker
     */
    public void addGrowMarker() {
        if(growMarker==null){
            MarkerOptions markerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.gps_point)).position(new LatLng(applications.latitude,applications.longitude));
            growMarker = aMap.addMarker(markerOptions);
        }
        startGrowAnimation();
    }

    /***
     * view扩散动画
     */
    private void startGrowAnimation() {
        if (growMarker != null) {
            // Scales from 0 to full size on both axes over 1000 ms. This matches the 1000 ms delay
            // below, so each pulse starts as the last one ends.
            Animation animation = new ScaleAnimation(0f, 1f, 0f, 1f);
            animation.setInterpolator(new LinearInterpolator());
            animation.setDuration(1000);//动画持续时间
            growMarker.setAnimation(animation);
            growMarker.startAnimation();
        }
        // The next pulse is posted even when growMarker is null.
        mHandler.sendEmptyMessageDelayed(0,1000);
    }

}
