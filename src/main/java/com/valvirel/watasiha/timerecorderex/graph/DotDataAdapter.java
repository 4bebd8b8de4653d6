/*
 * Binds DotData items to DotWithText rows in a RecyclerView, passing each item's dot positions,
 * colors and caption to the recycled view.
 */
package com.valvirel.watasiha.timerecorderex.graph;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class DotDataAdapter extends RecyclerView.Adapter<DotDataAdapter.MyViewHolder> {
    private List<DotData> mDataList;

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public DotWithText dotWithText;

        public MyViewHolder(DotWithText dotWithText) {
            super(dotWithText);
            this.dotWithText = dotWithText;
        }
    }

    public DotDataAdapter(List<DotData> myDataList) {
        mDataList = myDataList;
    }

    @Override
    public DotDataAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
        // create a new view
        DotWithText dotWithText = new DotWithText(parent.getContext());
        // Zeroes only the text padding; DotWithText.onDraw still insets its colored band by its
        // own fixed 10 px.
        dotWithText.setPadding(0,0,0,0);
        MyViewHolder vh = new MyViewHolder(dotWithText);

        // Full width, so the position fractions map onto the whole row.
        dotWithText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return vh;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        DotData data = mDataList.get(position);

        holder.dotWithText.setPositions(data.getPositions());
        // Each color is set twice: the setTxtColor and setBgColor values are what onDraw paints
        // the dots and band with, while setTextColor and setBackgroundColor style the TextView
        // itself.
        holder.dotWithText.setTxtColor(data.getTextColor());
        holder.dotWithText.setTextColor(data.getTextColor());
        holder.dotWithText.setBgColor(data.getBgColor());
        holder.dotWithText.setBackgroundColor(data.getBgColor());
        holder.dotWithText.setText(data.getText());
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

}
