/*
 * The arguments carry all state between the steps: pay serializes the PayParams and the order's
 * pay options to JSON, startPay adds the chosen order's JSON, and requeryOrder reads it back, so
 * these values survive recreation of the fragment. The dialog registers with EventBus in onCreate
 * and unregisters in onDestroy. Constants.TWPAYDIALOGSHOWING is true from just before show until
 * onDismiss. Non-official channels skip the dialog altogether and go to PayPlugin.
 */
package com.fendatro.sdk.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendatro.PayParams;
import com.fendatro.SDK;
import com.fendatro.connect.ConnectSDK;
import com.fendatro.demo.eventbus.PayResultEvent;
import com.fendatro.demo.eventbus.event.EventBus;
import com.fendatro.plugin.PayPlugin;
import com.fendatro.sdk.activity.CommonWebActivity;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.PayOrderResult;
import com.fendatro.sdk.sql.dao.Order;
import com.fendatro.sdk.sql.utils.OrderDbUtils;
import com.fendatro.sdk.utils.Constants;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.worker.QueryWorker;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.util.List;

/**
 * Pay dialog of the official channel: product, price and one button per pay option of the order.
 * An option stores the order as unpaid and opens its pay page in CommonWebActivity for a result;
 * the result reaches ConnectSDK.payActivityResult, whose PayResultEvent closes this dialog, and the
 * order is then re-queried. Closing the dialog without paying reports 33.
 */
public class PayDialog extends DialogFragment {
    /**
     * Request code for the pay page opened in startPay. The result is delivered to the game
     * activity, not to this fragment, because the activity starts the page.
     */
    private static final int REQUEST_CODE_PAY = 1001;
    private static final String ARG_PAY_PARAMS = "payParams";
    private static final String ARG_OPTIONS = "options";
    /** The stored order's JSON, set once an option is chosen. */
    private static final String ARG_ORDER_JSON = "orderJson";

    /**
     * result is read only on the official branch.
     */
    public static void pay(Activity activity, PayParams params, PayOrderResult result) {
        // Each pay gets exactly one result to the game.
        Constants.ISPAYCALLBACK = false;
        if (!ConnectSDK.getInstance().isOffical()) {
            PayPlugin.getInstance().pay(params);
            return;
        }
        Gson gson = new Gson();
        Bundle args = new Bundle();
        args.putString(ARG_PAY_PARAMS, gson.toJson(params));
        args.putString(ARG_OPTIONS, gson.toJson(result.getInfo().getData_options()));
        PayDialog dialog = new PayDialog();
        dialog.setArguments(args);
        Constants.TWPAYDIALOGSHOWING = true;
        dialog.show(activity.getFragmentManager(), "payDialog");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        // Back and outside taps do not close the dialog, so the ways out are the close button and
        // the PayResultEvent, and both of them re-query the order.
        setCancelable(false);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(RUtils.addRInfo("layout", "fendatro_dialog_pay"), container, false);
        Gson gson = new Gson();
        PayParams params = gson.fromJson(getArguments().getString(ARG_PAY_PARAMS), PayParams.class);
        List<PayOrderResult.PayOption> options = gson.fromJson(getArguments().getString(ARG_OPTIONS),
                new TypeToken<List<PayOrderResult.PayOption>>() {
                }.getType());

        ((TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_pay_product"))).setText("商品：" + params.getProductName());
        // Formats the price without trailing zeros by way of its string form: 6.0 gives "6", 0.5
        // stays "0.5", and 10.0 gives "10" because toPlainString avoids the 1E+1 that
        // stripTrailingZeros leaves.
        String price = new BigDecimal(String.valueOf(params.getPrice())).stripTrailingZeros().toPlainString();
        ((TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_pay_price"))).setText("金额：" + price + "元");

        LinearLayout optionsView = (LinearLayout) view.findViewById(RUtils.addRInfo("id", "fendatro_pay_options"));
        // With no options, only the close button is available.
        if (options != null) {
            for (final PayOrderResult.PayOption option : options) {
                Button button = new Button(getActivity());
                button.setText(option.getName());
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startPay(option);
                    }
                });
                optionsView.addView(button);
            }
        }

        view.findViewById(RUtils.addRInfo("id", "fendatro_pay_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                // Reports 33 to the game and then re-queries, but the re-query acts only if an
                // option was already chosen.
                SDK.getInstance().onResult(33, "pay cancel");
                requeryOrder();
            }
        });
        return view;
    }

    /** Stores the order as unpaid and opens the option's pay page in the game activity for a result. */
    private void startPay(PayOrderResult.PayOption option) {
        Activity activity = getActivity();
        String payParamsJson = getArguments().getString(ARG_PAY_PARAMS);
        // The order JSON is the pay params plus a paymentChannel property set to the option's
        // type; parsing into a generic JsonObject keeps every original field.
        JsonObject json = new Gson().fromJson(payParamsJson, JsonObject.class);
        json.addProperty("paymentChannel", option.getType());
        String orderJson = json.toString();
        String orderId = new Gson().fromJson(payParamsJson, PayParams.class).getOrderID();
        // Stored before the pay page opens, so the order exists locally whatever the page returns.
        OrderDbUtils.getDefault().insert(activity, new Order(orderId, orderJson, 0, 0));
        // Written into the arguments so that requeryOrder finds the order after either closing
        // path; choosing a second option overwrites it.
        getArguments().putString(ARG_ORDER_JSON, orderJson);
        Log.i("PayDialog pay order " + orderId + " by " + option.getType());

        Intent intent = new Intent(activity, CommonWebActivity.class);
        intent.putExtra("url", option.getUrl());
        activity.startActivityForResult(intent, REQUEST_CODE_PAY);
    }

    /** Posted by ConnectSDK.payActivityResult after it has given the game the result. */
    public void onEventMainThread(PayResultEvent event) {
        dismissAllowingStateLoss();
        requeryOrder();
    }

    /** Hands the stored order, if any, to the query worker. */
    private void requeryOrder() {
        String orderJson = getArguments().getString(ARG_ORDER_JSON);
        if (orderJson == null) {
            return;
        }
        String orderId = new Gson().fromJson(orderJson, PayParams.class).getOrderID();
        // The int key is the hash of the order ID, so re-queries of the same order use the same
        // key.
        ConnectSDK.getInstance().getQueryWorker().checkOrderResult(orderId.hashCode(), orderJson, QueryWorker.REPORT_INTERVAL);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Cleared on every dismissal path, including the event and the close button.
        Constants.TWPAYDIALOGSHOWING = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the destroyed fragment receives no more
        // events.
        EventBus.getDefault().unregister(this);
    }
}
