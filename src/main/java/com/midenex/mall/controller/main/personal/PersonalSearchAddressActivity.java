/*
 * Lets the user pick an address and returns the chosen AMap PoiItem to the caller in the "poiInfo"
 * extra with result code 34. The screen starts on a tabbed ViewPager of fragments built around a
 * centre point, and focusing the search field swaps in a ListView fed by asynchronous POI
 * searches. Each text change clears the list and issues a new query stored in the query field, and
 * onPoiSearched appends only results whose query equals that stored one. Without the "type" extra,
 * a pick outside the currently located city is rejected.
 */
package com.midenex.mall.controller.main.personal;

import android.content.Intent;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.example.administrator.sxutils.controller.SXBaseFragmentActivity;
import com.example.administrator.sxutils.utils.NameToast;
import com.example.administrator.sxutils.utils.SXSoftKeyBoardManager;
import com.google.gson.Gson;
import com.viewpagerindicator.TabPageIndicator;
import com.midenex.mall.Applications;
import com.midenex.mall.R;
import com.midenex.mall.adapter.MainFragmentAdapter;
import com.midenex.mall.adapter.personal.PersonalSearchAddressAdapter;

import java.util.ArrayList;

/**
 * 带有 type 参数进入时，不限制所选地址的城市
 */

public class PersonalSearchAddressActivity extends SXBaseFragmentActivity implements PoiSearch.OnPoiSearchListener {

    private EditText edit_address;
    private TabPageIndicator vpi_indicator;
    private ListView mlistview;
    private LinearLayout ll_viewpager;
    private LinearLayout ll_focus;

    private PersonalSearchAddressAdapter adapter;
    /**
     * Backing list for the search ListView, cleared before every new search and filled only by
     * onPoiSearched.
     */
    private ArrayList<PoiItem> mList;

    private int type = 0;
    private Applications applications;
    /**
     * Snapshot of the located city taken in initApplicationView and used as the search region for
     * every query.
     */
    private String cityCode = "";

    /**
     * The most recent query issued, which onPoiSearched compares with each result's query to drop
     * answers to earlier searches.
     */
    private PoiSearch.Query query;
    /**
     * Centre point for the pager fragments and for the 5000-metre nearby search that runs on empty
     * text.
     */
    private LatLonPoint latLonPoint;

    @Override
    protected void initApplicationView() {
        setContentView(R.layout.activity_personal_search_address);
        super.initApplicationView();
        pushActivityToStack(this);

        vpi_indicator = (TabPageIndicator) findViewById(R.id.vpi_indicator);
        edit_address = (EditText) findViewById(R.id.edit_address);
        mlistview = (ListView) findViewById(R.id.mlistview);
        ll_viewpager = (LinearLayout) findViewById(R.id.ll_viewpager);
        ll_focus = (LinearLayout) findViewById(R.id.ll_focus);

        ViewPager vpi_viewager = (ViewPager) findViewById(R.id.viewpager);


        applications = (Applications) Applications.getSharedInstance();
        // 当前定位的城市
        cityCode = applications.cityCode;

        // 未传入经纬度时使用当前定位的经纬度
        if (getIntent().hasExtra("latLonPoint")) {
            latLonPoint = getIntent().getParcelableExtra("latLonPoint");
        } else {
            latLonPoint = new LatLonPoint(applications.latitude, applications.longitude);
        }

        // The third argument is "0" when a "type" extra is present and "" otherwise, the same flag
        // that PersonalSearchAddressAdapter receives.
        MainFragmentAdapter adapter = new MainFragmentAdapter(getSupportFragmentManager(), latLonPoint, (getIntent().hasExtra("type")? "0" : ""));
        vpi_viewager.setAdapter(adapter);
        //指定预加载最小屏数量
        vpi_viewager.setOffscreenPageLimit(4);
        // setViewPager needs the pager to have its adapter already, which is why it comes after
        // setAdapter.
        vpi_indicator.setViewPager(vpi_viewager);
        vpi_indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void setupApplicationSkin() {
        ibt_top_left.setImageResource(R.drawable.backtext);
    }

    @Override
    protected void initApplicationData() {
        mList = new ArrayList<>();
        adapter = new PersonalSearchAddressAdapter(mContext, mList, (getIntent().hasExtra("type") ? "0" : ""));
        mlistview.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int resultCode) {
        // Only result code 1000 is handled, and for any other code the list stays as the starting
        // search cleared it.
        if (resultCode == 1000) {
            // Drops stale replies: typing "ab" then "abc" issues two queries, and if the "ab"
            // reply arrives last its query no longer equals the stored one, so it is ignored.
            if (poiResult.getQuery().equals(query)) {
                ArrayList<PoiItem> pois = poiResult.getPois();
                // Appending works because every new search clears mList before it is issued.
                mList.addAll(pois);
                adapter.notifyDataSetChanged();
                if (pois.size() < 1) {

                }
            }
            // Every result with code 1000 is logged as JSON, whether or not it matched the current
            // query.
            Log.e("tag", new Gson().toJson(poiResult));
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int resultCode) {
    }

    @Override
    protected void initApplicationListenner() {
        ibt_top_left.setOnClickListener(this);


        edit_address.addTextChangedListener(new TextWatcher() {
            private int length = 0;
            private int selectionEnd = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the trimmed field text rather than s, so input of only spaces counts as
                // empty.
                String address = edit_address.getText().toString().trim();
                // The list is emptied at once, so results for the previous text never stay on
                // screen while the new search runs.
                mList.clear();
                adapter.notifyDataSetChanged();

                // Empty text runs a nearby search with no keyword and a shorter category list in
                // cityCode, bounded to 5000 metres around latLonPoint. Non-empty text runs a
                // keyword search over a longer category list in cityCode with no bound.
                if (TextUtils.isEmpty(address)) {
                    query = new PoiSearch.Query("", "购物服务;餐饮服务;生活服务;医疗保健服务;科教文化服务;机场相关;火车站;公交车站;道路附属设施;商务住宅;", cityCode);//第一个参数表示搜索字符串，第二个参数表示POI搜索类型，第三个参数表示POI搜索区域（空字符串代表全国）
                    //设置每页最多返回多少条poiitem
                    query.setPageSize(15);
                    //设置查第一页
                    query.setPageNum(1);

                    PoiSearch poiSearch = new PoiSearch(PersonalSearchAddressActivity.this, query);
                    poiSearch.setOnPoiSearchListener(PersonalSearchAddressActivity.this);
                    poiSearch.setBound(new PoiSearch.SearchBound(latLonPoint, 5000));  //设置周边搜索的中心点以及区域
                    poiSearch.searchPOIAsyn();//异步poi查询
                } else {
                    query = new PoiSearch.Query(address, "购物服务;餐饮服务;生活服务;医疗保健服务;科教文化服务;机场相关;火车站;公交车站;道路附属设施;商务住宅;汽车服务;汽车销售;摩托车服务;体育休闲服务;住宿服务;风景名胜;政府机构及社会团体;交通设施服务;道路附属设施;金融保险服务;公司企业;地名地址信息;公共设施;通行设施;", cityCode);//第一个参数表示搜索字符串，第二个参数表示POI搜索类型，第三个参数表示POI搜索区域（空字符串代表全国）
                    //设置每页最多返回多少条poiitem
                    query.setPageSize(15);
                    //设置查第一页
                    query.setPageNum(1);

                    PoiSearch poiSearch = new PoiSearch(PersonalSearchAddressActivity.this, query);
                    poiSearch.setOnPoiSearchListener(PersonalSearchAddressActivity.this);
                    poiSearch.searchPOIAsyn();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (length > 19) {
                    selectionEnd = edit_address.getSelectionEnd();
                    s.delete(19,selectionEnd);
                }
            }
        });

        // The keyboard action reruns the keyword search only for non-empty text, and empty text
        // does nothing here. Returning false lets the default action handling run as well.
        edit_address.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (!TextUtils.isEmpty(edit_address.getText().toString().trim())) {
                    mList.clear();
                    adapter.notifyDataSetChanged();
                    query = new PoiSearch.Query(edit_address.getText().toString().trim(), "购物服务;餐饮服务;生活服务;医疗保健服务;科教文化服务;机场相关;火车站;公交车站;道路附属设施;商务住宅;汽车服务;汽车销售;摩托车服务;体育休闲服务;住宿服务;风景名胜;政府机构及社会团体;交通设施服务;道路附属设施;金融保险服务;公司企业;地名地址信息;公共设施;通行设施;", cityCode);//第一个参数表示搜索字符串，第二个参数表示POI搜索类型，第三个参数表示POI搜索区域（空字符串代表全国）
                    //设置每页最多返回多少条poiitem
                    query.setPageSize(15);
                    //设置查第一页
                    query.setPageNum(1);

                    PoiSearch poiSearch = new PoiSearch(PersonalSearchAddressActivity.this, query);
                    poiSearch.setOnPoiSearchListener(PersonalSearchAddressActivity.this);
                    poiSearch.searchPOIAsyn();
                }
                return false;
            }
        });

        edit_address.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only gaining focus swaps to the result list, and losing focus changes nothing.
                // The pager comes back only through the top-left button in onClick.
                if (hasFocus) {
                    mlistview.setVisibility(View.VISIBLE);
                    ll_viewpager.setVisibility(View.GONE);
                }
            }
        });

        mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 没有 type 参数时，只能选择当前定位城市内的地址
                if (!getIntent().hasExtra("type")) {
                    // Compares with applications.cityCode at click time, not the cityCode field
                    // copied at start-up, so the two differ if the located city changes in the
                    // meantime.
                    if (!mList.get(position).getCityCode().equals(applications.cityCode)) {
                        NameToast.show(mContext, "所选地址与当前位置距离过远,请重新选择！");
                        return;
                    }
                }

                Intent intent = new Intent();
                // PoiItem is cast to Parcelable so that the Parcelable overload of putExtra is
                // chosen.
                intent.putExtra("poiInfo", (Parcelable) mList.get(position));
                setResult(34, intent);
                finish();

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibt_top_nav_left:
                // While the search field has focus, the first tap leaves search mode instead of
                // closing: focus is cleared, the text emptied and the pager shown again.
                // setText("") fires onTextChanged, which clears mList and starts the empty-text
                // nearby search for the now hidden list.
                if (edit_address.isFocused()) {
                    edit_address.clearFocus();
                    edit_address.setText("");
                    mlistview.setVisibility(View.GONE);
                    ll_viewpager.setVisibility(View.VISIBLE);
                    SXSoftKeyBoardManager.getSharedInstance().hideInputMethodManager(this);
                } else {
                    // Finishing here sets no result, so the caller gets the default cancelled
                    // result and no "poiInfo" extra.
                    finish();
                }

                break;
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
}
