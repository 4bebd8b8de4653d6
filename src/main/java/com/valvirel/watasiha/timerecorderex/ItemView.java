/*
 * Builds and updates the row that shows one item: a horizontal container holding an edit button,
 * the main button with label, date and time texts, and a drag handle. getInstance picks
 * ItemViewOld when the home fragment asks for the old UI, otherwise it inflates the item layout.
 * Font sizes and the hide-seconds flag are static, shared by every row and read by loadSettings.
 * Until loadSettings runs, the sizes are zero and hidesSecond is false.
 */
package com.valvirel.watasiha.timerecorderex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvirel.watasiha.timerecorderex.Dialog.EditItemDialog;
import com.valvirel.watasiha.timerecorderex.Dialog.RecordWithMemoOrShowRecordDialog;
import com.valvirel.watasiha.timerecorderex.ui.home.HomeFragment;

public class ItemView {
    public static ItemView getInstance(HomeFragment _homeFragment){
        return _homeFragment.isOldUI?
                new ItemViewOld(_homeFragment) :
                new ItemView(_homeFragment);
    }
    /**
     * Lets ItemViewOld build its own views without inflating the layout.
     */
    protected ItemView(){
    }
    private ItemView(HomeFragment _homeFragment){
        this.homeFragment = _homeFragment;
        // The first container only serves as parent for the inflate call, so the inflated root
        // gets LinearLayout parameters. It is then replaced by the inflated view, which must be a
        // LinearLayout.
        this.makeSaucer(homeFragment.getContext());
        this.saucer = (LinearLayout)LayoutInflater.from(homeFragment.getContext()).inflate(R.layout.item, saucer, false);
        this.editButton = saucer.findViewById(R.id.edit_button);
        this.button = saucer.findViewById(R.id.button);
        this.dragHandle = saucer.findViewById(R.id.drag_handle);
    }
    protected void makeSaucer(Context context) {
        this.saucer = mView.makeLinearLayout(context, LinearLayout.HORIZONTAL);
        this.saucer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
    void setListener(Item item) {
        // Handlers go through getButton and getEditButton rather than the fields, because
        // ItemViewOld keeps its own buttons in fields that hide these.
        getButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                item.onClick(homeFragment.getContext(), "");
            }
        });
        getButton().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning true consumes the long press, so the plain click handler does not fire
                // as well.
                new RecordWithMemoOrShowRecordDialog(homeFragment.getContext(), item, mFolder.current, item.label).show();
                return true;
            }
        });
        getEditButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new EditItemDialog(homeFragment, item).show();
            }
        });

    }
    /**
     * Child views are looked up by id on each call, and their sizes come from the static settings.
     */
    public void setText(String label, String date, String time){
        ((TextView)button.findViewById(R.id.label)).setText(label);
        ((TextView)button.findViewById(R.id.date)).setText(date);
        ((TextView)button.findViewById(R.id.time)).setText(time);
        ((TextView)button.findViewById(R.id.label)).setTextSize(fontSizeLabel);
        ((TextView)button.findViewById(R.id.date)).setTextSize(fontSizeDate);
        ((TextView)button.findViewById(R.id.time)).setTextSize(fontSizeTime);
    }
    void setBgColor(int bgColor){
        this.getButton().setBackgroundColor(bgColor);
        this.dragHandle.setBackgroundColor(bgColor);
    }
    void setTextColor(int color){
        ((TextView)button.findViewById(R.id.label)).setTextColor(color);
        ((TextView)button.findViewById(R.id.date)).setTextColor(color);
        ((TextView)button.findViewById(R.id.time)).setTextColor(color);
    }

    public void setMeasuringImage(boolean enable){
        if(enable) {
            button.findViewById(R.id.measuring_image).setVisibility(View.VISIBLE);
        }else{
            // GONE, unlike INVISIBLE, also removes the image's space from the layout.
            button.findViewById(R.id.measuring_image).setVisibility(View.GONE);
        }
    }
    public LinearLayout getSaucer() {
        return saucer;
    }
    public ImageView getDragHandle(){
        return dragHandle;
    }
    public HomeFragment getHomeFragment() {
        return homeFragment;
    }

    public static void loadSettings(Context context, myPreferences prefs){
        fontSizeLabel = prefs.readFontSizeLabel(context);
        fontSizeDate = prefs.readFontSizeDate(context);
        fontSizeTime = prefs.readFontSizeTime(context);

        // Item.setButtonText reads hidesSecond to drop the seconds from the shown time.
        hidesSecond = prefs.readHideSecond(context);
    }

    private static int fontSizeLabel;
    private static int fontSizeDate;
    private static int fontSizeTime;
    public static boolean hidesSecond;

    protected LinearLayout saucer;
    protected FrameLayout button;
    protected ImageButton editButton;
    protected ImageView dragHandle;
    protected View getButton(){return button;}
    protected View getEditButton(){return editButton;}
    protected HomeFragment homeFragment;
}
