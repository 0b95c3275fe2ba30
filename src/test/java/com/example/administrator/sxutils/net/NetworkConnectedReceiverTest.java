/*
 * Robolectric test that takes a real screen through a lost and a restored connection and checks
 * its rl_net bar after each change.
 */
package com.example.administrator.sxutils.net;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.midenex.mall.R;
import com.midenex.mall.controller.main.personal.PersonalSearchAddressActivity;

import com.midenex.mall.Phone;
import com.midenex.mall.PhoneTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** A screen shows its network-failure bar when the network goes and hides it when it comes back. */
@RunWith(RobolectricTestRunner.class)
public class NetworkConnectedReceiverTest extends PhoneTest {

    @Test
    public void failureBarFollowsTheNetwork() throws Exception {
        Phone.start();
        // setup runs the activity through create, start and resume, so its receivers are
        // registered before any change is delivered.
        PersonalSearchAddressActivity screen = Robolectric.buildActivity(PersonalSearchAddressActivity.class).setup().get();
        View bar = screen.findViewById(R.id.rl_net);
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the original network can be put back for the second half.
        NetworkInfo connected = manager.getActiveNetworkInfo();

        shadowOf(manager).setActiveNetworkInfo(null);
        networkChanged(screen);
        assertEquals(View.VISIBLE, bar.getVisibility());

        shadowOf(manager).setActiveNetworkInfo(connected);
        networkChanged(screen);
        assertEquals(View.GONE, bar.getVisibility());
    }

    /** Android hands a receiver registered on an activity that activity as its context. */
    private static void networkChanged(Activity screen) {
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // Calls every receiver registered for the connectivity action, whichever component
        // registered it.
        for (BroadcastReceiver receiver : shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(change)) {
            receiver.onReceive(screen, change);
        }
        // Runs work the receivers posted to the main thread, so the bar's visibility is settled
        // before the assertion.
        ShadowLooper.idleMainLooper();
    }
}
