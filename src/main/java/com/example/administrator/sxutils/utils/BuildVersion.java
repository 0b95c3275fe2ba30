package com.example.administrator.sxutils.utils;

import android.os.Build;

/**
 * BuildVersion just like its name
 */
// 版本比较工具
public class BuildVersion {

    /**
     * 判断当前操作系统是否在6.0以上
     */
    public static boolean getHighVersion(){
        // Android 6.0 (API 23) itself counts as high. Earlier releases return false.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            return true;
        }else{
            return false;
        }
    }
}
