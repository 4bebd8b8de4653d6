/*
 * Sets up a vertical list of WidgetItemAdapter buttons on the given RecyclerView. Nothing is kept
 * once the constructor returns, so the RecyclerView alone holds the adapter, which passes the type
 * and list through unchanged.
 */
package com.valvirel.watasiha.timerecorderex.ItemButtons;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valvirel.watasiha.timerecorderex.WidgetConfig;

import java.util.List;

public class WidgetItemRecyclerView {
    public WidgetItemRecyclerView(WidgetConfig widgetConfig, RecyclerView recyclerView, int type, List<ItemColorData> dataList) {
        // use a linear layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
        recyclerView.setLayoutManager(layoutManager);

        WidgetItemAdapter adapter = new WidgetItemAdapter(widgetConfig, type, dataList);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
}
