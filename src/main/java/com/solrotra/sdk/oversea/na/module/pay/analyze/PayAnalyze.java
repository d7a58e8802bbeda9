/*
 * Keeps a map of unfinished order ids, each with a count of status queries, saves it to storage,
 * and later asks the server for each order's status. inQueue, outQueue and timesPlus change the
 * map while holding its lock, then schedule a write. Reads and writes run as cache tasks on new
 * threads. notifyTask starts a queued task only while mTaskExecuting is false, and each task
 * clears that flag and calls notifyTask when it ends, so queued tasks run one after another.
 * queryOrderStatus waits ten seconds on the main thread, then queries every order. An order leaves
 * the map when the server confirms payment or its query count grows too high.
 */
package com.solrotra.sdk.oversea.na.module.pay.analyze;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.solrotra.sdk.library.utils.AppUtils;
import com.solrotra.sdk.library.utils.FileUtils;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.library.utils.SDCardUtils;
import com.solrotra.sdk.oversea.na.core.RastarSDKCore;
import com.solrotra.sdk.oversea.na.framework.common.StatusCode;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiService;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.framework.model.sp.SPHelper;
import com.solrotra.sdk.oversea.na.framework.utils.AnalyzeWrapper;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <strong>支付数据缓存，并订单状态查询</strong><br/>
 * <p>
 * 因为支付功能涉及到数据的准确性，因此，需要对所有的订单状态进行缓存，并查询支付平台的订单状态，以便做进一步处理. </p>
 */
public class PayAnalyze {

    private static final String MSG_TAG = "PayAnalyze : ";

    private static final String ORDER_BILL_SP_NAME = "rs_order_bill_data";
    private static final String ORDER_BILL_KEY = "rs_order_bill";
    /**
     * The leading dot gives a hidden file name on Unix-like file systems, and the package name
     * keeps each app's file apart under the shared data path.
     */
    private static final String ORDER_BILL_FILE_NAME = "."
            + AppUtils.getAppPackageName() + "_order_bill_data";

    private static PayAnalyze instance;

    /**
     * Maps order id to its OrderBill. Changes are made while synchronized on this map, and writes
     * save a clone of it.
     */
    private final HashMap<String, OrderBill> mOrderDataMap = new HashMap<>();

    private SPHelper spHelper;

    private final LinkedBlockingQueue<Runnable> mCacheTaskQueue = new LinkedBlockingQueue<>();
    /**
     * Set by notifyTask when it starts a task and cleared by that task when it ends; while true,
     * newly queued tasks wait.
     */
    private boolean mTaskExecuting = false;
    private Handler mHandler;

    private PayAnalyze() {
        // Bound to the main looper, so the delayed status query starts on the main thread.
        mHandler = new Handler(Looper.getMainLooper());
    }

    private synchronized static PayAnalyze create() {
        if (instance == null) {
            instance = new PayAnalyze();
        }
        return instance;
    }

    /**
     * The first caller goes through the synchronized create, and later callers return the existing
     * instance without taking the lock.
     */
    public static PayAnalyze getInstance() {
        if (instance == null) {
            return create();
        }
        return instance;
    }

    /**
     * 入队，需要写入缓存 在任务执行中需要等待队列任务执行完毕后再写入
     */
    public void inQueue(String orderId) {
        if (!TextUtils.isEmpty(orderId)) {
            synchronized (mOrderDataMap) {
                // An order already present keeps its query count, and a new one starts at 0.
                if (!mOrderDataMap.containsKey(orderId)) {
                    mOrderDataMap.put(orderId, new OrderBill(orderId, 0));
                }
                // A write is scheduled even when nothing changed, so storage always follows the
                // map.
                writeToStorage();
            }
            LogUtils.d(MSG_TAG + "inQueue -> " + mOrderDataMap.toString());
        }
    }

    /**
     * 出队，需要写入缓存 在任务执行中需要等待队列任务执行完毕后再写入
     */
    public void outQueue(String orderId) {
        if (!TextUtils.isEmpty(orderId)) {
            synchronized (mOrderDataMap) {
                if (mOrderDataMap.containsKey(orderId)) {
                    mOrderDataMap.remove(orderId);
                }
                writeToStorage();
            }
            LogUtils.d(MSG_TAG + "outQueue -> " + mOrderDataMap.toString());
        }
    }

    /**
     * 从缓存中读数据
     */
    public void readFromStorage() {
        // Loaded data is merged into the map rather than replacing it, so orders added before the
        // read stay unless the cache holds the same id.
        addCacheTask(new Runnable() {
            @Override
            public void run() {
                readStorageData();
                // Both steps are needed: without clearing the flag and calling notifyTask, no
                // later cache task would ever start.
                mTaskExecuting = false;
                notifyTask();
            }
        });
    }

    /**
     * 写数据是耗时操作，需要在子线程中进行 可保证数据的准确性
     */
    public void writeToStorage() {
        addCacheTask(new Runnable() {
            @Override
            public void run() {
                // The clone is taken when the task runs, not when it was queued, so it saves the
                // map as it is at that moment. HashMap.clone is shallow, so the OrderBill objects
                // are shared.
                @SuppressWarnings("unchecked") final HashMap<String, OrderBill> temData = (HashMap<String, OrderBill>) mOrderDataMap.clone();

                writeStorageData(temData);
                mTaskExecuting = false;
                notifyTask();
            }
        });
    }

    /**
     * 延迟10秒后查询订单状态
     */
    public void queryOrderStatus() {
        // Delay of 10 * 1000 = 10,000 ms.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                doQueryOrderStatus();
            }

        }, 10 * 1000);
    }

    /**
     * An unknown id leaves the map unchanged but still schedules a write.
     */
    public void timesPlus(String orderId) {
        synchronized (mOrderDataMap) {
            if (mOrderDataMap.containsKey(orderId)) {
                OrderBill orderBill = mOrderDataMap.get(orderId);
                if (orderBill != null) {
                    orderBill.setTimes(orderBill.getTimes() + 1);
                }
            }
        }
        writeToStorage();
    }

    private void addCacheTask(Runnable task) {
        if (task != null) {
            synchronized (mCacheTaskQueue) {
                try {
                    // The queue is unbounded, so put does not wait. If put is interrupted, the
                    // task is only logged and dropped.
                    mCacheTaskQueue.put(task);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Starts the new task at once if no task is running.
            notifyTask();
        }
    }

    private void notifyTask() {
        if (!mTaskExecuting) {
            synchronized (mCacheTaskQueue) {
                if (!mCacheTaskQueue.isEmpty()) {
                    mTaskExecuting = true;
                    Runnable runnable = mCacheTaskQueue.poll();
                    new Thread(runnable).start();
                }
            }
        }
    }

    /**
     * Serialises the map to JSON with Gson and encodes it with SDKUtils.encodeSpecial. The file on
     * external storage is preferred, and shared preferences are used only when that storage is
     * unavailable or the file write fails.
     */
    private void writeStorageData(@NonNull HashMap<String, OrderBill> data) {
        // 转化为json串
        String orderBillQueueJson = new Gson().toJson(data);
        LogUtils.d(MSG_TAG + "writeStorageData -> orderBillQueueJson -> " + orderBillQueueJson);

        // 编码
        String encryptData = SDKUtils.encodeSpecial(orderBillQueueJson);

        // 写数据
        if (SDCardUtils.isSDCardEnable()) {
            String filePath = SDCardUtils.getDataPath() + ORDER_BILL_FILE_NAME;
            LogUtils.d(MSG_TAG + "filePath -> " + filePath);
            // The old file is deleted and a fresh one created, and the write below does not
            // append, so the file holds only the latest snapshot.
            FileUtils.createFileByDeleteOldFile(filePath);
            if (FileUtils.writeFileFromString(filePath, encryptData, false, "UTF-8")) {
                // Returning here skips shared preferences, so that copy may be older.
                // readStorageData checks the file first.
                return;
            }
        }
        if (spHelper == null) {
            spHelper = new SPHelper(ORDER_BILL_SP_NAME);
        }
        spHelper.put(ORDER_BILL_KEY, encryptData);
    }

    private void readStorageData() {
        // Tries the file first and falls back to shared preferences when external storage is
        // unavailable or the file gives an empty string.
        String encryptMsg = "";
        if (SDCardUtils.isSDCardEnable()) {
            encryptMsg = FileUtils.readFile2String(SDCardUtils.getDataPath() + ORDER_BILL_FILE_NAME, "UTF-8");
        }
        if (TextUtils.isEmpty(encryptMsg)) {
            if (spHelper == null) {
                spHelper = new SPHelper(ORDER_BILL_SP_NAME);
            }
            encryptMsg = spHelper.getString(ORDER_BILL_KEY);
        }

        if (!TextUtils.isEmpty(encryptMsg)) {
            String orderData = SDKUtils.decodeSpecial(encryptMsg);

            LogUtils.d(MSG_TAG + "order data -> " + orderData);

            try {
                HashMap<String, OrderBill> cacheData =
                        new Gson().fromJson(orderData, new TypeToken<HashMap<String, OrderBill>>() {
                        }.getType()); // 缓存中的数据

                synchronized (mOrderDataMap) {
                    // Cached entries overwrite entries with the same id. For example, memory {A:
                    // times 3} plus cache {A: times 7, B: times 0} gives {A: 7, B: 0}.
                    mOrderDataMap.putAll(cacheData);
                }
                LogUtils.d(MSG_TAG + "orderBillQueueJson -> " + new Gson().toJson(mOrderDataMap));
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    private void doQueryOrderStatus() {

        // Iterates over a copy of the values, because outQueue and timesPlus change the map during
        // the loop.
        List<OrderBill> dataList = new ArrayList<>(mOrderDataMap.values());

        for (final OrderBill orderBill : dataList) {
            // 查询次数超过120次，认为此订单为坏订单
            if (orderBill.getTimes() > 120) {
                outQueue(orderBill.getOrderId());
                continue;
            }

            LogUtils.d(MSG_TAG + "getOrderInfo --> orderId --> " + orderBill.getOrderId());

            // The count rises before the request, so a query is counted even if no response ever
            // arrives.
            timesPlus(orderBill.getOrderId());// 调用一次计数+1
            HashMap<String, String> params = new HashMap<>();
            params.put("order_no", orderBill.getOrderId());
            params.put("sys_language", SDKUtils.getLanguageCode());
            params.put("sdk_ver", RastarSDKCore.getInstance().sdkConfiguration.sdkVersion);
            // One asynchronous request per order. Responses can arrive in any order after the loop
            // has finished.
            ApiService.getInstance().getCommonRequest(ApiUrl.API_QUERY_ORDER_STATUS, params, new ApiCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(int statusCode, ResponseData responseData) {
                    // On success the response data holds the amount, currency and order number.
                    // The purchase is tracked, and then the order named in the response is
                    // removed.
                    if (responseData.getCode() == StatusCode.HTTP_SUCCESS) {
                        // {"order_amt":"1","currency":"THB","order_no":"1612420617"}
                        try {
                            JSONObject jsonObject = new JSONObject(responseData.getData());
                            String money = jsonObject.getString("order_amt");
                            String currency = jsonObject.getString("currency");
                            String orderId = jsonObject.getString("order_no");
                            AnalyzeWrapper.trackingPurchase(money, currency);
                            outQueue(orderId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (responseData.getCode() == 400001) {
                        String notPayOrderId = responseData.getData();
                        if (mOrderDataMap.containsKey(notPayOrderId) &&
                                mOrderDataMap.get(notPayOrderId).getTimes() > 5) {
                            outQueue(notPayOrderId);
                        }
                    }
                }

                // A failed request leaves the order queued, and this pass still counts toward its
                // limit.
                @Override
                public void onFailure(Throwable throwable) {

                }
            });
        }
    }
}
