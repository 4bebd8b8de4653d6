/*
 * Wraps a vertically scrolling RecyclerView and its BarData2Adapter over a list the caller owns;
 * after changing that list, the caller calls notifyDataSetChanged so the rows are bound again.
 */
package com.valvirel.watasiha.timerecorderex.graph;

import android.content.Context;
import android.util.Pair;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class BarData2RecyclerView {
    private RecyclerView recyclerView;
    private BarData2Adapter adapter;

    public BarData2RecyclerView(Context context, List<Pair<String,ArrayList<Pair<Double,Double>>>> data) {
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        adapter = new BarData2Adapter(data);
        recyclerView.setAdapter(adapter);
        // The adapter holds the passed list itself, so later edits to it show up only after
        // notifyDataSetChanged.
        adapter.notifyDataSetChanged();
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void notifyDataSetChanged(){
        adapter.notifyDataSetChanged();
    }
}
