/*
 * Binds BarData items to BarWithText rows, each showing one interval bar across the 24-hour width
 * with its colored caption. Binding runs BarData.calc, which fills the position, start time and
 * text that are read afterwards. A tap opens DeleteDataOrNarrowing carrying a ready memo dialog
 * for the interval, and a long press opens the memo dialog directly. Both identify the interval by
 * folder, label and start time array, and both use the fragment's context and tab.
 */
package com.valvirel.watasiha.timerecorderex.graph;

import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.valvirel.watasiha.timerecorderex.Dialog.DeleteDataOrNarrowing;
import com.valvirel.watasiha.timerecorderex.Dialog.UpdatingMemoForIntervalDialog;
import com.valvirel.watasiha.timerecorderex.ui.showRecord.ShowRecordFragment;

import java.util.ArrayList;
import java.util.List;

public class BarDataAdapter extends RecyclerView.Adapter<BarDataAdapter.MyViewHolder> {
    private ShowRecordFragment showRecord;
    private List<BarData> mDataList;

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public BarWithText barWithText;

        public MyViewHolder(BarWithText barWithText) {
            super(barWithText);
            this.barWithText = barWithText;
        }
    }

    public BarDataAdapter(ShowRecordFragment showRecordFragment, List<BarData> myDataList) {
        showRecord = showRecordFragment;
        mDataList = myDataList;
    }

    @Override
    public BarDataAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
        // create a new view
        BarWithText barWithText = new BarWithText(parent.getContext());
        MyViewHolder vh = new MyViewHolder(barWithText);

        barWithText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return vh;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        BarData barData = mDataList.get(position);
        // Must precede the getters below, which return null until calc has run; since BarData
        // keeps its results, binding the same item again recomputes nothing.
        barData.calc();

        // BarWithText draws a list of ranges, so the single range is wrapped in a new list.
        ArrayList<Pair<Double,Double>> poss = new ArrayList<>();
        poss.add(barData.getPositions());
        holder.barWithText.setPositions(poss);
        holder.barWithText.setText(barData.getColoredText());
        // Listeners are set anew on every bind, so a recycled holder acts on the item now at this
        // position and not on its previous one.
        holder.barWithText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UpdatingMemoForIntervalDialog updatingMemoForIntervalDialog = new UpdatingMemoForIntervalDialog(showRecord.getContext(),
                        barData.get_folder(), barData.get_label(), barData.getStartTime(), showRecord.tab);
                new DeleteDataOrNarrowing(showRecord, updatingMemoForIntervalDialog, "", barData.get_folder(), barData.get_label(),
                        1, barData.getStartTime()).show();
            }
        });
        holder.barWithText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                new UpdatingMemoForIntervalDialog(showRecord.getContext(),
                        barData.get_folder(), barData.get_label(), barData.getStartTime(), showRecord.tab).show();
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

}
