package com.midenex.mall.view.pulltorefresh;

/**
 * 类描述：下拉刷新接口
 */
public interface ILoadingLayout {

    /**
     * States exchanged through setState and getState.
     */
    public enum State {
        /**
         * Initial state
         */
        NONE,
        /**
         * When the UI is in a state which means that user is not interacting
         * with the Pull-to-Refresh. This state is mainly for resetting the
         * Header to clear the UI .
         */
        RESET,
        /**
         * When the UI is in a state which means that user is interacting with
         * the Pull-to-Refresh by touching, but haven't pulled out of the
         * Content yet.
         */
        PULL_TO_REFRESH,

        /**
         * When the UI is in a state which means that the UI is in a state which
         * means that the Content has been pulled out more than its size, it
         * will be released to refresh.
         */
        RELEASE_TO_REFRESH,

        /**
         * The Content is refreshing
         */
        REFRESHING,

        @Deprecated
        LOADING,

        /**
         * There is no more content loaded
         */
        NO_MORE_DATA;
    }

    /**
     * 下拉时的偏移量
     */
    public void onPull(float scale);

    /**
     * 头部布局高度
     */
    public int getContentSize();

    /**
     * 设置pull state状态
     */
    public void setState(State state);

    /**
     * 获取当前的state状态
     */
    public State getState();
}
