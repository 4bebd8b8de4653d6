/*
 * Builds the older row style in code, without a layout file: a black container with 1 pixel
 * vertical padding, a yellow edit button, a white main button taking the leftover width, and a
 * drag handle. Its private button and editButton fields hide the base class's, so shared code
 * reaches them through the overridden getters. Label, date and time are shown as one two-line
 * button text.
 */
package com.valvirel.watasiha.timerecorderex;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvirel.watasiha.timerecorderex.ui.home.HomeFragment;

public class ItemViewOld extends ItemView {
    ItemViewOld(HomeFragment _homeFragment){
        this.homeFragment = _homeFragment;
        this.makeSaucer(homeFragment.getContext());
        this.editButton = new Button(homeFragment.getContext());
        this.editButton.setText(_homeFragment.getString(R.string.edit_button_label));
        this.button = new Button(homeFragment.getContext());
        this.dragHandle = new ImageView(_homeFragment.getContext());
        this.dragHandle.setImageResource(R.drawable.ic_drag_handle_black_24dp);
        this.dragHandle.setBackgroundColor(Color.WHITE);
        this.saucer.addView(editButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A width of 0 with weight 1 gives the main button all the width left after the other two
        // views.
        this.saucer.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        this.saucer.addView(dragHandle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.editButton.setBackgroundColor(Color.YELLOW);
        this.button.setBackgroundColor(Color.WHITE);
    }

    protected void makeSaucer(Context context) {
        this.saucer = mView.makeLinearLayout(context, LinearLayout.HORIZONTAL);
        this.saucer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The black background shows through the padding as a thin line above and below each row.
        this.saucer.setBackgroundColor(Color.BLACK);
        this.saucer.setPadding(0, 1, 0, 1);
    }
    public void setText(String label, String date, String time){
        ((Button)button).setText(label+"\n"+date+" "+time);
    }
    void setTextColor(int color){
        ((Button)button).setTextColor(color);
    }
    /**
     * The old row has no measuring image, so this does nothing.
     */
    public void setMeasuringImage(boolean enable){
    }
    protected View getButton(){return button;}

    protected View getEditButton(){return editButton;}
    private Button button;
    private TextView editButton;
}
