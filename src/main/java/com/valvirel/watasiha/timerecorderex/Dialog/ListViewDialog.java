/*
 * Callback for a list dialog, given the clicked position.
 */
package com.valvirel.watasiha.timerecorderex.Dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

public interface ListViewDialog {
    void onItemClick(Context context, AdapterView<?> parent, View view, int pos, long id);

}
