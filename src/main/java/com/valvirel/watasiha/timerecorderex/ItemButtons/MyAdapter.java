/*
 * Binds a list of Item subclasses to ItemView rows on the home screen and supports reordering by
 * drag. Binding gives each item its holder's ItemView and then has the item set its button text.
 * When a touch helper is supplied, pressing a row's drag handle starts a drag. The helper's
 * callbacks in MyRecyclerView then call moveData to reorder the backing list and use getItem to
 * reach the item at a position.
 */
package com.valvirel.watasiha.timerecorderex.ItemButtons;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.valvirel.watasiha.timerecorderex.Item;
import com.valvirel.watasiha.timerecorderex.ItemView;
import com.valvirel.watasiha.timerecorderex.ui.home.HomeFragment;

import java.util.List;

public class MyAdapter<E extends Item> extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {
    // ViewHolder Class
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public ItemView itemView;
        public MyViewHolder(ItemView itemView) {
            // The holder's root view is the ItemView's saucer view, which is the view the
            // RecyclerView lays out.
            super(itemView.getSaucer());
            this.itemView = itemView;
        }
    }

    private HomeFragment homeFragment;
    private List<E> mDataList;
    private ItemTouchHelper itemTouchHelper = null;

    public MyAdapter(HomeFragment homeFragment, ItemTouchHelper itemTouchHelper, List<E> mDataList) {
        this.homeFragment = homeFragment;
        this.itemTouchHelper = itemTouchHelper;
        this.mDataList = mDataList;
    }

    @Override
    public MyAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(ItemView.getInstance(homeFragment));
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // Set item view
        final Item item = mDataList.get(position);
        // setButtonText takes no view, so it has to follow setItemView, which gives the item this
        // recycled holder's view.
        item.setItemView(holder.itemView);
        // Set Text
        item.setButtonText();
        // Set the touch listener of drag handle
        if (itemTouchHelper != null) {
            holder.itemView.getDragHandle().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        itemTouchHelper.startDrag(holder);
                    }
                    // Returning false leaves the touch unconsumed, so the handle's other touch
                    // handling still runs.
                    return false;
                }
            });
        }
    }

    // Return the size of dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    // move data from source to destination of the list
    public void moveData(int from, int to) {
        // Example: for the list [A,B,C], moveData(0,2) removes A to leave [B,C], then inserts it
        // at 2, giving [B,C,A]; notifyItemMoved(0,2) reports the same move to the view. Both
        // positions must be valid, or the List call throws.
        E item = mDataList.remove(from);
        mDataList.add(to, item);
        notifyItemMoved(from, to);
    }

    public E getItem(int position) {
        return mDataList.get(position);
    }
}
