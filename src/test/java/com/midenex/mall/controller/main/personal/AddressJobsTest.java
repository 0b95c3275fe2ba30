/*
 * Covers the address manager in its two modes. In listing mode, a user with two addresses sets the
 * second as default and then deletes the first. In pick mode, opened with an action extra, an
 * address outside the delivery area is refused with a toast and the screen stays open. Picking an
 * accepted address finishes the screen with a result that carries the address as JSON. Both tests
 * share the sign-in helper and the row-count helper.
 */
package com.midenex.mall.controller.main.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.midenex.mall.Phone;
import com.midenex.mall.PhoneTest;
import com.midenex.mall.R;
import com.midenex.mall.model.AddressModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Managing the delivery addresses, and picking one for an order. */
public class AddressJobsTest extends PhoneTest {

    /**
     * Waits until the adapter holds exactly the given number of rows. Callers also use it to await
     * a refresh, as after the delete.
     */
    private static ListView list(PersonalAddressManagerActivity manager, final int rows) throws Exception {
        final ListView list = manager.findViewById(R.id.mlistview);
        Phone.waitFor(() -> list.getAdapter().getCount() == rows);
        return list;
    }

    /**
     * Both addresses are added on the server before any screen opens. The first is sent with a
     * last argument of 1 and the second with 0. Coordinates are passed longitude first.
     */
    private static String signInWithTwoAddresses(String mobile) throws Exception {
        Phone.start();
        String token = Phone.signIn(mobile);
        Phone.server().addAddress("add", token, "张三", "文三路100号", "阳光小区", "3栋201", mobile, "120.1561,30.2751", "1").execute();
        Phone.server().addAddress("add", token, "张三", "人民大道", "人民广场", "1号", mobile, "121.4737,31.2304", "0").execute();
        return token;
    }

    @Test
    public void listSetDefaultAndDelete() throws Exception {
        signInWithTwoAddresses("13800003701");
        PersonalAddressManagerActivity manager = Robolectric.buildActivity(PersonalAddressManagerActivity.class).setup().get();
        ListView list = list(manager, 2);
        assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.tv_open).getVisibility());
        View second = list.getAdapter().getView(1, null, list);
        second.findViewById(R.id.cb_ok).performClick();
        Phone.waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        // The list comes again once the server has the change, and shows it.
        Phone.waitFor(() -> ((AddressModel) list.getAdapter().getItem(1)).moren == 1);
        // Making the second address the default leaves the first at 0, so the list holds one
        // default after the refresh.
        assertEquals(0, ((AddressModel) list.getAdapter().getItem(0)).moren);

        list.getAdapter().getView(0, null, list).findViewById(R.id.ll_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        Phone.waitFor(() -> "地址删除成功".equals(ShadowToast.getTextOfLatestToast()));
        list(manager, 1);
    }

    @Test
    public void pickModeRefusesAnAddressOutsideTheDeliveryArea() throws Exception {
        signInWithTwoAddresses("13800003801");
        PersonalAddressManagerActivity picker = Robolectric.buildActivity(PersonalAddressManagerActivity.class,
                new Intent().putExtra("action", "adress")).setup().get();
        ListView list = list(picker, 2);
        // performItemClick takes a position and an id. Row 1 is the address whose coordinates lie
        // far from the first one.
        list.performItemClick(null, 1, 1);
        assertEquals("该地址不在配送范围内", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());
        list.performItemClick(null, 0, 0);
        assertEquals(11, shadowOf(picker).getResultCode());
        // Only the place field is looked for in the JSON, so the rest of the serialized address is
        // free to vary.
        assertTrue(shadowOf(picker).getResultIntent().getStringExtra("address").contains("\"Address\":\"阳光小区\""));
    }
}
