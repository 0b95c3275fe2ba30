/*
 * Exercises the personal tab and the screens reached from it. A shared helper signs in, opens the
 * main screen and switches to the personal tab. The tests check the header after the cached user
 * is replaced and a reload broadcast is sent, and the page behind each row. They edit name,
 * gender, birthday and avatar, and expect the results in the user cache. The hotline must have a
 * ready SIM before it dials. The feedback form is checked for its empty-text refusal, its length
 * limit and character filter, and its thank-you dialog.
 */
package com.midenex.mall.controller.main.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.administrator.sxutils.cache.BaseDataCacheManager;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.midenex.mall.Constants;
import com.midenex.mall.Phone;
import com.midenex.mall.PhoneTest;
import com.midenex.mall.R;
import com.midenex.mall.controller.main.MainActivity;
import com.midenex.mall.controller.main.mall.MallDetailsActivity;
import com.midenex.mall.controller.main.user.UserQuestionActivity;
import com.midenex.mall.model.UserModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The account overview, the profile, the pages behind its rows, the hotline, feedback. */
public class ProfileJobsTest extends PhoneTest {

    /**
     * The fragment lookup's result is not kept; callers reach the tab's views through the activity
     * itself.
     */
    private static MainActivity me(String mobile) throws Exception {
        Phone.start();
        Phone.signIn(mobile);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.radio_personal).performClick();
        Phone.fragment(main, PersonalFragment.class);
        return main;
    }

    @Test
    public void overviewShowsTheUserAndItsRowsOpenTheirPages() throws Exception {
        MainActivity main = me("13800003201");
        UserModel user = new UserModel();
        user.RealName = "王五";
        user.UserName = "13800003201";
        // The cached login user is replaced before the reload broadcast. Phone.idle(0) then runs
        // the queued work, so the header has been refreshed when it is read.
        BaseDataCacheManager.getSharedInstance().addObject(Constants.KEY_LOGIN_USER, user);
        main.sendBroadcast(new Intent(Constants.NOTIFICATION_LOGIN_RELOAD));
        Phone.idle(0);
        assertEquals("王五", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("13800003201", ((TextView) main.findViewById(R.id.tv_phone)).getText().toString());
        main.findViewById(R.id.rl_collect).performClick();
        assertEquals("https://api.mall.example/appinc/my_shoucang.html",
                Phone.lastCall(Phone.page(Phone.started(main, PersonalCollectActivity.class))));
        main.findViewById(R.id.rl_help_center).performClick();
        PersonalWebActivity help = Phone.started(main, PersonalWebActivity.class);
        // The help page is awaited to finish loading, because its getData call is checked only
        // after that.
        Phone.loaded(Phone.page(help));
        assertEquals("javascript:getData('null')", Phone.lastCall(Phone.page(help)));
        main.findViewById(R.id.rl_about_our).performClick();
        assertEquals("关于我们", Phone.started(main, MallDetailsActivity.class).getIntent().getStringExtra("title"));
        // This tab button opens the orders page whose URL asks for Order=2.
        main.findViewById(R.id.radio_send).performClick();
        assertEquals("https://api.mall.example/appinc/my_dingdan.html?Order=2",
                Phone.lastCall(Phone.page(Phone.started(main, PersonalOrderActivity.class))));
    }

    @Test
    public void editTheProfileWithBirthdayAndAvatar() throws Exception {
        MainActivity main = me("13800003301");
        main.findViewById(R.id.rl_person).performClick();
        PersonalInfoActivity info = Phone.started(main, PersonalInfoActivity.class);
        info.findViewById(R.id.rl_person_info).performClick();
        PersonalAvatarActivity profile = Phone.started(info, PersonalAvatarActivity.class);
        ((EditText) profile.findViewById(R.id.edit_name)).setText("");
        // An empty name is refused with a toast, and the screen stays open for the next attempt.
        profile.findViewById(R.id.bt_top_nav_right).performClick();
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) profile.findViewById(R.id.edit_name)).setText("赵六");
        ((RadioButton) ((android.widget.RadioGroup) profile.findViewById(R.id.radio_tab)).getChildAt(2)).setChecked(true);

        profile.findViewById(R.id.tv_birthday).performClick();
        android.view.View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The year wheel is the first child of the wheel container. NumberPicker.setValue does not
        // fire the change listener, so the change from 1992 to 1990 is delivered by hand before
        // confirming.
        NumberPicker year = (NumberPicker) ((LinearLayout) sheet.findViewById(R.id.wheel_curved)).getChildAt(0);
        year.setValue(1990);
        shadowOf(year).getOnValueChangeListener().onValueChange(year, 1992, 1990);
        sheet.findViewById(R.id.bt_ok).performClick();
        assertEquals("1990-5-8", ((TextView) profile.findViewById(R.id.tv_birthday)).getText().toString());
        // Confirmed again without turning a wheel, the sheet keeps the date it shows.
        profile.findViewById(R.id.tv_birthday).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.bt_ok).performClick();
        assertEquals("1990-5-8", ((TextView) profile.findViewById(R.id.tv_birthday)).getText().toString());

        profile.findViewById(R.id.tv_avatar).performClick();
        Phone.answerPermissions(profile, true);
        // Permission is granted first. Started intents with no component are drained until the
        // image picker's explicit one appears, so the result can be answered against it.
        Intent picker = shadowOf(profile).getNextStartedActivity();
        while (picker.getComponent() == null) picker = shadowOf(profile).getNextStartedActivity();
        ArrayList<ImageItem> picked = new ArrayList<>();
        picked.add(Phone.photo("me.jpg"));
        // The picker's answer is returned with the items result code and one photo, which leads to
        // the upload awaited through its toast.
        shadowOf(profile).receiveResult(picker, ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, picked));
        Phone.waitFor(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));

        // Saving must finish the screen. The cached login user then holds the name, the gender
        // picked at radio index 2, the birthday, and an avatar URL under the upload path.
        profile.findViewById(R.id.bt_top_nav_right).performClick();
        Phone.waitFor(profile::isFinishing);
        UserModel saved = BaseDataCacheManager.getSharedInstance().getCachedObject(Constants.KEY_LOGIN_USER, UserModel.class);
        assertEquals("赵六", saved.RealName);
        assertEquals("女", saved.Sex);
        assertEquals("1990-5-8", saved.birthday);
        assertTrue(saved.UserFace.startsWith("https://api.mall.example/upload/"));
    }

    @Test
    public void hotlineOnlyWithASim() throws Exception {
        MainActivity main = me("13800003501");
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.TELEPHONY_SERVICE);
        // With the SIM absent, the button only shows an explaining dialog. Once the SIM is ready,
        // confirming the dialog starts a call.
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        main.findViewById(R.id.rl_phone_service).performClick();
        assertEquals("没有安装sim卡,请安装后重试", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        main.findViewById(R.id.rl_phone_service).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        // Started activities are drained until one has ACTION_CALL; the loop also stops when none
        // are left.
        Intent call = shadowOf(main).getNextStartedActivity();
        while (call != null && !Intent.ACTION_CALL.equals(call.getAction())) call = shadowOf(main).getNextStartedActivity();
        assertEquals("tel:4001234567", call.getDataString());
    }

    @Test
    public void feedbackIsFilteredLimitedAndAnswered() throws Exception {
        Phone.start();
        Phone.signIn("13800003601");
        UserQuestionActivity feedback = Robolectric.buildActivity(UserQuestionActivity.class).setup().get();
        feedback.findViewById(R.id.bt_ok).performClick();
        assertEquals("对不起,意见或者建议不能为空", ShadowToast.getTextOfLatestToast());
        EditText text = feedback.findViewById(R.id.et_question);
        // The text opens with a five-character phrase ending in an exclamation mark and is padded
        // to 230 characters, well over the 200 allowed.
        StringBuilder longText = new StringBuilder("送货很快!");
        while (longText.length() < 230) longText.append("好");
        text.setText(longText);
        assertTrue(text.getText().length() <= 200);
        // The exclamation mark is gone from what the field keeps, so the field filters characters
        // as well as capping the length.
        assertTrue(text.getText().toString().startsWith("送货很快好"));
        feedback.findViewById(R.id.bt_ok).performClick();
        // The thank-you dialog shows only after the submit answers. Its presence, its text view
        // and its text are awaited together, with null checks while another dialog or none is
        // current.
        Phone.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_content) != null
                && "感谢您的反馈，我们会尽快处理！".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString()));
    }
}
