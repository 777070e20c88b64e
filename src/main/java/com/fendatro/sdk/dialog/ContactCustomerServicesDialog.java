/*
 * Static help dialog built on BaseDialogFragment: the base inflates the layout named below, and
 * initView wires the close button.
 */
package com.fendatro.sdk.dialog;

import android.view.View;

import com.fendatro.sdk.utils.RUtils;

/**
 * Tells the player how to reach customer service.
 */
public class ContactCustomerServicesDialog extends BaseDialogFragment {

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_contact_customer_services";
    }

    @Override
    public void initView(View view) {
        // Allows state loss so that closing still works after the activity has saved its state.
        view.findViewById(RUtils.addRInfo("id", "fendatro_btn_contact_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
    }
}
