/*
 * Wraps a vertically scrolling RecyclerView of dot rows over a DotData list the caller owns,
 * filling its parent in both directions; callers call notifyDataSetChanged after changing the
 * list.
 */
package com.valvirel.watasiha.timerecorderex.graph;

import android.content.Context;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class DotDataRecyclerView {
    private RecyclerView recyclerView;
    private DotDataAdapter adapter;

    public DotDataRecyclerView(Context context, List<DotData> data) {
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new DotDataAdapter(data);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // These are LinearLayout params, so they fit when the RecyclerView is added to a
        // LinearLayout parent.
        recyclerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void notifyDataSetChanged(){
        adapter.notifyDataSetChanged();
    }
}
