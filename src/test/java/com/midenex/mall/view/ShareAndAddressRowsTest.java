/*
 * Opens a content page and the address search screen with Robolectric, then checks through the
 * widgets they leave behind what a share-grid cell does and which found place comes back. The
 * share test sets share data three times and reads the grid afresh from the latest popup window
 * each time. It moves from a QQ cell to WeChat missing and then to WeChat installed. The address
 * test opens the search twice at the same point and changes only the app's cityCode between the
 * two runs.
 */
package com.midenex.mall.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.midenex.mall.Applications;
import com.midenex.mall.Phone;
import com.midenex.mall.R;
import com.midenex.mall.controller.main.mall.MallDetailsActivity;
import com.midenex.mall.controller.main.personal.PersonalSearchAddressActivity;

import com.midenex.mall.PhoneTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;


/** What a share-grid cell starts, and which found place the address search hands back. */
@RunWith(RobolectricTestRunner.class)
public class ShareAndAddressRowsTest extends PhoneTest {

    @Test
    public void shareGridCellStartsThePlatformItShows() throws Exception {
        Phone.start();
        MallDetailsActivity page = Robolectric.buildActivity(MallDetailsActivity.class,
                new Intent().putExtra("url", "https://api.mall.example/appinc/huodong.html?id=1").putExtra("title", "新品上市")).setup().get();
        // shareWays picks the cells and their order: "2" in first place gives the QQ friend cell
        // at index 0, and "0" in second place gives the WeChat friend cell at index 1.
        page.setShareData("{\"sharetitle\":\"新品上市\",\"shareurl\":\"https://api.mall.example/appinc/huodong.html?id=1\",\"shareWays\":[\"2\",\"0\"]}");
        // The grid is read from the latest popup window, the one setShareData left behind. It is
        // looked up again after each later setShareData call, so each check reads the grid of that
        // call.
        GridView grid = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.mgridview);
        assertEquals("QQ好友", ((TextView) grid.getAdapter().getView(0, null, grid)).getText().toString());
        assertEquals("微信好友", ((TextView) grid.getAdapter().getView(1, null, grid)).getText().toString());
        // Position 0 is the QQ cell here; after idling, the check reads the first log under the
        // tag "onError:".
        grid.performItemClick(null, 0, 0);
        Phone.idle(0);
        // The QQ share reaches the QQ SDK, which answers as a phone without QQ does.
        assertEquals("code:-6, msg:QQ is not installed, detail:null", ShadowLog.getLogsForTag("onError:").get(0).msg);

        page.setShareData("{\"sharetitle\":\"新品上市\",\"shareurl\":\"https://api.mall.example/appinc/huodong.html?id=1\"}");
        grid = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.mgridview);
        // Without shareWays the grid has four cells with the WeChat friend cell first, so the same
        // click at position 0 now aims at WeChat.
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals("微信好友", ((TextView) grid.getAdapter().getView(0, null, grid)).getText().toString());
        grid.performItemClick(null, 0, 0);
        assertEquals("未安装微信!", ShadowToast.getTextOfLatestToast());

        // With WeChat there, a share whose picture cannot be loaded goes without a thumbnail.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[] {new Signature("00")};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        page.setShareData("{\"sharetitle\":\"新品上市\",\"sharepic\":\"https://api.mall.example/images/none.png\",\"shareurl\":\"https://api.mall.example/appinc/huodong.html?id=1\"}");
        grid = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.mgridview);
        grid.performItemClick(null, 0, 0);
        // Forty rounds of a 50 ms idle and a 50 ms sleep give the background share work about 2 s
        // of real time (40 × 50 ms) on top of the idles before the crash log is checked.
        for (int i = 0; i < 40; i++) {
            Phone.idle(50);
            Thread.sleep(50);
        }
        assertTrue(ShadowLog.getLogsForTag("crash").isEmpty());
    }

    @Test
    public void addressSearchHandsBackOnlyAPlaceInTheCurrentCity() throws Exception {
        Phone.start();
        Applications app = (Applications) RuntimeEnvironment.getApplication();
        // With cityCode "0575" the first nearby place is refused: the too-far toast shows and the
        // search screen is not finishing.
        app.cityCode = "0575";
        PersonalSearchAddressActivity search = open();
        ListView rows = nearby(search);
        rows.performItemClick(null, 0, 0);
        assertEquals("所选地址与当前位置距离过远,请重新选择！", ShadowToast.getTextOfLatestToast());
        assertFalse(search.isFinishing());

        app.cityCode = "0571";
        search = open();
        rows = nearby(search);
        // The first row's item is read before the click, so the handed-back place can be compared
        // with it.
        PoiItem first = (PoiItem) rows.getAdapter().getItem(0);
        rows.performItemClick(null, 0, 0);
        // Accepting a place sets result code 34 and puts the PoiItem in the "poiInfo" extra; its
        // title is also pinned to the name expected for the first nearby place.
        assertEquals(34, shadowOf(search).getResultCode());
        PoiItem chosen = shadowOf(search).getResultIntent().getParcelableExtra("poiInfo");
        assertEquals(first.getTitle(), chosen.getTitle());
        assertEquals("阳光小区", chosen.getTitle());
    }

    /**
     * Each call builds a fresh search screen around the same point, latitude 30.2742 and longitude
     * 120.1552, so both halves of the test search the same spot.
     */
    private static PersonalSearchAddressActivity open() {
        return Robolectric.buildActivity(PersonalSearchAddressActivity.class, new Intent()
                .putExtra("latLonPoint", new LatLonPoint(30.2742, 120.1552))).setup().get();
    }

    /** The first tab's places around the point, nearest first. */
    private static ListView nearby(PersonalSearchAddressActivity search) throws Exception {
        // The first fragment's list fills after setup, so Phone.waitFor is given the condition
        // that its adapter holds at least one row before the list is returned.
        final ListView rows = search.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.mlistview);
        Phone.waitFor(() -> rows.getAdapter().getCount() > 0);
        return rows;
    }
}
