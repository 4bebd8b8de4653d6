/*
 * Shows memo search results as RecyclerView rows, one inflated found_memo layout for each
 * ItemDataForFindingMemo in the list given at construction. The list is kept by reference, so the
 * adapter shows whatever that list holds when it next binds. Each bind paints the row with colors
 * looked up through ItemColorCache and wires two buttons. The calendar button stores the row's
 * data in the static selected field and switches the bottom navigation to the record screen. The
 * edit button asks the row's data to show its update dialog for the owning fragment and the row's
 * text view.
 */
package com.valvirel.watasiha.timerecorderex.ItemButtons;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valvirel.watasiha.timerecorderex.ItemColorCache;
import com.valvirel.watasiha.timerecorderex.ItemDataForFindingMemo;
import com.valvirel.watasiha.timerecorderex.MainActivity2;
import com.valvirel.watasiha.timerecorderex.R;
import com.valvirel.watasiha.timerecorderex.ui.findingMemo.FindingMemoFragment;

import java.util.List;

public class FindingMemoAdapter extends RecyclerView.Adapter<FindingMemoAdapter.MyViewHolder> {
    /**
     * Written by the calendar button just before navigating, and left for code outside this
     * adapter to read. It is null until the first click and keeps the last clicked memo until it
     * is overwritten.
     */
    public static ItemDataForFindingMemo selected = null;

    private FindingMemoFragment findingMemoFragment;
    private List<ItemDataForFindingMemo> mDataList;

    // ViewHolder Class
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout linearLayout;
        public MyViewHolder(LinearLayout linearLayout) {
            super(linearLayout);
            this.linearLayout = linearLayout;
        }
    }

    public FindingMemoAdapter(FindingMemoFragment findingMemoFragment, List<ItemDataForFindingMemo> mDataList) {
        this.findingMemoFragment = findingMemoFragment;
        this.mDataList = mDataList;
    }

    @Override
    public FindingMemoAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout v = (LinearLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.found_memo, parent, false);
        return new MyViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final ItemDataForFindingMemo itemData = mDataList.get(position);
        // Color settings
        ItemColorCache.getInstance().setId(itemData.getFolder(), itemData.getLabel(), itemData.getState() == 0);
        holder.linearLayout.setBackgroundColor(ItemColorCache.getInstance().getBgColor());
        final TextView textView = holder.linearLayout.findViewById(R.id.text);
        textView.setTextColor(ItemColorCache.getInstance().getTextColor());
        // Text setting
        textView.setText(itemData.getText());
        // Button settings
        View button = holder.linearLayout.findViewById(R.id.calender);
        button.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // itemData is the data bound at this moment. If the holder is rebound later,
                // setOnClickListener replaces this listener, so a click never selects a stale row.
                selected = itemData;
                MainActivity2.navigationView.setSelectedItemId(R.id.navigation_show_record);
            }
        });
        button = holder.linearLayout.findViewById(R.id.edit);
        button.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemData.showUpdateMemoDialog(findingMemoFragment, textView);
            }
        });
    }

    // Return the size of dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataList.size();
    }
}
