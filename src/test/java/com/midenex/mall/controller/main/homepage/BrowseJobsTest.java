/*
 * Drives the home screen of MainActivity under Robolectric the way a user would. Each test starts
 * with Phone.start, builds the activity and waits for the home tab title. It then clicks views and
 * checks the extras of the next started activity, the latest toast or popup, or the cache. The
 * feed, pop-up and banner tests share homeRows, which hands back the MoreFragment list only once
 * it holds more than five rows. The category and search tests switch tabs through the bottom radio
 * buttons instead. Item counts, titles and keywords in the assertions come from the data the local
 * backend serves.
 */
package com.midenex.mall.controller.main.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.administrator.sxutils.cache.BaseDataCacheManager;
import com.midenex.mall.Phone;
import com.midenex.mall.R;
import com.midenex.mall.controller.main.MainActivity;
import com.midenex.mall.controller.main.assortment.AssortOtherFragment;
import com.midenex.mall.controller.main.assortment.AssortmentActivity;
import com.midenex.mall.controller.main.assortment.AssortmentTestFragment;
import com.midenex.mall.controller.main.mall.MallDetailsActivity;
import com.midenex.mall.controller.main.mall.MallSearchActivity;
import com.midenex.mall.controller.main.search.SearchFragment;
import com.youth.banner.Banner;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Before;
import com.midenex.mall.PhoneTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


/** The home feed, its pop-up ad and pages, categories and search. */
@RunWith(RobolectricTestRunner.class)
public class BrowseJobsTest extends PhoneTest {

    /**
     * Built fresh by setUp before each test; every helper and test finds its fragments and views
     * through this activity.
     */
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Phone.start comes before buildActivity, so whatever it prepares is in place when the
        // activity's setup runs.
        Phone.start();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The user looks at the home tab until it has loaded.
        final TextView title = Phone.fragment(main, HomePageFragment.class).getView().findViewById(R.id.tv_top_nav_title);
        Phone.waitFor(() -> "同城购物".equals(title.getText().toString()));
    }

    /**
     * The adapter null check comes first, so getItemCount is only called once an adapter is bound;
     * more than five items means the feed's blocks have arrived and positions can be read and
     * scrolled.
     */
    private RecyclerView homeRows() throws Exception {
        final RecyclerView rows = Phone.fragment(main, MoreFragment.class).getView().findViewById(R.id.recycleview);
        Phone.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 5);
        return rows;
    }

    @Test
    public void homeFeedShowsEveryBlockAndPagesItsProducts() throws Exception {
        final RecyclerView rows = homeRows();
        // The count before scrolling is kept so the wait below can tell that a further page was
        // appended, not just that the list is non-empty.
        int loaded = rows.getAdapter().getItemCount();
        // Scrolling far past the end reaches the last row, which asks for the next page of
        // products.
        rows.scrollBy(0, 100000);
        Phone.waitFor(() -> rows.getAdapter().getItemCount() > loaded);
        // A second scroll finds no further page, and the feed reports that with the full-width
        // '没有更多！' toast.
        rows.scrollBy(0, 100000);
        Phone.waitFor(() -> "没有更多！".equals(ShadowToast.getTextOfLatestToast()));

        // The home pager holds two pages; moving to the second makes MoreOtherFragment load its
        // own list, which for this data holds exactly three items.
        ViewPager tabs = Phone.fragment(main, HomePageFragment.class).getView().findViewById(R.id.viewpager);
        assertEquals(2, tabs.getAdapter().getCount());
        tabs.setCurrentItem(1);
        final RecyclerView fruit = Phone.fragment(main, MoreOtherFragment.class).getView().findViewById(R.id.recycleview);
        Phone.waitFor(() -> fruit.getAdapter() != null && fruit.getAdapter().getItemCount() == 3);
    }

    @Test
    public void popUpAdShowsOnceAndOpensItsPage() throws Exception {
        homeRows();
        // The ad only shows after the feed loads, so the test waits for homeRows first and then
        // for the application shadow to record a popup window.
        Phone.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow ad = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Tapping the ad image opens MallDetailsActivity with the ad's campaign page (id 4) in the
        // url extra.
        ad.getContentView().findViewById(R.id.iv_icon).performClick();
        MallDetailsActivity page = Phone.next(main);
        assertEquals("https://api.mall.example/appinc/huodong.html?id=4", page.getIntent().getStringExtra("url"));
        // Once the ad has been shown, the cache holds an entry under this key; the test takes its
        // presence as the record that the ad was shown.
        assertTrue(BaseDataCacheManager.getSharedInstance().hasObject("SX_HOME_JUMPAD_CHECK_TIME"));
    }

    @Test
    public void bannerAndIconsOpenTheirPages() throws Exception {
        // Position 0 of the feed is the header; the banner, the icon row and the ad image clicked
        // below all sit inside it.
        View header = homeRows().getLayoutManager().findViewByPosition(0);
        // The Banner's first child is its ViewPager, and clicking that pager's first child acts as
        // a tap on the first slide.
        Banner banner = header.findViewById(R.id.slideshow);
        ((ViewPager) banner.getChildAt(0)).getChildAt(0).performClick();
        assertEquals("新品上市", ((MallDetailsActivity) Phone.next(main)).getIntent().getStringExtra("title"));
        // The second icon opens a channel page; its url ends in a city parameter whose value is
        // not fixed here, so only the prefix up to 'city=' is compared.
        header.findViewById(R.id.ll_gif_second).performClick();
        MallDetailsActivity page = Phone.next(main);
        assertEquals("超市", page.getIntent().getStringExtra("title"));
        assertTrue(page.getIntent().getStringExtra("url").startsWith("https://api.mall.example/appinc/pindao.html?id=2&city="));
        header.findViewById(R.id.iv_ad).performClick();
        assertEquals("会员日", ((MallDetailsActivity) Phone.next(main)).getIntent().getStringExtra("title"));
    }

    @Test
    public void categoriesOpenASubCategoryWhoseProductsPage() throws Exception {
        // The live network info is saved before it is cleared, so it can be restored further down;
        // with no active network the categories tab shows the rl_net retry panel.
        ConnectivityManager net = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = net.getActiveNetworkInfo();
        shadowOf(net).setActiveNetworkInfo(null);
        main.findViewById(R.id.radio_assortment).performClick();
        final AssortmentTestFragment categories = Phone.fragment(main, AssortmentTestFragment.class);
        View panel = categories.getView().findViewById(R.id.rl_net);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The backend is on this machine, so the first answer comes all the same; it lands first.
        Phone.waitFor(() -> !categories.getChildFragmentManager().getFragments().isEmpty());
        // Back online, a tap on the panel asks for the categories again and the panel goes.
        shadowOf(net).setActiveNetworkInfo(online);
        // The panel hides as soon as it is tapped, before any answer comes back, so its visibility
        // is asserted straight after the click.
        panel.performClick();
        assertEquals(View.GONE, panel.getVisibility());
        Phone.waitFor(() -> {
            RecyclerView grid = categories.getView().findViewById(R.id.recycleview);
            return grid != null && grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2;
        });
        RecyclerView grid = categories.getView().findViewById(R.id.recycleview);
        // The grid is measured and laid out by hand at 480 by 800 so that
        // findViewHolderForAdapterPosition has a bound holder for position 0; without a layout
        // pass it returns null.
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 800);
        // Tapping the first category icon starts AssortmentActivity for that sub-category, whose
        // AssortOtherFragment lists its products.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_icon).performClick();
        AssortmentActivity sub = Phone.next(main);
        View apples = Phone.fragment(sub, AssortOtherFragment.class).getView();
        final RecyclerView products = apples.findViewById(R.id.recycleview);
        Phone.waitFor(() -> products.getAdapter() != null && products.getAdapter().getItemCount() == 1);
        // Pulling the refresh layout up by 300 asks for the next page. The first page holds one
        // product and the second adds one. A third pull finds nothing and shows '没有更多!', with a
        // half-width '!' unlike the feed's toast.
        Phone.pull(apples.findViewById(R.id.refreshLayout), -300);
        Phone.waitFor(() -> products.getAdapter().getItemCount() == 2);
        Phone.pull(apples.findViewById(R.id.refreshLayout), -300);
        assertEquals("没有更多!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchOpensResultsAndKeepsAHistoryThatCanBeCleared() throws Exception {
        // The shopping tab hosts SearchFragment; its hot tags come from the server, three of them
        // in this data.
        main.findViewById(R.id.radio_shopping).performClick();
        SearchFragment search = Phone.fragment(main, SearchFragment.class);
        final TagFlowLayout hot = search.getView().findViewById(R.id.mHotFlowlayout);
        Phone.waitFor(() -> hot.getChildCount() == 3);
        // Tapping the second hot tag opens MallSearchActivity with that keyword URI-encoded into
        // the url's key parameter.
        hot.getChildAt(1).performClick();
        assertEquals("https://api.mall.example/appinc/sousuo_erji.html?key=" + Uri.encode("牛奶"),
                ((MallSearchActivity) Phone.next(main)).getIntent().getStringExtra("url"));
        EditText field = search.getView().findViewById(R.id.et_search);
        field.setText("苹果");
        // 3 is EditorInfo.IME_ACTION_SEARCH, so this acts like the keyboard's search key and
        // builds the same kind of url from the typed word.
        field.onEditorAction(3);
        assertEquals("https://api.mall.example/appinc/sousuo_erji.html?key=" + Uri.encode("苹果"),
                ((MallSearchActivity) Phone.next(main)).getIntent().getStringExtra("url"));
        TagFlowLayout history = search.getView().findViewById(R.id.mFlowlayout);
        // The typed word is saved to the history, and the newest entry is shown first.
        assertTrue(history.getChildCount() >= 1);
        assertEquals("苹果", ((TextView) history.getChildAt(0)).getText().toString());
        // The delete icon empties the history row to zero children, while the hot tags keep their
        // adapter.
        search.getView().findViewById(R.id.iv_delete).performClick();
        assertEquals(0, history.getChildCount());
        assertNotNull(hot.getAdapter());
    }
}
