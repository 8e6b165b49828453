/*
 * A dialog with the share style that shows the share layout and wires its "share now" view to a
 * click listener passed in by the caller.
 */
package com.evrevio.videopaper.part.preview.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.evrevio.videopaper.R;

public class ShareDialog extends Dialog {
    private View.OnClickListener shareClickListener;

    public ShareDialog(Context context, View.OnClickListener listener) {
        super(context, R.style.ShareDialogStyle);
        this.shareClickListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_dialog_layout);
        // The listener can only be attached here, because the share_now view exists only after
        // setContentView has inflated the layout.
        findViewById(R.id.share_now).setOnClickListener(shareClickListener);
    }

}
