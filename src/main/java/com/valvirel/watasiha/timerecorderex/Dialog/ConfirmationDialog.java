/*
 * Builds a yes/no confirmation dialog in code rather than from a layout. It stacks a title view,
 * an explanation text and a row of two equal-width buttons. Each button calls the matching
 * ClickButton method and then dismisses the dialog, so the callback runs while the dialog is still
 * showing.
 */
package com.valvirel.watasiha.timerecorderex.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvirel.watasiha.timerecorderex.mView;

public class ConfirmationDialog {
    Dialog dialog;
    String title;
    private ClickButton clickButton;
    private String explain;
    Context context;
    public ConfirmationDialog(Context context, String title, String explain, ClickButton clickButton) {
        this.title = title;
        this.explain = explain;
        this.context = context;
        this.clickButton =  clickButton;
        // The Dialog object is created once here, but its views are built anew on each call to
        // show.
        this.dialog = new Dialog(context);
    }

    public void show() {

        TextView title = new TextView(context);
        Title.set(context, title, this.title);

        LinearLayout main = mView.makeLinearLayout(context, LinearLayout.VERTICAL);

        TextView explain = new TextView(context);
        explain.setText(this.explain);

        LinearLayout buttons = mView.makeLinearLayout(context, LinearLayout.HORIZONTAL);
        main.setLayoutParams(
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                )
        );

        // Width 0 with weight 1.0 makes the two buttons split the row evenly; both buttons share
        // this same params object.
        LinearLayout.LayoutParams linearLayoutParam =
                new LinearLayout.LayoutParams(
                        0,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        1.0f
                );

        Button yes = new Button(context);
        yes.setText("yes");
        yes.setLayoutParams(linearLayoutParam);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickButton.yes();
                dialog.dismiss();
            }
        });

        Button no = new Button(context);
        no.setText("no");
        no.setLayoutParams(linearLayoutParam);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickButton.no();
                dialog.dismiss();
            }
        });

        buttons.addView(yes);
        buttons.addView(no);

        main.addView(title);
        main.addView(explain);
        main.addView(buttons);

        // Dropping the window title has to happen before setContentView, because
        // requestWindowFeature fails once content is set; the custom title view takes the title's
        // place.
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.setContentView(main);

        this.dialog.show();
    }
}
