/*
 * Builds a vertically scrolling RecyclerView with a BarDataAdapter over the given BarData list,
 * using the fragment's context and handing the fragment to the adapter for its dialogs. The list
 * stays owned by the caller, who calls notifyDataSetChanged after changing it.
 */
package com.valvirel.watasiha.timerecorderex.graph;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valvirel.watasiha.timerecorderex.ui.showRecord.ShowRecordFragment;

import java.util.List;

public class BarDataRecyclerView {
    private RecyclerView recyclerView;
    private BarDataAdapter adapter;

    public BarDataRecyclerView(ShowRecordFragment showRecord, List<BarData> data) {
        recyclerView = new RecyclerView(showRecord.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        adapter = new BarDataAdapter(showRecord, data);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void notifyDataSetChanged(){
        adapter.notifyDataSetChanged();
    }
}
