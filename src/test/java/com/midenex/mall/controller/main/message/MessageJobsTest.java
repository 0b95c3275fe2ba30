/*
 * Drives the message tab under Robolectric. The test signs in, opens the tab, and waits for the
 * three channel header rows. It checks the unread count on the second channel and on the bottom
 * tab. It then follows that channel to its message list and on to a message's detail page, comes
 * back, and expects the count hidden. The third channel opens the customer service web page, with
 * a token in its URL. The row helper is shared by both lists, and it must lay a list out before
 * any row can be read.
 */
package com.midenex.mall.controller.main.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.midenex.mall.Phone;
import com.midenex.mall.R;
import com.midenex.mall.controller.main.MainActivity;
import com.midenex.mall.controller.main.mall.MallDetailsActivity;

import com.midenex.mall.PhoneTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/** The message centre, a channel's messages, customer service. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest extends PhoneTest {

    /**
     * Measures at an exact 480 px width with unbounded height, then lays out at the measured
     * height, so every row gets bound. Without this layout pass, findViewHolderForAdapterPosition
     * has no holder to return.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        list.layout(0, 0, 480, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void channelsWithUnreadCountsOpenTheirMessagesOrTheServicePage() throws Exception {
        Phone.start();
        Phone.signIn("13800002901");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.radio_message).performClick();
        final View tab = Phone.fragment(main, MessageFragment.class).getView();
        final RecyclerView channels = tab.findViewById(R.id.messageheader);
        Phone.waitFor(() -> channels.getAdapter() != null && channels.getAdapter().getItemCount() == 3);
        assertEquals("1", ((TextView) row(channels, 1).findViewById(R.id.tv_number)).getText().toString());
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_message)).getText().toString());
        final RecyclerView products = tab.findViewById(R.id.recycleview);
        // The product list under the header is awaited as well, so the tab has loaded both lists
        // before the first channel row is clicked.
        Phone.waitFor(() -> products.getAdapter().getItemCount() > 1);

        row(channels, 1).findViewById(R.id.ll_content).performClick();
        MessageActivity offers = Phone.started(main, MessageActivity.class);
        assertEquals("优惠活动", ((TextView) offers.findViewById(R.id.tv_top_nav_title)).getText().toString());
        final RecyclerView messages = offers.findViewById(R.id.recycleview);
        Phone.waitFor(() -> messages.getAdapter() != null && messages.getAdapter().getItemCount() == 1);
        row(messages, 0).findViewById(R.id.ll_content).performClick();
        assertEquals("https://api.mall.example/appinc/youhuiquan.html",
                Phone.started(offers, MallDetailsActivity.class).getIntent().getStringExtra("url"));
        // A volume key press must leave the screen open. Only the top-left navigation button in
        // the next step closes it.
        offers.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(offers.isFinishing());
        offers.findViewById(R.id.ibt_top_nav_left).performClick();
        Phone.back(offers, main);
        // After the message has been opened and the screen closed, the channel's count view is
        // expected to be hidden with GONE rather than left showing a number.
        Phone.waitFor(() -> row(channels, 1).findViewById(R.id.tv_number).getVisibility() == View.GONE);

        row(channels, 2).findViewById(R.id.ll_content).performClick();
        MallDetailsActivity service = Phone.started(main, MallDetailsActivity.class);
        assertEquals("在线客服", service.getIntent().getStringExtra("title"));
        // Only the prefix is compared, because the token appended to the URL comes from this run's
        // sign-in.
        assertTrue(service.getIntent().getStringExtra("url").startsWith("https://api.mall.example/appinc/kefu.html?token="));
    }
}
