/*
 * One shared message dialog whose setters only store values, while bind copies them into the
 * inflated view. bind runs when the view is created and again when show is called while the dialog
 * is already added, so setters called on a visible dialog take effect at the next show. Both
 * buttons close the dialog, the right one can be hidden, and only the title carries a listener
 * supplied by the caller.
 */
package com.fendatro.sdk.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendatro.sdk.utils.RUtils;

/** Message dialog (one instance): title, content, "确定" closes; the title's click listener is the caller's. */
public class CommomDialog extends DialogFragment {

    /**
     * Created lazily by getDefault and reused for every call, so each setter value persists from
     * one showing to the next unless it is overwritten.
     */
    private static CommomDialog instance;

    private String title;
    private String content;
    private boolean showOneBtn;
    private View.OnClickListener clickTitleListener;
    private View view;

    public static CommomDialog getDefault() {
        if (instance == null) {
            instance = new CommomDialog();
        }
        return instance;
    }

    public CommomDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public CommomDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public CommomDialog setShowOneBtn(boolean showOneBtn) {
        this.showOneBtn = showOneBtn;
        return this;
    }

    /**
     * Goes straight to DialogFragment rather than through bind, so it applies without another
     * show.
     */
    public CommomDialog setDiaCancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public CommomDialog setClickTitleListern(View.OnClickListener listener) {
        this.clickTitleListener = listener;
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
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        };
        view.findViewById(RUtils.addRInfo("id", "fendatro_common_left")).setOnClickListener(close);
        view.findViewById(RUtils.addRInfo("id", "fendatro_common_right")).setOnClickListener(close);
        bind();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Cleared so that bind, when reached from show, does nothing while no view exists; the
        // stored fields stay for the next onCreateView.
        view = null;
        super.onDestroyView();
    }

    private void bind() {
        if (view == null) {
            return;
        }
        TextView titleView = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_common_title"));
        titleView.setText(title);
        // A null listener leaves the title with no action.
        titleView.setOnClickListener(clickTitleListener);
        ((TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_common_content"))).setText(content);
        // With showOneBtn true only the left button remains, and it also closes the dialog.
        view.findViewById(RUtils.addRInfo("id", "fendatro_common_right")).setVisibility(showOneBtn ? View.GONE : View.VISIBLE);
    }
}
