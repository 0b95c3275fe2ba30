package com.midenex.mall.controller.main.personal;

import static org.junit.Assert.assertEquals;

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


/** The address form adds an address picked on the map, then edits it, through the manager's list. */
@RunWith(RobolectricTestRunner.class)
public class AddressFormTest extends PhoneTest {

    @Test
    public void addAnAddressFromTheMapThenEditIt() throws Exception {
        Phone.start();
        Phone.signIn("13800000101");
        ((Applications) RuntimeEnvironment.getApplication()).startLocation();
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
        Phone.waitFor(() -> "阳光小区".equals(((TextView) map.findViewById(R.id.tv_address)).getText().toString()));
        map.findViewById(R.id.bt_ok).performClick();
        Phone.back(map, form);
        assertEquals("文三路100号", ((TextView) form.findViewById(R.id.tv_province)).getText().toString());
        form.findViewById(R.id.bt_save).performClick();
        Phone.waitFor(form::isFinishing);
        Phone.back(form, manager);
        Phone.waitFor(() -> list.getAdapter().getCount() == 1);
        TextView address = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_address);
        assertEquals("阳光小区 3栋201", address.getText().toString());

        list.getAdapter().getView(0, null, list).findViewById(R.id.ll_edit).performClick();
        PersonalAddressActivity edit = Phone.next(manager);
        assertEquals("3栋201", ((EditText) edit.findViewById(R.id.et_doorno)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_name)).setText("李四");
        edit.findViewById(R.id.bt_save).performClick();
        Phone.waitFor(edit::isFinishing);
        Phone.back(edit, manager);
        Phone.waitFor(() -> list.getAdapter().getCount() == 1 && "李四".equals(
                ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_name)).getText().toString()));
    }
}
