/*
 * A search screen shows two tag lists and opens MallSearchActivity with a URL built from the
 * chosen key. The first list is search history read from DataBaseCenter's recordsMgr under an id.
 * That id is the cached login user name converted to a long, or 12138 when no user name is cached.
 * The second list is hot keywords fetched over Retrofit. mLists and mHotLists back the two
 * TagAdapters and are changed in place, then the adapters are notified. The views are looked up in
 * initApplicationView, and every other method uses those fields, so that method must run first.
 */
package com.midenex.mall.controller.main.search;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.sxutils.cache.BaseDataCacheManager;
import com.example.administrator.sxutils.controller.SXBaseFragment;
import com.example.administrator.sxutils.utils.Log;
import com.example.administrator.sxutils.utils.NetworkUtils;
import com.example.administrator.sxutils.utils.SXSoftKeyBoardManager;
import com.example.administrator.sxutils.utils.SXStringUtils;
import com.google.gson.Gson;
import com.midenex.mall.R;
import com.midenex.mall.controller.main.MainActivity;
import com.midenex.mall.controller.main.mall.MallSearchActivity;
import com.midenex.mall.interfaces.RequestServer;
import com.midenex.mall.model.DataBaseCenter;
import com.midenex.mall.model.HotKeyModel;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * [描述]: 搜索
 */
public class SearchFragment extends SXBaseFragment {

    private EditText et_search;
    /**
     * Starts invisible; the TextWatcher shows it only while the trimmed query is non-empty.
     */
    private TextView bt_cancle;
    private ImageView iv_delete;
    /**
     * Set to GONE once the hot keyword list holds more than 15 entries.
     */
    private RelativeLayout rl_search;
    /**
     * Hidden (INVISIBLE) whenever the history list is empty.
     */
    private RelativeLayout rl_history;

    /**
     * Each adapter keeps a reference to its list, so the lists are cleared and refilled but never
     * replaced.
     */
    private TagFlowLayout mFlowlayout;
    private TagFlowLayout mHotFlowlayout;
    private List<String> mLists;
    private List<String> mHotLists;

    @Override
    protected View onCreateRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root view gets no layout params from the container.
        return inflater.inflate(R.layout.fragment_search, null);
    }

    @Override
    protected void initApplicationView() {
        super.initApplicationView();
        // Views are looked up once here and kept in fields for the listener and reload code.
        et_search = (EditText) rootView.findViewById(R.id.et_search);
        bt_cancle = (TextView) rootView.findViewById(R.id.bt_cancle);
        iv_delete = (ImageView) rootView.findViewById(R.id.iv_delete);
        rl_search = (RelativeLayout) rootView.findViewById(R.id.rl_search);
        rl_history = (RelativeLayout) rootView.findViewById(R.id.rl_history);
        mFlowlayout = (TagFlowLayout) rootView.findViewById(R.id.mFlowlayout);
        mHotFlowlayout = (TagFlowLayout) rootView.findViewById(R.id.mHotFlowlayout);
    }

    @Override
    protected void setupApplicationSkin() {
        bt_cancle.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initApplicationData() {
        //历史搜索
        mLists = new ArrayList<String>();
        //热门搜索
        mHotLists = new ArrayList<String>();
        final LayoutInflater mInflater = LayoutInflater.from(mContext);
        // The adapter wraps the same mLists object that onReload later clears and refills.
        mFlowlayout.setAdapter(new TagAdapter(mLists) {
            @Override
            public View getView(FlowLayout parent, int position, Object o) {
                // attachToRoot is false because TagFlowLayout adds the returned view itself.
                TextView tv = (TextView) mInflater.inflate(R.layout.item_fragment_search, mFlowlayout, false);
                tv.setText(o.toString());
                return tv;
            }
        });
        mHotFlowlayout.setAdapter(new TagAdapter(mHotLists) {
            @Override
            public View getView(FlowLayout parent, int position, Object o) {
                TextView tv = (TextView) mInflater.inflate(R.layout.item_fragment_search, mHotFlowlayout, false);
                tv.setText(o.toString());
                return tv;
            }
        });
        //显示数据库
        onReload();
        //请求热门数据
        getHotData();
    }


    @Override
    protected void initApplicationListenner() {
        // Both clicks are routed to onClick, which switches on the view id.
        bt_cancle.setOnClickListener(this);
        iv_delete.setOnClickListener(this);

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimming means whitespace alone counts as empty, e.g. "  " keeps the button
                // hidden.
                String name = et_search.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    bt_cancle.setVisibility(View.INVISIBLE);
                } else {
                    bt_cancle.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Any editor action opens the search page, even with an empty query, which produces a URL
        // ending in "key=".
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                Intent intent = new Intent(mContext, MallSearchActivity.class);
                // Uri.encode escapes the key for the query string, e.g. "a b" becomes "a%20b".
                intent.putExtra("url", "https://api.mall.example/appinc/sousuo_erji.html?key=" + Uri.encode(et_search.getText().toString().trim()));
                startActivity(intent);
                // Only a non-empty trimmed query is stored in history.
                if (!TextUtils.isEmpty(et_search.getText().toString().trim())) {
                    onSaveData(et_search.getText().toString().trim());
                }
                // Runs after the text has been read, because onReload clears the search box.
                onReload();
                // Returning false leaves the default editor action handling in place.
                return false;
            }
        });

        mFlowlayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {

            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                SXSoftKeyBoardManager.getSharedInstance().hideInputMethodManager(et_search);
                Intent intent = new Intent(mContext, MallSearchActivity.class);
                // position indexes mLists, which is the list this layout's adapter renders, so the
                // tag and the key match.
                intent.putExtra("url", "https://api.mall.example/appinc/sousuo_erji.html?key=" + Uri.encode(mLists.get(position)));
                startActivity(intent);
                // Returning true marks the tag click as consumed.
                return true;
            }
        });

        mHotFlowlayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {

            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                SXSoftKeyBoardManager.getSharedInstance().hideInputMethodManager(et_search);
                Intent intent = new Intent(mContext, MallSearchActivity.class);
                intent.putExtra("url", "https://api.mall.example/appinc/sousuo_erji.html?key=" + Uri.encode(mHotLists.get(position)));
                startActivity(intent);
                return true;
            }
        });
    }

    @Override
    protected void handlerHandleMessage(Message msg) {
        int what = msg.what;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The keyboard is hidden in every case; the box is cleared only when it holds text,
            // which makes the TextWatcher hide this button.
            case R.id.bt_cancle://确定/取消
                String name = et_search.getText().toString().trim();
                SXSoftKeyBoardManager.getSharedInstance().hideInputMethodManager(et_search);
                if (!TextUtils.isEmpty(name)) {
                    et_search.setText("");
                }
                break;
            case R.id.iv_delete://删除历史搜索记录
                // The same id choice as onReload and onSaveData is needed here, so that deletion
                // removes the records that are being shown.
                if (BaseDataCacheManager.getSharedInstance().hasObject("COM_YBZC_MALLKEY_LOGIN_USER_NAME")) {
                    //删除相应的条目
                    DataBaseCenter.getSharedInstance().recordsMgr.deleteMemberModel(SXStringUtils.toLong(BaseDataCacheManager.getSharedInstance().getCachedString("COM_YBZC_MALLKEY_LOGIN_USER_NAME")));
                } else {
                    //删除相应的条目
                    DataBaseCenter.getSharedInstance().recordsMgr.deleteMemberModel(12138l);
                }
                // Rebuilds the history tags so the deleted entries disappear and the empty block
                // is hidden.
                onReload();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * 刷新数据，更新搜索状态，清空搜索，显示搜索历史
     */
    public void onReload() {
        // Clears in place so the adapter's list reference stays valid.
        if (mLists.size() > 0) {
            mLists.clear();
        }
        if (BaseDataCacheManager.getSharedInstance().hasObject("COM_YBZC_MALLKEY_LOGIN_USER_NAME")) {
            // The bound is the full record count, and getModels is called again on each pass.
            for (int i = 0; i < DataBaseCenter.getSharedInstance()
                    .recordsMgr
                    .getModels(SXStringUtils.toLong(BaseDataCacheManager
                            .getSharedInstance().getCachedString("COM_YBZC_MALLKEY_LOGIN_USER_NAME")))
                    .size(); i++) {
                // Only indexes 0 to 10 are added, so 20 stored records give 11 tags.
                if (i < 11) {
                    mLists.add(DataBaseCenter
                            .getSharedInstance()
                            .recordsMgr
                            .getModels(
                                    SXStringUtils.toLong(BaseDataCacheManager
                                            .getSharedInstance().getCachedString(
                                                    "COM_YBZC_MALLKEY_LOGIN_USER_NAME"))).get(i));
                }

            }
        } else {
            for (int i = 0; i < DataBaseCenter.getSharedInstance().recordsMgr
                    .getModels(12138l).size(); i++) {
                if (i < 11) {
                    mLists.add(DataBaseCenter.getSharedInstance().recordsMgr
                            .getModels(12138l).get(i));
                }
            }
        }

        // Empty history hides the whole history block.
        if (mLists.size() == 0) {
            rl_history.setVisibility(View.INVISIBLE);
        } else {
            rl_history.setVisibility(View.VISIBLE);
        }
        // Sets the button label text back to its default of "取消".
        bt_cancle.setText("取消");
        // Once the TextWatcher is registered, clearing the box through it also hides bt_cancle.
        et_search.setText("");
        if (mLists.size() > 12) {
            rl_search.setVisibility(View.GONE);
        }
        // Tells the flow layout to redraw its tags from the refilled mLists.
        mFlowlayout.getAdapter().notifyDataChanged();
    }

    /**
     * 保存历史记录
     *
     * @param name
     */
    private void onSaveData(String name) {
        // Saves under the cached user id when one exists, otherwise under 12138, matching what
        // onReload reads.
        if (BaseDataCacheManager.getSharedInstance().hasObject("COM_YBZC_MALLKEY_LOGIN_USER_NAME")) {
            DataBaseCenter
                    .getSharedInstance()
                    .recordsMgr
                    .saveRecordsModel(
                            name,
                            SXStringUtils.toLong(BaseDataCacheManager
                                    .getSharedInstance().getCachedString(
                                            "COM_YBZC_MALLKEY_LOGIN_USER_NAME")));
        } else {
            DataBaseCenter.getSharedInstance().recordsMgr.saveRecordsModel(name, 12138l);
        }
    }


    /**
     * 获取热门数据
     */
    public void getHotData() {
        // mContext is cast to MainActivity here and in the callbacks, so the host activity must be
        // a MainActivity.
        NetworkUtils.toShowNetwork((MainActivity) mContext);
        ((MainActivity) mContext).startLoad();
        // A new Retrofit instance is built on each call, with Gson converting the JSON body into
        // HotKeyModel.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.mall.example/")
                        //增加返回值为Gson的支持
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        RequestServer requestServer = retrofit.create(RequestServer.class);
        retrofit2.Call<HotKeyModel> call = requestServer.getHotData();
        // enqueue runs the request asynchronously; on Android, Retrofit delivers these callbacks
        // on the main thread, so they can touch views.
        call.enqueue(new retrofit2.Callback<HotKeyModel>() {
            @Override
            public void onResponse(retrofit2.Call<HotKeyModel> call, Response<HotKeyModel> response) {
                // body() is null for a non-success HTTP response, and in that case only the loader
                // is stopped.
                HotKeyModel msgModel = response.body();
                if (msgModel != null) {
                    Log.e("tag", "msgModel:" + new Gson().toJson(msgModel));
                    List<HotKeyModel.KeywordBean> keyword = msgModel.getKeyword();
                    for (HotKeyModel.KeywordBean bean : keyword) {
                        // Keys are appended to mHotLists without clearing it first; the list
                        // starts empty from initApplicationData.
                        mHotLists.add(bean.getKey());
                    }
                    // More than 15 hot keys hides rl_search.
                    if (mHotLists.size() > 15) {
                        rl_search.setVisibility(View.GONE);
                    }
                    mHotFlowlayout.getAdapter().notifyDataChanged();
                }
                ((MainActivity) mContext).stopLoad();
            }

            @Override
            public void onFailure(retrofit2.Call<HotKeyModel> call, Throwable throwable) {
                // A failure only logs the error and stops the loader, so the hot list keeps
                // whatever it held before.
                Log.e("tag", "throwable:" + throwable.toString());
                ((MainActivity) mContext).stopLoad();
            }
        });
        // Runs right after enqueue, so the keyboard opens before the response arrives.
        SXSoftKeyBoardManager.getSharedInstance().showInputMethodManager(et_search);
    }

}
