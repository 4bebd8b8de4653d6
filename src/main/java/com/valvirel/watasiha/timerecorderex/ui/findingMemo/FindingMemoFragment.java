/*
 * Searches stored memo records for a typed phrase and shows the matches in a RecyclerView,
 * optionally narrowed by a folder and a label picked from two spinners. Picking a folder rebuilds
 * the label spinner with that folder's labels. Picking a label, or pressing find, runs a search. A
 * search empties the result list it shares with the adapter, then queries each year's database in
 * turn and appends the matching rows. The folder and label fields hold the current filter, where
 * null means no condition.
 */
package com.valvirel.watasiha.timerecorderex.ui.findingMemo;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valvirel.watasiha.timerecorderex.ItemButtons.FindingMemoAdapter;
import com.valvirel.watasiha.timerecorderex.ItemDataForFindingMemo;
import com.valvirel.watasiha.timerecorderex.R;
import com.valvirel.watasiha.timerecorderex.Recorder;
import com.valvirel.watasiha.timerecorderex.mQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class FindingMemoFragment extends Fragment {

    private FindingMemoAdapter adapter;
    private List<ItemDataForFindingMemo> foundList;

    /**
     * Current folder filter, set by onFolderSelect; null adds no folder condition to the query.
     */
    private String folder;
    /**
     * Current label filter, set by onLabelSelect; null adds no label condition to the query.
     */
    private String label;

    private View root;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_finding_memo, container, false);

        initRecyclerView();

        root.findViewById(R.id.find).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findMemo();
            }
        });

        setSpinner();

        return root;
    }

    private void setSpinner(){
        Spinner spinner=root.findViewById(R.id.folder);
        Set<String> folders = Recorder.getInstance().getAllFolders();
        // Slot 0 holds the localized "all" entry, so the array is one longer than the set; with 3
        // folders, arr has 4 entries and the names sit at 1 to 3.
        String[] arr = new String[folders.size()+1];
        arr[0] = getString(R.string.all);
        int i=1;
        for(String s:folders){
            arr[i]=s;
            i++;
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                root.getContext(),android.R.layout.simple_list_item_1,arr);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                onFolderSelect(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                onFolderSelect(0);
            }
        });
    }

    /**
     * Position 0 is the "all" entry and maps to null; any other position reads the shown text,
     * which is the folder name because the spinner displays the array directly.
     */
    private void onFolderSelect(int pos){
        if(pos==0){
            folder=null;
        } else {
            Spinner spinner=root.findViewById(R.id.folder);
            folder=(String)spinner.getSelectedItem();
        }

        // The label spinner is rebuilt for the new folder, which also replaces its listener, so a
        // stale label from another folder is not kept.
        setLabelSpinner(folder);
    }

    /**
     * The parameter shadows the field; with null, Recorder is asked for labels without a folder
     * limit.
     */
    private void setLabelSpinner(String folder){
        Spinner spinner=root.findViewById(R.id.label);
        Set<String> labels = Recorder.getInstance().getAllLabels(folder);
        String[] arr = new String[labels.size()+1];

        Iterator<String> it = labels.iterator();
        arr[0]=getString(R.string.all);
        int i=1;
        while (it.hasNext()){
            arr[i]=it.next();
            i++;
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                root.getContext(),android.R.layout.simple_list_item_1,arr);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                onLabelSelect(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                onLabelSelect(0);
            }
        });
    }

    private void onLabelSelect(int pos){
        if(pos==0){
            label=null;
        } else {
            Spinner spinner=root.findViewById(R.id.label);
            label=(String)spinner.getSelectedItem();
        }

        // Each label choice starts a search, so a folder change reaches the results through the
        // rebuilt label spinner.
        findMemo();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initRecyclerView(){
        foundList = new LinkedList<>();
        // The adapter is given the same list object, so foundList must be changed in place, never
        // reassigned.
        adapter = new FindingMemoAdapter(this, foundList);
        RecyclerView rv = root.findViewById(R.id.result);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setAdapter(adapter);
    }

    private void findMemo(){
        // The old results are cleared and shown as cleared first, so nothing stale stays on screen
        // when the new phrase matches no rows.
        foundList.clear();
        adapter.notifyDataSetChanged();

        EditText editText = root.findViewById(R.id.input);
        String str = editText.getText().toString();
        findMemo(str);
    }

    private void findMemo(String str){
        // Years are searched in the reverse of the order getYearsList returns; each year's rows
        // are appended after the previous year's, and the adapter is notified after each year.
        ArrayList<Integer> list = Recorder.getInstance().getYearsList();
        Collections.reverse(list);
        for(Integer year:list){
            findMemo(str,folder,label,year);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * サーチバーからstrを渡して、dbを検索する。
     * @param str 検索したいフレーズ
     * @param folder 検索したいフォルダ
     * @param year 検索するデータベースの年
     */
    private void findMemo(String str, String folder, String label, int year){
        // Builds the condition from "memo" followed by the comparison from escapeIfNecessary, then
        // the folder condition and then the label condition from the nested appendAnd calls; rows
        // are sorted by month down to second, all descending.
        String sql = "select * from " + Recorder.pointsTableName + " where "
                + "memo"
                + escapeIfNecessary(str)
                + mQuery.appendAnd(mQuery.appendAnd("",
                "folder", folder),
                "label", label)
                + " order by month desc,date desc,hour desc,minute desc,second desc;";
        // Each year has its own database file; the shared Recorder.sqLiteDatabase field is
        // replaced by this handle and closed at the end of the method.
        Recorder.sqLiteDatabase
                = SQLiteDatabase.openOrCreateDatabase(Recorder.getRecordDBName(year),null);
        Cursor c = Recorder.sqLiteDatabase.rawQuery(sql, null);

        while(c.moveToNext()){
            String foundFolder = c.getString(0);
            String foundLabel = c.getString(1);
            int state = c.getInt(2);
            // Column positions 0 to 7 are assumed to be folder, label, state, month, date, hour,
            // minute and second. Year is not stored in the row, so it comes from the file being
            // searched.
            int[] date = {year,c.getInt(3),c.getInt(4),c.getInt(5),c.getInt(6),c.getInt(7)};
            // Memo is looked up by column name, unlike the other fields, which are read by
            // position.
            String memo = c.getString(c.getColumnIndex("memo"));

            foundList.add(new ItemDataForFindingMemo(foundFolder,foundLabel,memo,state,date));
        }

        c.close();
        Recorder.sqLiteDatabase.close();
    }

    /**
     * An empty phrase gives " !='' ", matching every non-empty memo; "it's" gives " like '%it''s%'
     * ", and "50%_off" gives " like '%50$%$_off%' escape '$' ".
     */
    private String escapeIfNecessary(String str){
        if(str.isEmpty()){
            return " !='' ";
        }

        // SQL文字列リテラル内のシングルクォートをエスケープする
        str = str.replace("'","''");

        if(str.contains("%")||str.contains("_")){
            String escapeChar = "$";
            // The escape character is doubled before % and _ are prefixed, so the $ signs added
            // next are not doubled as well.
            str = str.replace(escapeChar,escapeChar+escapeChar);
            str = str.replace("%",escapeChar+"%");
            str = str.replace("_",escapeChar+"_");
            return " like '%" + str + "%' escape '" + escapeChar + "' ";
        }

        return " like '%" + str + "%' ";
    }
}
