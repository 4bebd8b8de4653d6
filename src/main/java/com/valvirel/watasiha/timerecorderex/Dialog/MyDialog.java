/*
 * Base for the app's simple dialogs: builds an untitled Dialog on the given layout, and show runs
 * the subclass's setListener before display. setListener runs on every show, so listeners set
 * there are set again each time.
 */
package com.valvirel.watasiha.timerecorderex.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;

public abstract class MyDialog {
    int layout;
    Dialog dialog;
    Context context;

    /**
     * Leaves layout, dialog and context null; a subclass using this must set them itself before
     * show or setCancelListener.
     */
    MyDialog() {

    }

    MyDialog(int layout, Context context) {
        this.layout = layout;
        this.context = context;
        dialog = new Dialog(this.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
    }

    public void show() {
        setListener();
        dialog.show();
    }

    abstract void setListener();

    /**
     * viewId must name a Button in the current content view, since the result is cast to Button.
     */
    protected void setCancelListener(int viewId) {
        Button button = (Button) dialog.findViewById(viewId);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }

        });
    }
}
