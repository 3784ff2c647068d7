/*
 * Tests the shop detail page under Robolectric. Each test reaches the page either by tapping the
 * first shop of the near tab or by opening it straight from a shopId extra, always with a location
 * fix given first. From the page each test follows one feature: details, calling and mapping,
 * collecting, photos, staff, records and branches, or service items. It clicks a view, opens the
 * activity the click started, and checks what the canned data renders. Several steps settle the
 * host or poll afterwards, because those results only appear after the click has returned.
 */
package com.obbero.iEnjoy.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.obbero.iEnjoy.view.Jobs.rows;
import static com.obbero.iEnjoy.view.Jobs.text;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obbero.iEnjoy.adpater.CatsAdapter;
import com.obbero.iEnjoy.adpater.GetMyPicsAdapter;
import com.obbero.iEnjoy.adpater.PhoneListAdapter;
import com.obbero.iEnjoy.uitl.PictureUtil;
import com.obbero.iEnjoy.xlistview.XListView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubhost.Host;
import stubhost.HostRunner;
import stubhost.Screen;

@RunWith(HostRunner.class)
public class ShopPageJobsTest {

    /** Taps the first shop of the near tab (丝域美发(文三路店), shop 1) and opens its page. */
    private static NearWholeListInfoActivity shopFromNearTab() {
        // The fix is given before the home page opens, so the near tab's shop list is built with a
        // location in place.
        Host.locate(30.2741, 120.1551);
        HomePageActivity home = Jobs.open(HomePageActivity.class);
        // The home page hosts its tabs as child activities, and the near tab hosts the category
        // screen in turn, so two hops through LocalActivityManager reach the shop list.
        Activity near = home.getLocalActivityManager().getCurrentActivity();
        Activity category = ((com.obbero.iEnjoy.view.tab.HomeActivity) near).getLocalActivityManager().getCurrentActivity();
        ListView shops = (ListView) category.findViewById(R.id.xlv_getshops);
        // Clicking at position getHeaderViewsCount() skips the list's header views and picks the
        // first data row; with one header that is position 1.
        shadowOf(shops).performItemClick(shops.getHeaderViewsCount());
        Intent next = shadowOf(category).getNextStartedActivity();
        // Checks that the tapped row really is shop 1 before opening it, since every expected
        // value below belongs to that shop.
        assertEquals("1", next.getStringExtra("shopId"));
        // The recorded intent is replayed into a new activity, because the next activity is only
        // recorded here and not started.
        return Jobs.open(NearWholeListInfoActivity.class, next);
    }

    /**
     * Opens the page for any shopId without going through the list, for shops that are not first
     * in it.
     */
    private static NearWholeListInfoActivity shop(String shopId) {
        Host.locate(30.2741, 120.1551);
        return Jobs.open(NearWholeListInfoActivity.class, new Intent().putExtra("shopId", shopId));
    }



    @Test
    public void shopDetailShowsTheShop() {
        NearWholeListInfoActivity page = shopFromNearTab();
        assertEquals("丝域美发(文三路店)", text(page, R.id.tv_shopname));
        assertEquals("8.5折", text(page, R.id.tv_discount));
        assertEquals("4.4分", text(page, R.id.tv_score));
        // The bar shows 4.5 while the score text reads 4.4, so the two are checked separately; the
        // 0.01 delta absorbs float rounding.
        assertEquals(4.5f, ((RatingBar) page.findViewById(R.id.room_ratingbar)).getRating(), 0.01f);
        assertEquals("效果 4.5", text(page, R.id.tv_xg));
        assertEquals("态度 4.3", text(page, R.id.tv_td));
        assertEquals("环境 4.5", text(page, R.id.tv_hj));
        assertEquals("2", text(page, R.id.tv_all_commentNum));
        assertEquals("3", text(page, R.id.tv_orderNum));
        assertEquals("文三路100号", text(page, R.id.tv_address));
        // Each phone number is followed by one space, which is why the text ends in a space.
        assertEquals("0571-88000001 13800000101 ", text(page, R.id.tv_tel));
        // Each name is followed by two spaces, so the text ends in two spaces as well.
        assertEquals("推荐技师  王伟  李娜  张强  ", text(page, R.id.tv_recommendName));
        assertEquals("营业时间 09:00-22:00", text(page, R.id.tv_time));
        assertEquals("节假日通用", text(page, R.id.tv_warn));
        assertEquals(View.VISIBLE, page.findViewById(R.id.mine_collect).getVisibility());
        // The distance depends on the located point, so only its form is checked: digits and dots
        // followed by m or km.
        assertTrue(text(page, R.id.tv_distance), text(page, R.id.tv_distance).matches("[0-9.]+k?m"));

        // A second shop checks the other branch, where mine_collect is hidden.
        NearWholeListInfoActivity noWarning = shop("2");
        assertEquals("悦容美容(湖滨店)", text(noWarning, R.id.tv_shopname));
        assertEquals(View.GONE, noWarning.findViewById(R.id.mine_collect).getVisibility());
    }

    @Test
    public void callTheShopAndShowItOnTheMap() {
        NearWholeListInfoActivity page = shopFromNearTab();
        Jobs.click(page, R.id.layout_phone);
        // The popup is taken from the application shadow as the latest one shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView numbers = (ListView) popup.getContentView().findViewById(R.id.lv_photonumbers);
        assertTrue(numbers.getAdapter() instanceof PhoneListAdapter);
        assertEquals(2, numbers.getAdapter().getCount());
        // Position 1 is the second number, the mobile one, so the call intent must carry
        // tel:13800000101.
        shadowOf(numbers).performItemClick(1);
        Intent call = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000101", call.getDataString());
        // Picking a number also closes the popup.
        assertFalse(popup.isShowing());
        Jobs.click(page, R.id.layout_phone);
        // The same popup object is checked again after reopening, so the page must reuse one
        // PopupWindow.
        popup.getContentView().findViewById(R.id.cancle_call).performClick();
        assertFalse(popup.isShowing());

        Jobs.click(page, R.id.layout_address);
        MarkerActivity map = Jobs.follow(page, MarkerActivity.class);
        String screen = Screen.describe(map.getWindow().getDecorView());
        // The map shows the shop's own coordinates to four decimals, which differ from the located
        // point.
        assertTrue(screen, screen.contains("丝域美发(文三路店)") && screen.contains("30.2790, 120.1380"));

        // Shop 17 has no coordinates, so tapping its address shows a toast and starts nothing.
        NearWholeListInfoActivity noPlace = shop("17");
        assertEquals("新店(筹)", text(noPlace, R.id.tv_shopname));
        Jobs.click(noPlace, R.id.layout_address);
        assertEquals("没有获取到相关的经纬度信息！", Jobs.toast());
        assertEquals(null, shadowOf(noPlace).getNextStartedActivity());
    }

    /**
     * Opens the collection screen fresh on each call and counts its data rows, so every count
     * reflects the state at that moment.
     */
    private static int collected() {
        MineCollectActivity mine = Jobs.open(MineCollectActivity.class);
        return rows((ListView) mine.findViewById(R.id.listView));
    }

    /**
     * Reads the drawable resource the collect button's background was made from, which tells a
     * collected shop from one that is not.
     */
    private static int icon(Activity page) {
        return shadowOf(page.findViewById(R.id.collect).getBackground()).getCreatedFromResId();
    }

    @Test
    public void collectAndUncollectTheShop() {
        NearWholeListInfoActivity page = shopFromNearTab();
        Jobs.click(page, R.id.collect);
        // While logged out, the click starts LoginActivity for a result instead of collecting.
        Intent login = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        Jobs.logIn();
        // The logged-in account already holds one collected shop, so the count goes 1, then 2
        // after collecting, then back to 1.
        assertEquals(1, collected());
        // The same page object stays in use after logging in, so this click toggles the collection
        // state.
        Jobs.click(page, R.id.collect);
        assertEquals("收藏成功", Jobs.toast());
        assertEquals(R.drawable.collect, icon(page));
        assertEquals(2, collected());
        Jobs.click(page, R.id.collect);
        assertEquals("取消收藏", Jobs.toast());
        assertEquals(R.drawable.nocollect, icon(page));
        assertEquals(1, collected());
    }

    @Test
    public void browseSavePhotosByType() throws Exception {
        NearWholeListInfoActivity page = shopFromNearTab();
        Jobs.click(page, R.id.photo);
        // Peeking leaves the intent queued for Jobs.follow below; this extra instance takes a tab
        // click straight after setup.
        PhotoActivity early = Robolectric.buildActivity(PhotoActivity.class,
                shadowOf(page).peekNextStartedActivity()).setup().get();
        early.findViewById(R.id.radio_huanjing).performClick();
        PhotoActivity photos = Jobs.follow(page, PhotoActivity.class);
        assertEquals("评价晒图", text(photos, R.id.radio_pingjia));
        assertEquals("店内环境", text(photos, R.id.radio_huanjing));
        assertEquals("发型作品", text(photos, R.id.radio_faxing));
        assertEquals("技师风采", text(photos, R.id.radio_dianyuan));
        // The default view holds all 7 photos, the sum of the per-type counts 2+1+1+3 checked in
        // the loop.
        assertEquals(7, grid(photos).getAdapter().getCount());
        int[] tabs = {R.id.radio_huanjing, R.id.radio_faxing, R.id.radio_dianyuan, R.id.radio_pingjia};
        int[] counts = {2, 1, 1, 3};
        // tabs and counts are paired by index.
        for (int i = 0; i < tabs.length; i++) {
            Jobs.click(photos, tabs[i]);
            assertEquals(counts[i], grid(photos).getAdapter().getCount());
        }
        // The last tab clicked was radio_pingjia, so this grid holds its three photos.
        GridView grid = grid(photos);
        assertTrue(grid.getAdapter() instanceof GetMyPicsAdapter);
        // Fires the item listener for position 0 without a row view.
        grid.performItemClick(null, 0, 0);
        // The grid lives in the current child activity, so the viewer is started from that child,
        // not from photos.
        Images1Activity viewer = Jobs.follow(photos.getLocalActivityManager().getCurrentActivity(), Images1Activity.class);
        assertEquals("lily", text(viewer, R.id.meifashiname));
        ((ViewPager) viewer.findViewById(R.id.guidePages)).setCurrentItem(2);
        assertEquals("demo", text(viewer, R.id.meifashiname));
        assertEquals("2024-06-02 18:00", text(viewer, R.id.time));

        Jobs.click(viewer, R.id.save_do);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定保存吗？", shadowOf(ask).getMessage());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Saving finishes asynchronously; the loop polls at most 200 times, sleeping 10 ms and
        // settling each time, until the success toast appears.
        for (int i = 0; i < 200 && !"保存成功".equals(Jobs.toast()); i++) {
            Thread.sleep(10);
            Host.settle();
        }
        assertEquals("保存成功", Jobs.toast());
        String[] saved = PictureUtil.getAlbumDir().list();
        // The album must end up holding exactly one file, named mypics plus digits plus .png.
        assertTrue(Arrays.toString(saved), saved.length == 1 && saved[0].matches("mypics[0-9]+\\.png"));
    }

    /**
     * The grid is looked up again on each call because it belongs to whichever child activity is
     * current after a tab click.
     */
    private static GridView grid(PhotoActivity photos) {
        return (GridView) photos.getLocalActivityManager().getCurrentActivity().findViewById(R.id.gv_my_photos);
    }

    @Test
    public void staffPurchaseRecordsAndOtherBranches() {
        NearWholeListInfoActivity page = shopFromNearTab();
        Jobs.click(page, R.id.layout_meifashi);
        MeiFaShiListActivity staff = Jobs.follow(page, MeiFaShiListActivity.class);
        assertEquals("丝域美发(文三路店)", text(staff, R.id.mei_fa_shopname));
        assertEquals(3, ((ListView) staff.findViewById(R.id.mei_fa_shi_list)).getAdapter().getCount());
        String screen = Screen.describe(staff.getWindow().getDecorView());
        assertTrue(screen, screen.contains("王伟") && screen.contains("张强"));

        Jobs.click(page, R.id.layout_jilu);
        UiActivity records = Jobs.follow(page, UiActivity.class);
        ListView list = (ListView) records.findViewById(R.id.show_listView);
        assertEquals(3, rows(list));
        XListView bought = (XListView) list;
        // A pull made while offline must end the loading state rather than leave it running.
        Jobs.offline(() -> Jobs.pull(bought));
        assertFalse(Jobs.loading(bought));
        screen = Screen.describe(records.getWindow().getDecorView());
        assertTrue(screen, screen.contains("lily") && screen.contains("时尚烫发"));
        // Clicking the footer asks for more; with every record already shown it toasts and the
        // count stays at 3.
        Jobs.click(records, R.id.xlistview_footer_content);
        assertEquals("没有了！", Jobs.toast());
        assertEquals(3, rows(list));

        Jobs.click(page, R.id.layout_others);
        OtherShopsListActivity others = Jobs.follow(page, OtherShopsListActivity.class);
        list = (ListView) others.findViewById(R.id.listView1);
        assertEquals(2, rows(list));
        XListView branches = (XListView) list;
        Jobs.click(others, R.id.xlistview_footer_content);
        assertEquals("没有了！", Jobs.toast());
        assertEquals(2, rows(list));
        // An offline refresh must also stop loading. The online refresh after it must keep 2 rows,
        // not append copies, and fill the header time text.
        Jobs.offline(() -> refresh(branches));
        assertFalse(Jobs.loading(branches));
        refresh(branches);
        assertEquals(2, rows(branches));
        assertTrue(((TextView) branches.findViewById(R.id.xlistview_header_time)).getText().length() > 0);
        // The header offset again picks the first data row, the other branch.
        shadowOf(list).performItemClick(list.getHeaderViewsCount());
        NearWholeListInfoActivity branch = Jobs.follow(others, NearWholeListInfoActivity.class);
        assertEquals("丝域美发(武林店)", text(branch, R.id.tv_shopname));
    }

    @Test
    public void otherBranchesAreListedOnceWhenTheFirstFixComesLate() {
        // The screen opens before any fix exists; when the fix arrives later it must not load the
        // branches a second time, so the count stays at 2.
        OtherShopsListActivity others = Jobs.open(OtherShopsListActivity.class, new Intent().putExtra("shopId", "1"));
        ListView list = (ListView) others.findViewById(R.id.listView1);
        assertEquals(2, rows(list));
        Host.locate(30.2741, 120.1551);
        Host.settle();
        assertEquals(2, rows(list));
    }

    /** Pulls the list down; its screen asks again once the next location fix comes in. */
    private static void refresh(XListView list) {
        // The fix comes after the pull so the waiting screen receives it; settling then runs the
        // reload before the caller checks the list.
        Jobs.pull(list);
        Host.locate(30.2741, 120.1551);
        Host.settle();
    }

    @Test
    public void serviceItemsByCategory() {
        NearWholeListInfoActivity page = shopFromNearTab();
        Jobs.click(page, R.id.layout_fuwu);
        ServiceItemsActivity service = Jobs.follow(page, ServiceItemsActivity.class);
        // The first top category is selected when the screen opens.
        assertEquals("美发", text(service, R.id.tv_service_other_item));
        ListView subCats = (ListView) service.findViewById(R.id.second_service_item);
        ListView items = (ListView) service.findViewById(R.id.second_service_item_detail);
        assertTrue(subCats.getAdapter() instanceof CatsAdapter);
        assertEquals(2, subCats.getAdapter().getCount());
        assertEquals(1, items.getAdapter().getCount());
        // A row must be buildable without a recycled view.
        assertNotNull(items.getAdapter().getView(0, null, items));
        String screen = Screen.describe(service.getWindow().getDecorView());
        assertTrue(screen, screen.contains("剪发") && screen.contains("精剪洗吹"));

        // Choosing the second sub-category replaces the items; settling lets that reload finish.
        shadowOf(subCats).performItemClick(1);
        Host.settle();
        screen = Screen.describe(service.getWindow().getDecorView());
        assertTrue(screen, screen.contains("时尚烫发") && !screen.contains("精剪洗吹"));
        TextView chosen = (TextView) subCats.getChildAt(1);
        TextView other = (TextView) subCats.getChildAt(0);
        // The chosen sub-category is marked only by a different text color.
        assertTrue(chosen.getCurrentTextColor() != other.getCurrentTextColor());

        Jobs.click(service, R.id.other_service_items);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        ListView cats = (ListView) menu.getContentView().findViewById(R.id.cat_listView);
        assertEquals(2, cats.getAdapter().getCount());
        // Choosing the second top category closes the menu, relabels the bar and loads that
        // category's items.
        shadowOf(cats).performItemClick(1);
        Host.settle();
        assertFalse(menu.isShowing());
        assertEquals("美容", text(service, R.id.tv_service_other_item));
        screen = Screen.describe(service.getWindow().getDecorView());
        assertTrue(screen, screen.contains("面部护理") && screen.contains("头皮护理"));

        // While logged out, tapping an item leads to LoginActivity.
        shadowOf(items).performItemClick(0);
        Jobs.follow(service, LoginActivity.class);
        Jobs.logIn();
        // A fresh screen is opened after logging in. Tapping its first item must start
        // FuwuSerActivity with itemId 1 and shopId 1.
        service = Jobs.open(ServiceItemsActivity.class, new Intent().putExtra("shopId", "1"));
        items = (ListView) service.findViewById(R.id.second_service_item_detail);
        shadowOf(items).performItemClick(0);
        Intent detail = shadowOf(service).getNextStartedActivity();
        assertEquals(FuwuSerActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("itemId"));
        assertEquals("1", detail.getStringExtra("shopId"));
    }
}
