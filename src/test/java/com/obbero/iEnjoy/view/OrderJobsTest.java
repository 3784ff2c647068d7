/*
 * Drives buying, paying and order screens end to end against StandInServer. buy opens
 * FuwuSerActivity with item and shop extras, and order raises the quantity and creates the order
 * to reach ConfirmOrderActivity. From there payment goes through the balance or through the web
 * page that WangyeZhiFuActivity loads, where endPayPage follows the page's final link. mine opens
 * the mine tab, and states reads the status text of every order row. Created orders come back with
 * ids "7" and then "8", so the tests check these values along with prices that follow from ￥68
 * each.
 */
package com.obbero.iEnjoy.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.obbero.iEnjoy.view.Jobs.screen;
import static com.obbero.iEnjoy.view.Jobs.text;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.obbero.iEnjoy.xlistview.XListView;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubhost.Host;
import stubhost.HostRunner;
import stubserver.StandInServer;

@RunWith(HostRunner.class)
public class OrderJobsTest {

    @Test
    public void buyChoosesTheQuantityAndCreatesTheOrder() {
        Jobs.logIn();
        FuwuSerActivity buy = buy("1", "1");
        assertEquals("精剪洗吹", text(buy, R.id.tv_itemName));
        assertEquals("丝域美发(文三路店)", text(buy, R.id.tv_bizName));
        assertEquals("￥68", text(buy, R.id.enven_muchMath));
        assertEquals("￥88", text(buy, R.id.discountprice));
        // Two taps take the quantity from 1 to 3, so the total is 3 × ￥68 = ￥204.
        Jobs.click(buy, R.id.math_right);
        Jobs.click(buy, R.id.math_right);
        assertEquals("3", text(buy, R.id.math_ser));
        assertEquals("￥204", text(buy, R.id.too_much_end));
        // Three taps down from 3 stop at 1, so the quantity never drops below 1 and the total
        // returns to ￥68.
        for (int i = 0; i < 3; i++) {
            Jobs.click(buy, R.id.jian_left);
        }
        assertEquals("1", text(buy, R.id.math_ser));
        assertEquals("￥68", text(buy, R.id.too_much_end));
        Jobs.click(buy, R.id.math_right);
        // Creating the order with the server down must fail and re-enable the button, so the same
        // click can be repeated once the server is back.
        Jobs.offline(() -> Jobs.click(buy, R.id.receql_service));
        assertTrue(buy.findViewById(R.id.receql_service).isEnabled());

        // This order has quantity 2, so the confirm screen shows x2 and 2 × ￥68 = ￥136. The buy
        // screen finishes as it hands over.
        Jobs.click(buy, R.id.receql_service);
        Intent next = shadowOf(buy).peekNextStartedActivity();
        assertEquals("7", next.getStringExtra("orderId"));
        assertEquals("1", next.getStringExtra("shopId"));
        assertEquals("fuwuSer", next.getStringExtra("from"));
        assertTrue(buy.isFinishing());
        ConfirmOrderActivity confirm = Jobs.follow(buy, ConfirmOrderActivity.class);
        assertEquals("x2", text(confirm, R.id.tv_quantity));
        assertEquals("￥136", text(confirm, R.id.tv_total_price));
        assertEquals("￥500", text(confirm, R.id.tv_balance));
    }

    @Test
    public void buyWithAnEndedTokenAsksToLogInAgain() {
        Jobs.logIn();
        Jobs.logInElsewhere();
        FuwuSerActivity buy = buy("1", "1");
        assertEquals("身份过期请重新登陆", Jobs.toast());
        // With the token ended, LoginActivity starts for a result and the buy button stays
        // disabled until that result arrives.
        Intent login = shadowOf(buy).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertFalse(buy.findViewById(R.id.receql_service).isEnabled());

        Jobs.logIn();
        // -1 is Activity.RESULT_OK. Once logged in again, the buy screen reloads its item and
        // re-enables the button.
        shadowOf(buy).receiveResult(login, -1, null);
        Host.settle();
        assertEquals("精剪洗吹", text(buy, R.id.tv_itemName));
        assertTrue(buy.findViewById(R.id.receql_service).isEnabled());
    }

    @Test
    public void payFromTheBalanceGivesEnjoyCodes() {
        Jobs.touchScreen();
        Jobs.logIn();
        MineActivity before = mine();
        Jobs.click(before, R.id.go_mine_order);
        // The order list opens before paying, and the pulls further down must then show the new
        // order.
        MineOrderActivity all = Jobs.follow(before, MineOrderActivity.class);
        ConfirmOrderActivity confirm = order("1", "1", 2);
        Jobs.click(confirm, R.id.sure_pay);
        assertEquals("支付成功！", Jobs.toast());
        OrderInfoActivity info = Jobs.follow(confirm, OrderInfoActivity.class);
        assertEquals("7", info.getIntent().getStringExtra("orderId"));
        assertEquals(View.VISIBLE, info.findViewById(R.id.ture_end).getVisibility());
        assertEquals(2, ((ViewGroup) info.findViewById(R.id.lv_enjoycodes)).getChildCount());

        MineActivity mine = mine();
        // The balance falls by 2 × ￥68 from 500 to 364, and the count next to tv_wait_share rises
        // from 1 to 2.
        assertEquals("364", text(mine, R.id.tv_mine_balance));
        assertEquals("2", text(mine, R.id.tv_wait_share));
        XListView orders = (XListView) all.findViewById(R.id.listView);
        // A refresh with the server down must end without leaving the list loading. The refresh
        // that follows shows 5 rows, one more than the four statuses listed before.
        Jobs.offline(() -> Jobs.pull(orders));
        assertFalse(Jobs.loading(orders));
        Jobs.pull(orders);
        assertEquals(5, states(all).size());
    }

    @Test
    public void webPayFailsUntilTheBillingServiceSaysYes() throws Exception {
        Jobs.logIn();
        ConfirmOrderActivity confirm = order("2", "1", 2);
        Jobs.click(confirm, R.id.bt_wangyezhifu);
        Jobs.click(confirm, R.id.sure_pay);
        WangyeZhiFuActivity pay = Jobs.follow(confirm, WangyeZhiFuActivity.class);
        assertEquals("7", pay.getIntent().getStringExtra("orderId"));

        // Until allowWapPay("7") is called, finishing the pay page ends in failure and returns to
        // ConfirmOrderActivity, still at ￥596 for quantity 2.
        endPayPage(pay);
        assertEquals("支付失败！", Jobs.toast());
        confirm = Jobs.follow(pay, ConfirmOrderActivity.class);
        assertEquals("￥596", text(confirm, R.id.tv_total_price));

        StandInServer.allowWapPay("7");
        Jobs.click(confirm, R.id.bt_wangyezhifu);
        Jobs.click(confirm, R.id.sure_pay);
        pay = Jobs.follow(confirm, WangyeZhiFuActivity.class);
        endPayPage(pay);
        assertEquals("支付成功！", Jobs.toast());
        OrderInfoActivity info = Jobs.follow(pay, OrderInfoActivity.class);
        assertEquals("7", info.getIntent().getStringExtra("orderId"));
        assertEquals(View.VISIBLE, info.findViewById(R.id.ture_end).getVisibility());
    }

    @Test
    public void clientPayAnswersUnpaidAndSurePayPassesTheOrder() {
        Jobs.logIn();
        ConfirmOrderActivity confirm = order("2", "1", 2);
        // Without bt_wangyezhifu the client pay path is taken. It answers unpaid, shows "支付失败！"
        // and starts nothing.
        Jobs.click(confirm, R.id.sure_pay);
        assertEquals("支付失败！", Jobs.toast());
        assertNull(shadowOf(confirm).getNextStartedActivity());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SurePayActivity.class);
        intent.putExtra("itemId", "1");
        intent.putExtra("quantity", "1");
        // SurePayActivity is opened directly with quantity 1, so it shows ￥68. Its web pay creates
        // the next order, "8".
        SurePayActivity sure = Jobs.open(SurePayActivity.class, intent);
        assertEquals("￥68", text(sure, R.id.tv_total_price));
        Jobs.click(sure, R.id.bt_wangyezhifu);
        Jobs.click(sure, R.id.sure_pay);
        WangyeZhiFuActivity pay = Jobs.follow(sure, WangyeZhiFuActivity.class);
        assertEquals("8", pay.getIntent().getStringExtra("orderId"));
    }

    @Test
    public void accountSummaryAndAnEndedToken() {
        Jobs.logIn();
        MineActivity mine = mine();
        assertEquals("demo", text(mine, R.id.tv_mine_name));
        assertEquals("500", text(mine, R.id.tv_mine_balance));
        assertEquals("1", text(mine, R.id.tv_wait_pay));
        assertEquals("1", text(mine, R.id.tv_wait_share));
        assertEquals("1", text(mine, R.id.tv_wait_assess));
        assertEquals(View.GONE, mine.findViewById(R.id.login).getVisibility());

        Jobs.logInElsewhere();
        mine = mine();
        assertEquals("身份过期请重新登陆", Jobs.toast());
        // Here LoginActivity is started plainly, whereas the buy screen starts it for a result.
        Intent login = shadowOf(mine).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void myOrdersByStatusAndTheirDetail() {
        Jobs.logIn();
        MineActivity mine = mine();
        Jobs.click(mine, R.id.go_mine_order);
        MineOrderActivity all = Jobs.follow(mine, MineOrderActivity.class);
        assertEquals("[交易成功, 待评价, 待享受, 待付款]", states(all).toString());

        // The detail is built without settling, so its order has not loaded yet and the phone
        // button has no number to call.
        OrderInfoActivity early = Robolectric.buildActivity(OrderInfoActivity.class,
                new Intent().putExtra("orderId", "1")).setup().get();
        early.findViewById(R.id.iv_phone).performClick();
        assertNull(shadowOf(early).getNextStartedActivity());

        // Each status tile opens an order list holding a single order of that status.
        Jobs.click(mine, R.id.rl_daifukuan);
        OrderInfoActivity info = detailOfFirst(Jobs.follow(mine, MineOrderActivity.class), "待付款");
        assertEquals("202406010001", text(info, R.id.tv_orderId));
        assertEquals("精剪洗吹", text(info, R.id.tv_itemName));
        // The two leading spaces are part of the total's text.
        assertEquals("  ￥68", text(info, R.id.tv_total));
        assertEquals(View.GONE, info.findViewById(R.id.ll_xiangshouma).getVisibility());
        Jobs.click(info, R.id.iv_phone);
        Intent call = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0571-88000001", call.getDataString());
        Jobs.click(info, R.id.bt_zhifu);
        Intent next = shadowOf(info).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("orderId"));

        Jobs.click(mine, R.id.rl_daixiangshou);
        info = detailOfFirst(Jobs.follow(mine, MineOrderActivity.class), "待享受");
        String codes = screen(info);
        assertTrue(codes, codes.contains("8830012001") && codes.contains("8830012002"));
        assertEquals(View.VISIBLE, info.findViewById(R.id.ture_end).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.bt_zhifu).getVisibility());

        // The comment button passes its order's id, "3", on to CommentSerActivity.
        Jobs.click(mine, R.id.rl_daipingjia);
        info = detailOfFirst(Jobs.follow(mine, MineOrderActivity.class), "待评价");
        codes = screen(info);
        assertTrue(codes, codes.contains("8830012003") && codes.contains("已享受"));
        Jobs.click(info, R.id.bt_pingjia);
        next = shadowOf(info).getNextStartedActivity();
        assertEquals(CommentSerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra("orderId"));
    }

    @Test
    public void refundTickedCodes() {
        Jobs.logIn();
        MineActivity mine = mine();
        Jobs.click(mine, R.id.rl_daixiangshou);
        OrderInfoActivity info = detailOfFirst(Jobs.follow(mine, MineOrderActivity.class), "待享受");
        Jobs.click(info, R.id.ture_end);
        RefundActivity refund = Jobs.follow(info, RefundActivity.class);
        ViewGroup codes = (ViewGroup) refund.findViewById(R.id.lv_enjoyCodeIds);
        assertEquals(2, codes.getChildCount());
        // Ticking both codes gives 596.00 and unticking the second gives 298.00. Each change is
        // settled before the total is read.
        codes.getChildAt(0).findViewById(R.id.checkBox1).performClick();
        codes.getChildAt(1).findViewById(R.id.checkBox1).performClick();
        Host.settle();
        assertEquals("596.00", text(refund, R.id.total_price_tv));
        codes.getChildAt(1).findViewById(R.id.checkBox1).performClick();
        Host.settle();
        assertEquals("298.00", text(refund, R.id.total_price_tv));

        Jobs.click(refund, R.id.refund);
        assertTrue(refund.isFinishing());
        assertTrue(Jobs.toast(), Jobs.toast().startsWith("退款成功"));
        // The detail is reopened with its original intent so it reloads and shows the codes as
        // "已退款".
        info = Jobs.open(OrderInfoActivity.class, info.getIntent());
        String shown = screen(info);
        assertTrue(shown, shown.contains("已退款"));
        assertEquals(View.VISIBLE, info.findViewById(R.id.ture_end).getVisibility());
    }



    /** The buy screen, opened with the extras ServiceItemsActivity gives it. */
    private static FuwuSerActivity buy(String itemId, String shopId) {
        // The intent carries the item and shop ids that the server answers for, such as item "1"
        // at shop "1".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FuwuSerActivity.class);
        intent.putExtra("itemId", itemId);
        intent.putExtra("shopId", shopId);
        return Jobs.open(FuwuSerActivity.class, intent);
    }

    private static ConfirmOrderActivity order(String itemId, String shopId, int quantity) {
        FuwuSerActivity buy = buy(itemId, shopId);
        // The buy screen starts at quantity 1, so quantity − 1 taps are needed; quantity 2 means
        // one tap.
        for (int i = 1; i < quantity; i++) {
            Jobs.click(buy, R.id.math_right);
        }
        Jobs.click(buy, R.id.receql_service);
        return Jobs.follow(buy, ConfirmOrderActivity.class);
    }

    private static MineActivity mine() {
        // A fixed location is set before HomePageActivity opens, and the screen reached through
        // mine_btn is cast to MineActivity.
        Host.locate(30.2741, 120.1551);
        HomePageActivity home = Jobs.open(HomePageActivity.class);
        Jobs.click(home, R.id.mine_btn);
        return (MineActivity) home.getLocalActivityManager().getCurrentActivity();
    }

    private static OrderInfoActivity detailOfFirst(MineOrderActivity orders, String status) {
        // The list must hold exactly that one status. Position getHeaderViewsCount() is then its
        // first row.
        assertEquals("[" + status + "]", states(orders).toString());
        XListView list = (XListView) orders.findViewById(R.id.listView);
        shadowOf(list).performItemClick(list.getHeaderViewsCount());
        return Jobs.follow(orders, OrderInfoActivity.class);
    }

    /** The status each row of the order list shows. */
    private static List<String> states(MineOrderActivity orders) {
        // Rows are built through the adapter with no view to reuse, so rows not laid out on screen
        // are counted too.
        XListView list = (XListView) orders.findViewById(R.id.listView);
        List<String> states = new ArrayList<String>();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            states.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.state)).getText().toString());
        }
        return states;
    }

    /** Follows the pay page the WebView was given to its end link, as the page's user would. */
    private static void endPayPage(WangyeZhiFuActivity pay) throws Exception {
        // The page at the WebView's last loaded URL is fetched and read as UTF-8. Its anchor with
        // id "next" is found, and the link's "&amp;" is turned back into "&" because the attribute
        // holds it HTML-escaped. The link is then handed to the WebViewClient as though the page
        // had navigated to it.
        WebView web = (WebView) pay.findViewById(R.id.webview);
        String page = new String(new URL(shadowOf(web).getLastLoadedUrl()).openStream().readAllBytes(),
                StandardCharsets.UTF_8);
        Matcher end = Pattern.compile("id=\"next\" href=\"([^\"]*)\"").matcher(page);
        assertTrue(page, end.find());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, end.group(1).replace("&amp;", "&"));
        Host.settle();
    }
}
