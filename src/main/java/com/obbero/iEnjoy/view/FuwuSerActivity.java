/*
 * Order confirmation screen for one service item: it shows item and shop details, lets the user
 * change the quantity with a live total, and then submits the order. The launching intent picks
 * the mode. With no orderId, it fetches the item by itemId and creates an order on submit. With an
 * orderId, it loads that existing order and updates its quantity on submit. Every network call
 * goes through PoCRequestManager, the returned ID is kept in a field, and onRequestFinished
 * dispatches on those IDs. A successful submit opens ConfirmOrderActivity; status 301 sends the
 * user to LoginActivity, and the load repeats on return.
 */
package com.obbero.iEnjoy.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbero.cm.restfull.service.WorkerService;
import com.obbero.iEnjoy.datadroid.manager.PoCRequestManager;
import com.obbero.iEnjoy.datadroid.manager.PoCRequestManager.OnRequestFinishedListener;
import com.obbero.iEnjoy.model.UserInfoBean;
import com.obbero.iEnjoy.netError.NetworkErrorLog;
import com.obbero.iEnjoy.uitl.MyApplication;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 服务确认下单
 */
public class FuwuSerActivity extends Activity implements OnClickListener,OnRequestFinishedListener {
    private ImageView jian_ser;
    private ImageView math_ser;
    private EditText quantityEdit;
    private Button orderButton;
    private TextView priceView;
    private TextView tv_bizName;
    private TextView tv_itemName;
    private TextView tv_my_phone;
    private TextView totalPrice;
    private TextView tv_warn_content;
    private TextView tv_warn;    
    private LinearLayout layout_item1;
    private LinearLayout layout_item2;
    private LinearLayout layout_item3;
    private LinearLayout layout_item4;
    private LinearLayout layout_item5;
    private LinearLayout ll_warndesccontent;
    private ImageView go_backBtn;
    private TextView tv_taocan_content;
    private TextView tv_taocan;// 套餐
    private TextView tv_discountprice;
    private Message message;
    /**
     * itemId and shopId come from the launching intent, and a non-blank orderId selects
     * edit-existing-order mode; itemId is overwritten by the item details response.
     */
    private String itemId,orderId,shopId;
    /**
     * Per-unit price parsed from discountPrice with commas removed; every displayed total is this
     * value times count.
     */
    private double unit_price;//订单中服务项目的单价
    private SharedPreferences spLogin;//登录成功时返回的id/令牌
    /**
     * Quantity mirrored in quantityEdit; the minus button never takes it below 1.
     */
    private int count = 1;// 默认购买数量
    /**
     * Request code for the LoginActivity opened on status 301, matched again in onActivityResult.
     */
    private int REQUEST_CODE = 5;
    
    private PoCRequestManager mRequestManager;
    /**
     * IDs returned by PoCRequestManager for each call; onRequestFinished compares the incoming ID
     * against them to tell which call answered.
     */
    private int mGetServiceItemDetailRequestId;
    private String methodGetServiceItemDetail;//查询服务项目详情
    private int mGetOrderInfoForPayRequestId;//提交订单
    private int getOrderInfoForUpdateQuantityId;//更新待确认订单
    private int updateOrderInfoForPayId;//下单后结算
    private String discountPrice;//订单优惠折后价
    private String orderNO;//订单编号
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_fuwu_ser);
        // Login data stored under "login" in private mode (0); uid and token are copied into the
        // static UserInfoBean fields below, which later requests read.
        spLogin = getSharedPreferences("login", 0);
        methodGetServiceItemDetail = "getServiceItemDetail";
        mRequestManager = PoCRequestManager.from(this);
        quantityEdit = (EditText) findViewById(R.id.math_ser);
        totalPrice = (TextView) findViewById(R.id.too_much_end);
        orderButton = (Button) findViewById(R.id.receql_service);
        // Stays disabled until a details or order response with status 100 arrives, so an order
        // cannot be placed before unit_price is set.
        orderButton.setEnabled(false);
        jian_ser = (ImageView) findViewById(R.id.jian_left);
        math_ser = (ImageView) findViewById(R.id.math_right);
        go_backBtn = (ImageView) findViewById(R.id.go_back);
        priceView = (TextView) findViewById(R.id.enven_muchMath);
        tv_bizName = (TextView) findViewById(R.id.tv_bizName);
        tv_itemName = (TextView) findViewById(R.id.tv_itemName);
        tv_my_phone = (TextView) findViewById(R.id.tv_my_phone);
        tv_warn = (TextView)findViewById(R.id.tv_warn);
        tv_warn_content = (TextView)findViewById(R.id.tv_warn_content);
        tv_discountprice = (TextView) findViewById(R.id.discountprice);
        tv_taocan_content = (TextView) findViewById(R.id.tv_taocan_content);
        tv_taocan = (TextView) findViewById(R.id.tv_taocan);
        
        orderButton.setOnClickListener(this);
        go_backBtn.setOnClickListener(this);
        jian_ser.setOnClickListener(this);
        math_ser.setOnClickListener(this);
        // 查找服务性质各个Item项
        layout_item1 = (LinearLayout) findViewById(R.id.layout_1);
        layout_item2 = (LinearLayout) findViewById(R.id.layout_2);
        layout_item3 = (LinearLayout) findViewById(R.id.layout_3);
        layout_item4 = (LinearLayout) findViewById(R.id.layout_4);
        layout_item5 = (LinearLayout) findViewById(R.id.layout_5);
        ll_warndesccontent = (LinearLayout) findViewById(R.id.ll_warndesccontent);
       
        layout_item1.setOnClickListener(this);
        layout_item2.setOnClickListener(this);
        layout_item3.setOnClickListener(this);
        layout_item4.setOnClickListener(this);
        layout_item5.setOnClickListener(this);
        
        // Defaults to empty strings when no login has been stored.
        String uid = spLogin.getString("uid", "");
        String token = spLogin.getString("token", "");
        UserInfoBean.uid = uid;
        UserInfoBean.token = token;
        
        itemId = this.getIntent().getStringExtra("itemId");
        orderId = this.getIntent().getStringExtra("orderId");
        shopId = this.getIntent().getStringExtra("shopId");
        // Blank orderId (null, empty or only spaces) loads the service item; otherwise the
        // existing order is loaded with its saved quantity.
        if(StringUtils.isBlank(orderId)){
            mGetServiceItemDetailRequestId = mRequestManager.getServiceItemDetail(methodGetServiceItemDetail, token, uid,itemId);
        }else{
            getOrderInfoForUpdateQuantityId = mRequestManager.getOrderInfoForUpdateQuantity("getOrderInfoForUpdateQuantity", UserInfoBean.token, UserInfoBean.uid, orderId);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.go_back:
            abandonBuy();
            break;
        case R.id.jian_left:
            // Example: at count 3 and unit price 12.5, minus gives count 2 and total 25. At count
            // 1 the count stays 1 and the unit price is redisplayed as the total.
            if (count > 1) {
                --count;
                quantityEdit.setText(String.valueOf(count));
                double totalprice = unit_price * count;
                totalPrice.setText("￥" + formatPrice(totalprice));
            }else{
                quantityEdit.setText(String.valueOf(count));
                totalPrice.setText("￥" + formatPrice(unit_price));
            }
            break;
        case R.id.math_right:
            // No upper limit. Unit price 19.9 at count 2 becomes count 3 with total 59.7 after
            // formatting.
            ++count;
            quantityEdit.setText(String.valueOf(count));
            double totalprice = unit_price * count;
            String p = formatPrice(totalprice);
            totalPrice.setText("￥" + p);
            break;
        case R.id.layout_4:
            // Leaving to edit the phone closes this screen, so it is not resumed afterwards.
            Intent intent = new Intent(FuwuSerActivity.this,UpdatePhoneActivity.class);
            startActivity(intent);
            finish();
            break;
        case R.id.receql_service:
            // Disabled first so a second tap cannot submit again before the response arrives;
            // every failure branch re-enables it.
            orderButton.setEnabled(false);
            if(StringUtils.isBlank(orderId)){
                // The quantity sent is the current text of quantityEdit rather than count, so a
                // value typed into the field is sent as typed.
                mGetOrderInfoForPayRequestId = mRequestManager.getOrderInfoForPay("getOrderInfoForPay", UserInfoBean.token, UserInfoBean.uid, itemId, quantityEdit.getText().toString());
            }else{
                updateOrderInfoForPayId = mRequestManager.updateOrderInfoForPay("updateOrderInfoForPay", UserInfoBean.token, UserInfoBean.uid, quantityEdit.getText().toString(), orderId);
            }
            
            break;
        }

    }

    @Override
    protected void onResume() {
        // Refreshed on every resume so a changed UserInfoBean.phone shows here.
        mRequestManager.addOnRequestFinishedListener(this);
        tv_my_phone.setText(UserInfoBean.phone);
        super.onResume();
    }

    @Override
    protected void onPause() {
        
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mRequestManager.removeOnRequestFinishedListener(this);
        super.onDestroy();
    }
    @Override
    public void onRequestFinished(int requestId, int resultCode, Bundle payload) {
        // On an error result, a failed load leaves the order button disabled; only a failed submit
        // re-enables it below.
        if (resultCode == WorkerService.ERROR_CODE) {
            if (payload != null) {
                int error = payload.getInt("com.foxykeep.datadroid.extras.error", -1);
                NetworkErrorLog.networkErrorOperate(getApplicationContext(), error);
            } else {
                Toast.makeText(this, "服务器出错！", Toast.LENGTH_SHORT).show();
            }
            // A failed order request lets the user place the order again.
            if (mGetOrderInfoForPayRequestId == requestId || updateOrderInfoForPayId == requestId) {
                orderButton.setEnabled(true);
            }
        } else {
            // The status is read from the payload of every non-error response before the request
            // ID decides the branch.
            int status = payload.getInt("status");
            if (mGetServiceItemDetailRequestId == requestId) {
                if (status == 100) {
                    orderButton.setEnabled(true);
                    // Details arrive as a list whose first element is a map keyed by field name;
                    // only that first element is read.
                    ArrayList<Parcelable> list = payload.getParcelableArrayList("data");
                    HashMap<String, Object> map = (HashMap<String, Object>) list.get(0);
                    itemId = map.get("itemId").toString();
                    String itemName = map.get("itemName").toString();
                    String shopName = map.get("shopName").toString();
                    map.get("bizName").toString();
                    String price = map.get("price").toString();
                    map.get("discount").toString();
                    String discountPrice = map.get("discountPrice").toString();
                    String desc = map.get("desc").toString();
                    String warn = map.get("warn").toString();
                    // A desc that is empty or the literal "无" hides both the package label and its
                    // text.
                    if(StringUtils.isEmpty(desc) || "无".equals(desc)){
                        tv_taocan_content.setVisibility(View.GONE);
                        tv_taocan.setVisibility(View.GONE);
                    }else{
                        tv_taocan_content.setText(desc);
                    }
                    tv_bizName.setText(shopName);
                    tv_itemName.setText(itemName);
                    tv_my_phone.setText(UserInfoBean.phone);
                    if(StringUtils.isEmpty(warn) || "无".equals(warn)){
                        tv_warn_content.setVisibility(View.GONE);
                        tv_warn.setVisibility(View.GONE);
                    }else{
                        tv_warn_content.setText(warn); 
                    }
                    // When both desc and warn are hidden, their shared container is hidden as
                    // well.
                    if((StringUtils.isEmpty(desc) || "无".equals(desc)) && (StringUtils.isEmpty(warn) || "无".equals(warn))){
                        ll_warndesccontent.setVisibility(View.GONE);
                    }
                    // Commas are stripped only for parsing: "1,280.50" becomes 1280.5, while the
                    // text shown keeps the commas.
                    String realPrice = discountPrice.replaceAll(",", "");
                    unit_price = Double.parseDouble(realPrice);
                    totalPrice.setText("￥" + discountPrice);
                    priceView.setText("￥" + discountPrice);
                    // This view shows the original price with strike-through, next to the
                    // discounted price above.
                    tv_discountprice.setText("￥" + price);
                    tv_discountprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                }else if(status == 301){
                    Toast.makeText(FuwuSerActivity.this, "身份过期请重新登陆", Toast.LENGTH_SHORT).show();
                    UserInfoBean.token = null;
                    UserInfoBean.uid = null;
                    UserInfoBean.userName = null;
                    UserInfoBean.balance = null;
                    UserInfoBean.headPic = null;
                    UserInfoBean.dfkNum = null;
                    UserInfoBean.dxsNum = null;
                    UserInfoBean.dpjNum = null;
                    Intent i = new Intent(FuwuSerActivity.this,
                            LoginActivity.class);
                    startActivityForResult(i, REQUEST_CODE);
                }
            }else if(mGetOrderInfoForPayRequestId == requestId){
                if (status == 100) {
                    ArrayList<Parcelable> list = payload.getParcelableArrayList("data");
                    // The first map of the create response supplies the new orderId that is passed
                    // on to ConfirmOrderActivity.
                    HashMap<String, String> map = (HashMap<String, String>) list.get(0);
                    redirectToConfirmOrder(map);
                }else{
                    orderButton.setEnabled(true);
                    Toast.makeText(FuwuSerActivity.this, "确认订单失败", Toast.LENGTH_SHORT).show();
                }
            }else if(getOrderInfoForUpdateQuantityId == requestId){
                if (status == 100) {
                    ArrayList<Parcelable> list = payload.getParcelableArrayList("data");
                    HashMap<String, String> map = (HashMap<String, String>) list.get(0);
                    // Fills the screen from the existing order, including its stored quantity,
                    // before ordering is re-enabled.
                    refreshView(map);
                    orderButton.setEnabled(true);
                }else if(status == 301){
                    orderButton.setEnabled(true);
                    Toast.makeText(FuwuSerActivity.this, "身份过期请重新登陆", Toast.LENGTH_SHORT).show();
                    UserInfoBean.token = null;
                    UserInfoBean.uid = null;
                    UserInfoBean.userName = null;
                    UserInfoBean.balance = null;
                    UserInfoBean.headPic = null;
                    UserInfoBean.dfkNum = null;
                    UserInfoBean.dxsNum = null;
                    UserInfoBean.dpjNum = null;
                    Intent i = new Intent(FuwuSerActivity.this, LoginActivity.class);
                    startActivityForResult(i, REQUEST_CODE);
                }else{
                    orderButton.setEnabled(true);
                    Toast.makeText(FuwuSerActivity.this, "确认订单失败", Toast.LENGTH_SHORT).show();
                }
            }else if(updateOrderInfoForPayId == requestId){
                // Updating an existing order ends the same way as creating one, by opening
                // ConfirmOrderActivity.
                if (status == 100) {
                    ArrayList<Parcelable> list = payload.getParcelableArrayList("data");
                    HashMap<String, String> map = (HashMap<String, String>) list.get(0);
                    redirectToConfirmOrder(map);
                }else{
                    orderButton.setEnabled(true);
                    Toast.makeText(FuwuSerActivity.this, "确认订单失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    
    /**
     * Uses the same show-or-hide rules as the item-details branch, but reads the order map and
     * also restores the quantity. For example, discountPrice "1,000" and quantity "2" give unit
     * price 1000, count 2 and total "￥2000". The quantity must parse both as a double and as an
     * int.
     */
    private void refreshView(Map<String,String> map){
        if(StringUtils.isEmpty(map.get("desc")) || "无".equals(map.get("desc"))){
            tv_taocan_content.setVisibility(View.GONE);
            tv_taocan.setVisibility(View.GONE);
        }else{
            tv_taocan_content.setText(map.get("desc"));
        }
        tv_bizName.setText(map.get("shopName"));
        tv_itemName.setText(map.get("itemName"));
        tv_my_phone.setText(UserInfoBean.phone);
        if(StringUtils.isEmpty(map.get("warn")) || "无".equals(map.get("warn"))){
            tv_warn_content.setVisibility(View.GONE);
            tv_warn.setVisibility(View.GONE);
        }else{
            tv_warn_content.setText(map.get("warn")); 
        }
        if((StringUtils.isEmpty(map.get("desc")) || "无".equals(map.get("desc"))) && (StringUtils.isEmpty(map.get("warn")) || "无".equals(map.get("warn")))){
            ll_warndesccontent.setVisibility(View.GONE);
        }
        String realPrice = map.get("discountPrice").replaceAll(",", "");
        unit_price = Double.parseDouble(realPrice);
        double totalPrice_=unit_price*Double.parseDouble(map.get("quantity"));
        totalPrice.setText("￥" + formatPrice(totalPrice_));
        quantityEdit.setText(map.get("quantity"));
        // count is synced so the plus and minus buttons continue from the loaded quantity.
        count = Integer.parseInt(map.get("quantity"));
        priceView.setText("￥"+map.get("discountPrice"));
        tv_discountprice.setText("￥"+map.get("price"));
        tv_discountprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    }
    
    /**
     * 跳转到确认订单页面
     * @param map
     */
    private void redirectToConfirmOrder(Map<String, String> map){
        // orderId comes from the response map and shopId from this screen's intent; "from" marks
        // the caller as fuwuSer.
        Intent intent = new Intent(FuwuSerActivity.this,ConfirmOrderActivity.class);
        intent.putExtra("orderId", map.get("orderId"));
        intent.putExtra("shopId", shopId);
        intent.putExtra("from", "fuwuSer");
        orderButton.setEnabled(true);
        startActivity(intent);
        finish();
    }
    
    /**
     * 系统底部的返回按钮
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press is handled here; key repeats from holding Back go to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            abandonBuy();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 放弃购买，回退到服务项目页面
     */
    private void abandonBuy() {
        // Back always opens ServiceItemsActivity for the same shop, not whatever screen lies below
        // on the stack.
        Intent intent = new Intent(FuwuSerActivity.this,ServiceItemsActivity.class);
        intent.putExtra("shopId", shopId);
        startActivity(intent);
        finish();
    }
    
    /**
     * 将服务的价格格式化，小数点后面最多保留2位
     * @param price 格式化之前的价格
     * @return 格式化之后的价格
     */
    private String formatPrice(Double price){
        DecimalFormat myformat=new DecimalFormat(); //此处实例化一个DecimalFormat对象
        // No grouping separator, and at most two fraction digits with trailing zeros dropped: 37.5
        // stays "37.5", 20.0 gives "20", and 1234.567 gives "1234.57".
        myformat.applyPattern("###.##");
        return myformat.format(price);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the login opened above reloads. The reload uses the
        // refreshed UserInfoBean credentials and the same mode choice as onCreate.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            if(StringUtils.isBlank(orderId)){
                mGetServiceItemDetailRequestId = mRequestManager.getServiceItemDetail(methodGetServiceItemDetail, UserInfoBean.token, UserInfoBean.uid,itemId);
            }else{
                getOrderInfoForUpdateQuantityId = mRequestManager.getOrderInfoForUpdateQuantity("getOrderInfoForUpdateQuantity", UserInfoBean.token, UserInfoBean.uid, orderId);
            }
        }
    }
}
