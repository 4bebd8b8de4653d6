/*
 * Owns the home screen's RecyclerView and switches it between two adapters, one over
 * TimePointsItem.list and one over TimeIntervalsItem.list, both built once in the constructor.
 * Unless the disable-drag preference is set, an ItemTouchHelper is attached. It reorders rows when
 * they are dragged in any direction and turns a left swipe into a delete request shown in a
 * confirmation dialog. Both callbacks act through currentAdapter, which setPointsAdapter or
 * setIntervalsAdapter sets. setLayoutManager picks a list or a grid from preferences, and
 * notifyDataSetChanged refreshes both adapters.
 */
package com.valvirel.watasiha.timerecorderex.ItemButtons;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valvirel.watasiha.timerecorderex.Dialog.ConfirmationDialog;
import com.valvirel.watasiha.timerecorderex.Dialog.ExcuteDeleteItem;
import com.valvirel.watasiha.timerecorderex.Item;
import com.valvirel.watasiha.timerecorderex.R;
import com.valvirel.watasiha.timerecorderex.TimeIntervalsItem;
import com.valvirel.watasiha.timerecorderex.TimePointsItem;
import com.valvirel.watasiha.timerecorderex.myPreferences;
import com.valvirel.watasiha.timerecorderex.ui.home.HomeFragment;

public class MyRecyclerView {
    private RecyclerView recyclerView;
    private MyAdapter<? extends Item> currentAdapter;
    private MyAdapter<? extends Item> pointsAdapter;
    private MyAdapter<? extends Item> intervalsAdapter;
    private LinearLayoutManager layoutManager;
    private ItemTouchHelper itemTouchHelper;

    public MyRecyclerView(HomeFragment homeFragment, RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // When dragging is disabled, itemTouchHelper stays null. That also turns off
        // swipe-to-delete, and the adapters then skip wiring their drag handles.
        if (!new myPreferences().readDisableDragItem(homeFragment.getContext())) {
            itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(
                    ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, ItemTouchHelper.LEFT) {
                @Override
                public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                    // アイテム移動
                    int fromPos = viewHolder.getAdapterPosition();
                    int toPos = target.getAdapterPosition();
                    // Returning true tells the helper the move was applied, so it keeps dragging
                    // from the new position.
                    currentAdapter.moveData(fromPos, toPos);
                    return true;
                }

                @Override
                public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                    // アイテム削除
                    Item item = currentAdapter.getItem(viewHolder.getAdapterPosition());
                    ExcuteDeleteItem excuteDelete = new ExcuteDeleteItem(item);
                    excuteDelete.setCallback(new ExcuteDeleteItem.Callback() {
                        @Override
                        public void onCancel() {
                            MyRecyclerView.this.notifyDataSetChanged();
                        }
                    });
                    Context context = homeFragment.getContext();
                    // The dialog message is the explanation string, then a newline, then the
                    // item's label.
                    new ConfirmationDialog(context,
                            context.getString(R.string.delete_item_confirmation_titile),
                            context.getString(R.string.delete_item_dialog_explain) + "\n" + item.getLabel(),
                            excuteDelete).show();
                }
            });
            itemTouchHelper.attachToRecyclerView(recyclerView);
        }
        // Both adapters share the one touch helper, which may be null, and wrap the static lists
        // directly, so changes to those lists appear after notifyDataSetChanged.
        pointsAdapter = new MyAdapter<>(homeFragment, itemTouchHelper, TimePointsItem.list);
        intervalsAdapter = new MyAdapter<>(homeFragment, itemTouchHelper, TimeIntervalsItem.list);
    }

    public void setLayoutManager() {
        int layout = new myPreferences().readLayout(recyclerView.getContext());
        // 0 selects the linear layout, anything else a two-column grid
        if (layout == 0) {
            layoutManager = new LinearLayoutManager(recyclerView.getContext());
        } else {
            layoutManager = new GridLayoutManager(recyclerView.getContext(), 2);
        }
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setPointsAdapter() {
        setAdapter(pointsAdapter);
    }

    public void setIntervalsAdapter() {
        setAdapter(intervalsAdapter);
    }

    private void setAdapter(MyAdapter adapter) {
        // currentAdapter is recorded along with the swap, so the touch callbacks act on the list
        // now on screen.
        currentAdapter = adapter;
        recyclerView.setAdapter(adapter);
    }

    public void notifyDataSetChanged() {
        pointsAdapter.notifyDataSetChanged();
        intervalsAdapter.notifyDataSetChanged();
    }
}
