/*
 * Drives the browsing screens end to end: the city list cached at start, the update offer, the
 * no-network prompt, the back-key exit, the nearby shop list with its filters and paging, city
 * change, keyword search with its history, and the map. Most tests place the device with
 * Host.locate, open the home page and work on the near tab, whose filter buttons swap the child
 * activity read through Jobs.child. Shop ids are read from the list adapter's items so that sorted
 * and filtered results can be compared exactly. Dialog buttons are pressed and then the main
 * looper is idled, while Host.settle waits for the app's loading work.
 */
package com.obbero.iEnjoy.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.obbero.iEnjoy.view.Jobs.child;
import static com.obbero.iEnjoy.view.Jobs.rows;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obbero.iEnjoy.adpater.NearWholeListAdapter;
import com.obbero.iEnjoy.model.SearchNearBean;
import com.obbero.iEnjoy.uitl.FileUtil;
import com.obbero.iEnjoy.uitl.MyApplication;
import com.obbero.iEnjoy.view.tab.HomeActivity;
import com.obbero.iEnjoy.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubhost.Host;
import stubhost.HostRunner;
import stubhost.Screen;

@RunWith(HostRunner.class)
public class BrowseJobsTest {

    @Before
    public void touchScreen() {
        Jobs.touchScreen();
    }

    @Test
    public void startCachesTheCitiesAndLeavesAnEqualVersionAlone() {
        // The located point resolves to the city with id "43", named "杭州", and the three cities
        // are stored in MyApplication.
        Host.locate(30.2741, 120.1551);
        HomePageActivity first = Jobs.open(HomePageActivity.class);
        // The city list is written to the get_citys.txt cache file on the first start.
        String cached = FileUtil.read(first, "get_citys.txt");
        assertTrue(cached, cached.contains("杭州") && cached.contains("上海"));
        assertEquals("43", SearchNearBean.cityId);
        assertEquals("杭州", MyApplication.city.getCityName());
        assertEquals(3, MyApplication.citys.size());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A second start with the same version code changes nothing and shows no update dialog.
        Jobs.open(HomePageActivity.class);
        assertEquals("43", SearchNearBean.cityId);
        assertEquals("杭州", MyApplication.city.getCityName());
        assertEquals(3, MyApplication.citys.size());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void anOlderInstallIsOfferedTheDownload() {
        Context app = RuntimeEnvironment.getApplication();
        // Setting the installed versionCode to 0 makes the running app older than the server's
        // version, so the start offers the download.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
        Host.locate(30.2741, 120.1551);
        HomePageActivity home = Jobs.open(HomePageActivity.class);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(offer);
        assertEquals("软件版本更新", shadowOf(offer).getTitle().toString());
        press(offer, DialogInterface.BUTTON_POSITIVE);
        // The download finishes on its own time, so the loop idles the main looper and looks for
        // the started install screen for up to 10000 ms.
        Intent install = null;
        long end = System.currentTimeMillis() + 10000;
        while (install == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            install = shadowOf(home).getNextStartedActivity();
        }
        assertNotNull("no install screen", install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The install intent opens the downloaded file with ACTION_VIEW, and its data ends in
        // ".apk".
        assertTrue(install.getDataString(), install.getDataString().endsWith(".apk"));
    }

    @Test
    public void withoutNetworkTheStartAsksToSetItUp() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // Built with a controller, not Jobs.open, so that the same screen can be paused and
        // resumed once the network is back.
        ActivityController<HomePageActivity> controller = Robolectric.buildActivity(HomePageActivity.class).setup();
        HomePageActivity home = controller.get();
        Host.settle();
        AlertDialog tips = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("没有可用网络", shadowOf(tips).getTitle().toString());
        // Without a network the city cache is never written, so reading it gives an empty string.
        assertEquals("", FileUtil.read(home, "get_citys.txt"));
        press(tips, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
        shadowOf(cm).setActiveNetworkInfo(network);
        // Resuming with the network restored loads the cities and writes the cache.
        controller.pause().resume();
        Host.settle();
        assertTrue(FileUtil.read(home, "get_citys.txt").contains("杭州"));

        shadowOf(cm).setActiveNetworkInfo(null);
        Jobs.open(HomePageActivity.class);
        // Refusing the network prompt makes the app report that it cannot locate the device.
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("不能进行定位", Jobs.toast());
    }

    @Test
    public void backAsksBeforeLeaving() {
        Host.locate(30.2741, 120.1551);
        HomePageActivity home = Jobs.open(HomePageActivity.class);
        Activity near = home.getLocalActivityManager().getCurrentActivity();
        // The back key goes to the home page itself, which asks before leaving instead of
        // finishing at once.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出系统", shadowOf(ask).getTitle().toString());
        press(ask, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(home.isFinishing());
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(home.isFinishing());
        // Confirming finishes both the home page and its near tab, and clears the stored latitude
        // to "".
        assertTrue(near.isFinishing());
        assertEquals("", SearchNearBean.lat);
    }

    @Test
    public void nearShopsAreFilteredSortedPagedAndOpened() {
        HomeActivity near = openNearTab();
        Activity category = child(near);
        XListView list = (XListView) category.findViewById(R.id.xlv_getshops);
        // A page holds 10 shops: clicking the footer adds the remaining 4 to make 14, and pulling
        // to refresh goes back to the first page.
        assertEquals(10, rows(list));
        category.findViewById(R.id.xlistview_footer_content).performClick();
        Host.settle();
        assertEquals(14, rows(list));
        Jobs.pull(list);
        assertEquals(10, rows(list));

        shadowOf(list).performItemClick(2);
        Intent detail = shadowOf(category).getNextStartedActivity();
        assertEquals(NearWholeListInfoActivity.class.getName(), detail.getComponent().getClassName());
        // Click positions count the one header row, so position 2 is shop index 1.
        assertEquals(shopIds(list).get(1), detail.getStringExtra("shopId"));

        Jobs.click(near, R.id.tb_mrpx);
        Activity sort = child(near);
        // Sort item 1 relabels the sort button "离我最近" and puts shop "3" first.
        shadowOf((ListView) sort.findViewById(R.id.lv_sort_content)).performItemClick(1);
        Host.settle();
        assertEquals("离我最近", ((TextView) near.findViewById(R.id.tb_mrpx)).getText().toString());
        assertEquals("3", shopIds((XListView) sort.findViewById(R.id.xlv_getshops)).get(0));

        Jobs.click(near, R.id.tb_qbqy);
        Activity areas = child(near);
        assertEquals(GetAreasOfCityActivity.class, areas.getClass());
        // The first column chooses the area group and the second the area; item 1 gives "黄龙" with
        // shops 4, 6 and 11.
        shadowOf((ListView) areas.findViewById(R.id.all_category_first)).performItemClick(0);
        shadowOf((ListView) areas.findViewById(R.id.all_category_second)).performItemClick(1);
        Host.settle();
        assertEquals("黄龙", ((TextView) near.findViewById(R.id.tb_qbqy)).getText().toString());
        assertEquals("[4, 6, 11]", shopIds((XListView) areas.findViewById(R.id.xlv_getshops)).toString());

        Jobs.click(near, R.id.tb_qbfl);
        // These clicks go to the category lists of the first child screen; the chosen category has
        // no shops, so the list is empty and the end-of-list toast shows.
        shadowOf((ListView) category.findViewById(R.id.all_category_first)).performItemClick(0);
        shadowOf((ListView) category.findViewById(R.id.all_category_second)).performItemClick(1);
        Host.settle();
        assertEquals("烫染", ((TextView) near.findViewById(R.id.tb_qbfl)).getText().toString());
        assertEquals(0, rows(list));
        assertEquals("没有了！", Jobs.toast());
    }

    @Test
    public void aFailedPageIsAskedAgainAndANewChoiceStartsAtPageOne() {
        HomeActivity near = openNearTab();
        XListView list = (XListView) child(near).findViewById(R.id.xlv_getshops);
        // A page that fails offline must end its loading state so that the same page can be asked
        // for again, which then gives 14 rows.
        Jobs.offline(() -> Jobs.loadMore(list));
        assertFalse(Jobs.loading(list));
        Jobs.loadMore(list);
        assertEquals(14, rows(list));
        // A new category starts again from page one, so the rows drop back to 10 before the next
        // page brings them to 14.
        Jobs.click(near, R.id.tb_qbfl);
        shadowOf((ListView) child(near).findViewById(R.id.all_category_first)).performItemClick(0);
        shadowOf((ListView) child(near).findViewById(R.id.all_category_second)).performItemClick(0);
        Host.settle();
        assertEquals(10, rows(list));
        Jobs.loadMore(list);
        assertEquals(14, rows(list));

        // Runs sort items 1 and 2 in turn; each fresh sort must restart at 10 rows and page to 14,
        // and the category button is clicked to leave the sort screen.
        for (int choice = 1; choice <= 2; choice++) {
            Jobs.click(near, R.id.tb_mrpx);
            Activity sort = child(near);
            XListView sorted = (XListView) sort.findViewById(R.id.xlv_getshops);
            shadowOf((ListView) sort.findViewById(R.id.lv_sort_content)).performItemClick(choice);
            Host.settle();
            assertEquals(10, rows(sorted));
            Jobs.loadMore(sorted);
            assertEquals(14, rows(sorted));
            Jobs.click(near, R.id.tb_qbfl);
        }

        Jobs.click(near, R.id.ll_near_title1);
        Searche_Course_Activity search = Jobs.follow(near, Searche_Course_Activity.class);
        search(search, "剪");
        XListView found = (XListView) search.findViewById(R.id.listView1);
        assertEquals(10, rows(found));
        // Search results page the same way: an offline failure is retried, and pulling refreshes
        // back to the first 10.
        Jobs.offline(() -> Jobs.loadMore(found));
        assertFalse(Jobs.loading(found));
        Jobs.loadMore(found);
        assertTrue(rows(found) > 10);
        Jobs.pull(found);
        assertEquals(10, rows(found));
    }

    @Test
    public void aChosenCityGivesThatCitysShops() {
        HomeActivity near = openNearTab();
        Jobs.click(near, R.id.tb_qbqy);
        Activity areas = child(near);
        shadowOf((ListView) areas.findViewById(R.id.all_category_first)).performItemClick(0);
        shadowOf((ListView) areas.findViewById(R.id.all_category_second)).performItemClick(1);
        Host.settle();
        assertEquals("黄龙", ((TextView) near.findViewById(R.id.tb_qbqy)).getText().toString());
        Jobs.click(near, R.id.city_change);
        // City change is started for a result, so the same intent opens the chooser and later
        // receives its answer.
        Intent pick = shadowOf(near).getNextStartedActivityForResult().intent;
        CityChangeActivity cities = Jobs.open(CityChangeActivity.class, pick);
        ListView cityList = (ListView) cities.findViewById(R.id.my_follow_list);
        assertEquals(3, cityList.getAdapter().getCount());
        // Typing "上" narrows the three cities to one, which is then chosen.
        Jobs.type(cities, R.id.search, "上");
        assertEquals(1, cityList.getAdapter().getCount());
        shadowOf(cityList).performItemClick(0);
        assertTrue(cities.isFinishing());
        shadowOf(near).receiveResult(pick, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
        Host.settle();
        assertEquals("上海", ((TextView) near.findViewById(R.id.city_change)).getText().toString());
        // Changing city resets the area filter to all areas, and the new city lists only shop 15.
        assertEquals("全部区域", ((TextView) near.findViewById(R.id.tb_qbqy)).getText().toString());
        assertEquals("[15]", shopIds((XListView) areas.findViewById(R.id.xlv_getshops)).toString());

        Jobs.click(near, R.id.ll_near_title1);
        Searche_Course_Activity search = Jobs.follow(near, Searche_Course_Activity.class);
        search(search, "丝域");
        assertEquals("[15]", shopIds((XListView) search.findViewById(R.id.listView1)).toString());
    }

    @Test
    public void keywordSearchKeepsTheNewestTenKeywords() {
        HomeActivity near = openNearTab();
        Jobs.click(near, R.id.ll_near_title1);
        // A controller is kept so that the screen can be destroyed and rebuilt to check the stored
        // history.
        ActivityController<Searche_Course_Activity> controller = Robolectric.buildActivity(
                Searche_Course_Activity.class, shadowOf(near).getNextStartedActivity()).setup();
        Searche_Course_Activity search = controller.get();
        search(search, "无此店");
        assertEquals("没有了！", Jobs.toast());
        search(search, "丝域");
        XListView results = (XListView) search.findViewById(R.id.listView1);
        assertEquals("[1, 3]", shopIds(results).toString());
        shadowOf(results).performItemClick(2);
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(NearWholeListInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3", detail.getStringExtra("shopId"));
        // Eleven keywords that are not blank are searched in all: "无此店", "丝域", then k1 to k9.
        for (int i = 1; i <= 9; i++) {
            search(search, "k" + i);
        }
        // A blank search is not stored: if it were, it would be item 0 of the history and not
        // "k9".
        search(search, "  ");
        controller.pause().stop().destroy();

        controller = Robolectric.buildActivity(Searche_Course_Activity.class).setup();
        search = controller.get();
        shadowOf(search).setCurrentFocus(search.findViewById(R.id.et_key_word_coursea_search));
        ListView history = (ListView) search.findViewById(R.id.lv_lsjl);
        // Only the newest 10 keywords are kept, newest first: k9 at item 0, "丝域" at item 9, and
        // "无此店" dropped.
        assertEquals(10, history.getAdapter().getCount());
        assertEquals("k9", history.getAdapter().getItem(0));
        assertEquals("丝域", history.getAdapter().getItem(9));
        // Clicking a history entry runs that search again, giving the same shops 1 and 3.
        shadowOf(history).performItemClick(9);
        Host.settle();
        assertEquals("[1, 3]", shopIds((XListView) search.findViewById(R.id.listView1)).toString());
        Jobs.click(search, R.id.clear_lsjl);
        assertEquals(0, history.getAdapter().getCount());
        controller.pause().stop().destroy();
        // Clearing the history is lasting: a new search screen starts with no entries.
        search = Jobs.open(Searche_Course_Activity.class);
        assertEquals(0, ((ListView) search.findViewById(R.id.lv_lsjl)).getAdapter().getCount());
    }

    @Test
    public void theMapButtonsShowTheListedShops() {
        Host.locate(30.2741, 120.1551);
        // Built without settling so that the map button can be seen as disabled until the shops
        // have loaded.
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        HomeActivity near = (HomeActivity) home.getLocalActivityManager().getCurrentActivity();
        assertFalse(near.findViewById(R.id.go_map).isClickable());
        Host.settle();
        assertTrue(near.findViewById(R.id.go_map).isClickable());
        Jobs.click(near, R.id.go_map);
        Marker3Activity map = Jobs.follow(near, Marker3Activity.class);
        // The map gets the 10 shops currently listed on the near tab.
        assertEquals(10, ((ListView) map.findViewById(R.id.lv_markers)).getAdapter().getCount());

        XListView list = (XListView) child(near).findViewById(R.id.xlv_getshops);
        shadowOf(list).performItemClick(1);
        NearWholeListInfoActivity shop = Jobs.follow(child(near), NearWholeListInfoActivity.class);
        Jobs.click(shop, R.id.layout_others);
        OtherShopsListActivity others = Jobs.follow(shop, OtherShopsListActivity.class);
        Jobs.click(others, R.id.go_map);
        map = Jobs.follow(others, Marker3Activity.class);
        ListView places = (ListView) map.findViewById(R.id.lv_markers);
        // The map opened from a shop's other branches shows those 2 places only.
        assertEquals(2, places.getAdapter().getCount());

        Jobs.click(near, R.id.tb_mrpx);
        Activity sort = child(near);
        shadowOf((ListView) sort.findViewById(R.id.lv_sort_content)).performItemClick(4);
        Host.settle();
        Jobs.click(near, R.id.go_map);
        String sorted = Screen.describe(Jobs.follow(near, Marker3Activity.class).findViewById(R.id.lv_markers));
        // After sort item 4 the map follows the list: "青丝馆" comes before "名剪坊", "纤丝坊" is present
        // and "剪艺堂" is left out.
        assertTrue(sorted, sorted.indexOf("青丝馆") >= 0 && sorted.indexOf("青丝馆") < sorted.indexOf("名剪坊")
                && sorted.contains("纤丝坊") && !sorted.contains("剪艺堂"));
    }

    /**
     * Idles the main looper instead of Host.settle, so only work already posted to the main thread
     * has run.
     */
    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The near tab is the one current right after the home page opens.
     */
    private static HomeActivity openNearTab() {
        Host.locate(30.2741, 120.1551);
        HomePageActivity home = Jobs.open(HomePageActivity.class);
        return (HomeActivity) home.getLocalActivityManager().getCurrentActivity();
    }



    @SuppressWarnings("rawtypes")
    private static List<String> shopIds(XListView list) {
        List<String> ids = new ArrayList<String>();
        for (Map shop : ((NearWholeListAdapter) ((HeaderViewListAdapter) list.getAdapter())
                .getWrappedAdapter()).listItems) {
            ids.add((String) shop.get("shopId"));
        }
        return ids;
    }

    /**
     * Focuses the keyword field, types the keyword and clicks the search icon, the same steps a
     * user would take.
     */
    private static void search(Searche_Course_Activity search, String keyword) {
        shadowOf(search).setCurrentFocus(search.findViewById(R.id.et_key_word_coursea_search));
        Jobs.type(search, R.id.et_key_word_coursea_search, keyword);
        Jobs.click(search, R.id.iv_search_coursea_search);
    }
}
