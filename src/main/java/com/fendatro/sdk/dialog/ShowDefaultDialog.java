/*
 * Shared notice dialog on the same common layout as CommomDialog. Its setters store values, and
 * bind copies them to the view when the view is created, or on show while the dialog is still
 * added. The right button closes the dialog. The left button gets its text in bind and runs only
 * the caller's listener, so closing the dialog from that button is up to the caller.
 */
package com.fendatro.sdk.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fendatro.sdk.utils.RUtils;

/** Notice dialog (one instance): title, content, the left button runs the caller's listener. */
public class ShowDefaultDialog extends DialogFragment {

    /**
     * One lazily created instance serves all callers, so values set by one caller stay until
     * another caller overwrites them.
     */
    private static ShowDefaultDialog instance;

    private String title;
    private String content;
    private boolean showOneBtn;
    private View.OnClickListener leftClickListener;
    private View view;

    public static ShowDefaultDialog getDefault() {
        if (instance == null) {
            instance = new ShowDefaultDialog();
        }
        return instance;
    }

    public ShowDefaultDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public ShowDefaultDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public ShowDefaultDialog setShowOneBtn(boolean showOneBtn) {
        this.showOneBtn = showOneBtn;
        return this;
    }

    public ShowDefaultDialog setDiaCancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    /**
     * With a null listener the left button does nothing and the dialog stays open.
     */
    public ShowDefaultDialog setLiftClickListener(View.OnClickListener listener) {
        this.leftClickListener = listener;
        return this;
    }

    /** Shown again while still showing: the new texts replace the old ones. */
    @Override
    public void show(FragmentManager manager, String tag) {
        if (isAdded()) {
            bind();
            return;
        }
        super.show(manager, tag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(RUtils.addRInfo("layout", "fendatro_dialog_common"), container, false);
        view.findViewById(RUtils.addRInfo("id", "fendatro_common_right")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        bind();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Cleared so that bind does nothing until onCreateView inflates a new view.
        view = null;
        super.onDestroyView();
    }

    private void bind() {
        if (view == null) {
            return;
        }
        ((TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_common_title"))).setText(title);
        ((TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_common_content"))).setText(content);
        Button left = (Button) view.findViewById(RUtils.addRInfo("id", "fendatro_common_left"));
        // Replaces, on every bind, whatever text the layout gives the left button.
        left.setText("去开启");
        left.setOnClickListener(leftClickListener);
        // With showOneBtn true only the caller-driven left button remains, so closing needs the
        // caller's listener or a dialog that is still cancelable.
        view.findViewById(RUtils.addRInfo("id", "fendatro_common_right")).setVisibility(showOneBtn ? View.GONE : View.VISIBLE);
    }
}
