/*
 * Shows one order's payment summary fetched from the server and lets the user settle it. onCreate
 * reads the order id and requests the pay info, and onRequestFinished fills the views from the
 * reply and records whether the balance covers the total. The pay button then either sends a
 * balance payment request or hands off to the web or AlixPay route. A successful balance payment
 * opens OrderInfoActivity and closes this screen. An expired session wipes the UserInfoBean fields
 * and opens LoginActivity, and returning from it reloads the order.
 */
package com.obbero.iEnjoy.view;

import android.app.Activity;
import android.content.Intent;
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
import com.obbero.iEnjoy.model.UserInfoBean;
import com.obbero.iEnjoy.netError.NetworkErrorLog;
import com.obbero.iEnjoy.uitl.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认订单并支付: loads the order "orderId" with getPayInfoOfOrder; pays from the balance when it
 * covers the total, otherwise by web page or AlixPay, as the toggles choose.
 */
public class ConfirmOrderActivity extends Activity implements View.OnClickListener,
        PoCRequestManager.OnRequestFinishedListener {
    /**
     * Request code for the login screen; onActivityResult reloads the order only for this code.
     */
    private static final int REQUEST_CODE = 5;
    private ToggleButton bt_kehuduanzhifu;
    private ToggleButton bt_wangyezhifu;
    private TextView tv_balance;
    private TextView tv_should_pay;
    private TextView tv_itemName;
    private TextView tv_shopName;
    private TextView tv_unit_price;
    private TextView tv_quantity;
    private TextView tv_total_price;
    private PoCRequestManager mRequestManager;
    /**
     * Ids returned by the request manager, used to tell the replies to the two calls apart in
     * onRequestFinished.
     */
    private int mGetPayInfoOfOrderRequestId;
    private int mPayRequestId;
    private String orderId;
    private String shopName;
    private String itemName;
    /**
     * Order fields kept from showOrder for the AlixPay call.
     */
    private String total;
    private String orderNO;
    /**
     * False until showOrder has parsed an order, so a pay tap before the reply arrives takes one
     * of the external routes.
     */
    private boolean balanceCovers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.ordersure);
        mRequestManager = PoCRequestManager.from(this);
        tv_itemName = (TextView) findViewById(R.id.tv_itemName);
        tv_shopName = (TextView) findViewById(R.id.tv_shopName);
        tv_unit_price = (TextView) findViewById(R.id.tv_unit_price);
        tv_quantity = (TextView) findViewById(R.id.tv_quantity);
        tv_total_price = (TextView) findViewById(R.id.tv_total_price);
        tv_balance = (TextView) findViewById(R.id.tv_balance);
        tv_should_pay = (TextView) findViewById(R.id.tv_should_pay);
        bt_kehuduanzhifu = (ToggleButton) findViewById(R.id.bt_kehuduanzhifu);
        bt_wangyezhifu = (ToggleButton) findViewById(R.id.bt_wangyezhifu);
        ((ImageView) findViewById(R.id.go_back)).setOnClickListener(this);
        ((Button) findViewById(R.id.sure_pay)).setOnClickListener(this);
        bt_kehuduanzhifu.setOnClickListener(this);
        bt_wangyezhifu.setOnClickListener(this);
        // Read before loadOrder, which sends it with the saved uid and token.
        orderId = getIntent().getStringExtra("orderId");
        loadOrder();
    }

    private void loadOrder() {
        mGetPayInfoOfOrderRequestId = mRequestManager.getPayInfoOfOrder("getPayInfoOfOrder",
                UserInfoBean.uid, orderId, UserInfoBean.token);
    }

    @Override
    protected void onResume() {
        // Registered here but removed only in onDestroy, so replies arriving while the screen is
        // paused are still delivered.
        mRequestManager.addOnRequestFinishedListener(this);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        mRequestManager.removeOnRequestFinishedListener(this);
        super.onDestroy();
    }

    @Override
    public void onRequestFinished(int requestId, int resultCode, Bundle payload) {
        // A failed request of any id lands here: the error type from the payload goes to
        // NetworkErrorLog, or a generic server error toast is shown when no payload came back.
        if (resultCode == WorkerService.ERROR_CODE) {
            if (payload != null) {
                int errorType = payload.getInt("com.foxykeep.datadroid.extras.error", -1);
                NetworkErrorLog.networkErrorOperate(getApplicationContext(), errorType);
            } else {
                Toast.makeText(this, "服务器出错！", Toast.LENGTH_SHORT).show();
            }
        } else if (requestId == mGetPayInfoOfOrderRequestId || requestId == mPayRequestId) {
            int status = payload.getInt("status");
            if (status == 100 && requestId == mGetPayInfoOfOrderRequestId) {
                try {
                    showOrder(new JSONObject(payload.getString("data")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (status == 100) {
                Toast.makeText(this, "支付成功！", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(this, OrderInfoActivity.class);
                intent.putExtra("orderId", orderId);
                intent.putExtra("toEnjoy", "toEnjoy");
                startActivity(intent);
                finish();
            } else if (status == 301) {
                Toast.makeText(this, "身份过期请重新登陆", Toast.LENGTH_SHORT).show();
                // Clears every cached user field before asking for a new login, so other screens
                // see a logged-out state.
                UserInfoBean.token = null;
                UserInfoBean.uid = null;
                UserInfoBean.userName = null;
                UserInfoBean.balance = null;
                UserInfoBean.headPic = null;
                UserInfoBean.dfkNum = null;
                UserInfoBean.dxsNum = null;
                UserInfoBean.dpjNum = null;
                // Opened for a result so that onActivityResult reloads the order with the new uid
                // and token.
                startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_CODE);
            } else {
                Toast.makeText(this, payload.getString("info"), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void showOrder(JSONObject data) throws JSONException {
        itemName = data.getString("itemName");
        shopName = data.getString("shopName");
        total = data.getString("total");
        orderNO = data.getString("orderNO");
        String balance = data.getString("balance");
        tv_itemName.setText(itemName);
        tv_shopName.setText(shopName);
        tv_unit_price.setText("￥" + data.getString("discountPrice"));
        tv_quantity.setText("x" + data.getString("quantity"));
        tv_total_price.setText("￥" + total);
        tv_balance.setText("￥" + balance);
        tv_should_pay.setText("￥" + data.getString("pay"));
        // Compares as doubles, e.g. balance "35.50" and total "30" give true, so sure_pay then
        // pays from the balance.
        balanceCovers = Double.parseDouble(balance) >= Double.parseDouble(total);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.go_back:
            finish();
            break;
        case R.id.bt_kehuduanzhifu:
            // Each toggle sets the other to the opposite of its own state, keeping the two payment
            // choices exclusive.
            bt_wangyezhifu.setChecked(!bt_kehuduanzhifu.isChecked());
            break;
        case R.id.bt_wangyezhifu:
            bt_kehuduanzhifu.setChecked(!bt_wangyezhifu.isChecked());
            break;
        case R.id.sure_pay:
            // Balance payment takes priority over the toggles; the reply arrives in
            // onRequestFinished under mPayRequestId.
            if (balanceCovers) {
                mPayRequestId = mRequestManager.pay("pay", UserInfoBean.uid, UserInfoBean.token, orderId, "1");
            } else if (bt_wangyezhifu.isChecked()) {
                Intent intent = new Intent(this, WangyeZhiFuActivity.class);
                intent.putExtra("orderId", orderId);
                startActivity(intent);
            } else {
                // Any state other than web chosen falls to AlixPay, using the order details kept
                // by showOrder.
                new AlixPay(this, total, shopName, itemName, orderNO, orderId).pay();
            }
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs whatever the login result was, so a cancelled login still requests the order again.
        if (requestCode == REQUEST_CODE) {
            loadOrder();
        }
    }
}
