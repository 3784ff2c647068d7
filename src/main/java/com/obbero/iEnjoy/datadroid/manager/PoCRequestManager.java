/*
 * Sends requests to PoCService and routes their results back to registered listeners. Each public
 * helper puts its string arguments into a Bundle under fixed keys and passes it, with a worker
 * type, to request(). request() either returns the id of a matching pending Intent or starts the
 * service with a new random id, the shared receiver and the params. The service's reply arrives
 * through EvalReceiver on mHandler's thread, and handleResult() drops the id from the pending map
 * and calls every live listener. The pending map and listener list live in the single instance
 * that from() builds, and callers match results to calls by the returned id.
 */
package com.obbero.iEnjoy.datadroid.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.SparseArray;

import com.obbero.cm.restfull.requestmanager.RequestManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.Iterator;
import java.util.Random;

import org.apache.commons.lang.StringUtils;

public class PoCRequestManager extends RequestManager {

    /**
     * Callback for finished requests. requestId is the value the starting helper returned, and
     * resultData is the Bundle the service sent, which also carries that same id under the
     * requestId extra key.
     */
    public static interface OnRequestFinishedListener extends EventListener {
        public void onRequestFinished(int requestId, int resultCode, Bundle resultData);
    }

    /**
     * Exclusive upper bound for random ids, so every generated id lies between 0 and 999999
     * inclusive.
     */
    private static final int MAX_RANDOM_REQUEST_ID = 1000000;
    /**
     * Built lazily by from() and kept for the life of the process, so every caller shares one
     * pending map and one listener list.
     */
    private static PoCRequestManager sInstance;
    /**
     * Shared by every request() call for id generation.
     */
    private static Random sRandom = new Random();

    /**
     * Returns the process-wide instance, building it on the first call. The null check and
     * assignment run without a lock. The first call creates mHandler on the calling thread, which
     * therefore needs a Looper, and that thread later runs every result callback.
     */
    public static PoCRequestManager from(Context context) {
        if (sInstance == null) {
            sInstance = new PoCRequestManager(context);
        }
        return sInstance;
    }

    /**
     * The application context rather than the caller's, so the static instance does not hold an
     * Activity alive.
     */
    private Context mContext;

    /**
     * Pending requests keyed by id, each mapped to the Intent that started it. request() scans it
     * to deduplicate and handleResult() removes entries. Unlike the listener list, it is read and
     * written without a lock.
     */
    private SparseArray<Intent> mRequestSparseArray;

    /**
     * Created in the constructor's thread and bound to that thread's Looper; EvalReceiver delivers
     * every result there.
     */
    private Handler mHandler = new Handler();

    /**
     * Put into every Intent so the service can reply. One receiver serves all requests, and the id
     * inside resultData tells their results apart.
     */
    private EvalReceiver mEvalReceiver = new EvalReceiver(mHandler);

    /**
     * Listeners are held weakly, so registering one does not keep it alive. A caller must keep its
     * own strong reference, or its callbacks stop once it is collected. Cleared entries are pruned
     * in handleResult().
     */
    private ArrayList<WeakReference<OnRequestFinishedListener>> mListenerList;

    /**
     * Private, so instances come only from from().
     */
    private PoCRequestManager(Context context) {
        mContext = context.getApplicationContext();
        mRequestSparseArray = new SparseArray<Intent>();
        mListenerList = new ArrayList<WeakReference<OnRequestFinishedListener>>();
    }

    /**
     * Registers a listener at most once: if an equal listener that is still live is already
     * listed, nothing is added. Equality uses equals(), so two distinct objects that compare equal
     * count as one registration.
     */
    public void addOnRequestFinishedListener(OnRequestFinishedListener listener) {
    	synchronized (mListenerList) {
	        // On an empty list the scan is skipped and the listener is added directly.
	        if (!mListenerList.isEmpty()) {
	            boolean found = false;
	            Iterator<WeakReference<OnRequestFinishedListener>> iterator = mListenerList.iterator();
	            while (iterator.hasNext()) {
	                WeakReference<OnRequestFinishedListener> item = iterator.next();
	                // Cleared references are skipped here, not removed; handleResult() prunes
	                // them.
	                if (item.get() != null && item.get().equals(listener)) {
	                    found = true;
	                    break;
	                }
	            }
	
	            if (found) return;
	        }
	
	        mListenerList.add(new WeakReference<OnRequestFinishedListener>(listener));
    	}
    }

    /**
     * Removes the first live entry equal to the listener and stops. Cleared entries are left in
     * place, and a listener that is not registered causes no change.
     */
    public void removeOnRequestFinishedListener(OnRequestFinishedListener listener) {
    	synchronized (mListenerList) {
	        // Caching the size is sound here only because the loop breaks right after its single
	        // removal.
	        final int listenerListSize = mListenerList.size();
	        for (int i = 0; i < listenerListSize; i++) {
	            if (mListenerList.get(i).get() != null && mListenerList.get(i).get().equals(listener)) {
	                mListenerList.remove(i);
	                break;
	            }
	        }
    	}
    }

    /**
     * True from request() until handleResult() receives a result carrying this id. An id handed
     * back again by request() for the same worker type and params also reports true.
     */
    public boolean isRequestInProgress(int requestId) {
        return mRequestSparseArray.indexOfKey(requestId) >= 0;
    }

    /**
     * Called on mHandler's thread by EvalReceiver. Reads the id the service echoed back, drops
     * that pending entry, then notifies listeners in registration order.
     */
    protected void handleResult(int resultCode, Bundle resultData) {
        // Bundle.getInt returns 0 when the key is absent, so a result without an id removes a
        // pending entry 0 if there is one and reports id 0 to listeners.
        int requestId = resultData.getInt("com.foxykeep.datadroid.extras.requestId");
        // Removed before listeners run, so a listener that calls the same helper again with the
        // same arguments gets a fresh id and a new service start, not the finished id.
        mRequestSparseArray.remove(requestId);

        synchronized (mListenerList) {
            // size() is read on every pass because the list shrinks inside the loop.
            for (int i = 0; i < mListenerList.size(); i++) {
                WeakReference<OnRequestFinishedListener> item = mListenerList.get(i);
                OnRequestFinishedListener listener = item.get();

                if (listener != null) {
                    // Listeners run while the lock is held. Java locks are reentrant, so a
                    // listener that calls add or remove on this same thread does not block.
                    listener.onRequestFinished(requestId, resultCode, resultData);
                } else {
                    // Prunes a collected listener. The decrement makes the next pass look at the
                    // element that shifted into slot i. With entries A (cleared) and B, A is
                    // removed at i=0, i drops to -1, then returns to 0, and B is called.
                    mListenerList.remove(i);
                    i--;
                }
            }
        }
    }
    
    /**
     * Each helper puts "method" plus its own arguments as string extras and returns the id from
     * request(). That id may belong to an earlier identical call that is still pending, in which
     * case no new service call is made.
     */
    public int homePage(String method) {
        Bundle params = new Bundle();

        params.putString("method", method);
        return request(PoCService.WORKER_TYPE_HOME_PAGE, params);
    }
    
    public int getCatsOfHome(String method) {
        Bundle params = new Bundle();

        params.putString("method", method);
        return request(PoCService.WORKER_TYPE_GET_CATS_OF_HOME, params);
    }
    
    public int getCitys(String method) {
        Bundle params = new Bundle();

        params.putString("method", method);
        return request(PoCService.WORKER_TYPE_GET_CITYS, params);
    }
    
    public int getSendRegMessage(String method,String phone) {
        Bundle params = new Bundle();

        params.putString("method", method);
        params.putString("phone", phone);
        return request(PoCService.WORKER_TYPE_GET_SEND_REGMESSAGE, params);
    }
    
    public int getSubmitRegCode(String method,String phone,String code) {
        Bundle params = new Bundle();

        params.putString("method", method);
        params.putString("phone", phone);
        params.putString("code", code);
        return request(PoCService.WORKER_TYPE_GET_SUBMIT_REGCODE, params);
    }
    
    /**
     * Every argument is sent exactly as given; none is transformed or checked here.
     */
    public int getReg(String method,String phone,String userName,String pwdmd5,String sex,String phoneKey) {
        Bundle params = new Bundle();

        params.putString("method", method);
        params.putString("phone", phone);
        params.putString("userName", userName);
        params.putString("pwdmd5", pwdmd5);
        params.putString("sex", sex);
        params.putString("phoneKey", phoneKey);
        return request(PoCService.WORKER_TYPE_GET_REG, params);
    }
    
    public int login(String method,String loginId,String pwdmd5) {
        Bundle params = new Bundle();

        params.putString("method", method);
        params.putString("loginId", loginId);
        params.putString("pwdmd5", pwdmd5);
        return request(PoCService.WORKER_TYPE_LOGIN, params);
    }
    
    public int getSendForgetPwdCode(String method,String phone) {
        Bundle params = new Bundle();

        params.putString("method", method);
        params.putString("phone", phone);
        return request(PoCService.WORKER_TYPE_GET_SEND_FORGETPWDCODE, params);
    }
    
    public int getSubmitForgetPwdCode(String method,String phone,String code,String newPwdMd5) {
        Bundle params = new Bundle();

        params.putString("method", method);
        params.putString("phone", phone);
        params.putString("code", code);
        params.putString("newpwdmd5", newPwdMd5);
        return request(PoCService.WORKER_TYPE_SUBMIT_FORGETPWD_CODE, params);
    }
    
    public int getUpdatePhone(String method,String token,String uid,String oldPhone,String newPhone,String code) {
        Bundle params = new Bundle();

        params.putString("method", method);
        params.putString("token", token);
        params.putString("uid", uid);
        params.putString("oldPhone", oldPhone);
        params.putString("newPhone", newPhone);
        params.putString("code", code);
        return request(PoCService.WORKER_TYPE_UPDATE_PHONE, params);
    }
    
    public int getSendUpdatePhoneCode(String method,String token,String uid,String newPhone) {
        Bundle params = new Bundle();

        params.putString("method", method);
        params.putString("token", token);
        params.putString("uid", uid);
        params.putString("newPhone", newPhone);
        return request(PoCService.WORKER_TYPE_SEND_UPDATE_PHONE_CODE, params);
    }
    
    public int getQuit(String method,String token,String uid) {
        Bundle params = new Bundle();

        params.putString("method", method);
        params.putString("token", token);
        params.putString("uid", uid);
        return request(PoCService.WORKER_TYPE_QUIT, params);
    }
    
    public int changePasswd(String method,String token,String uid,String pwdmd5, String newpwdmd5) {
        Bundle params = new Bundle();

        params.putString("method", method);
        params.putString("token", token);
        params.putString("uid", uid);
        params.putString("pwdmd5", pwdmd5);
        params.putString("newpwdmd5", newpwdmd5);
        return request(PoCService.WORKER_TYPE_CHANGE_PASSWD, params);
    }
    
    /**
     * Argument order here is uid, orderId, token, while pay() takes uid, token, orderId. The
     * service sees only the Bundle keys, so swapped arguments at a call site send values under the
     * wrong keys.
     */
    public int getPayInfoOfOrder(String method,String uid,String orderId,String token) {
        Bundle params = new Bundle();

        params.putString("method", method);
        params.putString("token", token);
        params.putString("uid", uid);
        params.putString("orderId", orderId);
        return request(PoCService.WORKER_TYPE_GET_PAY_INFO_OF_ORDER, params);
    }
    
    public int pay(String method,String uid,String token,String orderId,String type) {
        Bundle params = new Bundle();

        params.putString("method", method);
        params.putString("orderId", orderId);
        params.putString("token", token);
        params.putString("uid", uid);
        params.putString("type", type);
        return request(PoCService.WORKER_TYPE_PAY, params);
    }
    
    /**
     * Null arguments are still stored, as keys mapped to null. In sameParams a null value matches
     * a pending extra that is null or absent.
     */
    public int getShops(String method,String lng,String lat,String cityId,String keyword,String catId,String areaId,String distance,String orderBy,String page,String pageSize) {
        Bundle params = new Bundle();

        params.putString("method", method);;
        params.putString("lng", lng);
        params.putString("lat", lat);
        params.putString("cityId", cityId);
        params.putString("keyword", keyword);
        params.putString("catId", catId);
        params.putString("areaId", areaId);
        params.putString("distance", distance);
        params.putString("orderBy", orderBy);
        params.putString("page", page);
        params.putString("pageSize", pageSize);
        return request(PoCService.WORKER_TYPE_GET_SHOPS, params);
    }
    
    /**
     * Uses a different worker type from the eleven-argument overload and sends no location,
     * keyword, category or distance keys. It therefore never deduplicates against that overload.
     */
    public int getShops(String method,String cityId,String areaId,String orderBy,String page,String pageSize) {
        Bundle params = new Bundle();

        params.putString("method", method);;
        params.putString("cityId", cityId);
        params.putString("areaId", areaId);
        params.putString("orderBy", orderBy);
        params.putString("page", page);
        params.putString("pageSize", pageSize);
        return request(PoCService.WORKER_TYPE_GET_SHOPS_NOALL, params);
    }
    
    public int getAreasOfCity(String method,String cityId) {
        Bundle params = new Bundle();

        params.putString("method", method);;
        params.putString("cityId", cityId);
        return request(PoCService.WORKER_TYPE_GET_AREASOFCITY, params);
    }
    
    public int getCats(String method) {
        Bundle params = new Bundle();

        params.putString("method", method);
        return request(PoCService.WORKER_TYPE_GET_CATS, params);
    }
    
    /**
     * Sends lng and lat alongside shopId under one worker type. The two-argument overload below
     * uses another type.
     */
    public int getShopDetail(String method,String shopId,String lng,String lat) {
        Bundle params = new Bundle();

        params.putString("method", method);
        params.putString("shopId", shopId);
        params.putString("lng", lng);
        params.putString("lat", lat);
        return request(PoCService.WORKER_TYPE_GET_SHOP_DETAIL, params);
    }
    
    /**
     * Separate worker type from the four-argument overload, so the two never share a pending id.
     */
    public int getShopDetail(String method,String shopId) {
        Bundle params = new Bundle();

        params.putString("method", method);
        params.putString("shopId", shopId);
        return request(PoCService.WORKER_TYPE_GET_SHOP_DETAIL_NOALL, params);
    }
    
    public int getTypesOfShopPics(String method) {
        Bundle params = new Bundle();

        params.putString("method", method);
        return request(PoCService.WORKER_TYPE_GET_TYPES_OF_SHOP_PICS, params);
    }
    
    public int getPicsOfShopByType(String method,String shopId,String picType) {
        Bundle params = new Bundle();

        params.putString("method", method);
        params.putString("shopId", shopId);
        params.putString("picType", picType);
        return request(PoCService.WORKER_TYPE_GET_PICSOFSHOPBY_TYPE, params);
    }
    
    public int insertMyConllection(String method,String token,String uid,String shopId) {
        Bundle params = new Bundle();

        params.putString("method", method);
        params.putString("token", token);
        params.putString("uid", uid);
        params.putString("shopId", shopId);
        return request(PoCService.WORKER_TYPE_INSERT_MY_CONLLECTION, params);
    }
    
    public int deleteMyConllections(String method,String token,String uid,String shopIds) {
        Bundle params = new Bundle();

        params.putString("method", method);
        params.putString("token", token);
        params.putString("uid", uid);
        params.putString("shopIds", shopIds);
        return request(PoCService.WORKER_TYPE_DELETE_MY_CONLLECTION, params);
    }
    
    public int getOrdersOfShop(String method,String shopId,String page,String pageSize) {
        Bundle params = new Bundle();

        params.putString("method", method);
        params.putString("shopId", shopId);
        params.putString("page", page);
        params.putString("pageSize", pageSize);
        return request(PoCService.WORKER_TYPE_GET_ORDERS_OF_SHOP, params);
    }
    
    /**
     * lng and lat are added only when StringUtils.isNotBlank holds. Null, empty and
     * whitespace-only values leave those keys out entirely rather than storing them.
     */
    public int getOtherShops(String method, String shopId, String cityId, String page, String pageSize, String lng, String lat) {
        Bundle params = new Bundle();

        params.putString("method", method);
        params.putString("shopId", shopId);
        params.putString("cityId", cityId);
        params.putString("page", page);
        params.putString("pageSize", pageSize);
        if (StringUtils.isNotBlank(lng)) {
        	params.putString("lng", lng);
		}
        if (StringUtils.isNotBlank(lat)) {
        	params.putString("lat", lat);
		}
        return request(PoCService.WORKER_TYPE_GET_OTHER_SHOPS, params);
    }
    
    /**
     * Uses its own worker type, so it never matches a pending call made through the seven-argument
     * overload.
     */
    public int getOtherShops(String method, String shopId, String cityId, String page, String pageSize) {
        Bundle params = new Bundle();

        params.putString("method", method);
        params.putString("shopId", shopId);
        params.putString("cityId", cityId);
        params.putString("page", page);
        params.putString("pageSize", pageSize);
        return request(PoCService.WORKER_TYPE_GET_OTHER_SHOPS_NOALL, params);
    }
    
    public int getTjOfShop(String method,String shopId) {
        Bundle params = new Bundle();

        params.putString("method", method);
        params.putString("shopId", shopId);
        return request(PoCService.WORKER_TYPE_GET_TJOF_SHOP, params);
    }
    
    public int getCatsOfShop(String method,String shopId) {
        Bundle params = new Bundle();

        params.putString("method", method);
        params.putString("shopId", shopId);
        return request(PoCService.WORKER_TYPE_GET_CATS_OF_SHOP, params);
    }
    
    public int getSubCatsOfShop(String method,String shopId,String catId) {
        Bundle params = new Bundle();

        params.putString("method", method);
        params.putString("shopId", shopId);
        params.putString("catId", catId);
        return request(PoCService.WORKER_TYPE_GET_SUB_CATSOF_SHOP, params);
    }
    
    public int getServiceItemDetail(String method,String token,String uid,String itemId) {
        Bundle params = new Bundle();

        params.putString("method", method);
        params.putString("token", token);
        params.putString("uid", uid);
        params.putString("itemId", itemId);
        return request(PoCService.WORKER_TYPE_GET_SERVICE_ITEM_DETAIL, params);
    }
    
    public int getSortField(String method) {
        Bundle params = new Bundle();

        params.putString("method", method);
        return request(PoCService.WORKER_TYPE_GET_SORT_FIELD, params);
    }
    
    public int getOrderInfoForPay(String method,String token,String uid,String itemId,String quantity) {
        Bundle params = new Bundle();

        params.putString("method", method);
        params.putString("token", token);
        params.putString("uid", uid);
        params.putString("itemId", itemId);
        params.putString("quantity", quantity);
        return request(PoCService.WORKER_TYPE_GET_ORDER_INFOFOR_PAY, params);
    }
    
    public int getOrderInfoForUpdateQuantity(String method,String token,String uid,String orderId) {
        Bundle params = new Bundle();

        params.putString("method", method);
        params.putString("token", token);
        params.putString("uid", uid);
        params.putString("orderId", orderId);
        return request(PoCService.WORKER_TYPE_GET_ORDER_INFOFORUPDATE_QUANTITY, params);
    }
    
    public int updateOrderInfoForPay(String method,String token,String uid,String quantity,String orderId) {
        Bundle params = new Bundle();

        params.putString("method", method);
        params.putString("token", token);
        params.putString("uid", uid);
        params.putString("quantity", quantity);
        params.putString("orderId", orderId);
        return request(PoCService.WORKER_TYPE_UPDATE_ORDERINFOFOR_PAY, params);
    }
    
    /**
     * Filters by orderStatus under one worker type. The overload without orderStatus uses a
     * separate type, so the two are sent independently.
     */
    public int getMyOrders(String method,String token,String uid,String orderStatus,String page,String pageSize) {
        Bundle params = new Bundle();

        params.putString("method", method);;
        params.putString("token", token);
        params.putString("uid", uid);
        params.putString("orderStatus", orderStatus);
        params.putString("page", page);
        params.putString("pageSize", pageSize);
        return request(PoCService.WORKER_TYPE_GET_MY_ORDERS, params);
    }
    
    public int getMyOrders(String method,String token,String uid,String page,String pageSize) {
        Bundle params = new Bundle();

        params.putString("method", method);;
        params.putString("token", token);
        params.putString("uid", uid);
        params.putString("page", page);
        params.putString("pageSize", pageSize);
        return request(PoCService.WORKER_TYPE_GET_MY_ORDERS_ALL, params);
    }
    
    /**
     * Both getOrderById overloads use the same worker type. sameParams compares only the new
     * call's keys. So a four-argument call made while a six-argument one with equal method, token,
     * uid and orderId is pending returns that pending id. A six-argument call with lng "1.0"
     * against a pending four-argument one finds no lng there and starts its own request.
     */
    public int getOrderById(String method,String token,String uid,String orderId,String lng,String lat) {
        Bundle params = new Bundle();

        params.putString("method", method);;
        params.putString("token", token);
        params.putString("uid", uid);
        params.putString("orderId", orderId);
        params.putString("lng", lng);
        params.putString("lat", lat);
        return request(PoCService.WORKER_TYPE_GET_ORDER_BYID_NO_ALL, params);
    }
    
    /**
     * Sends no lng or lat keys but shares the worker type of the six-argument overload; see the
     * matching rule there.
     */
    public int getOrderById(String method,String token,String uid,String orderId) {
        Bundle params = new Bundle();

        params.putString("method", method);;
        params.putString("token", token);
        params.putString("uid", uid);
        params.putString("orderId", orderId);
        return request(PoCService.WORKER_TYPE_GET_ORDER_BYID_NO_ALL, params);
    }
    
    public int quitOrder(String method,String token,String uid,String enjoyCodeIds,String type) {
        Bundle params = new Bundle();

        params.putString("method", method);;
        params.putString("token", token);
        params.putString("uid", uid);
        params.putString("enjoyCodeIds", enjoyCodeIds);
        params.putString("type", type);
        return request(PoCService.WORKER_TYPE_QUIT_ORDER, params);
    }
    
    /** Shares worker type 38 with quitOrder, which sends its method and arguments as given. */
    public int cancelQuitOrder(String method,String token,String uid,String enjoyCodeIds) {
        Bundle params = new Bundle();

        params.putString("method", method);;
        params.putString("token", token);
        params.putString("uid", uid);
        // No type key is put. Against a pending quitOrder with equal method, token, uid and
        // enjoyCodeIds, this call therefore returns that quitOrder's id and starts nothing.
        params.putString("enjoyCodeIds", enjoyCodeIds);
        return request(PoCService.WORKER_TYPE_QUIT_ORDER, params);
    }
    
    public int getMyConllections(String method, String token, String uid, String page, String pageSize) {
        Bundle params = new Bundle();

        params.putString("method", method);
        params.putString("token", token);
        params.putString("uid", uid);
        params.putString("page", page);
        params.putString("pageSize", pageSize);
        return request(PoCService.WORKER_TYPE_GET_MY_CONLLECTIONS, params);
    }
    
    public int getMyPics(String method, String token, String uid, String page, String pageSize) {
        Bundle params = new Bundle();

        params.putString("method", method);
        params.putString("token", token);
        params.putString("uid", uid);
        params.putString("page", page);
        params.putString("pageSize", pageSize);
        return request(PoCService.WORKER_TYPE_GET_MYPICS, params);
    }
    
    public int getMyEnjoyInfo(String method, String token, String uid) {
        Bundle params = new Bundle();

        params.putString("method", method);
        params.putString("token", token);
        params.putString("uid", uid);
        return request(PoCService.WORKER_TYPE_GET_MY_ENJOYINFO, params);
    }
    
    public int updateMyUserName(String method, String token, String uid, String userName) {
        Bundle params = new Bundle();

        params.putString("method", method);
        params.putString("token", token);
        params.putString("uid", uid);
        params.putString("userName", userName);
        return request(PoCService.WORKER_TYPE_UPDATE_MYUSERNAME, params);
    }
    
    public int updateMySex(String method, String token, String uid, String sex) {
        Bundle params = new Bundle();

        params.putString("method", method);
        params.putString("token", token);
        params.putString("uid", uid);
        params.putString("sex", sex);
        return request(PoCService.WORKER_TYPE_UPDATE_SEX, params);
    }
    
    public int deleteMyPic(String method, String token, String uid,String picId) {
        Bundle params = new Bundle();

        params.putString("method", method);
        params.putString("token", token);
        params.putString("uid", uid);
        params.putString("picId", picId);
        return request(PoCService.WORKER_TYPE_DELETEMYPIC, params);
    }
    
    public int getPjs(String method, String token, String uid, String shopId, String tjId, String page, String pageSize) {
        Bundle params = new Bundle();

        params.putString("method", method);
        params.putString("token", token);
        params.putString("uid", uid);
        params.putString("shopId", shopId);
        params.putString("tjId", tjId);
        params.putString("page", page);
        params.putString("pageSize", pageSize);
        return request(PoCService.WORKER_TYPE_GET_PJS, params);
    }
    
    /**
     * Every argument, including pics, is sent as one string value under its own key.
     */
    public int pj(String method, String token, String uid, String orderId, String xg,String pjId,String td,String hj,String content,String tjId,String tjName,String pics) {
        Bundle params = new Bundle();

        params.putString("method", method);
        params.putString("token", token);
        params.putString("uid", uid);
        params.putString("orderId", orderId);
        params.putString("xg", xg);
        params.putString("pjId", pjId);
        params.putString("td", td);
        params.putString("hj", hj);
        params.putString("content", content);
        params.putString("tjId", tjId);
        params.putString("tjName", tjName);
        params.putString("pics", pics);
        return request(PoCService.WORKER_TYPE_P_J, params);
    }
    
    public int reply(String method, String token, String uid, String pjId, String replyContent,String replyTo) {
        Bundle params = new Bundle();

        params.putString("method", method);
        params.putString("token", token);
        params.putString("uid", uid);
        params.putString("pjId", pjId);
        params.putString("replyContent", replyContent);
        params.putString("replyTo", replyTo);
        return request(PoCService.WORKER_TYPE_REPLY, params);
    }
    
    public int deleteReply(String method, String token, String uid, String replyId) {
        Bundle params = new Bundle();

        params.putString("method", method);
        params.putString("token", token);
        params.putString("uid", uid);
        params.putString("replyId", replyId);
        return request(PoCService.WORKER_TYPE_DELETEREPLY, params);
    }
    
    public int getPjById(String method, String pjId) {
        Bundle params = new Bundle();

        params.putString("method", method);
        params.putString("pjId", pjId);
        return request(PoCService.WORKER_TYPE_GETPJBYID, params);
    }
    
    public int getInfo(String method, String type) {
        Bundle params = new Bundle();

        params.putString("method", method);
        params.putString("type", type);
        return request(PoCService.WORKER_TYPE_GETINFO, params);
    }
    
    public int getSysInfo(String method) {
        Bundle params = new Bundle();
        params.putString("method", method);
        return request(PoCService.WORKER_TYPE_GET_SYSTEM_INFO, params);
    }
    
    public int feedBack(String method, String uid, String content, String token) {
        Bundle params = new Bundle();
        params.putString("method", method);
        params.putString("uid", uid);
        params.putString("content", content);
        params.putString("token", token);
        return request(PoCService.WORKER_TYPE_FEED_BACK, params);
    }
    
    /**
     * Helpers that send only "method" match any pending request of the same worker type with the
     * same method, so repeated calls while one is pending share its id.
     */
    public int latestVersion(String method) {
        Bundle params = new Bundle();
        params.putString("method", method);
        return request(PoCService.WORKER_TYPE_LATEST_VERSION, params);
    }
    
    // Reuses the id of a pending request of the same worker type, otherwise starts PoCService
    public int request(int workerType, Bundle params) {
        // Either the id of a matching pending request or a newly generated one.
        int requestId;

        // Deduplication is by worker type and arguments. If a pending intent has this type and the
        // same params, its id is returned. A getShops call for page "2" made while page "1" is
        // pending is sent as a request of its own.
        int n = mRequestSparseArray.size();
        // Linear scan over all pending requests, in ascending id order as SparseArray keeps its
        // keys sorted. The first match, the one with the lowest id, is returned.
        for (int i = 0; i < n; i++) {
            // getIntExtra falls back to -1 when the pending Intent lacks a worker type extra.
            if (mRequestSparseArray.valueAt(i).getIntExtra("com.foxykeep.datadroid.extras.workerType", -1) == workerType
                    && sameParams(mRequestSparseArray.valueAt(i), params)) {
                // Returned without starting the service again, so listeners see only the one
                // result of the earlier call for both callers.
                requestId = mRequestSparseArray.keyAt(i);
                return requestId;
            }
        }

        // nextInt(1000000) yields a value from 0 to 999999 inclusive.
        requestId = sRandom.nextInt(MAX_RANDOM_REQUEST_ID);

        Intent intent = new Intent(mContext, PoCService.class);
        intent.putExtra("com.foxykeep.datadroid.extras.workerType", workerType);
        // ResultReceiver is Parcelable, so it travels inside the Intent. When the service calls
        // send() on it, onReceiveResult runs on mHandler's thread.
        intent.putExtra("com.foxykeep.datadroid.extras.receiver", mEvalReceiver);
        intent.putExtra("com.foxykeep.datadroid.extras.requestId", requestId);
        // With null params the Intent carries only the worker type, receiver and request id
        // extras.
        if (params != null) {
            // The params keys sit beside the worker type, receiver and request id keys in one
            // extras Bundle. sameParams later reads them back from this Intent.
            intent.putExtras(params);
        }
        // startService returns before the work is done; the result arrives later through the
        // receiver.
        mContext.startService(intent);

        // Recorded after the intent is sent. This entry is what makes later calls of the same type
        // and params reuse the id, and what isRequestInProgress reports.
        mRequestSparseArray.append(requestId, intent);

        return requestId;
    }

    /** True when every param has the same value in the pending intent. */
    private static boolean sameParams(Intent pending, Bundle params) {
        // Null params match any pending Intent, so a null-params call returns the lowest pending
        // id of its worker type.
        if (params != null) {
            // Only the new call's keys are checked. Keys found only in the pending extras,
            // including the worker type, receiver and request id keys, are ignored.
            Bundle extras = pending.getExtras();
            for (String key : params.keySet()) {
                Object value = params.get(key);
                // A null value matches a pending extra that is null or missing. Otherwise equals()
                // decides, so "1" and "1 " differ, and so do the string "1" and the integer 1.
                if (value == null ? extras.get(key) != null : !value.equals(extras.get(key))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * A non-static inner class, so each result is passed to handleResult on the instance that
     * created it.
     */
    private class EvalReceiver extends ResultReceiver {

        EvalReceiver(Handler handler) {
            super(handler);
        }

        @Override
        public void onReceiveResult(int resultCode, Bundle resultData) {
            // Runs on mHandler's thread, the Looper thread that first called from().
            handleResult(resultCode, resultData);
        }
    }
}
