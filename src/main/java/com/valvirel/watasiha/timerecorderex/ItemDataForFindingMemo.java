/*
 * Holds one memo search hit (folder, label, memo, record state and time) and formats it as a line
 * of result text. It also opens a dialog to edit the memo; on OK, the dialog stores the new memo
 * here and rewrites the given TextView.
 */
package com.valvirel.watasiha.timerecorderex;

import android.widget.TextView;

import com.valvirel.watasiha.timerecorderex.Dialog.UpdatingMemoDialog;
import com.valvirel.watasiha.timerecorderex.ui.findingMemo.FindingMemoFragment;

public class ItemDataForFindingMemo {
    public  ItemDataForFindingMemo(String folder, String label, String foundMemo, int state, int[] timeArray){
        this.folder = folder;
        this.label = label;
        this.foundMemo = foundMemo;
        this.state = state;
        this.time  = timeArray;
    }

    public String getFolder() {
        return folder;
    }

    public String getLabel() {
        return label;
    }

    public String getFoundMemo() {
        return foundMemo;
    }

    public int getState() {
        return state;
    }

    public int[] getTime() {
        return time;
    }

    public String getText(){
        String label = this.label;
        // State 1 adds " start" and state 2 adds " end"; any other state adds nothing.
        if(state==1){
            label += " start";
        }else if(state==2){
            label += " end";
        }
        // A null memo leaves out the second line. For example, label Run, state 1, folder Gym and
        // memo fast give the time, three spaces and "Gym Run start", then "fast" on the next line.
        String memoText = foundMemo==null? "" : "\n" + foundMemo;
        return String.format("%s   %s %s%s", Time.getJoinedTime(time), folder, label, memoText);
    }
    private String folder;
    private String label;
    private String foundMemo;
    private int state;
    private int[] time;

    public void showUpdateMemoDialog(FindingMemoFragment findingMemoFragment, TextView resultText) {
        UpdatingMemoDialog dialog = new UpdatingMemoDialog(
                findingMemoFragment.getContext(),
                foundMemo,
                folder,  label,  state,  time,
                new UpdatingMemoDialog.Callback() {
                    @Override
                    public void onOkClick(String memo) {
                        foundMemo = memo;
                        resultText.setText(getText());
                    }
                });
        dialog.show();
    }
}
