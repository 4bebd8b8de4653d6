/*
 * Lists ItemColorData entries as buttons on a widget configuration screen so the user can pick one
 * for a widget. Each button shows the folder and label on two lines in the entry's own colors.
 * Clicking it opens a WidgetSettingsDialog filled with those values. On OK, the chosen colors and
 * text size are registered through WidgetConfig for its current widget id, together with the type
 * given at construction and the entry's folder and label.
 */
package com.valvirel.watasiha.timerecorderex.ItemButtons;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.valvirel.watasiha.timerecorderex.Dialog.WidgetSettingsDialog;
import com.valvirel.watasiha.timerecorderex.R;
import com.valvirel.watasiha.timerecorderex.WidgetConfig;

import java.util.List;

public class WidgetItemAdapter extends RecyclerView.Adapter<WidgetItemAdapter.MyViewHolder> {
    private WidgetConfig widgetConfig;
    /**
     * The widget type given at construction.
     */
    private int type;
    private List<ItemColorData> mDataList;

    // ViewHolder Class
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public Button button;
        public MyViewHolder(Button button) {
            super(button);
            this.button = button;
        }
    }

    public WidgetItemAdapter(WidgetConfig widgetConfig, int type, List<ItemColorData> mDataList) {
        this.widgetConfig = widgetConfig;
        this.type = type;
        this.mDataList = mDataList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Button v = (Button)LayoutInflater.from(parent.getContext())
                .inflate(R.layout.widget_config_button, parent, false);
        return new MyViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // get element from your dataset at this position
        final ItemColorData itemData = mDataList.get(position);
        String folder = itemData.getFolder();
        String label = itemData.getLabel();
        // Example: folder "Work" and label "Study" show as Work on the first line and Study on the
        // second.
        holder.button.setText(folder + "\n" + label);
        holder.button.setTextColor(itemData.getTextColor());
        holder.button.setBackgroundColor(itemData.getBgColor());
        holder.button.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WidgetSettingsDialog dialog = new WidgetSettingsDialog(widgetConfig,
                        itemData.getFolder(), itemData.getLabel(), itemData.getBgColor(), itemData.getTextColor(),
                        new WidgetSettingsDialog.Callback() {
                    @Override
                    public void onOkClick(int bgColor, int textColor, int textSize) {
                        // Called before register, on the same WidgetConfig whose getAppWidgetId
                        // supplies the id that is registered next.
                        widgetConfig.deleteWidgetDbIfNoWidgets();
                        // The colors from the dialog are used in place of the entry's own. The
                        // entry itself is left unchanged, since ItemColorData's setters are not
                        // called here.
                        widgetConfig.register(widgetConfig.getAppWidgetId(), type, itemData.getFolder(), itemData.getLabel(), bgColor, textColor, textSize);
                    }
                });
                dialog.show();
            }
        });
    }


    // Return the size of dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataList.size();
    }
}
