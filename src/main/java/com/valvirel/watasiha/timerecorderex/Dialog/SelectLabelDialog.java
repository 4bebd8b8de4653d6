/*
 * Second step of the deletion flow. It loads the labels of the chosen folder into the shared list
 * mCalender.labels. It then shows them in a title-less dialog built in code from a heading, a
 * Cancel button and the list. Tapping a label loads the set of record types for that folder and
 * label and takes one of four paths. An empty set shows a toast. An empty folder name together
 * with an empty label opens ClearRecordDialog. A single type asks for confirmation and then
 * deletes. Several types open SelectTypeWhenDeleteRecordDialog.
 */
package com.valvirel.watasiha.timerecorderex.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvirel.watasiha.timerecorderex.R;
import com.valvirel.watasiha.timerecorderex.Recorder;
import com.valvirel.watasiha.timerecorderex.mCalender;
import com.valvirel.watasiha.timerecorderex.mView;

import java.util.Set;

public class SelectLabelDialog {

    SelectLabelDialog(final Context context, final String selectedFolder) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = mView.makeLinearLayout(context, LinearLayout.VERTICAL);
        dialog.setContentView(layout);

        final TextView heading = new TextView(context);
        Title.set(context, heading, R.string.label);

        // Must run before makeListView, since the list reads mCalender.labels.
        Recorder.getInstance().loadLabelsForDeletingRecord(selectedFolder);
        ListView labelList = mView.makeListView(context, R.layout.folder_list, mCalender.labels);
        labelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                final String selectedLabel = mCalender.labels.get(position);
                final Set<Integer> types = Recorder.getInstance().loadTypeForDeletingRecord(selectedFolder, selectedLabel);
                // All later branches need a non-empty set, so after this toast nothing else opens.
                if(types.size() == 0){Toast.makeText(context, context.getString(R.string.no_record), Toast.LENGTH_SHORT).show();}
                // Both the folder name and the label must be empty strings to open
                // ClearRecordDialog rather than delete by type.
                if(types.size() != 0 && selectedFolder.equals("") && selectedLabel.equals("")){
                    new ClearRecordDialog(context).show();
                }else if(types.size() != 0){
                    if(types.size() == 1){
                        String msg = selectedFolder + " " + selectedLabel;
                        String title = context.getString(R.string.delete);
                        ClickButton l = new ClickButton() {
                            @Override
                            public void yes() {
                                // The set holds exactly one type here, so the loop deletes once.
                                for(int type : types){
                                    Recorder.getInstance().deleteAllTheRecordOf(selectedFolder, selectedLabel, type);
                                }

                                Toast.makeText(context, context.getString(R.string.delete_data_in) + " "
                                        + selectedFolder + " " + selectedLabel, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void no() {
                                dialog.dismiss();
                            }
                        };

                        new ConfirmationDialog(context, title, msg, l).show();
                    }else{
                        new SelectTypeWhenDeleteRecordDialog(context, selectedFolder, selectedLabel);
                    }

                }
                // The label dialog closes after every tap, before any confirmation is answered.
                // The dialogs opened above stand on their own.
                dialog.dismiss();
            }
        });

        Button cancel = new Button(context);
        cancel.setText(context.getText(R.string.cancel_button));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // The order of addView fixes the on-screen order: heading, then Cancel, then the list.
        layout.addView(heading);
        layout.addView(cancel);
        layout.addView(labelList);

        dialog.show();
    }
}
