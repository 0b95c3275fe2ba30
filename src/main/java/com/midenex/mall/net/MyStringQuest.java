/*
 * Provides Volley string requests that decode bodies as UTF-8, plus a JSON POST helper. The
 * constructors that take an SXBaseActivity or SXBaseFragmentActivity attach their own error
 * listener. That listener toasts when the device is offline and always calls stopLoad on that
 * screen. Building a request does not send it; it must be added to a queue, such as the shared one
 * from getRequestQueue. The static requestQueue is created on the first getRequestQueue call and
 * then reused by every caller, including postJSON.
 */
package com.midenex.mall.net;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.administrator.sxutils.controller.SXBaseActivity;
import com.example.administrator.sxutils.controller.SXBaseFragmentActivity;
import com.example.administrator.sxutils.utils.Log;
import com.example.administrator.sxutils.utils.NameToast;
import com.example.administrator.sxutils.utils.NetworkUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import org.json.JSONObject;

public class MyStringQuest extends StringRequest {
    /**
     * 数据请求队列
     */
    public static RequestQueue requestQueue;


    private Timer timer;

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        Response<String> result;
        try {
            // Always decodes as UTF-8, ignoring any charset in the response's Content-Type.
            // parseCacheHeaders builds the cache entry from the response headers so Volley's cache
            // follows them.
            String jsonObject = new String(new String(response.data, "UTF-8"));  //转为String对象
            result = Response.success(jsonObject, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (Exception je) {
            result = Response.error(new ParseError(je));
        }
        return result;
    }

    @Override
    protected void deliverResponse(String response) {
        super.deliverResponse(response);
    }

    /**
     * Keeps Volley's default GET method and uses the caller's error listener unchanged.
     */
    public MyStringQuest(Context mContext, String url,
                         Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    /**
     * The built-in error listener calls stopLoad on any error, and shows a toast when the device is
     * offline.
     */
    public MyStringQuest(final SXBaseActivity mContext, int method, String url, Response.Listener<String> listener) {
        // The anonymous listener captures mContext, so the request keeps a reference to the
        // activity until it finishes or is cancelled.
        super(method, url, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    NameToast.show(mContext, "当前网络不可用...");
                }
                mContext.stopLoad();
            }
        });
    }

    /**
     * Same as above, but the offline toast shows the caller's notify text.
     */
    public MyStringQuest(final SXBaseActivity mContext, int method, String url, Response.Listener<String> listener, final String notify) {
        super(method, url, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    NameToast.show(mContext, notify);
                }
                mContext.stopLoad();
            }
        });
    }

    /**
     * Fragment-activity variant; besides the toast and stopLoad it logs the error text.
     */
    public MyStringQuest(final SXBaseFragmentActivity mContext, int method, String url, Response.Listener<String> listener) {
        super(method, url, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    NameToast.show(mContext, "当前网络不可用...");
                }
                mContext.stopLoad();
                Log.e("tag","volleyError:"+volleyError.toString());
            }
        });
    }

    /**
     * Fragment-activity variant with a custom offline message and no logging.
     */
    public MyStringQuest(final SXBaseFragmentActivity mContext, int method, String url, Response.Listener<String> listener, final String notify) {
        super(method, url, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    NameToast.show(mContext, notify);
                }
                mContext.stopLoad();
            }
        });
    }

    /**
     * Lazy creation: the first call builds the queue, and later calls return it and ignore their
     * context.
     */
    public static RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        return requestQueue;
    }

    /**
     * post 请求的JSON实现
     *
     * @param context
     * @param jsonObject  传递参数
     * @param listener    请求成功返回结果
     * @param netListener 网络请求失败
     */
    public static void postJSON(Context context, String url, JSONObject jsonObject,
                                Response.Listener listener, Response.ErrorListener netListener) {
        // Called only to make sure the static queue exists before it is used below.
        getRequestQueue(context);  //请求队列
        // JsonObjectRequest sends jsonObject as the body and parses the reply into a JSONObject
        // for listener. getHeaders returns only these two headers.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, listener, netListener) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                return headers;
            }
        };
        // Failures reach only netListener; no toast or stopLoad happens here, unlike the
        // constructors above.
        requestQueue.add(jsonObjectRequest);
    }

}
