/*
 * Walks a delivery address through being added and then edited. The new address gets its name,
 * phone and door number from the form, and its place from the map picker after a simulated drag.
 * Once saved, the manager's list shows one row that joins the place and the door number. The same
 * row is then edited, with the place chosen through the keyword search screen this time. The list
 * must then show the new name and the new place.
 */
package com.midenex.mall.controller.main.personal;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.midenex.mall.Applications;
import com.midenex.mall.Phone;
import com.midenex.mall.R;

import com.midenex.mall.PhoneTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** The address form adds a place picked by moving the map, then edits it, through the manager's list. */
@RunWith(RobolectricTestRunner.class)
public class AddressFormTest extends PhoneTest {

    @Test
    public void addAnAddressFromTheMapThenEditIt() throws Exception {
        Phone.start();
        Phone.signIn("13800000101");
        ((Applications) RuntimeEnvironment.getApplication()).startLocation();
        // The location is fixed before the manager opens, so the map picker starts on a known spot
        // and shows its nearby place.
        Phone.fixLocation(30.2741, 120.1551);
        PersonalAddressManagerActivity manager = Robolectric.buildActivity(PersonalAddressManagerActivity.class).setup().get();
        final ListView list = manager.findViewById(R.id.mlistview);

        manager.findViewById(R.id.bt_top_nav_right).performClick();
        PersonalAddressActivity form = Phone.next(manager);
        ((EditText) form.findViewById(R.id.et_name)).setText("张三");
        ((EditText) form.findViewById(R.id.et_phone)).setText("13800000101");
        ((EditText) form.findViewById(R.id.et_doorno)).setText("3栋201");
        form.findViewById(R.id.rl_map).performClick();
        final PersonalSearchMapActivity map = Phone.next(form);
        final TextView place = map.findViewById(R.id.tv_address);
        Phone.waitFor(() -> "阳光小区".equals(place.getText().toString()));
        // The user drags the map about 1.5 km west; the place nearest the new centre is found.
        View mapView = map.findViewById(R.id.map);
        // All events share one timestamp. The finger goes down at x 10 and then moves in steps of
        // 50 (60, 110, 160, 210, 260, 310, 360), seven moves at y 100. The map therefore sees a
        // 350 px drag rather than one jump.
        long now = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 100, 0));
        for (int x = 60; x <= 360; x += 50) {
            mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, 100, 0));
        }
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 360, 100, 0));
        Phone.waitFor(() -> "黄龙商务大厦".equals(place.getText().toString()));
        map.findViewById(R.id.bt_ok).performClick();
        Phone.back(map, form);
        // The form's address line holds the picked place's address text, not its name; the list
        // row later shows the name.
        assertEquals("曙光路120号", ((TextView) form.findViewById(R.id.tv_province)).getText().toString());
        form.findViewById(R.id.bt_save).performClick();
        Phone.waitFor(form::isFinishing);
        Phone.back(form, manager);
        Phone.waitFor(() -> list.getAdapter().getCount() == 1);
        // getView is called with a null convertView, so each read builds a fresh row from the
        // adapter's current item.
        TextView address = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_address);
        assertEquals("黄龙商务大厦 3栋201", address.getText().toString());

        list.getAdapter().getView(0, null, list).findViewById(R.id.ll_edit).performClick();
        PersonalAddressActivity edit = Phone.next(manager);
        assertEquals("3栋201", ((EditText) edit.findViewById(R.id.et_doorno)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_name)).setText("李四");
        // The place is now searched for by words, in the city the phone is in, and picked.
        ((Applications) RuntimeEnvironment.getApplication()).cityCode = "0571";
        edit.findViewById(R.id.rl_map).performClick();
        final PersonalSearchMapActivity again = Phone.next(edit);
        final TextView picked = again.findViewById(R.id.tv_address);
        Phone.waitFor(() -> "黄龙商务大厦".equals(picked.getText().toString()));
        again.findViewById(R.id.rl_address).performClick();
        PersonalSearchAddressActivity search = Phone.next(again);
        EditText words = search.findViewById(R.id.edit_address);
        final ListView found = search.findViewById(R.id.mlistview);
        words.setText("路");
        // One character gives seven results. The next step adds a character and expects the list
        // to narrow to three.
        Phone.waitFor(() -> found.getAdapter().getCount() == 7);
        // A further letter empties the list at once, and the list knows it.
        words.setText("路1");
        // Checked straight after setText, before any wait. The ListView's own count must already
        // equal its adapter's, which holds only if the adapter notified the list when it emptied.
        assertEquals(found.getAdapter().getCount(), found.getCount());
        Phone.waitFor(() -> found.getAdapter().getCount() == 3);
        // The keyboard's search key runs the same search again without doubling the rows.
        words.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Idling half a second lets the repeated search answer; three rows afterwards show the old
        // rows were replaced, not appended.
        Phone.idle(500);
        Phone.waitFor(() -> found.getAdapter().getCount() == 3);
        // The square is picked; the map moves there and keeps it, not the mall nearest to it.
        words.setText("武林");
        Phone.waitFor(() -> found.getAdapter().getCount() == 1);
        found.performItemClick(null, 0, 0);
        Phone.back(search, again);
        // Forty rounds of 50 ms idle plus 50 ms sleep give about 4000 ms for the map to move and
        // settle, before its name is read.
        for (int i = 0; i < 40; i++) {
            Phone.idle(50);
            Thread.sleep(50);
        }
        assertEquals("武林广场", picked.getText().toString());
        // The editable address field holds the square's address text, kept apart from the place
        // name shown above it.
        assertEquals("武林广场1号", ((EditText) again.findViewById(R.id.edit_address)).getText().toString());
        again.findViewById(R.id.bt_ok).performClick();
        Phone.back(again, edit);
        edit.findViewById(R.id.bt_save).performClick();
        Phone.waitFor(edit::isFinishing);
        Phone.back(edit, manager);
        Phone.waitFor(() -> list.getAdapter().getCount() == 1 && "李四".equals(
                ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_name)).getText().toString()));
        assertEquals("武林广场 3栋201", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_address)).getText().toString());
    }
}
