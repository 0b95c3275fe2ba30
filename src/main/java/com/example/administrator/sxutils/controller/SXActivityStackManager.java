/*
 * Keeps one process-wide stack of Activity objects that screens push onto and that callers unwind
 * from the top. The instance and its stack are created together, lazily, under a class lock. Every
 * removal method finishes the Activity as well as dropping it from the stack. The loops read the
 * top through currentActivity and remove one entry per pass, so each one ends when the stack is
 * empty or its own stop rule is met.
 */
package com.example.administrator.sxutils.controller;

import android.app.Activity;

import com.example.administrator.sxutils.utils.SXStringUtils;

import java.util.Stack;

/**
 * activity堆栈管理类
 */

public class SXActivityStackManager {

    /**
     * Index 0 is the bottom and the last element is the top; the field is assigned only in
     * getSharedInstance.
     */
    private Stack<Activity> mActivityStack;

    private static SXActivityStackManager sharedInstance;
    /**
     * The instance and its stack are set inside the same locked block, so the caller that creates
     * it gets an instance whose stack is already in place.
     */
    public  static SXActivityStackManager getSharedInstance(){
        synchronized (SXActivityStackManager.class){
            if (sharedInstance == null){
                sharedInstance = new SXActivityStackManager();
                sharedInstance.mActivityStack = new Stack<>();
            }
        }
        return sharedInstance;
    }

    /**
     * 从堆栈中移除一个activity
     * activity.finish();
     *
     * @param activity
     */
    public void popActivity(Activity activity){
        // A null argument is ignored. finish runs even if the activity is not in the stack, and
        // remove(Object) drops the first equal entry counted from the bottom.
        if (activity != null){
            activity.finish();
            mActivityStack.remove(activity);
        }
    }
    /**
     * 获取栈顶的activity
     */
    public Activity currentActivity(){
        // This returns null for an empty stack, because lastElement would throw
        // NoSuchElementException; the loops below use that null as their stop signal.
        if(mActivityStack.size() == 0){
            return null;
        }
        return mActivityStack.lastElement();
    }
    /**
     * 添加到堆栈
     * @param activity
     */
    public void pushActivity(Activity activity){
        // There is no duplicate check, so pushing the same activity twice takes two slots.
        mActivityStack.push(activity);
    }

    /**
     * 移除栈顶的activity，直到剩下特定的字段
     * @param cls
     */
    public void popTopActivitys(Class cls){
        // Pops until the top's exact class equals cls, so subclasses do not match. For example,
        // with [A, B, C] and cls B, C is finished and B stays on top; if no entry matches, the
        // stack is emptied.
        Activity activity;
        while (true) {
            activity = currentActivity();
            if (activity == null) {
                return;
            }
            if (activity.getClass().equals(cls)) {
                return;
            }
            popActivity(activity);
        }
    }

    /**
     * 移除所有的Activity
     */
    public void popAllActivitys(){
        Activity activity;
        // Each pass finishes and removes the top until currentActivity returns null.
        while (true) {
            activity = currentActivity();
            if (activity == null) {
                return;
            }
            popActivity(activity);
        }
    }

    public void removeOfIndex(String str) {
        // The string is turned into a count of entries to drop from the top, and the loop stops
        // early once the stack is empty. For example, "2" on [A, B, C] leaves [A], while a count
        // of 0 or less removes nothing.
        int index = SXStringUtils.toInt(str);
        for (int i = 0; i < index; i++) {
            Activity activity = currentActivity();
            if (activity == null) {
                return;
            }
            // Here the entry is removed before finish, the reverse of the order in popActivity.
            mActivityStack.remove(activity);
            activity.finish();
        }
    }
    public int getBackStackEntryCount() {
        return mActivityStack.size();
    }
    /**
     * contains compares with equals, which for Activity is identity.
     */
    public boolean hasActivity(Activity activity) {
        return mActivityStack.contains(activity);
    }
}
