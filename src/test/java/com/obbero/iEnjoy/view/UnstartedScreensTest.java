/*
 * Opens screens straight from intents rather than through the app's navigation, with each test
 * covering one screen. The screens are the near screens with child activities, a paging shop list,
 * the service, payment and image screens, and a fragment pager. Jobs.child reaches the current
 * child activity, rows counts data rows and screen gives the visible text. Payment success comes
 * from AlixPay's static paid flag, which is set only around one click and reset in finally.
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
import static com.obbero.iEnjoy.view.Jobs.screen;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.android.msp.demo.AlixPay;
import com.obbero.iEnjoy.xlistview.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubhost.Host;
import stubhost.HostRunner;

@RunWith(HostRunner.class)
public class UnstartedScreensTest {



    /**
     * Asks the FragmentPagerAdapter for the fragment at the current position and reads its tv_page
     * label.
     */
    private static String page(ViewPager pager) {
        View shown = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        return ((TextView) shown.findViewById(R.id.tv_page)).getText().toString();
    }


    @Test
    public void nearShowsAreasCategoriesSortAndMap() {
        Host.locate(30.2741, 120.1551);
        NearActivity near = Jobs.open(NearActivity.class);
        Activity areas = child(near);
        assertEquals(GetAreasOfCityActivity.class, areas.getClass());
        // The areas screen is the default child and lists ten shops.
        assertEquals(10, rows((ListView) areas.findViewById(R.id.xlv_getshops)));

        Jobs.click(near, R.id.near_whole_sort);
        Activity category = child(near);
        assertEquals(CategoryActivity.class, category.getClass());
        assertEquals(10, rows((ListView) category.findViewById(R.id.xlv_getshops)));

        Jobs.click(near, R.id.near_paixu);
        Activity sort = child(near);
        assertEquals(SortActivity.class, sort.getClass());
        assertTrue(((ListView) sort.findViewById(R.id.lv_sort_content)).getAdapter().getCount() > 0);

        Jobs.click(near, R.id.go_map);
        Marker3Activity map = Jobs.follow(near, Marker3Activity.class);
        // The map must show the located latitude.
        assertTrue(screen(map), screen(map).contains("30.2741"));
        Jobs.click(near, R.id.go_back);
        // go_back leads to HomePageActivity rather than simply closing the screen.
        Jobs.follow(near, HomePageActivity.class);
    }

    @Test
    public void nearShopsListPicksAnAreaAndMapsTheShops() {
        Host.locate(30.2741, 120.1551);
        NearShopsListActivity near = Jobs.open(NearShopsListActivity.class);
        assertEquals(CategoryActivity.class, child(near).getClass());

        Jobs.click(near, R.id.tb_qbqy);
        Activity areas = child(near);
        assertEquals(GetAreasOfCityActivity.class, areas.getClass());
        ListView subAreas = (ListView) areas.findViewById(R.id.all_category_second);
        assertTrue(rows(subAreas) > 0);
        // The first sub-area's text is kept so the test can check it becomes the area button's
        // label after the click.
        String subArea = subAreas.getAdapter().getItem(0).toString();
        shadowOf(subAreas).performItemClick(0);
        Host.settle();
        assertEquals(subArea, ((TextView) near.findViewById(R.id.tb_qbqy)).getText().toString());
        ListView shops = (ListView) areas.findViewById(R.id.xlv_getshops);
        assertEquals(View.VISIBLE, shops.getVisibility());
        int found = rows(shops);
        assertTrue(found > 0);

        Jobs.click(near, R.id.go_map);
        Marker3Activity map = Jobs.follow(near, Marker3Activity.class);
        // The map lists exactly as many markers as shops found for the chosen area.
        assertEquals(found, rows((ListView) map.findViewById(R.id.lv_markers)));

        Jobs.click(near, R.id.ll_near_title1);
        Jobs.follow(near, Searche_Course_Activity.class);
        Jobs.click(near, R.id.go_back);
        assertTrue(near.isFinishing());
    }

    @Test
    public void nearWholeListPagesTheCityShopsAndOpensOne() {
        Host.locate(30.2741, 120.1551);
        NearWholeListActivity list = Jobs.open(NearWholeListActivity.class);
        ListView shops = (ListView) list.findViewById(R.id.listView1);
        assertEquals(10, rows(shops));

        // An offline load-more must clear loading. The next load-more takes the list from 10 to 14
        // rows, and the refresh after the pull and fix brings it back to 10, replacing rather than
        // appending.
        Jobs.offline(() -> Jobs.loadMore(shops));
        assertFalse(Jobs.loading(shops));
        Jobs.loadMore(shops);
        assertEquals(14, rows(shops));
        Jobs.pull((XListView) shops);
        Host.locate(30.2741, 120.1551);
        Host.settle();
        assertEquals(10, rows(shops));
        Jobs.loadMore(shops);
        assertEquals(14, rows(shops));

        // Reads the name from the row at position 1 so the shop page opened by clicking that
        // position can be matched to it.
        View row = shops.getAdapter().getView(1, null, shops);
        String name = ((TextView) row.findViewById(R.id.business_name)).getText().toString();
        shadowOf(shops).performItemClick(1);
        NearWholeListInfoActivity shop = Jobs.follow(list, NearWholeListInfoActivity.class);
        assertTrue(screen(shop), screen(shop).contains(name));
    }

    @Test
    public void serviceItem1OpensAndItsCategoryBarDoesNotCrash() {
        ServiceItem1Activity items = Jobs.open(ServiceItem1Activity.class,
                new Intent().putExtra("shopId", "1"));
        Jobs.click(items, R.id.other_service_items);
        assertFalse(items.isFinishing());
    }

    @Test
    public void fuwuTureShowsTheTotalAndHandlesItsButtons() {
        // A quantity of 3 shows x3 and a total of 1500.
        FuwuTureActivity ture = Jobs.open(FuwuTureActivity.class, new Intent().putExtra("math", 3));
        assertEquals("x3", ((TextView) ture.findViewById(R.id.math_righ)).getText().toString());
        assertEquals("1500", ((TextView) ture.findViewById(R.id.math_pre)).getText().toString());
        Jobs.click(ture, R.id.ture_com);
        // ture_com only has to produce some toast.
        assertNotNull(Jobs.toast());
        Jobs.click(ture, R.id.go_ba);
        assertTrue(ture.isFinishing());
    }

    @Test
    public void surePayCreatesTheOrderAndPaysByClientOrWeb() {
        Jobs.logIn();
        Intent two = new Intent().putExtra("itemId", "1").putExtra("quantity", "2");
        // This instance is clicked straight after setup. ShadowToast.reset clears earlier toasts,
        // so the null check covers this click alone.
        SurePayActivity early = Robolectric.buildActivity(SurePayActivity.class, two).setup().get();
        ShadowToast.reset();
        early.findViewById(R.id.sure_pay).performClick();
        assertNull(Jobs.toast());
        SurePayActivity pay = Jobs.open(SurePayActivity.class, two);
        String shown = screen(pay);
        // Two of the item give a total of ￥136.
        assertTrue(shown, shown.contains("tv_itemName: 精剪洗吹") && shown.contains("tv_quantity: x2")
                && shown.contains("tv_total_price: ￥136"));

        Jobs.click(pay, R.id.sure_pay);
        // With the flag unset the payment fails, and the amount shown must match the last total
        // handed to AlixPay.
        assertEquals("支付失败！", Jobs.toast());
        assertEquals(Jobs.text(pay, R.id.tv_should_pay), "￥" + AlixPay.lastTotal());
        try {
            // The finally block restores the failing flag even if the click throws, so later tests
            // are not affected.
            AlixPay.setPaid(true);
            Jobs.click(pay, R.id.sure_pay);
        } finally {
            AlixPay.setPaid(false);
        }
        OrderInfoActivity order = Jobs.follow(pay, OrderInfoActivity.class);
        String orderId = order.getIntent().getStringExtra("orderId");
        assertNotNull(orderId);

        // A second order paid through the web option must open WangyeZhiFuActivity with a new
        // orderId, different from the first.
        SurePayActivity again = Jobs.open(SurePayActivity.class,
                new Intent().putExtra("itemId", "1").putExtra("quantity", "1"));
        Jobs.click(again, R.id.bt_wangyezhifu);
        Jobs.click(again, R.id.sure_pay);
        Intent web = shadowOf(again).getNextStartedActivity();
        assertEquals(WangyeZhiFuActivity.class.getName(), web.getComponent().getClassName());
        assertNotNull(web.getStringExtra("orderId"));
        assertFalse(orderId.equals(web.getStringExtra("orderId")));
    }

    @Test
    public void imageViewShowsThePictureAndTogglesItsBars() {
        ImageViewActivity image = Jobs.open(ImageViewActivity.class, new Intent()
                .putExtra("pic", "http://api.shopservice.example/enjoy/pic/1_big.png").putExtra("shopName", "丝域美发"));
        Gallery gallery = (Gallery) image.findViewById(R.id.gallery);
        assertEquals(1, gallery.getAdapter().getCount());
        ImageView picture = (ImageView) gallery.getChildAt(0);
        // The picture loads asynchronously, so the main looper is idled for up to 10 seconds until
        // a drawable is set.
        for (long end = System.currentTimeMillis() + 10000; picture.getDrawable() == null
                && System.currentTimeMillis() < end;) {
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(picture.getDrawable());
        assertEquals("丝域美发", ((TextView) image.findViewById(R.id.tv_shopName)).getText().toString());
        // Each tap on the picture toggles the top title bar between hidden and shown.
        gallery.performItemClick(picture, 0, 0);
        assertEquals(View.GONE, image.findViewById(R.id.ll_top_title).getVisibility());
        gallery.performItemClick(picture, 0, 0);
        assertEquals(View.VISIBLE, image.findViewById(R.id.ll_top_title).getVisibility());
        Jobs.click(image, R.id.go_back);
        assertTrue(image.isFinishing());
    }

    @Test
    public void sgViewPagesItsThreeFragments() {
        SgViewActivity sg = Jobs.open(SgViewActivity.class);
        ViewPager pager = (ViewPager) sg.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("第1页", page(pager));
        pager.setCurrentItem(2);
        // Idling lets the pager settle on the third page before its label is read.
        ShadowLooper.idleMainLooper();
        assertEquals("第3页", page(pager));
        Jobs.click(sg, R.id.go_back_don);
        assertTrue(sg.isFinishing());
    }
}
