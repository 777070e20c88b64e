/*
 * Polls the pay server for the outcome of pending orders on a dedicated looper thread and reports
 * each final outcome. Callers schedule a query with checkOrderResult, keyed by the order id's hash
 * code as the message what. handleMessage counts attempts per key in workCounter and runs
 * queryOrder, whose HTTP callbacks move to the main thread and either finish the order or
 * reschedule the same key after REPORT_INTERVAL. Deleting a finished order schedules the next
 * stored pay-failed order, so stored orders are worked through one after another. workCounter is
 * touched only inside handleMessage, on this thread's looper.
 */
package com.fendatro.sdk.worker;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.fendatro.PayParams;
import com.fendatro.SDK;
import com.fendatro.connect.ConnectSDK;
import com.fendatro.json.JsonUtils;
import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.WebPayPayquery;
import com.fendatro.sdk.net.http.Callback;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.sql.dao.Order;
import com.fendatro.sdk.sql.utils.OrderDbUtils;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.HttpUtils;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryWorker extends HandlerThread implements Handler.Callback {

    /**
     * These control codes share the what space with the hash-code query tags handled in the
     * default branch.
     */
    private static final int MSG_MEDIA_REPORT = 2;
    private static final int REMOVE_QUERY = 1;

    /**
     * Delay in milliseconds between two queries of one order, and before a media report.
     */
    public static final long REPORT_INTERVAL = 6 * 1000;
    /**
     * Attempt on which a still-unpaid order is reported failed and deleted; the message after it
     * only clears the counter.
     */
    private static final int LIMITED_COUNT_TIMES = 5;

    /**
     * volatile so callers on other threads see the flag set by start.
     */
    private volatile boolean isStarted = false;
    /**
     * Null until onLooperPrepared runs on the new thread; every scheduling method does nothing
     * while it is null.
     */
    private Handler worker;
    /**
     * Keyed by String.valueOf of the query tag; created once on the worker thread and read or
     * changed only by handleMessage.
     */
    private HashMap<String, AtomicInteger> workCounter;//记录查询次数

    public QueryWorker(String name) {
        super(name);
    }

    /**
     * Returns false without stopping the looper, so neither quit method can end this thread.
     */
    @Override
    public boolean quit() {
        return false;
    }

    @Override
    public boolean quitSafely() {
        return false;
    }

    public boolean isStarted() {
        return isStarted;
    }

    @Override
    public synchronized void start() {
        // An exception from super.start, such as a second start of the same thread, is swallowed
        // and leaves isStarted unchanged.
        try {
            super.start();
            isStarted = true;
        } catch (Exception ex) {
        }
    }

    @Override
    protected void onLooperPrepared() {
        // Handler bound to this thread's looper with this object as callback, so every message
        // below is handled on this thread.
        worker = new Handler(getLooper(), this);
        if (workCounter == null) {
            workCounter = new HashMap<>();
        }
    }

    /**
     * Schedules one query of the order tagged tag after delay ms, first removing any waiting
     * message with that tag so each order has at most one query pending; json is the order's
     * PayParams JSON.
     */
    public void checkOrderResult(int tag, String json, long delay) {
        if (worker != null) {
            worker.removeMessages(tag);
            Message msg = Message.obtain(worker);
            msg.what = tag;
            msg.obj = json;
            worker.sendMessageDelayed(msg, delay);
        }
    }

    /**
     * Loads the first order whose media report failed and schedules its report after
     * REPORT_INTERVAL; nothing happens when there is none.
     */
    public void queryFailReportOrderInfo() {
        Log.e("查询... (媒体失败订单)");
        Order order = OrderDbUtils.getDefault().queryFirstOrderInfoByReportFail(SDK.getInstance().getApplication());
        if (order != null) {
            Log.e("查到有媒体失败订单，发起上报, order.getOrderid = " + order.getOrderId());
            sendUpdateReportMessage(order.getOrderId().hashCode(), order.getPayParams(), REPORT_INTERVAL);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case REMOVE_QUERY:
                // Runs on this thread, so the counter is dropped without locking; a later query of
                // the same tag starts again at 1.
                workCounter.remove(String.valueOf(msg.arg1));
                break;
            case MSG_MEDIA_REPORT:
                try {
                    // paymentChannel is read from the raw JSON because it is passed to the report
                    // separately from the parsed PayParams.
                    JSONObject paramsJson = new JSONObject(msg.obj.toString());
                    String paymentChannel = paramsJson.optString("paymentChannel");
                    PayParams payParams = JsonUtils.fromJson(msg.obj.toString(), PayParams.class);
                    if (payParams == null)
                        break;
                    // A pending media report is always sent as a success.
                    setCheckout(payParams, paymentChannel, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                // A query message without json is consumed without touching the counter.
                if (msg.obj == null)
                    return true;

                String key = String.valueOf(msg.what);
                String value = (String) msg.obj;
                // Trace with LIMITED_COUNT_TIMES 5: messages one to five query with counts 1 to 5;
                // the sixth raises the counter to 6, so removeCounter drops the key instead of
                // querying.
                AtomicInteger counter = workCounter.get(key);
                if (counter == null) {//第一次查单
                    workCounter.put(key, new AtomicInteger(1));
                    queryOrder(value, 1);
                } else {
                    if (counter.incrementAndGet() > LIMITED_COUNT_TIMES) { //大于次数，不查
                        removeCounter(msg.what);
                    } else {
                        queryOrder(value, counter.get());
                    }
                }
                break;
        }
        return true;
    }

    /**
     * The order tag travels in arg1 because what is fixed to MSG_MEDIA_REPORT; a pending report is
     * replaced, the order's pending query stays.
     */
    private void sendUpdateReportMessage(int tag, String json, long interval) {
        if (worker != null) {
            worker.removeMessages(MSG_MEDIA_REPORT);
            Message msg = Message.obtain(worker);
            msg.what = MSG_MEDIA_REPORT;
            msg.arg1 = tag;
            msg.obj = json;
            worker.sendMessageDelayed(msg, interval);
        }
    }

    /**
     * @param count 查询次数
     */
    private void queryOrder(final String json, final int count) {

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Unparseable json or a null PayParams ends this attempt with no request and no
        // reschedule.
        if (jsonObject == null) {
            return;
        }

        final PayParams payParams = JsonUtils.fromJson(json, PayParams.class);
        if (payParams == null)
            return;

        final String paymentChannel = jsonObject.optString("paymentChannel");

        // Asks the pay server for the order's status; both callbacks post their work to the main
        // thread through SDK.runOnMainThread.
        HttpUtils.getInstance().postPay_URL()
                .addParams("op", "Payquery")
                .addParams("oi", payParams.getOrderID())
                .addParams("gmi", BaseInfo.gAppId)
                .build().execute(new Callback<WebPayPayquery>(WebPayPayquery.class) {
            @Override
            protected void onError(int code, String msg, String url) {
                SDK.getInstance().runOnMainThread(SDK.getInstance().getActivity(), new Runnable() {
                    @Override
                    public void run() {
                        Log.i("queryworker's count is " + count);
                        // On the last allowed attempt the order is reported failed and deleted;
                        // the reschedule below still runs, and the resulting message finds the
                        // counter above the limit and clears it.
                        if (count == LIMITED_COUNT_TIMES) {
                            setCheckout(payParams, paymentChannel, false);

                            delDbPayOrderInfo(payParams);
                        }
                        checkOrderResult(payParams.getOrderID().hashCode(), json, REPORT_INTERVAL);

                    }
                });
            }

            @Override
            protected void onNext(WebPayPayquery response) {
                SDK.getInstance().runOnMainThread(SDK.getInstance().getActivity(), new Runnable() {
                    @Override
                    public void run() {
                        // A missing info object, or a status other than "1" or "0", schedules
                        // nothing more for this order.
                        if (response.getInfo() != null) {
                            // "1" means paid: the result is announced, a success is reported, the
                            // counter is removed and the order deleted, with no further query.
                            if (response.getInfo().getSuccess().equals("1")) {
                                ToastUtils.toastShow(SDK.getInstance().getActivity(), response.getMsg());
                                SDK.getInstance().onResult(10, "支付成功");
                                setCheckout(payParams, paymentChannel, true);
                                removeCounter(payParams.getOrderID().hashCode());
                                //从数据库中删除此订单记录
                                delDbPayOrderInfo(payParams);
                            } else if (response.getInfo().getSuccess().equals("0")) {

                                // Status "0" is handled like a request error: query again, and
                                // give up on the fifth attempt.
                                Log.i("queryworker's count is " + count);

                                if (count == LIMITED_COUNT_TIMES) {
                                    setCheckout(payParams, paymentChannel, false);

                                    delDbPayOrderInfo(payParams);
                                }
                                checkOrderResult(payParams.getOrderID().hashCode(), json, REPORT_INTERVAL);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Cancels any waiting query for tag and posts REMOVE_QUERY, so the counter is removed on the
     * worker thread rather than the caller's.
     */
    public void removeCounter(int tag) {
        if (worker != null) {
            worker.removeMessages(tag);
            Message msg = Message.obtain(worker);
            msg.what = REMOVE_QUERY;
            msg.arg1 = tag;
            msg.sendToTarget();
        }
    }

    /**
     * Reports the outcome only while a user is logged in; otherwise it is just logged.
     */
    private void setCheckout(PayParams payParams, String paymentChannel, boolean isSuccess) {
        if (SDK.getInstance().getUser() != null) {
            LogReportUtils.getDefault().onPayReport(payParams, paymentChannel, isSuccess);
            Log.e("setCheckout is " + isSuccess);
        } else {
            Log.e("TWSDK.getInstance().getUser() == null not onPayReport");
        }
    }

    /**
     * Deleting an order also looks up the next pay-failed order and schedules its query.
     */
    public void delDbPayOrderInfo(PayParams payParams) {
        Log.e("OrderDbUtils---删除订单信息:" + payParams.getOrderID());
        OrderDbUtils.getDefault().delOrderInfo(SDK.getInstance().getApplication(), payParams.getOrderID());
        delNextDbPayFailOrderInfo();
    }

    private void delNextDbPayFailOrderInfo() {
        Log.e("OrderDbUtils---尝试寻找下一个订单");
        Order order = OrderDbUtils.getDefault().queryFirstOrderInfoByPayFail(SDK.getInstance().getApplication());

        if (order != null) {
            Log.e("OrderDbUtils---删除下一个订单： orderid = " + order.getOrderId());
            // Schedules through the query worker held by ConnectSDK rather than through this
            // instance directly.
            ConnectSDK.getInstance().getQueryWorker().checkOrderResult(order.getOrderId().hashCode(), order.getPayParams(), QueryWorker.REPORT_INTERVAL);
        } else {
            Log.e("OrderDbUtils---找不到下一个要删除的订单");
        }
    }
}
