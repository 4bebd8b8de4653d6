/*
 * Home screen that shows the current folder's timer items under two tabs, time points and time
 * intervals, with controls to add an item, change folder and see the items now measuring. On each
 * resume it reads settings, then refresh reloads the folders, the current folder and its items
 * from Recorder before the tab builds the buttons for the selected kind. Recorder saves its items
 * on pause, before the folder dialog opens and before an item is moved. The isOldUI setting
 * chooses between showing measuring items inline and showing an icon that opens a dialog.
 */
package com.valvirel.watasiha.timerecorderex.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.valvirel.watasiha.timerecorderex.Dialog.CreateFolderDialog;
import com.valvirel.watasiha.timerecorderex.Dialog.CreateItemDialog;
import com.valvirel.watasiha.timerecorderex.Dialog.FolderDialog;
import com.valvirel.watasiha.timerecorderex.Dialog.MeasuringItemsDialog;
import com.valvirel.watasiha.timerecorderex.Item;
import com.valvirel.watasiha.timerecorderex.ItemButtons.MyRecyclerView;
import com.valvirel.watasiha.timerecorderex.ItemView;
import com.valvirel.watasiha.timerecorderex.R;
import com.valvirel.watasiha.timerecorderex.Recorder;
import com.valvirel.watasiha.timerecorderex.TimeIntervalsItem;
import com.valvirel.watasiha.timerecorderex.TimeIntervalsItemMeasuring;
import com.valvirel.watasiha.timerecorderex.TimePointsItem;
import com.valvirel.watasiha.timerecorderex.mFolder;
import com.valvirel.watasiha.timerecorderex.mTab;
import com.valvirel.watasiha.timerecorderex.myPreferences;

public class HomeFragment extends Fragment {

    private RecyclerView items;
    /**
     * Read from preferences on every resume; when true the measuring icon is hidden and measuring
     * items can be shown inline by showMeasuringItemsIfOldUI.
     */
    public boolean isOldUI=false;

    private View root;
    private MyRecyclerView myRecyclerView;

    public mTab tab;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        root = inflater.inflate(R.layout.fragment_home, container, false);

        // The tab helper gets this fragment and the two tab label views.
        tab
           =new mTab(this
                ,(TextView)root.findViewById(R.id.time_points)
                ,(TextView)root.findViewById(R.id.time_intervals)
        );

        items=root.findViewById(R.id.items);
        myRecyclerView =new MyRecyclerView(this,items);

        FloatingActionButton fab = root.findViewById(R.id.fab);
        fab.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new CreateItemDialog(HomeFragment.this).show();
                    }
                }
        );

        setListener();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // loadSettings runs before refresh and before the isOldUI check below, which depends on
        // the value it reads.
        loadSettings();
        refresh();
        myRecyclerView.setLayoutManager();

        //ここでisOldUIを参照して
        if(isOldUI) {
            root.findViewById(R.id.measuring_items_icon).setVisibility(View.GONE);
        } else {
            root.findViewById(R.id.measuring_items_icon).setVisibility(View.VISIBLE);
            // In the new UI the inline list is emptied, since measuring items are then reached
            // through the icon's dialog.
            LinearLayout ll=root.findViewById(R.id.measuring_items);
            ll.removeAllViews();
        }
    }

    /**
     * Folders are loaded before the current folder, and the folder name is shown before the items
     * load and the tab builds buttons.
     */
    public void refresh(){
        Recorder.getInstance().loadFolders();
        Recorder.getInstance().loadCurrentFolder();
        showFolderName();
        Recorder.getInstance().loadItems(HomeFragment.this);
        tab.setColorAndCreateButtonsOfSelected();

        showHowToMakeButton();
    }

    private void showHowToMakeButton(){
        // The hint is shown only when both item lists are empty after loading, that is, the
        // current folder has no items of either kind.
        if(TimeIntervalsItem.list.size()==0 && TimePointsItem.list.size()==0){
            Toast.makeText(getContext()
                    ,getString(R.string.how_to_make_timer),Toast.LENGTH_LONG).show();
        }
    }

    public void showFolderName(){
        showFolderName(mFolder.current);
    }

    public void showFolderName(String str){
        TextView tv = root.findViewById(R.id.folder);
        tv.setText(str);
    }

    public void transferItemToAnotherFolder(Item item, String fromFolderName, String toFolderName){
        // Moving an item to its own folder returns at once, with no save, database change or
        // message.
        if(fromFolderName.equals(toFolderName)) return;

        // Items are saved first, as selectFolder does, so an item not yet saved can be moved.
        Recorder.getInstance().saveItems();
        // The screen is refreshed and the move shown only when the database update reports
        // success; otherwise nothing else happens.
        if(Recorder.getInstance().updateDbForTransferItem(item,fromFolderName,toFolderName)) {
            refresh();
            Toast.makeText(getContext(), fromFolderName + "\n↓\n" + toFolderName, Toast.LENGTH_SHORT).show();
        }
    }

    private void selectFolder(){
        // Saving before the dialog opens keeps Recorder's stored items current if a different
        // folder is loaded.
        Recorder.getInstance().saveItems();
        new FolderDialog(this).show();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Items are saved and home screen widgets redrawn whenever the fragment leaves the
        // foreground.
        Recorder.getInstance().saveItems();
        Recorder.getInstance().updateWidgetsAppearance(getContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void loadSettings(){
        myPreferences mPreference =new myPreferences();
        isOldUI= mPreference.readIsOldUI(getContext());

        ItemView.loadSettings(getContext(), mPreference);
    }

    private void setListener(){
        root.findViewById(R.id.select_folder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectFolder();
            }
        });

        root.findViewById(R.id.select_folder).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                new CreateFolderDialog(getContext()).show();
                // Returning true consumes the long press.
                return true;
            }
        });

        root.findViewById(R.id.measuring_items_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The inline list is emptied and Recorder reloads the measuring items before the
                // dialog is shown.
                loadMeasuringItems();

                new MeasuringItemsDialog(getContext()).show();

            }
        });
    }

    public MyRecyclerView getMyRecyclerView() { return myRecyclerView;}

    /**
     * The layout is emptied before adding, so repeated calls do not add the same saucer views
     * twice; in the new UI nothing changes.
     */
    public void showMeasuringItemsIfOldUI(){
        if(isOldUI) {
            LinearLayout ll = root.findViewById(R.id.measuring_items);
            ll.removeAllViews();
            for (TimeIntervalsItemMeasuring item : TimeIntervalsItemMeasuring.list) {
                ll.addView(item.getSaucer());
            }
        }
    }

    public void hideMeasuringItemsIfOldUI(){
        // Unlike showMeasuringItemsIfOldUI, this clears the layout whatever the UI mode.
        LinearLayout ll = root.findViewById(R.id.measuring_items);
        ll.removeAllViews();
    }

    public void loadMeasuringItems(){
        LinearLayout ll = root.findViewById(R.id.measuring_items);
        ll.removeAllViews();
        Recorder.getInstance().loadMeasuringItems(HomeFragment.this);
    }
}
