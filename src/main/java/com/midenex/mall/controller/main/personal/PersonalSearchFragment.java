/*
 * Shows a list of nearby places for the user to pick from. The arguments give a centre point,
 * category text, an optional "type" and a "position". One asynchronous AMap POI search then asks
 * for the first 20 matches within 5000 m of that point. Results land in mList, which both the
 * adapter and the item click read, so initApplicationData must build mList and the adapter before
 * onPoiSearched runs. A tapped place goes back to the host activity as "poiInfo" with result code
 * 34, and the activity then finishes.
 */
package com.midenex.mall.controller.main.personal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.example.administrator.sxutils.controller.SXBaseFragment;
import com.example.administrator.sxutils.utils.NameToast;
import com.google.gson.Gson;
import com.midenex.mall.Applications;
import com.midenex.mall.R;
import com.midenex.mall.adapter.personal.PersonalSearchAddressAdapter;

import java.util.ArrayList;

public class PersonalSearchFragment extends SXBaseFragment implements PoiSearch.OnPoiSearchListener {
    //附近搜索
    private ListView mlistview;
    private PersonalSearchAddressAdapter adapter;
    /**
     * Category text for the search. It is also shown in the not-found toast, and it is replaced by
     * a fixed list when position is "0".
     */
    private String arg;
    private LatLonPoint latLonPoint;
    private ArrayList<PoiItem> mList;
    private PoiSearch.Query query;
    /**
     * City limit for the search. It is left empty when mType is set, so the search then covers any
     * city inside the radius.
     */
    private String cityCode = "";
    private Applications applications;
    /**
     * Stays empty unless the arguments hold "type". While it is empty, the search is limited to
     * the app's city and a tap on a place in another city is refused.
     */
    private String mType = "";
    private String position;


    @Override
    protected View onCreateRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle mBundle = getArguments();
        latLonPoint = mBundle.getParcelable("latLonPoint");
        arg = mBundle.getString("arg");
        if (mBundle.containsKey("type")) {
            mType = mBundle.getString("type");
        }
        position=mBundle.getString("position");
        return inflater.inflate(R.layout.fragment_personal_search, null);
    }

    @Override
    protected void initApplicationView() {
        super.initApplicationView();
        mlistview = (ListView) rootView.findViewById(R.id.mlistview);
        Applications applications = (Applications) Applications.getSharedInstance();
        // When position is "0", the passed category text is replaced by ten fixed categories
        // separated by semicolons.
        if(position.equals("0")){
            arg="购物服务;餐饮服务;生活服务;医疗保健服务;科教文化服务;机场相关;火车站;公交车站;道路附属设施;商务住宅;";
        }
        cityCode = applications.cityCode;
        if (!TextUtils.isEmpty(mType)) {
            cityCode = "";
        }
        // The keyword is empty, so matching relies only on the category text, the city code and
        // the 5000 m bound set below.
        query = new PoiSearch.Query("", arg, cityCode);
        query.setPageSize(20);
        query.setPageNum(1);
        PoiSearch poiSearch = new PoiSearch(getActivity(), query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.setBound(new PoiSearch.SearchBound(latLonPoint, 5000));
        poiSearch.searchPOIAsyn();
    }

    @Override
    protected void setupApplicationSkin() {

    }

    @Override
    protected void initApplicationData() {
        mList = new ArrayList<>();
        applications = (Applications) Applications.getSharedInstance();
        adapter = new PersonalSearchAddressAdapter(mContext, mList, mType);
        mlistview.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initApplicationListenner() {
        mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //普通计算进来的 收货地址范围内的定位
                if (TextUtils.isEmpty(mType) && !mList.get(position).getCityCode().equals(applications.cityCode)) {
                    NameToast.show(mContext, "所选地址与当前位置距离过远,请重新选择！");
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("poiInfo", mList.get(position));
                getActivity().setResult(34, intent);
                getActivity().finish();

            }
        });
    }

    @Override
    protected void handlerHandleMessage(Message msg) {
        switch (msg.what) {

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int resultCode) {
        if (resultCode == AMapException.CODE_AMAP_SUCCESS) {
            // query is the field set in initApplicationView, so a result is added only if it
            // belongs to that search.
            if (poiResult.getQuery().equals(query)) {
                ArrayList<PoiItem> result = poiResult.getPois();
                mList.addAll(result);
                adapter.notifyDataSetChanged();
                // An empty page still refreshes the list, then tells the user that nothing
                // matched.
                if (result.size() < 1) {
                    NameToast.show(mContext, "在当前城市未搜索到" + arg + "相关信息");
                }
            }
            // Logs the whole result as JSON, whether or not it matched the current query.
            Log.e("tag", new Gson().toJson(poiResult));
        } else {
            // Any non-success code gets the same not-found message as an empty result.
            NameToast.show(mContext, "在当前城市未搜索到" + arg + "相关信息");
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {
    }
}
