/*
 * Confirms an order and starts payment. On creation it reads uid and token from the "login"
 * preferences and itemId and quantity from the intent, then requests the order's payment info. The
 * reply fills the item, shop, price, quantity, total, balance and pay labels. It also stores
 * orderId, orderNO, names and the pay amount. Two toggle buttons choose web pay or client pay, and
 * the confirm button either opens WangyeZhiFuActivity with orderId or hands the stored values to
 * AlixPay.
 */
package com.obbero.iEnjoy.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.alipay.android.msp.demo.AlixPay;
import com.obbero.cm.restfull.service.WorkerService;
import com.obbero.iEnjoy.datadroid.manager.PoCRequestManager;
import com.obbero.iEnjoy.netError.NetworkErrorLog;
import com.obbero.iEnjoy.uitl.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;

public class SurePayActivity extends Activity implements View.OnClickListener,
        PoCRequestManager.OnRequestFinishedListener {
    private ImageView go_back;
    private ToggleButton bt_kehuduanzhifu;
    private ToggleButton bt_wangyezhifu;
    private Button sure_pay;
    private TextView tv_balance;
    private TextView tv_should_pay;
    private TextView tv_itemName;
    private TextView tv_shopName;
    private TextView tv_unit_price;
    private TextView tv_quantity;
    private TextView tv_total_price;
    private PoCRequestManager mRequestManager;
    private int mGetOrderInfoForPayRequestId;
    private String orderId;
    private String methodGetOrderInfoForPay;
    private String shopName;
    private String bizName;
    private String itemName;
    private String totalprice;
    private String orderNO;
    /**
     * The "login" preferences supply the uid and token sent with the order request.
     */
    private SharedPreferences spLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.ordersure);
        initView();
    }

    public void initView() {
        mRequestManager = PoCRequestManager.from(this);
        // Mode 0 is Context.MODE_PRIVATE.
        spLogin = getSharedPreferences("login", 0);
        tv_itemName = (TextView) findViewById(R.id.tv_itemName);
        tv_shopName = (TextView) findViewById(R.id.tv_shopName);
        tv_unit_price = (TextView) findViewById(R.id.tv_unit_price);
        tv_quantity = (TextView) findViewById(R.id.tv_quantity);
        tv_total_price = (TextView) findViewById(R.id.tv_total_price);
        tv_balance = (TextView) findViewById(R.id.tv_balance);
        tv_should_pay = (TextView) findViewById(R.id.tv_should_pay);

        go_back = (ImageView) findViewById(R.id.go_back);
        bt_kehuduanzhifu = (ToggleButton) findViewById(R.id.bt_kehuduanzhifu);
        bt_wangyezhifu = (ToggleButton) findViewById(R.id.bt_wangyezhifu);
        sure_pay = (Button) findViewById(R.id.sure_pay);

        sure_pay.setOnClickListener(this);
        bt_kehuduanzhifu.setOnClickListener(this);
        bt_wangyezhifu.setOnClickListener(this);
        go_back.setOnClickListener(this);

        methodGetOrderInfoForPay = "getOrderInfoForPay";
        // If there is no saved login, empty strings are sent as uid and token.
        String uid = spLogin.getString("uid", "");
        String token = spLogin.getString("token", "");
        String itemId = getIntent().getStringExtra("itemId");
        String quantity = getIntent().getStringExtra("quantity");
        // The request is sent once, at creation. The labels stay as laid out until the reply
        // arrives.
        mGetOrderInfoForPayRequestId = mRequestManager.getOrderInfoForPay(
                methodGetOrderInfoForPay, token, uid, itemId, quantity);
    }

    @Override
    protected void onResume() {
        mRequestManager.addOnRequestFinishedListener(this);
        super.onResume();
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The listener is removed before the superclass teardown, so no reply reaches this
        // destroyed screen.
        mRequestManager.removeOnRequestFinishedListener(this);
        super.onDestroy();
    }

    @Override
    public void onRequestFinished(int requestId, int resultCode, Bundle payload) {
        if (resultCode == WorkerService.ERROR_CODE) {
            if (payload != null) {
                int errorType = payload
                        .getInt("com.foxykeep.datadroid.extras.error", -1);
                NetworkErrorLog
                        .networkErrorOperate(getApplicationContext(),errorType);
            } else {
                Toast.makeText(this, "服务器出错！", Toast.LENGTH_SHORT).show();
            }
        } else {
            if (mGetOrderInfoForPayRequestId == requestId) {
                // The labels and fields are filled only when status equals 100.
                int status = payload.getInt("status");
                if (status == 100) {
                    ArrayList arraylist = payload
                            .getParcelableArrayList("data");
                    // Only the first element is read, and it must exist.
                    HashMap map = (HashMap) arraylist.get(0);
                    // Each key read here must be present in the map, or its toString call throws.
                    String itemId = map.get("itemId").toString();
                    orderId = map.get("orderId").toString();
                    itemName = map.get("itemName").toString();
                    shopName = map.get("shopName").toString();
                    bizName = map.get("bizName").toString();
                    String price = map.get("price").toString();
                    String discount = map.get("discount").toString();
                    String discountPrice = map.get("discountPrice").toString();
                    String desc = map.get("desc").toString();
                    String warn = map.get("warn").toString();
                    String total = map.get("total").toString();
                    String quantity = map.get("quantity").toString();
                    String balance = map.get("balance").toString();
                    String pay = map.get("pay").toString();
                    orderNO = map.get("orderNO").toString();

                    tv_shopName.setText(shopName);
                    tv_itemName.setText(itemName);
                    // The screen shows the server's total, balance and pay values, and AlixPay
                    // receives pay, the amount left after the balance.
                    tv_unit_price.setText("￥" + discountPrice);
                    // The quantity shown is the server's value, not the one sent from the intent.
                    tv_quantity.setText("x" + quantity);
                    totalprice = pay;
                    tv_total_price.setText("￥" + total);
                    tv_balance.setText("￥" + balance);
                    String shouldPayAmount = ""
                            + ((Double.parseDouble(discountPrice) * Double
                                    .parseDouble(quantity)) - Double
                                    .parseDouble(balance));
                    tv_should_pay.setText("￥" + pay);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.go_back:
            finish();
            break;
        case R.id.bt_kehuduanzhifu:
            // Clicking either toggle sets the other to the opposite state, so the pair stays
            // opposite after each click.
            if (bt_kehuduanzhifu.isChecked()) {
                bt_wangyezhifu.setChecked(false);
            } else {
                bt_wangyezhifu.setChecked(true);
            }
            break;
        case R.id.bt_wangyezhifu:
            if (bt_wangyezhifu.isChecked()) {
                bt_kehuduanzhifu.setChecked(false);
            } else {
                bt_kehuduanzhifu.setChecked(true);
            }
            break;
        case R.id.sure_pay:
            // totalprice stays null until the order info response has arrived, and until then
            // client pay does nothing.
            if (bt_wangyezhifu.isChecked()) {
                Intent intent = new Intent(SurePayActivity.this,
                        WangyeZhiFuActivity.class);
                intent.putExtra("orderId", orderId);
                startActivity(intent);
            } else if (totalprice != null) {
                // AlixPay receives the pay amount together with the shop and item names and both
                // order identifiers.
                AlixPay alixPay = new AlixPay(this, totalprice, shopName,
                        itemName, orderNO, orderId);
                alixPay.pay();
            }
            break;
        }
    }
}
