package com.midenex.mall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.example.administrator.sxutils.cache.BaseDataCacheManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.imagepicker.bean.ImageItem;
import com.midenex.mall.interfaces.MJavaScriptInterface;
import com.midenex.mall.interfaces.RequestServer;
import com.midenex.mall.model.UserModel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import backend.MallServer;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** The phone's and its user's part in the tests: answering dialogs, the GPS, waiting for the network. */
public class Phone {

    /**
     * Runs the main looper until the condition holds, letting real time pass for the backend. The
     * app's time moves first, so a screen lays out before an answer from the network arrives, as
     * on a phone.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            if (condition.call()) {
                return;
            }
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
        throw new AssertionError("timed out waiting");
    }

    /**
     * Starts the backend replacement. Answers still on their way to an earlier test's screens are
     * let in first, so they land there and not in this test.
     */
    public static void start() throws Exception {
        MallServer.start();
        for (int i = 0; i < 4; i++) {
            Thread.sleep(50);
            try {
                ShadowLooper.idleMainLooper();
            } catch (RuntimeException earlierScreen) {
                // An earlier test's screen is gone; its late answer has nowhere to go.
            }
        }
    }

    /** Lets this much of the app's time pass, running what falls due. */
    public static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /**
     * Answers each permission request the activity starts, as the phone's permission dialog does:
     * the user's answer comes back as that request's result, until the activity asks no more.
     */
    public static void answerPermissions(Activity activity, boolean grant) {
        ShadowActivity shadow = shadowOf(activity);
        Intent asked;
        while ((asked = shadow.peekNextStartedActivity()) != null
                && "android.content.pm.action.REQUEST_PERMISSIONS".equals(asked.getAction())) {
            shadow.getNextStartedActivity();
            String[] names = asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            if (grant) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
            }
            int[] results = new int[names.length];
            java.util.Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            shadow.receiveResult(asked, Activity.RESULT_OK, new Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
            idle(0);
        }
    }

    /** The GPS reports this place until the app's location listener has taken a fix. */
    public static void fixLocation(double latitude, double longitude) throws Exception {
        final Applications app = (Applications) RuntimeEnvironment.getApplication();
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        for (int i = 0; i < 300 && app.latitude == 0; i++) {
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            location.setAccuracy(5f);
            location.setTime(System.currentTimeMillis());
            location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(manager).simulateLocation(location);
            idle(100);
            Thread.sleep(20);
        }
        if (app.latitude == 0) {
            throw new AssertionError("no location fix");
        }
    }

    /** The web page a screen shows (in its content box). */
    public static WebView page(Activity screen) {
        return (WebView) ((ViewGroup) screen.findViewById(R.id.content)).getChildAt(0);
    }

    /** The app's JavaScript bridge, as the screen's page calls it. */
    public static MJavaScriptInterface bridge(WebView page) {
        return (MJavaScriptInterface) shadowOf(page).getJavascriptInterface(
                RuntimeEnvironment.getApplication().getString(R.string.html_name));
    }

    /** The page finishes loading. */
    public static void loaded(WebView page) {
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        idle(0);
    }

    /** What the app last handed the page (a URL or a javascript: call). */
    public static String lastCall(WebView page) {
        return shadowOf(page).getLastLoadedUrl();
    }

    /** A photo on the phone, as the camera or the album would give it. */
    public static ImageItem photo(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ImageItem item = new ImageItem();
        item.path = file.getAbsolutePath();
        item.name = name;
        return item;
    }

    /** A form post that a web page of the backend makes. */
    public static JsonObject post(String path, String... fields) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) form.add(fields[i], fields[i + 1]);
        try (Response answer = new OkHttpClient().newCall(new Request.Builder()
                .url("https://api.mall.example/" + path).post(form.build()).build()).execute()) {
            return JsonParser.parseString(answer.body().string()).getAsJsonObject();
        }
    }

    /** A finger pulls the view by dy pixels (negative: up) and lets go. */
    public static void pull(View view, int dy) {
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 4; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y + dy * step / 4f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y + dy, 0));
        idle(0);
    }

    /** The app's fragment of this class once it is shown, wherever it is. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T fragment(final FragmentActivity activity, final Class<T> type) throws Exception {
        final Object[] found = new Object[1];
        waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (found[0] == null && type.isInstance(f) && f.getView() != null) found[0] = f;
                for (Fragment child : f.getChildFragmentManager().getFragments()) {
                    if (found[0] == null && type.isInstance(child) && child.getView() != null) found[0] = child;
                }
            }
            return found[0] != null;
        });
        return (T) found[0];
    }

    /** The backend, through the app's own interface. */
    public static RequestServer server() {
        return new Retrofit.Builder().baseUrl("https://api.mall.example/")
                .addConverterFactory(GsonConverterFactory.create()).build().create(RequestServer.class);
    }

    /** Logs this mobile in with the backend's SMS code and keeps the token and user, as the login screen does. */
    public static String signIn(String mobile) throws Exception {
        RequestServer server = server();
        server.getMsgCode("getmobilecode", "103", mobile).execute();
        String token = server.toLogin(mobile, MallServer.lastCode(mobile, "103"), "2", "", "", "").execute().body().token;
        BaseDataCacheManager.getSharedInstance().addString("COM_YBZC_MALLKEY_LOGIN_USER_TOKEN_CODE", token);
        BaseDataCacheManager.getSharedInstance().addObject(Constants.KEY_LOGIN_USER, server.getUserInfo(token).execute().body().userinfo);
        ((Applications) RuntimeEnvironment.getApplication()).loginUser =
                BaseDataCacheManager.getSharedInstance().getCachedObject(Constants.KEY_LOGIN_USER, UserModel.class);
        return token;
    }

    /** Hands a finished activity's result back to the activity that started it. */
    public static void back(Activity finished, Activity caller) {
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    /** Waits until the app starts an activity of this class, and starts it. */
    public static <T extends Activity> T started(final Activity from, final Class<T> type) throws Exception {
        final Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent intent;
            while (found[0] == null && (intent = shadowOf(from).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) found[0] = intent;
            }
            return found[0] != null;
        });
        return Robolectric.buildActivity(type, found[0]).setup().get();
    }

    /** Starts the next activity the app started (permission dialogs aside), as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) throws Exception {
        Intent intent;
        do {
            intent = shadowOf(from).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
        }
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
