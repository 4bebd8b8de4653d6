/*
 * Binds rows of a chart where each item pairs a caption with a list of start/end fractions of the
 * day, drawn by one BarWithText per row. Rows with no ranges are colored as axis rows when the
 * caption contains a hyphen and as empty rows otherwise, while rows with ranges get a white
 * background. Tapping a bound row shows its caption with the summed duration.
 */
package com.valvirel.watasiha.timerecorderex.graph;

import android.graphics.Color;
import android.util.Pair;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class BarData2Adapter extends RecyclerView.Adapter<BarData2Adapter.MyViewHolder> {
    private List<Pair<String,ArrayList<Pair<Double,Double>>>> mDataList;

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public BarWithText barWithText;

        public MyViewHolder(BarWithText barWithText) {
            super(barWithText);
            this.barWithText = barWithText;
        }
    }

    public BarData2Adapter(List<Pair<String,ArrayList<Pair<Double,Double>>>> myDataList) {
        mDataList = myDataList;
    }

    @Override
    public BarData2Adapter.MyViewHolder onCreateViewHolder(ViewGroup parent,
                                                           int viewType) {
        // create a new view
        BarWithText barWithText = new BarWithText(parent.getContext());
        // Clears the 10 px vertical padding that the BarWithText constructor sets, so rows sit
        // flush.
        barWithText.setPadding(0,0,0,0);
        barWithText.setTextSize(12);
        MyViewHolder vh = new MyViewHolder(barWithText);

        barWithText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return vh;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Pair<String,ArrayList<Pair<Double,Double>>> pa = mDataList.get(position);
        String text = pa.first;
        ArrayList<Pair<Double,Double>> data = pa.second;

        holder.barWithText.setText(text);
        holder.barWithText.setPositions(data);
        if(data.size() == 0) {
            // A hyphen in the caption is the only thing that marks a row as the axis row; any
            // other caption with no ranges counts as a day without data.
            if(text.contains("-")){ // 軸（の数字）
                holder.barWithText.setBackgroundColor(Color.BLACK);
                holder.barWithText.setTextColor(Color.WHITE);
            }
            else { // 時間データがない
                holder.barWithText.setBackgroundColor(Color.GRAY);
                holder.barWithText.setTextColor(Color.LTGRAY);
            }
        }
        else { // 時間データがある
            holder.barWithText.setBackgroundColor(Color.WHITE);
            holder.barWithText.setTextColor(Color.BLACK);
        }
        // Registered again on every bind; the click handler reads the positions set just above.
        holder.barWithText.setListener();
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

}
