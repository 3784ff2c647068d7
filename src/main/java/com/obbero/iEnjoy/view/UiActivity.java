/*
 * Shows the orders of one shop, whose shopId comes from the intent, in a pull-to-refresh,
 * load-more list. Page 1 of 10 is requested at creation, a refresh requests page 1 again, and a
 * load-more requests the next page. onRequestFinished uses mType to decide whether a reply
 * replaces or extends the adapter's data. On a failure, or a status other than 100, it ends the
 * pull and takes back a load-more's page.
 */
package com.obbero.iEnjoy.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.obbero.cm.restfull.service.WorkerService;
import com.obbero.iEnjoy.adpater.ShowAdapter;
import com.obbero.iEnjoy.datadroid.manager.PoCRequestManager;
import com.obbero.iEnjoy.netError.NetworkErrorLog;
import com.obbero.iEnjoy.uitl.DateUtil;
import com.obbero.iEnjoy.uitl.MyApplication;
import com.obbero.iEnjoy.xlistview.XListView;

import java.util.ArrayList;

public class UiActivity extends Activity implements
        PoCRequestManager.OnRequestFinishedListener, View.OnClickListener,
        XListView.IXListViewListener {
    private int mGetOrdersOfShopRequestId;
    private PoCRequestManager mRequestManager;
    private XListView listView;
    private String methodGetOrdersOfShop;
    /**
     * currentPage is the counter that onLoadMore raises and failure lowers, and page copies it for
     * each request.
     */
    private int currentPage = 1;
    private int page;
    private int pageSize;
    private String shopId;
    private ImageView iv_goBack;
    private ShowAdapter showAdapter;
    /**
     * 0 means the first load, 1 a load-more and 2 a refresh. It is not reset after a reply, so it
     * keeps the kind of the last pull.
     */
    private int mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.ui_show);
        initView();
    }

    public void initView() {
        mRequestManager = PoCRequestManager.from(this);
        iv_goBack = (ImageView) findViewById(R.id.go_return);
        iv_goBack.setOnClickListener(this);
        listView = (XListView) findViewById(R.id.show_listView);
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);

        shopId = getIntent().getStringExtra("shopId");
        methodGetOrdersOfShop = "getOrdersOfShop";
        page = 1;
        pageSize = 10;
        // The first request goes out with mType 0. Its reply only creates the adapter.
        mGetOrdersOfShopRequestId = mRequestManager.getOrdersOfShop(
                methodGetOrdersOfShop, shopId, String.valueOf(page),
                String.valueOf(pageSize));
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
            // A failed request ends its pull and takes back a load-more's page.
            if (mGetOrdersOfShopRequestId == requestId) {
                listView.stopRefresh();
                listView.stopLoadMore();
                if (mType == 1) {
                    page = --currentPage;
                }
            }
        } else {
            if (mGetOrdersOfShopRequestId == requestId) {
                int status = payload.getInt("status");
                if (status == 100) {
                    ArrayList data = payload.getParcelableArrayList("data");
                    // Only a null list takes this path. An empty list goes through the adapter
                    // branches below.
                    if (data == null) {
                        listView.stopRefresh();
                        listView.stopLoadMore();
                        listView.setFooterGone();
                        Toast.makeText(this, "没有了！", Toast.LENGTH_SHORT).show();
                    } else {
                        // The adapter is built from the first data that arrives. With mType 0 that
                        // page goes in through the constructor only.
                        if (showAdapter == null) {
                            showAdapter = new ShowAdapter(this, data);
                            listView.setAdapter(showAdapter);
                        }
                        if (mType == 2) {
                            listView.stopRefresh();
                            String currentTime = DateUtil.getTimeShort();
                            listView.setRefreshTime(currentTime);
                            // A refresh replaces the adapter's data with page 1.
                            showAdapter.setData(data);
                        } else if (mType == 1) {
                            listView.stopLoadMore();
                            // A load-more appends the page after the current items.
                            showAdapter.addItemLast(data);
                        }
                        showAdapter.notifyDataSetChanged();
                    }
                } else {
                    // A status other than 100 is handled like a network failure: both pulls stop
                    // and a load-more's page is taken back.
                    listView.stopRefresh();
                    listView.stopLoadMore();
                    if (mType == 1) {
                        page = --currentPage;
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.go_return:
            finish();
            break;
        default:
            break;
        }

    }

    @Override
    public void onRefresh() {
        mType = 2;
        page = 1;
        currentPage = 1;
        mGetOrdersOfShopRequestId = mRequestManager.getOrdersOfShop(
                methodGetOrdersOfShop, shopId, String.valueOf(page),
                String.valueOf(pageSize));

    }

    @Override
    public void onLoadMore() {
        mType = 1;
        // Example: after page 1, currentPage becomes 2 and "2" is sent. If the request fails, it
        // goes back to 1.
        page = ++currentPage;
        mGetOrdersOfShopRequestId = mRequestManager.getOrdersOfShop(
                methodGetOrdersOfShop, shopId, String.valueOf(page),
                String.valueOf(pageSize));

    }
}
