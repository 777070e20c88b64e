/*
 * Exit confirmation built as a plain AlertDialog. Each button first sends a report code and then
 * closes the dialog. Only the negative button goes on to tear down the floating view and tell the
 * game through SDK.onResult with 34.
 */
package com.fendatro.sdk.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.fendatro.SDK;
import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.floatView.FloatView;

/**
 * 退出游戏确认框：返回游戏或退出
 */
public class ExitDiglog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle("确认退出游戏？")
                .setMessage("点击退出离开游戏，或返回继续游戏")
                .setPositiveButton("返回游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Returning to the game only reports and closes; nothing else is notified.
                        LogReportUtils.getDefault().onReportInterval("650");
                        dismissAllowingStateLoss();
                    }
                })
                .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LogReportUtils.getDefault().onReportInterval("660");
                        dismissAllowingStateLoss();
                        // The floating view is destroyed before the game receives the exit result.
                        FloatView.getInstance().onDestroyFloatView();
                        SDK.getInstance().onResult(34, "exit success");
                    }
                })
                .create();
    }
}
