/*
 * Keeps Google Play purchases in a map keyed by order id and mirrors that map to storage. Each
 * change to the map queues a background write of the whole map as encoded JSON. The write goes to
 * a hidden per-package file on external storage, or to SharedPreferences when no card is available
 * or the file write fails; readFromStorage merges the stored map back in. Storage tasks wait in
 * mCacheTaskQueue, and notifyTask starts each one on a new thread after the previous task has
 * cleared mTaskExecuting, which chains them in queue order.
 */
package com.solrotra.sdk.oversea.na.module.pay;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.solrotra.sdk.library.utils.AppUtils;
import com.solrotra.sdk.library.utils.FileUtils;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.library.utils.SDCardUtils;
import com.solrotra.sdk.oversea.na.framework.model.sp.SPHelper;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;
import com.solrotra.sdk.oversea.na.module.pay.function.google.Purchase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Description :数据持久化
 */

public class PurchaseQueue {

    private static final String MSG_TAG = "PurchaseQueue : ";

    private final static String PURCHASE_DATA = "rs_purchase_data";
    private final static String QUEUE_SP_NAME = "rs_purchase_queue_data_2";
    /**
     * The leading dot plus the package name gives each app its own hidden file in the external
     * data path.
     */
    private final static String QUEUE_FILE_NAME = "." + AppUtils.getAppPackageName() + "_purchase_queue_data";

    private SPHelper spHelper;

    /**
     * Keyed by Purchase.getOrderId(); the inQueue methods keep the first purchase stored for an id
     * and ignore later ones.
     */
    private final HashMap<String, Purchase> mPurchaseDataMap = new HashMap<>();
    private final LinkedBlockingQueue<Runnable> mCacheTaskQueue = new LinkedBlockingQueue<>();
    /**
     * True while a storage task runs on its thread; the task clears it itself just before asking
     * notifyTask for the next one.
     */
    private boolean mTaskExecuting = false;

    /**
     * A null purchase is ignored; for a duplicate order id the existing entry stays, but a write
     * is still queued.
     */
    public void inQueue(Purchase purchaseData){
        if(purchaseData != null){
            synchronized (mPurchaseDataMap){
                if(!mPurchaseDataMap.containsKey(purchaseData.getOrderId())) {
                    mPurchaseDataMap.put(purchaseData.getOrderId(), purchaseData);
                }
                writeToStorage();
            }
        }
    }

    public void inQueue(Collection<Purchase> purchaseDatas){
        if(purchaseDatas != null && !purchaseDatas.isEmpty()){
            synchronized (mPurchaseDataMap){
                for(Purchase data : purchaseDatas){
                    String orderId = data.getOrderId();
                    if(!mPurchaseDataMap.containsKey(orderId)) {
                        mPurchaseDataMap.put(orderId, data);
                    }
                }
                writeToStorage();
            }
        }
    }

    /**
     * Removes by order id; the write is queued even when no entry matched.
     */
    public void outQueue(Purchase purchaseData){
        synchronized (mPurchaseDataMap){
            if(mPurchaseDataMap.containsKey(purchaseData.getOrderId())) {
                mPurchaseDataMap.remove(purchaseData.getOrderId());
            }
            writeToStorage();
        }
    }

    /**
     * Updates the entry stored in the map, which may be a different object from the one passed in;
     * an unknown order id changes nothing.
     */
    public void setConsumed(Purchase purchaseData, boolean isConsumed){
        synchronized (mPurchaseDataMap) {
            String orderId = purchaseData.getOrderId();
            if(mPurchaseDataMap.containsKey(orderId)){
                mPurchaseDataMap.get(orderId).setConsumed(isConsumed);
            }
            writeToStorage();
        }
    }

    /**
     * Returns false for any order id that is not in the map.
     */
    public boolean isConsumed(Purchase purchaseData){
        synchronized (mPurchaseDataMap) {
            String orderId = purchaseData.getOrderId();
            return mPurchaseDataMap.containsKey(orderId) && mPurchaseDataMap.get(orderId).isConsumed();
        }
    }

    /**
     * writeToStorage runs after the lock is released; it only queues a task, so ordering against
     * other writes follows the queue.
     */
    public void timesPlus(Purchase purchaseData){
        synchronized (mPurchaseDataMap) {
            String orderId = purchaseData.getOrderId();
            if(mPurchaseDataMap.containsKey(orderId)){
                mPurchaseDataMap.get(orderId).timePlus();
            }
        }

        writeToStorage();
    }

    /**
     * Returns a new list, but its Purchase objects are the same ones the map holds, so changing
     * them changes the queue without triggering a write.
     */
    public List<Purchase> getAllPurchaseData(){
        synchronized (mPurchaseDataMap){
            return new ArrayList<>(mPurchaseDataMap.values());
        }
    }

    public Purchase getPurchaseData(String orderId){
        synchronized (mPurchaseDataMap){
            return mPurchaseDataMap.get(orderId);
        }
    }

    /**
     * Matches on sku; a null or empty productId returns an empty list.
     */
    public List<Purchase> getPurchaseByProductId(String productId){
        List<Purchase> purchaseList = new ArrayList<>();
        if(!TextUtils.isEmpty(productId)){
            synchronized (mPurchaseDataMap){
                for(Purchase data : mPurchaseDataMap.values()){
                    if(productId.equals(data.getSku())){
                        purchaseList.add(data);
                    }
                }
            }
        }
        return purchaseList;
    }

    /**
     * Runs asynchronously, so the map may still be empty right after this returns; loaded entries
     * are added to whatever is already there.
     */
    public void readFromStorage(){
        addCacheTask(new Runnable() {
            @Override
            public void run() {
                readStorageData();
                // Clearing the flag before notifyTask lets the next queued task start; if it
                // stayed set, no further task would run.
                mTaskExecuting = false;
                notifyTask();
            }
        });
    }

    public void writeToStorage(){
        addCacheTask(new Runnable() {
            @Override
            public void run() {
                // The snapshot is taken when the task runs, so the write reflects every change
                // made up to that moment, not only the change that queued it.
                HashMap<String, Purchase> temData = new HashMap<>(mPurchaseDataMap);
                writeStorageData(temData);
                mTaskExecuting = false;
                notifyTask();
            }
        });
    }


    private void addCacheTask(Runnable runnable){
        if(runnable != null){
            synchronized (mCacheTaskQueue) {
                try {
                    mCacheTaskQueue.put(runnable);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // Called outside the queue lock; notifyTask starts a task only when none is marked as
            // running.
            notifyTask();
        }
    }

    private void notifyTask(){
        if(!mTaskExecuting) {
            synchronized (mCacheTaskQueue) {
                if (!mCacheTaskQueue.isEmpty()) {
                    mTaskExecuting = true;
                    Runnable runnable = mCacheTaskQueue.poll();
                    // Each task runs on a fresh thread; the following task is started by the
                    // notifyTask call that ends the finishing task.
                    new Thread(runnable).start();
                }
            }
        }
    }

    private void writeStorageData(@NonNull HashMap<String, Purchase> data){
        String purchaseQueueJson = new Gson().toJson(data);
        LogUtils.d(MSG_TAG + "writeStorageData -> " + "purchaseQueueJson -> " + purchaseQueueJson);
        String encryptData = SDKUtils.encodeSpecial(purchaseQueueJson);

        //先尝试 写到 sdcard 中
        if(SDCardUtils.isSDCardEnable()){
            String filePath = SDCardUtils.getDataPath() + QUEUE_FILE_NAME;
            LogUtils.d(MSG_TAG + "filePath -> " + filePath);
            try {
                // The old file is deleted and recreated, and append is false, so each write
                // replaces the previous content.
                FileUtils.createFileByDeleteOldFile(filePath);
                if (FileUtils.writeFileFromString(filePath, encryptData, false, "UTF-8")) {
                    // A successful file write skips SharedPreferences, so each write updates only
                    // one of the two locations.
                    return;
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        // Created lazily and shared with readStorageData.
        if(spHelper == null){
            spHelper = new SPHelper(QUEUE_SP_NAME);
        }
        spHelper.put(PURCHASE_DATA, encryptData);
    }

    private void readStorageData(){
        String encryptMsg = "";
        if(SDCardUtils.isSDCardEnable()){
            try {
                encryptMsg = FileUtils.readFile2String(SDCardUtils.getDataPath() + QUEUE_FILE_NAME, "UTF-8"); //从外部存储空间获取
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        // SharedPreferences is consulted only when the file is missing, unreadable or empty.
        if(TextUtils.isEmpty(encryptMsg)){
            if(spHelper == null){
                spHelper = new SPHelper(QUEUE_SP_NAME);
            }
            encryptMsg = spHelper.getString(PURCHASE_DATA);
        }

        if(!TextUtils.isEmpty(encryptMsg)){
            String cacheDataJson = SDKUtils.decodeSpecial(encryptMsg);
            LogUtils.d(MSG_TAG + "data -> " + cacheDataJson);
            try {
                HashMap<String, Purchase> cacheData = new Gson().fromJson(cacheDataJson,
                        new TypeToken<HashMap<String, Purchase>>() {}.getType());

                synchronized (mPurchaseDataMap) {
                    // putAll overwrites entries that have the same order id and keeps all others;
                    // malformed JSON is caught below and leaves the map unchanged.
                    mPurchaseDataMap.putAll(cacheData);
                }

                LogUtils.d(MSG_TAG + "purchaseQueueJson -> " + cacheDataJson);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
    }
}
