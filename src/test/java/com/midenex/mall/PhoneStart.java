package com.midenex.mall;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.midenex.mall.controller.common.BootCoverActivity;
import com.midenex.mall.controller.common.UseHelpTipActivity;
import com.midenex.mall.controller.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;


/**
 * Starts the app as a phone would, with Robolectric as the phone (README: "Starting the app"): the
 * backend replacement, the Application the manifest names, the launcher, the user's answers and a
 * GPS fix; then the screens it passes, and a PNG of the home screen in target/home.png. Its name
 * keeps it out of the test run; run it on its own.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PhoneStart {

    @Test
    public void start() throws Exception {
        Phone.start();
        Activity screen = Robolectric.buildActivity(BootCoverActivity.class).setup().get();
        System.out.println("screen: " + screen.getClass().getSimpleName());
        Phone.answerPermissions(screen, true);
        Phone.fixLocation(30.2741, 120.1551);
        Phone.idle(1000);
        screen = Phone.next(screen);
        System.out.println("screen: " + screen.getClass().getSimpleName());
        if (screen instanceof UseHelpTipActivity) {
            ViewPager guide = screen.findViewById(R.id.view_vp_use_help_tip);
            guide.setCurrentItem(2);
            guide.getChildAt(guide.getChildCount() - 1).performClick();
            screen = Phone.next(screen);
            System.out.println("screen: " + screen.getClass().getSimpleName());
        }
        final MainActivity main = (MainActivity) screen;
        Phone.answerPermissions(main, true);
        Phone.waitFor(() -> {
            RecyclerView list = main.findViewById(R.id.recycleview);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 1;
        });
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            Phone.idle(100);
        }
        View root = main.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File png = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("home screen: " + png.getAbsolutePath());
        assertTrue(png.length() > 0);
    }
}
