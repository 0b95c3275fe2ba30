/*
 * Base fragment for subclasses: onCreateView takes the root view from onCreateRootView, then
 * onActivityCreated finds the optional top-bar views inside it and calls setupApplicationSkin,
 * initApplicationData and initApplicationListenner in that order. lazyLoad runs once the view
 * exists and the fragment is visible to the user, whether the visibility hint came before or after
 * the view was created. Page views are reported to MobclickAgent under the class name. The left
 * button pops the fragment back stack, and permission requests go through the fragment, so results
 * return to its own onRequestPermissionsResult.
 */
package com.example.administrator.sxutils.controller;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.sxutils.R;
import com.example.administrator.sxutils.utils.NameToast;
import com.example.administrator.sxutils.utils.SXUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * @use 本类实现所有碎片Fragment的基础父类。
 * 所有的继承自Fragment的类 必须继承自本类
 */
public abstract class SXBaseMoreFragment extends Fragment implements View.OnClickListener {
    /**
     * getActivity() is still null while the fragment is constructed, so this holds null until
     * onCreate assigns the host activity.
     */
    protected Context mContext = getActivity();
    protected ImageView ibt_top_left, ibt_top_right;
    protected TextView bt_top_left, tv_top_title, bt_top_right;
    /**
     * Bound to the looper of the thread that constructs the fragment; its messages go to
     * handlerHandleMessage.
     */
    protected Handler mHandler = new BaseHandler();
    protected View rootView;
    protected boolean isFragmentVisible = false;   //用来标识当前的碎片是否可见
    protected boolean isLoad = false;    //用来标识当前的碎片是否加载
    protected String title; //标题名称
    /**
     * Runs initRunnableData whenever it is posted or run, giving subclasses a ready Runnable for
     * mHandler.
     */
    protected Runnable runnable = new Runnable() {
        @Override
        public void run() {
            initRunnableData();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onCreateRootView must return the view, because initApplicationView later looks up every
        // top-bar view inside rootView.
        rootView = onCreateRootView(inflater, container, savedInstanceState);
        isFragmentVisible = true;   //当加载View用的时候就标识当前的碎片可见
        // On a first creation the top-bar fields are still null here, so this does nothing; the
        // call in initApplicationView is the one that shows the back button.
        setTopNavLeftButton();
        return rootView;
    }

    /**
     * 创建碎片的View 所有子类必须实现该方法
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    protected abstract View onCreateRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Data is set up before listeners here, the reverse of the activity base class.
        initApplicationView();
        setupApplicationSkin();   //设置皮肤
        initApplicationData(); //初始化数据
        initApplicationListenner(); //初始化事件
        // Covers a fragment that was already visible before its view existed, when
        // setUserVisibleHint skipped lazyLoad.
        if (getUserVisibleHint()) {  //getUserVisibleHint()获取当前fragment是否为用户可见
            this.lazyLoad();
        }
    }

    /**
     * 设置碎片是否可见
     *
     * @param visible
     */
    public void onFragmentVisibleChange(boolean visible) {

    }

    /**
     * 当ViewPager有超过一页的情况，才会调用这个方法，判断当前ViewPager中的Fragment是否可见
     * user切换fragment可见或者不可见 都会被回调
     *
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isFragmentVisible turns true only in onCreateView, so a hint that arrives earlier is
        // left to onActivityCreated.
        if (isVisibleToUser && this.isFragmentVisible) {
            this.lazyLoad();
        }
    }

    /**
     * 懒加载
     */
    protected void lazyLoad() {
        // Only marks the fragment as loaded; subclasses override this to load data and can check
        // isLoad, which nothing here resets.
        if (!isLoad) {  //保证碎片如果隐藏后再显示的时候不会再次加载
            isLoad = true;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same simple class name, so each resumed
        // period counts as one page view.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 设置应用程序皮肤等
     */
    protected abstract void setupApplicationSkin();

    /**
     * 初始化应用程序数据
     */
    protected abstract void initApplicationData();

    /**
     * 初始化应用程序监听器等
     */
    protected abstract void initApplicationListenner();

    /**
     * 初始化控件View
     */
    protected void initApplicationView() {
        // Fails if rootView is null; views missing from the layout stay null and are skipped
        // below.
        this.ibt_top_left = (rootView.findViewById(R.id.ibt_top_nav_left) == null ? null : (ImageView) rootView.findViewById(R.id.ibt_top_nav_left));
        this.bt_top_left = (rootView.findViewById(R.id.bt_top_nav_left) == null ? null : (TextView) rootView.findViewById(R.id.bt_top_nav_left));
        this.ibt_top_right = (rootView.findViewById(R.id.ibt_top_nav_right) == null ? null : (ImageView) rootView.findViewById(R.id.ibt_top_nav_right));
        this.bt_top_right = (rootView.findViewById(R.id.bt_top_nav_right) == null ? null : (TextView) rootView.findViewById(R.id.bt_top_nav_right));
        this.tv_top_title = (rootView.findViewById(R.id.tv_top_nav_title) == null ? null : (TextView) rootView.findViewById(R.id.tv_top_nav_title));
        if (ibt_top_left != null)
            ibt_top_left.setOnClickListener(this);
        if (bt_top_left != null)
            bt_top_left.setOnClickListener(this);
        if (ibt_top_right != null)
            ibt_top_right.setOnClickListener(this);
        if (bt_top_right != null)
            bt_top_right.setOnClickListener(this);
        // May replace the left image's onClick listener with one that calls
        // onClickLeftButtonHandler.
        setTopNavLeftButton();
    }

    /**
     * 初始化Runnable中的事件
     */
    protected void initRunnableData() {

    }

    /**
     * 设置控件的标题
     *
     * @param title
     */
    public void setTitle(String title) {
        // Throws NullPointerException if the layout has no tv_top_nav_title view.
        this.title = title;
        tv_top_title.setText(this.title);
    }

    @Override
    public void onClick(View v) {

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    class BaseHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            SXBaseMoreFragment.this.handlerHandleMessage(msg);
        }
    }

    /**
     * 按照不同的标识 执行不同的事件
     *
     * @param msg
     */
    protected void handlerHandleMessage(Message msg) {
        // Reads the code but acts on nothing; subclasses override this to handle their messages.
        int id = msg.what;
    }


    /**
     * 设置ToolBar的返回键
     */
    protected void setTopNavLeftButton() {
        // Shown only when there is an entry to pop; getFragmentManager() is null while the
        // fragment is detached.
        if (ibt_top_left != null && getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
            ibt_top_left.setVisibility(View.VISIBLE);//显示左侧键
            ibt_top_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickLeftButtonHandler(v);
                }
            });
        }
    }

    protected void onClickLeftButtonHandler(View v) {
        popFragmentFromStack();

    }

    protected void onClickRightButtonHandler(View v) {

    }


    /**
     * 将一个已存在堆栈中的fragmentpop
     */
    public void popFragmentFromStack() {
        // popBackStack is asynchronous: the fragment is removed when the manager next runs its
        // pending transactions.
        getFragmentManager().popBackStack();
    }

    /**
     * android6.0 之后需要动态获取权限
     *
     * @param permissionId 权限ID
     */
    public void requestPermission(final int permissionId, String str_permission) {
        // One permission per call, with permissionId as the request code, which must fit in 16
        // bits.
        String[] permissions = new String[1];
        permissions[0] = str_permission;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The host activity hands the result on to this fragment's onRequestPermissionsResult.
            if (ContextCompat.checkSelfPermission(getActivity(), permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                // 需要提供基本的理由说明为什么需要用户授权?
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[0])) {
                    requestPermissions(permissions, permissionId);
                } else {
                    requestPermissions(permissions, permissionId);
                }
            } else {
                // Already granted: success is reported synchronously, without a system dialog.
                requestPermissionSuccess(permissionId);
            }
        } else {
            // Below Android 6.0 permissions are granted at install, so this counts as success.
            requestPermissionSuccess(permissionId);
        }
    }

    public void requestPermissionSuccess(int permissionId) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 申请被中断时grantResults为空，按失败处理
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // 申请的权限
            requestPermissionSuccess(requestCode);
        } else {
            // A denied or interrupted request only shows the toast; this class has no failure
            // hook, so subclasses that need one override onRequestPermissionsResult.
            NameToast.show(mContext, SXUtils.getPermission(requestCode));
        }
    }
}
