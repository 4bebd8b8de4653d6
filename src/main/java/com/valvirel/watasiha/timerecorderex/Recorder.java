/*
 * Stores everything the time recorder keeps in SQLite files inside one directory. folders.db holds
 * the folder names and the current folder, items.db holds item buttons and home-screen widgets,
 * and one file per year holds a points table (one row per press, interval start or interval end)
 * and an intervals table (one row per calendar day a finished interval touches). A single lazily
 * created instance prepares all schemas when it is constructed. Nearly every method opens the
 * files it needs, works, and closes them before returning; the static sqLiteDatabase field is
 * reused and closed by many readers in turn. Writes that touch several files begin a transaction
 * on each, mark them all successful only after every step has run, then end and close them, so an
 * exception rolls all of them back together.
 */
package com.valvirel.watasiha.timerecorderex;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.util.Pair;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.valvirel.watasiha.timerecorderex.ItemButtons.ItemColorData;
import com.valvirel.watasiha.timerecorderex.graph.PointIntervalHistogramData;
import com.valvirel.watasiha.timerecorderex.ui.home.HomeFragment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class Recorder {

    /**
     * Name of the text column that is added to each points table with ALTER TABLE, so it sits
     * last, after second. The nine-value inserts in savePoints depend on it being present, which
     * is why every year file is opened through openAndCreateTableIfNotExists. Readers look it up
     * by name rather than by position.
     */
    public static final String MEMO_COLUMN_NAME = "memo";

    /**
     * Directory that holds every database file. setFilesPath may replace it, and the three paths
     * built from it below, when the default location cannot be opened, so none of these fields are
     * final.
     */
    static String path = "/data/data/com.valvirel.watasiha.timerecorderex/";
    static String items = path + "items.db";
    static String folders = path + "folders.db";
    /**
     * A year file is named by this prefix, the year and ".db", e.g. the prefix followed by
     * 2021.db. getYearsList parses those names back, matching the same "year" text that is kept in
     * YEAR.
     */
    private static String recordPrefix = path + "year";
    /**
     * Table names. pointsTableName and intervalsTableName exist in every year file, itemsTableName
     * and widgetTableName share items.db, and the two folder tables live in folders.db.
     */
    static String itemsTableName = "items";
    private static String foldersTableName = "folders";
    private static String currentFolderTableName = "currentfolder";
    public static String pointsTableName = "points";
    public static String intervalsTableName = "intervals";
    private static String widgetTableName = "widgets";

    /**
     * Shared handle that many read methods assign, query through and close before they return. A
     * method that keeps it open, such as makeCursorForLoadMonths, leaves closing it to its caller;
     * any call in between that assigns the field would replace the reference.
     */
    public static SQLiteDatabase sqLiteDatabase;
    private static Recorder instance = null;


    private static final String YEAR = "year";


    /**
     * The first call constructs the instance, which runs init and so builds any missing schema
     * before any other method can run; later calls return that same object.
     */
    public static Recorder getInstance() {
        if (instance == null) {
            instance = new Recorder();
        }
        return instance;
    }

    /**
     * setFilesPath runs first because it may move path and every file name derived from it, and
     * the create steps must use the final names. The column steps then upgrade tables that were
     * built with fewer columns. Each step checks for its table or column before acting, so running
     * init again leaves existing data as it is.
     */
    public void init() {
        setFilesPath();
        createFoldersTableIfNotExists();
        createItemsTableIfNotExists();
        createWidgetsTableIfNotExists();
        addColumnToWidgetIfYet();
        addColorColumnToItems();
    }

    private Recorder() {
        init();
    }

    /**
     * Opens the year's file, creating it when absent, and makes sure both record tables and the
     * memo column exist before returning. The caller owns the handle and must close it. Opening a
     * year this way creates its file, and from then on that year appears in getYearsList.
     */
    public SQLiteDatabase openAndCreateTableIfNotExists(int year) {
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(getRecordDBName(year), null);
        createRecordsTableIfNotExists(db);

        return db;
    }

    /**
     * Upgrade pass. It adds the color columns to items and the memo column to each year file
     * listed by getYearsList; databaseExist is checked before opening so that the check itself
     * cannot create a file.
     */
    void addColumnIfDontExist(){
        addColorColumnToItems();

        for(int year : getYearsList()){
            if(databaseExist(getRecordDBName(year))){
                addColumnIfDontExist(MEMO_COLUMN_NAME,"text",pointsTableName,getRecordDBName(year));
            }
        }
    }

    /**
     * Adds bgColor and textColor to the items table when they are missing. Only the result of
     * adding textColor decides the back-fill: when that column was just created, every existing
     * row gets a white background and black text instead of the nulls that ALTER TABLE leaves in a
     * new column.
     */
    public void addColorColumnToItems(){
        addColumnIfDontExist("bgColor","integer",itemsTableName,items);
        if(addColumnIfDontExist("textColor","integer",itemsTableName,items)){
            ContentValues cv = new ContentValues();
            cv.put("bgColor",Color.WHITE);
            cv.put("textColor",Color.BLACK);
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(items, null);
            db.update(itemsTableName,cv,null,null);
            db.close();
        }
    }

    /**
     * Probes the default location by opening folders.db there. If SQLite cannot open it, path and
     * the three derived names switch to MainActivity2.recommendedFilesDirPath. A handle from a
     * successful probe is closed at once, so no connection is kept.
     */
    private void setFilesPath() {
        try {
            sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(folders, null);
        } catch (SQLiteCantOpenDatabaseException e) {
            path = MainActivity2.recommendedFilesDirPath + "/";
            items = path + "items.db";
            folders = path + "folders.db";
            recordPrefix = path + "year";
        }
        if (sqLiteDatabase != null) {
            sqLiteDatabase.close();
        }
    }

    /**
     * Creates the folders table and the one-row currentfolder table, seeding each with
     * mFolder.defaultName, inside one transaction so a table never exists without its seed row.
     * Exceptions are swallowed: the transaction then ends without being marked successful and both
     * steps roll back.
     */
    private void createFoldersTableIfNotExists() {
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(folders, null);
        db.beginTransaction();
        try {

            if (!exist(db, foldersTableName)) {
                db.execSQL(mQuery.createTable(foldersTableName, attributeOfFolders));
                db.execSQL("insert into " + foldersTableName + " values(?);", new Object[]{mFolder.defaultName});
            }
            if (!exist(db, currentFolderTableName)) {
                db.execSQL(mQuery.createTable(currentFolderTableName, attributeOfCurrentFolder));
                db.execSQL("insert into " + currentFolderTableName + " values(?);", new Object[]{mFolder.defaultName});
            }
            db.setTransactionSuccessful();
        } catch (Exception ignored) {
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * The items table and the widgets table below share items.db, which is why both open the same
     * path.
     */
    private void createItemsTableIfNotExists() {
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(items, null);
        if (!exist(db, itemsTableName)) {
            db.execSQL(mQuery.createTable(itemsTableName, attributeOfItems));
        }
        db.close();
    }

    private void createWidgetsTableIfNotExists() {
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(items, null);
        if (!exist(db, widgetTableName)) {
            db.execSQL(mQuery.createTable(widgetTableName, attributeOfWidgets));
        }
        db.close();
    }


    /**
     * Follows the same pattern as addColorColumnToItems. The three appearance columns are added if
     * missing, and only when textSize was just added do all widget rows receive myPreferences'
     * default text color and size with a transparent background.
     */
    private void addColumnToWidgetIfYet(){
        addColumnIfDontExist("bgColor","integer",widgetTableName,items);
        addColumnIfDontExist("textColor","integer",widgetTableName,items);
        if(addColumnIfDontExist("textSize","integer",widgetTableName,items)){
            ContentValues cv = new ContentValues();
            cv.put("textColor",myPreferences.defaultWidgetTextColor);
            cv.put("bgColor",Color.TRANSPARENT);
            cv.put("textSize",myPreferences.defaultWidgetTextSize);
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(items, null);
            db.update(widgetTableName,cv,null,null);
            db.close();
        }
    }

    /**
     * Runs on every opened year file, so files written before the memo column existed gain it
     * before any nine-value insert into points is attempted.
     */
    private void createRecordsTableIfNotExists(SQLiteDatabase db) {
        if (!exist(db, pointsTableName)) {
            db.execSQL(mQuery.createTable(pointsTableName, attributeOfPoints));
        }
        if (!exist(db, intervalsTableName)) {
            db.execSQL(mQuery.createTable(intervalsTableName, attributeOfIntervals));
        }

        addColumnIfDontExist(db,MEMO_COLUMN_NAME,"text",pointsTableName);
    }

    /**
     * Deletes every entry found directly in the data directory, not only the database files.
     * Afterwards getYearsList is empty, and the next open of any file recreates it with empty
     * tables.
     */
    public void clearDbFiles() {

        for (String s : new File(path).list()) {
            new File(path + s).delete();
        }
    }

    /**
     * Column lists appended to CREATE TABLE. Items are unique per folder, label and type, so a
     * point button and an interval button may share a label. The time column holds Time's joined
     * text: the last press for a point item, the running start for an interval item, and '' for an
     * interval item that is not measuring.
     */
    private static String attributeOfItems = "(folder text,label text,type integer,time text, bgColor integer, textColor integer, unique(folder,label,type))";
    private static String attributeOfFolders = "(name text)";
    private static String attributeOfCurrentFolder = "(name text)";
    /**
     * There is no year column: the file a row lives in gives its year. state is 0 for a plain
     * press, 1 for an interval start and 2 for an interval end, the values the export methods
     * label blank, start and end.
     */
    private static String attributeOfPoints = "(folder text,label text,state integer,month integer,date integer,hour integer, minute integer,second integer)";
    /**
     * One row per calendar day that a finished interval touches. month and date name that day,
     * interval holds its length in the unit the sum queries multiply by 1000 to compare with
     * starttime and finishtime, and those two hold Time.toLong values stored as text.
     */
    private static String attributeOfIntervals = "(folder text,label text,month integer,date integer,interval integer,starttime text,finishtime text)";
    private static String attributeOfWidgets = "(id integer,type integer,folder text,label text,bgColor integer,textColor integer,textSize integer)";


    /**
     * getYearsList is sorted in ascending order, so its last element is the largest year. Example:
     * files for 2019 and 2021 give 2021; with no year files the current year is returned.
     */
    public int getMaxYearInRecordsOrCurrentYear() {

        ArrayList<Integer> yearsList = getYearsList();

        if (yearsList.size() == 0) {
            return Time.getCurrentYear();
        } else {
            return yearsList.get(yearsList.size() - 1);
        }
    }


    /**
     * Scans the data directory for names made of "year", digits and ".db", then strips the text to
     * parse the digits, e.g. year2020.db gives 2020. items.db, folders.db and journal files such
     * as year2020.db-journal fail the anchored pattern. The contains check drops duplicates and
     * the final sort gives ascending order, which the forward-walking readers rely on.
     */
    public ArrayList<Integer> getYearsList() {

        ArrayList<Integer> yearsList = new ArrayList<>();
        for (String year : new File(path).list()) {

            if(year.matches("^" + YEAR + "[0-9]*\\.db$")) {
                int yearInt = Integer.parseInt(year.replaceAll(YEAR, "").replaceAll("\\.db", ""));

                if (!yearsList.contains(yearInt)) {
                    yearsList.add(yearInt);
                }
            }
        }
        Collections.sort(yearsList);
        return yearsList;
    }

    /**
     * Returns one open handle per existing year file, each already carrying both record tables;
     * every handle is owned by the caller, who must close it.
     */
    private ArrayList<SQLiteDatabase> getYearsDbList() {

        ArrayList<Integer> yearsList = getYearsList();

        ArrayList<SQLiteDatabase> yearsDbList = new ArrayList<>();
        for (int year : yearsList) {
            if (databaseExist(getRecordDBName(year))) {
                yearsDbList.add(openAndCreateTableIfNotExists(year));
            }
        }
        return yearsDbList;
    }


    /**
     * Stops at the first year whose given table has any row. Each file is closed before the next
     * is opened, so at most one year file is open at a time.
     */
    boolean existRecord(String tableName) {

        boolean exist = false;
        String query = "select * from " + tableName + ";";
        for (int year : getYearsList()) {
            if (databaseExist(getRecordDBName(year))) {
                SQLiteDatabase db = openAndCreateTableIfNotExists(year);

                Cursor cursor = db.rawQuery(query, null);
                if (cursor.getCount() > 0) {
                    exist = true;
                }
                cursor.close();
                db.close();
                if(exist){
                    break;
                }
            }
        }
        return exist;
    }

    /**
     * Counts every row of the points table across years, including interval start and end rows,
     * not only plain presses.
     */
    int getRecordCount(){

       String query = "select * from " + pointsTableName + ";";
        int count = 0;
        for (int year : getYearsList()) {
            if (databaseExist(getRecordDBName(year))) {
                SQLiteDatabase db = openAndCreateTableIfNotExists(year);

                Cursor cursor = db.rawQuery(query, null);
                     count += cursor.getCount();
                cursor.close();
                db.close();
            }
        }
        return count;
    }



    /**
     * Asks sqlite_master how many tables have this name. The count is read as text and compared
     * with "1", and SQLite allows one table per name in a file, so the result is true exactly when
     * the table exists.
     */
    private boolean exist(SQLiteDatabase db, String table) {
        String sql = "SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name='" + escape(table) + "';";
        Cursor c = db.rawQuery(sql, null);
        boolean exist = false;
        while (c.moveToNext()) {
            if (c.getString(0).equals("1")) {
                exist = true;
            }
        }
        c.close();
        return exist;
    }

    /**
     * Replaces the whole of mFolder.list with the stored folder names, ordered by name as SQLite
     * sorts text.
     */
    public void loadFolders() {
        mFolder.list.clear();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(folders, null);
        Cursor cursor = db.rawQuery("SELECT * FROM " + foldersTableName + " order by name;", null);
        while (cursor.moveToNext()) {
            mFolder.list.add(cursor.getString(0));
        }
        cursor.close();
        db.close();
    }

    /**
     * The table is kept at one row by saveCurrentFolder. Were there several rows, the last one
     * read would win; with none, mFolder.current keeps its previous value.
     */
    public void loadCurrentFolder() {
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(folders, null);
        Cursor cursor = db.rawQuery("SELECT * FROM " + currentFolderTableName + ";", null);
        while (cursor.moveToNext()) {
            mFolder.current = cursor.getString(0);
        }
        cursor.close();
        db.close();
    }


    /**
     * Rebuilds the in-memory buttons for mFolder.current. Both static lists are emptied before
     * reading, and the recycler view is notified only after the database is closed. Rows come in
     * rowid order, which is the order saveItems inserted them, so button order survives a save and
     * reload. Type 0 rows become point items and any other type becomes an interval item.
     */
    public void loadItems(HomeFragment homeFragment) {
        TimePointsItem.list.clear();
        TimeIntervalsItem.list.clear();

        if (homeFragment.isOldUI) {
            homeFragment.loadMeasuringItems();
        }

        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(items, null);
        Cursor cursor = db.rawQuery("SELECT label,type,time,bgColor,textColor FROM " + itemsTableName + " where folder = '" + escape(mFolder.current) + "' order by rowid;", null);
        while (cursor.moveToNext()) {

            int indexOfLabel = cursor.getColumnIndex("label");
            int indexOfType = cursor.getColumnIndex("type");
            int indexOfTime = cursor.getColumnIndex("time");
            int indexOfBgColor = cursor.getColumnIndex("bgColor");
            int indexOfTextColor = cursor.getColumnIndex("textColor");

            int type = cursor.getInt(indexOfType);
            String time = cursor.getString(indexOfTime);
            int bgColor = cursor.getInt(indexOfBgColor);
            int textColor = cursor.getInt(indexOfTextColor);
            if (type == 0) {
                new TimePointsItem(cursor.getString(indexOfLabel), Time.getSeparatedTimeForLoadingItem(time),bgColor,textColor);
            } else {
                TimeIntervalsItem.createInstance(homeFragment.isOldUI, cursor.getString(indexOfLabel), Time.getSeparatedTimeForLoadingItem(time),bgColor,textColor);
            }
        }
        cursor.close();
        db.close();
        homeFragment.getMyRecyclerView().notifyDataSetChanged();
    }

    /**
     * Fills the two lists with items that have no widget yet: the NOT EXISTS subquery drops any
     * item whose type, folder and label already appear in the widgets table. Rows are sorted by
     * folder, then label, and split by type, 0 going to points and anything else to intervals.
     */
    public void loadItemsForConfigWidget(ArrayList<ItemColorData> points,ArrayList<ItemColorData> intervals) {
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(items, null);
        Cursor cursor = db.rawQuery("SELECT folder,label,type,bgColor,textColor FROM " + itemsTableName+
                " where not exists (select * from  "+ widgetTableName +" where "+ itemsTableName+".type =" + widgetTableName+".type "
                +" and "+ itemsTableName+".folder =" + widgetTableName+".folder "
                +" and "+ itemsTableName+".label =" + widgetTableName+".label "
                +") order by folder ,label;", null);

        while (cursor.moveToNext()) {

            int indexOfFolder = cursor.getColumnIndex("folder");
            int indexOfLabel = cursor.getColumnIndex("label");
            int indexOfType = cursor.getColumnIndex("type");
            int indexOfBgColor = cursor.getColumnIndex("bgColor");
            int indexOfTextColor = cursor.getColumnIndex("textColor");

            int type = cursor.getInt(indexOfType);
            ArrayList<ItemColorData> list = type == 0?points:intervals;
            list.add(new ItemColorData(
            cursor.getString(indexOfFolder),
                    cursor.getString(indexOfLabel),
                    type == 0,
                    cursor.getInt(indexOfBgColor),
                    cursor.getInt(indexOfTextColor)
            ));
        }
        cursor.close();
        db.close();
    }


    /**
     * Loads the interval items of every folder except mFolder.current that are measuring (type 1
     * with a non-empty time), so the home screen can show measurements that were left running in
     * other folders.
     */
    public void loadMeasuringItems(HomeFragment homeFragment) {

        TimeIntervalsItemMeasuring.list.clear();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(items, null);
        Cursor cursor = db.rawQuery("SELECT folder,label,time,bgColor,textColor FROM " + itemsTableName + " where type=1 and time!='' and folder!='" + escape(mFolder.current)+ "';", null);
        while (cursor.moveToNext()) {

            int indexOfLabel = cursor.getColumnIndex("label");
            int indexOfFolder = cursor.getColumnIndex("folder");
            int indexOfTime = cursor.getColumnIndex("time");
            int indexOfBgColor = cursor.getColumnIndex("bgColor");
            int indexOfTextColor = cursor.getColumnIndex("textColor");

            int bgColor = cursor.getInt(indexOfBgColor);
            int textColor = cursor.getInt(indexOfTextColor);
            String time = cursor.getString(indexOfTime);

            TimeIntervalsItemMeasuring.createInstance(homeFragment, cursor.getString(indexOfFolder), cursor.getString(indexOfLabel), Time.getSeparatedTimeForLoadingItem(time),bgColor,textColor);
        }
        cursor.close();
        db.close();
    }


    /**
     * Writes whatever mFolder.list holds at call time as the complete folder table. When the
     * rewrite throws, the transaction rolls back, the previous rows stay, and false is returned
     * after finally has closed the file.
     */
    boolean createFolder() {
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(folders, null);

        db.beginTransaction();
        try {
            saveFolders(db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            return false;
        } finally {
            db.endTransaction();
            db.close();
        }
        return true;
    }

    /**
     * Deletes a folder across three kinds of file in one attempt. folders.db is rewritten from
     * mFolder.list, running start points of the folder's interval items are removed from their
     * year files, the folder's items are deleted, and the current-folder row is rewritten when
     * asked. Finished points and intervals, and widget rows, stay as they are. The year handles
     * returned by deleteStartPointOfLabelsInFolder already have open transactions and are ended
     * and closed in finally along with the other two files.
     */
    boolean deleteFolder(String folderName, boolean needToUpdateCurrent) {
        SQLiteDatabase folderDB = SQLiteDatabase.openOrCreateDatabase(folders, null);
        SQLiteDatabase itemDB = SQLiteDatabase.openOrCreateDatabase(items, null);
        Set<SQLiteDatabase> recordDBs = null;

        folderDB.beginTransaction();
        itemDB.beginTransaction();
        try {
            saveFolders(folderDB);
            recordDBs = deleteStartPointOfLabelsInFolder(folderName, itemDB);
            deleteItemsInFolder(folderName, itemDB);
            if (needToUpdateCurrent) {
                saveCurrentFolder(folderDB);
            }

            commit(recordDBs);
            itemDB.setTransactionSuccessful();
            folderDB.setTransactionSuccessful();
        } catch (Exception e) {
            return false;
        } finally {
            itemDB.endTransaction();
            folderDB.endTransaction();
            itemDB.close();
            folderDB.close();
            endTransactionAndClose(recordDBs);
        }
        return true;
    }

    /**
     * Renames a folder everywhere it is stored. mFolder.current is changed in memory before the
     * database work so that saveCurrentFolder writes the new name, and the catch restores the old
     * value so memory matches the rolled-back files. recordDBs starts as an empty list so that the
     * finally loop has nothing to end if the failure comes before the year files are opened.
     */
    boolean renameFolder(String oldFolderName, String newFolderName) {
        SQLiteDatabase folderDB = SQLiteDatabase.openOrCreateDatabase(folders, null);
        SQLiteDatabase itemDB = SQLiteDatabase.openOrCreateDatabase(items, null);
        ArrayList<SQLiteDatabase> recordDBs = new ArrayList<>();

        folderDB.beginTransaction();
        itemDB.beginTransaction();
        String oldCurrentFolderName = mFolder.current;
        try {
            saveFolders(folderDB);
            if (mFolder.current.equals(oldFolderName)) {
                mFolder.current = newFolderName;
                saveCurrentFolder(folderDB);
            }
            update(itemDB, itemsTableName, "folder", oldFolderName, newFolderName, "");
            update(itemDB, widgetTableName, "folder", oldFolderName, newFolderName, "");

            // Every year file is opened, and the folder column of both record tables is updated in
            // each; all of them are marked successful only after every update has run.
            recordDBs = getYearsDbList();
            for (SQLiteDatabase recordDB : recordDBs) {
                recordDB.beginTransaction();
                update(recordDB, pointsTableName, "folder", oldFolderName, newFolderName, "");
                update(recordDB, intervalsTableName, "folder", oldFolderName, newFolderName, "");
            }

            for (SQLiteDatabase recordDB : recordDBs) {
                recordDB.setTransactionSuccessful();
            }

            itemDB.setTransactionSuccessful();
            folderDB.setTransactionSuccessful();
        } catch (Exception e) {
            mFolder.current = oldCurrentFolderName;
            return false;
        } finally {
            for (SQLiteDatabase recordDB : recordDBs) {
                recordDB.endTransaction();
                recordDB.close();
            }
            itemDB.endTransaction();
            folderDB.endTransaction();
            itemDB.close();
            folderDB.close();
        }
        return true;
    }


    /**
     * Replace-all write: deletes every folder row, then reinserts mFolder.list in order through
     * one compiled statement that is rebound for each name. It must run inside the caller's
     * transaction, so that a failure midway rolls back the delete too.
     */
    private void saveFolders(SQLiteDatabase db) {
        db.execSQL("delete from " + foldersTableName + ";");
        SQLiteStatement st = db.compileStatement("insert into " + foldersTableName + " values(?);");
        for (String folderName : mFolder.list) {
            st.bindString(1, folderName);
            st.executeInsert();
        }
    }

    /**
     * For each running interval item of the folder (type 1 with a start time), deletes its state-1
     * start row from the year file of that start. yearsOfPoint makes sure each year file is opened
     * and begun only once; a later item of the same year finds that handle again by the end of its
     * path, e.g. "year2021.db" for 2021. The returned set holds those open, in-transaction handles
     * for the caller to commit, end and close.
     */
    private Set<SQLiteDatabase> deleteStartPointOfLabelsInFolder(String folderName, SQLiteDatabase itemDB) {

        Cursor itemCursor = itemDB.rawQuery("select * from " + itemsTableName + " where folder='" + escape(folderName) + "'and type=1 and time!='';", null);

        Set<SQLiteDatabase> timePointsDBs = new HashSet<>();
        Set<Integer> yearsOfPoint = new HashSet<>();
        while (itemCursor.moveToNext()) {
            String label = itemCursor.getString(1);
            int[] startTime = Time.getSeparatedTimeForLoadingItem(itemCursor.getString(3));
            int year = startTime[0];

            SQLiteDatabase timePointDB = null;

            if (!yearsOfPoint.contains(year)) {
                yearsOfPoint.add(year);
                timePointDB = openAndCreateTableIfNotExists(year);
                timePointsDBs.add(timePointDB);
                timePointDB.beginTransaction();
            } else {
                for (SQLiteDatabase db : timePointsDBs) {
                    if (db.getPath().endsWith(YEAR + year + ".db")) {
                        timePointDB = db;
                    }
                }
            }
            deletePoint(timePointDB, startTime, folderName, label, 1);
        }
        itemCursor.close();
        return timePointsDBs;
    }


    /**
     * Deletes every item row of the folder, both types, in the caller's transaction.
     */
    private void deleteItemsInFolder(String folderName, SQLiteDatabase db) {

        db.execSQL("delete from " + itemsTableName + " where folder='" + escape(folderName) + "';");
    }

    /**
     * Deletes before inserting so the table stays at one row holding mFolder.current; the caller
     * supplies the transaction.
     */
    private void saveCurrentFolder(SQLiteDatabase db) {
        db.execSQL("delete from " + currentFolderTableName + ";");
        db.execSQL("insert into " + currentFolderTableName + " values(?);", new Object[]{mFolder.current});
    }

    boolean saveCurrentFolderWithTransaction() {
        SQLiteDatabase folderDB = SQLiteDatabase.openOrCreateDatabase(folders, null);
        folderDB.beginTransaction();
        try {
            saveCurrentFolder(folderDB);
            folderDB.setTransactionSuccessful();
        } catch (Exception e) {
            return false;
        } finally {
            folderDB.endTransaction();
            folderDB.close();
        }
        return true;
    }

    /**
     * Removes an interval item. When timePoint is given, the running start row at that time is
     * deleted from its year file; then the current folder's items are rewritten from whatever the
     * in-memory lists hold. With null, only items.db is written and recordDB stays null, which the
     * null checks below account for.
     */
    boolean deleteIntervalItem(String folder, String label, int[] timePoint) {
        SQLiteDatabase itemDB = SQLiteDatabase.openOrCreateDatabase(items, null);
        SQLiteDatabase recordDB = null;
        itemDB.beginTransaction();
        try {
            if (timePoint != null) {
                recordDB = openAndCreateTableIfNotExists(timePoint[0]);
                recordDB.beginTransaction();
                deletePoint(recordDB, timePoint, folder, label, 1);
            }
            saveItems(itemDB);
            itemDB.setTransactionSuccessful();
            if (recordDB != null) {
                recordDB.setTransactionSuccessful();
            }
        } catch (Exception e) {
            return false;
        } finally {
            itemDB.endTransaction();
            itemDB.close();
            if (recordDB != null) {
                recordDB.endTransaction();
                recordDB.close();
            }
        }
        return true;
    }

    /**
     * A point item leaves no pending record row, so deleting one only rewrites the current
     * folder's items from memory.
     */
    boolean deletePointItem() {
        return saveItems();
    }


    /**
     * Replace-all for mFolder.current only: deletes that folder's rows, then reinserts point items
     * before interval items from the in-memory lists, which also sets the rowid order that
     * loadItems reads back. Point items store lastModified and interval items startTime as the
     * time text. Other folders' rows are untouched.
     */
    private void saveItems(SQLiteDatabase db) {
        db.execSQL("delete from " + itemsTableName + " where folder='" + escape(mFolder.current) + "';");
        SQLiteStatement st = db.compileStatement("insert into " + itemsTableName + " values(?,?,?,?,?,?);");
        for (TimePointsItem item : TimePointsItem.list) {
            st.bindString(1, mFolder.current);
            st.bindString(2, item.getLabel());
            st.bindLong(3, 0);
            st.bindString(4, Time.getJoinedTimeForSavingItem(item.lastModified));
            st.bindLong(5,item.getBgColor());
            st.bindLong(6,item.getTextColor());
            st.executeInsert();
        }
        for (TimeIntervalsItem item : TimeIntervalsItem.list) {
            st.bindString(1, mFolder.current);
            st.bindString(2, item.getLabel());
            st.bindLong(3, 1);
            st.bindString(4, Time.getJoinedTimeForSavingItem(item.startTime));
            st.bindLong(5,item.getBgColor());
            st.bindLong(6,item.getTextColor());
            st.executeInsert();
        }
    }

    public boolean saveItems() {
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(items, null);
        db.beginTransaction();
        try {
            saveItems(db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            return false;
        } finally {
            db.endTransaction();
            db.close();
        }
        return true;
    }


    /**
     * Moves a plain press from oldTime to newTime by deleting one state-0 row and inserting a new
     * one with the given memo. When both times fall in one year the same handle is passed twice
     * and the set in beginTransactions holds it once, so its transaction begins once. The item's
     * own time text is not changed here.
     */
    public boolean rewritePoint(int[] oldTime, int[] newTime, String folder, String label, String memo) {
        SQLiteDatabase oldTimeDB = openAndCreateTableIfNotExists(oldTime[0]);
        SQLiteDatabase newTimeDB = oldTime[0] != newTime[0] ? openAndCreateTableIfNotExists(newTime[0]) : oldTimeDB;
        Set<SQLiteDatabase> dbs = beginTransactions(oldTimeDB, newTimeDB);
        try {
            deletePoint(oldTimeDB, oldTime, folder, label, 0);
            savePoints(newTimeDB, newTime, folder, label, 0, memo);
            commit(dbs);
        } catch (Exception e) {
            return false;
        } finally {
            endTransactionAndClose(dbs);
        }

        return true;
    }


    /**
     * Records a press: a state-0 row goes into the year file of timePoint and the same time
     * becomes the item's time text, both committed together or not at all.
     */
    boolean onClickPointItem(int[] timePoint, String folder, String label, String memo) {

        SQLiteDatabase recordDB = openAndCreateTableIfNotExists(timePoint[0]);
        SQLiteDatabase itemDB = SQLiteDatabase.openOrCreateDatabase(items, null);
        Set<SQLiteDatabase> dbs = beginTransactions(recordDB, itemDB);
        try {
            savePoints(recordDB, timePoint, folder, label, 0, memo);
            updateItem(itemDB, folder, label, 0, Time.getJoinedTimeForSavingItem(timePoint));
            commit(dbs);
        } catch (Exception e) {
            return false;
        } finally {
            endTransactionAndClose(dbs);
        }
        return true;
    }

    /**
     * Begins a measurement: a state-1 row in the year file, and the start stored as the item's
     * time text so that the running state survives restarts and selectStartMeasuringTime can read
     * it back.
     */
    boolean startMeasuringInterval(int[] timePoint, String folder, String label, String memo) {
        SQLiteDatabase recordDB = openAndCreateTableIfNotExists(timePoint[0]);
        SQLiteDatabase itemDB = SQLiteDatabase.openOrCreateDatabase(items, null);
        Set<SQLiteDatabase> dbs = beginTransactions(recordDB, itemDB);

        try {
            savePoints(recordDB, timePoint, folder, label, 1, memo);
            updateItem(itemDB, folder, label, 1, Time.getJoinedTimeForSavingItem(timePoint));
            commit(dbs);
        } catch (Exception e) {
            return false;
        } finally {
            endTransactionAndClose(dbs);
        }
        return true;
    }

    /**
     * Drops a running measurement without writing any interval, committing the record file and
     * items.db together.
     */
    boolean cancelMeasuringInterval(int[] before, String folder, String label) {
        SQLiteDatabase oldTimeDB = openAndCreateTableIfNotExists(before[0]);
        SQLiteDatabase itemDB = SQLiteDatabase.openOrCreateDatabase(items, null);
        Set<SQLiteDatabase> dbs = beginTransactions(itemDB, oldTimeDB);
        try {
            cancelMeasuringInterval(oldTimeDB, itemDB, before, folder, label);
            commit(dbs);
        } catch (Exception e) {
            return false;
        } finally {
            endTransactionAndClose(dbs);
        }
        return true;
    }

    /**
     * Deletes the state-1 start row and clears the item's time to '', the not-running marker. The
     * caller owns both transactions.
     */
    private void cancelMeasuringInterval(SQLiteDatabase timeDB, SQLiteDatabase itemDB, int[] timePoint, String folder, String label) {
        deletePoint(timeDB, timePoint, folder, label, 1);
        updateItem(itemDB, folder, label, 1, "");
    }

    /**
     * Finishes a measurement whose start row was already written by startMeasuringInterval: the
     * item's time is cleared, and the end point and the day rows are written. Up to three files
     * take part: items.db, the start year, and the end year when the interval crosses New Year;
     * when start and end share a year the two handles are the same object and the set keeps one.
     */
    boolean endMeasuringInterval(int[] endTime, String folder, String label, int[] startTimePoint, String memo) {

        SQLiteDatabase itemDB = SQLiteDatabase.openOrCreateDatabase(items, null);
        SQLiteDatabase startDB = openAndCreateTableIfNotExists(startTimePoint[0]);
        SQLiteDatabase endDB = startTimePoint[0] != endTime[0] ? openAndCreateTableIfNotExists(endTime[0]) : startDB;
        Set<SQLiteDatabase> dbs = beginTransactions(itemDB, startDB,  endDB);
        try {

            updateItem(itemDB, folder, label, 1, "");
            saveTimeIntervalWithoutSavingStartPoint(startDB, endDB, folder, label, startTimePoint, endTime, memo);

            commit(dbs);
        } catch (Exception e) {
            return false;
        } finally {
            endTransactionAndClose(dbs);
        }
        return true;
    }


    /**
     * The path is chosen by calendar day: equal year, month and date write a single interval row,
     * any other pair is split at each midnight in between.
     */
    private void saveTimeIntervalWithoutSavingStartPoint(SQLiteDatabase startDB, SQLiteDatabase endDB, String folder, String label, int[] startTime, int[] endTime, String memo) {

        if (startTime[0] == endTime[0] && startTime[1] == endTime[1] && startTime[2] == endTime[2]) {
            saveTimeIntervalOnSameDayWithoutSavingStartPoint(endDB, folder, label, startTime, endTime, memo);
        } else {
            saveTimeIntervalOnDifferentDayWithoutSavingStartPoint(startDB, endDB, folder, label, startTime, endTime,memo);
        }
    }


    /**
     * Writes the end point and one interval row dated on the end's day. Example: 09:00 to 10:30 on
     * 3 March gives one row with month 3, date 3, and starttime and finishtime set to the two
     * Time.toLong values.
     */
    private void saveTimeIntervalOnSameDayWithoutSavingStartPoint(SQLiteDatabase endTimeDB, String folder, String label, int[] startTime, int[] endTime, String memo) {
        savePoints(endTimeDB, endTime, folder, label, 2, memo);

        long interval = Time.getInterval(startTime, endTime);

        saveIntervals(endTimeDB, endTime[1], endTime[2], folder, label, (int) interval, Time.toLong(startTime), Time.toLong(endTime));
    }

    /**
     * Splits an interval that crosses midnight into one row per day it touches, each dated by its
     * own month and date. Example: 30 Dec 2021 23:00 to 2 Jan 2022 01:00 gives a 30 Dec row from
     * 23:00 to midnight, full-day rows for 31 Dec and 1 Jan, and a 2 Jan row from midnight to
     * 01:00. Rows of the start year go to startTimeDB and the rest to endTimeDB, so 1 Jan lands in
     * the 2022 file.
     */
    private void saveTimeIntervalOnDifferentDayWithoutSavingStartPoint(SQLiteDatabase startTimeDB, SQLiteDatabase endTimeDB, String folder, String label, int[] startTime, int[] endTime,String endMemo) {

        savePoints(endTimeDB, endTime, folder, label, 2, endMemo);

        //start Day
        int[] startDate = new int[]{startTime[0], startTime[1], startTime[2]};
        int[] nextDate = Time.getNextDate(startDate);
        int[] startDayFinishTime = new int[]{nextDate[0], nextDate[1], nextDate[2], 0, 0, 0};

        // The first day's row ends at 00:00:00 of the next date, which is exactly where the
        // following row starts, letting selectIntervalsInHelper join the slices back together.
        long interval = Time.getInterval(startTime, startDayFinishTime);
        saveIntervals(startTimeDB, startTime[1], startTime[2], folder, label, (int) interval, Time.toLong(startTime), Time.toLong(startDayFinishTime));


        //middle day
        int[] next = new int[]{startTime[0], startTime[1], startTime[2]};
        // The date is advanced before it is tested, so the start day is never written twice, and
        // the loop stops on reaching the end day, which the block below writes. For an interval
        // ending on the day after it starts, the loop breaks at once and no full-day row is
        // written.
        do {
            next = Time.getNextDate(next);
            if (Time.dateIsSame(next, endTime)) {
                break;
            }
            int[] start = new int[]{next[0], next[1], next[2], 0, 0, 0};

            // The finish is the start plus one day of milliseconds, while the stored length is the
            // same day in seconds, 86400, the value deleteTimeIntervals later matches on.
            int[] finish = Time.toArray(Time.toLong(start) + (24 * 60 * 60 * 1000));
            int interval_ = 24 * 60 * 60;

            saveIntervals(next[0]==startTime[0]?startTimeDB:endTimeDB, next[1], next[2], folder, label, interval_, Time.toLong(start), Time.toLong(finish));

        } while (true);

        //end day
        int[] endDayStartTime = new int[]{endTime[0], endTime[1], endTime[2], 0, 0, 0};
        long interval_end = Time.getInterval(endDayStartTime, endTime);
        saveIntervals(endTimeDB, endTime[1], endTime[2], folder, label, (int) interval_end, Time.toLong(endDayStartTime), Time.toLong(endTime));
    }


    /**
     * Writes a complete interval, start point included, in its own transactions.
     * rewriteTimeInterval uses it to put an interval back after a failed rewrite.
     */
    private boolean saveTimeInterval(String folder, String label, int[] startTime, int[] endTime, String startMemo, String endMemo) {
        SQLiteDatabase startTimeDB = openAndCreateTableIfNotExists(startTime[0]);
        SQLiteDatabase endTimeDB = startTime[0] != endTime[0] ? openAndCreateTableIfNotExists(endTime[0]) : startTimeDB;
        Set<SQLiteDatabase> dbs = beginTransactions(startTimeDB, endTimeDB);

        try {
            saveTimeInterval(startTimeDB, endTimeDB, folder, label, startTime, endTime,startMemo,endMemo);
            commit(dbs);
        } catch (Exception e) {
            return false;
        } finally {
            endTransactionAndClose(dbs);
        }

        return true;
    }


    /**
     * The start row, state 1 with startMemo, goes to the start year's file; everything after it is
     * the same as ending a live measurement, with endMemo on the end row.
     */
    private void saveTimeInterval(SQLiteDatabase startTimeDB, SQLiteDatabase endTimeDB, String folder, String label, int[] startTime, int[] endTime, String startMemo,String endMemo) {

        savePoints(startTimeDB, startTime, folder, label, 1, startMemo);

        saveTimeIntervalWithoutSavingStartPoint(startTimeDB,endTimeDB,folder,label,startTime,endTime,endMemo);
    }


    /**
     * Nine positional values in table column order, memo last. time[0], the year, is not stored
     * because it picks the file instead.
     */
    private void savePoints(SQLiteDatabase db, int[] time, String folder, String label, int type, String memo) {

        db.execSQL("insert into " + pointsTableName + " values(?,?,?,?,?,?,?,?,?);",
                new Object[]{folder, label, type, time[1], time[2], time[3], time[4], time[5],memo});
    }

    /**
     * Same insert as the private version, but on the year file of time[0] inside its own
     * transaction; returns false when the insert throws.
     */
    public boolean savePoints(int[] time, String folder, String label, int type, String memo) {

        SQLiteDatabase db = openAndCreateTableIfNotExists(time[0]);
        db.beginTransaction();
        try {
            db.execSQL("insert into " + pointsTableName + " values(?,?,?,?,?,?,?,?,?);",
                    new Object[]{folder, label, type, time[1], time[2], time[3], time[4], time[5],memo});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            return false;
        } finally {
            db.endTransaction();
            db.close();
        }
        return true;
    }

    /**
     * The two times are turned into text for the text columns; readers cast them back to BIGINT in
     * SQL or read them with getLong.
     */
    private void saveIntervals(SQLiteDatabase db, int month, int day, String folder, String label, int interval, long startTime, long finishTime) {
        db.execSQL("insert into " + intervalsTableName + " values(?,?,?,?,?,?,?);",
            new Object[]{folder, label, month, day, interval, startTime + "", finishTime + ""});
    }


    /**
     * Deletes at most one row even when several share folder, label, state and second: the first
     * matching rowid is fetched and the delete is limited to that rowid, so two identical presses
     * need two calls. With no match nothing is deleted.
     */
    private void deletePoint(SQLiteDatabase db, int[] timePoint, String folder, String label, int type) {

        String andQuery = "folder='" + escape(folder) + "' and label='" + escape(label) +
                "' and " + "state=" + type + " and " + "month=" + timePoint[1] + " and date=" + timePoint[2] +
                " and hour=" + timePoint[3] + " and " + "minute=" + timePoint[4] + " and second=" + timePoint[5] + ";";
        Cursor cursor = db.rawQuery("select rowid from " + pointsTableName + " where " + andQuery, null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            int rowid = cursor.getInt(0);
            db.execSQL("delete from " + pointsTableName + " where rowid=" + rowid + " and " + andQuery);
        }
        cursor.close();
    }

    /**
     * Deletes on the year file of timePoint without a transaction, so the single statement commits
     * by itself.
     */
    public void deletePoint(int[] timePoint, String folder, String label, int type) {
        SQLiteDatabase db = openAndCreateTableIfNotExists(timePoint[0]);
        deletePoint(db, timePoint, folder, label, type);
        db.close();
    }


    /**
     * Removes one whole interval, start and end points and every day row, across one or two year
     * files in a single set of transactions.
     */
    boolean deleteTimeIntervals(String folder, String label, int[] startTime, int[] endTime) {
        SQLiteDatabase startTimeDB = openAndCreateTableIfNotExists(startTime[0]);
        SQLiteDatabase endTimeDB = endTime[0] != startTime[0] ? openAndCreateTableIfNotExists(endTime[0]) : startTimeDB;
        Set<SQLiteDatabase> dbs = beginTransactions(startTimeDB, endTimeDB);

        try {
            deleteTimeIntervals(startTimeDB, endTimeDB, folder, label, startTime, endTime);
            commit(dbs);
        } catch (Exception e) {
            return false;
        } finally {
            endTransactionAndClose(dbs);
        }

        return true;
    }

    /**
     * Identifies a middle-day row by folder, label, day and length; the only caller passes 86400,
     * the length every middle-day row is written with.
     */
    private void deleteIntervals(SQLiteDatabase db, int month, int date, String folder, String label, int interval) {

        String andQueryCommon = "folder='" + escape(folder) +
                "' and label='" + escape(label) + "' and month=" + month + " and date=" + date + " and interval=" + interval + ";";
        db.execSQL("delete from " + intervalsTableName + " where " + andQueryCommon);
    }

    /**
     * Identifies the single row of a one-day interval by its exact start and finish values.
     */
    private void deleteIntervalsSameDay(SQLiteDatabase db, String folder, String label, int[] startTime, int[] endTime) {
        long startL = Time.toLong(startTime);
        long endL = Time.toLong(endTime);

        String andQueryForSameDay = "folder='" + escape(folder) +
                "' and label='" + escape(label) + "' and " + "starttime=" + startL + " and finishtime=" + endL;

        db.execSQL("delete from " + intervalsTableName + " where " + andQueryForSameDay);
    }

    /**
     * Identifies the first-day slice of a multi-day interval by its starttime, which equals the
     * interval's start.
     */
    private void deleteIntervalStartAt(SQLiteDatabase db, String folder, String label, int[] startTime) {
        long startL = Time.toLong(startTime);

        String andQueryForStart = "folder='" + escape(folder) +
                "' and label='" + escape(label) + "' and " + "starttime=" + startL;
        db.execSQL("delete from " + intervalsTableName + " where " + andQueryForStart);

    }

    /**
     * Identifies the last-day slice of a multi-day interval by its finishtime, which equals the
     * interval's end.
     */
    private void deleteIntervalFinishAt(SQLiteDatabase db, String folder, String label, int[] finishTime) {
        long finishL = Time.toLong(finishTime);

        String andQueryForFinish = "folder='" + escape(folder) +
                "' and label='" + escape(label) + "' and " + "finishtime=" + finishL;
        db.execSQL("delete from " + intervalsTableName + " where " + andQueryForFinish);

    }

    /**
     * Inverse of the private saveTimeInterval: deletes the start (state 1) and end (state 2)
     * points, then the day rows by walking the same midnights the writer walked. Middle days
     * switch to endTimeDB once the walk leaves the start year, matching the writer's choice.
     * Example: 30 Dec 2021 23:00 to 2 Jan 2022 01:00 deletes the 30 Dec row by start, 31 Dec and 1
     * Jan by day and length, and the 2 Jan row by finish.
     */
    private void deleteTimeIntervals(SQLiteDatabase startTimeDB, SQLiteDatabase endTimeDB, String folder, String label, int[] startTime, int[] endTime) {
        deletePoint(startTimeDB, startTime, folder, label, 1);
        deletePoint(endTimeDB, endTime, folder, label, 2);

        if (startTime[0] != endTime[0] ||
                startTime[1] != endTime[1] ||
                startTime[2] != endTime[2]) {

            SQLiteDatabase db = startTimeDB;
            deleteIntervalStartAt(startTimeDB, folder, label, startTime);

            int[] next = new int[]{startTime[0], startTime[1], startTime[2]};
            do {
                next = Time.getNextDate(next);
                if (Time.dateIsSame(next, endTime)) {
                    break;
                }
                if (next[0] != startTime[0]) {
                    db = endTimeDB;
                }
                deleteIntervals(db, next[1], next[2], folder, label, 24*60*60 );
            } while (true);

            deleteIntervalFinishAt(endTimeDB, folder, label, endTime);

        } else {
            deleteIntervalsSameDay(startTimeDB, folder, label, startTime, endTime);
        }
    }


    /**
     * Deletes every record of one item across all years, type 0 selecting plain presses and type 1
     * interval rows, and clears the item's time text, all in one set of transactions. There is no
     * catch: an exception reaches the caller after finally has ended the unmarked transactions,
     * which rolls them back.
     */
    public void deleteAllTheRecordOf(String folder, String label, int type) {

        ArrayList<SQLiteDatabase> yearsDbList = getYearsDbList();
        SQLiteDatabase itemsDb = SQLiteDatabase.openOrCreateDatabase(items,null);
        Set<SQLiteDatabase> dbs = new HashSet<>(yearsDbList);
        dbs.add(itemsDb);
        beginTransactions(dbs);
        try {
            clearStartTime(folder, label, type,itemsDb);
            for (SQLiteDatabase recordDB : yearsDbList) {
                if (type == 0) deleteTimePointsIN(folder, label, recordDB);
                if (type == 1) deleteTimeIntervalsIN(folder, label, recordDB);
            }
            commit(dbs);
        } finally {
            endTransactionAndClose(dbs);
        }
    }

    /**
     * Removes only state-0 rows of the given folder and label, leaving interval start and end rows
     * that may share the label.
     */
    private void deleteTimePointsIN(String folder, String label, SQLiteDatabase recordDB) {
        String checkPointOnly = "state=0";
        String deleteCommand = "delete from " + pointsTableName + " where ";
        String deletePoints = deleteCommand + checkPointOnly;
        deletePoints = appendAnd(deletePoints, "folder", folder);
        deletePoints = appendAnd(deletePoints, "label", label);
        deletePoints += ";";

        recordDB.execSQL(deletePoints);
    }

    /**
     * Removes start and end rows (state above 0) and then the item's rows in the intervals table,
     * whose own filter is a positive length.
     */
    private void deleteTimeIntervalsIN(String folder, String label, SQLiteDatabase recordDB) {

        String checkIntervalOnly = "state>0";
        String deleteCommand = "delete from " + pointsTableName + " where ";
        String deletePoints = deleteCommand + checkIntervalOnly;
        deletePoints = appendAnd(deletePoints, "folder", folder);
        deletePoints = appendAnd(deletePoints, "label", label);
        deletePoints += ";";

        recordDB.execSQL(deletePoints);

        if (exist(recordDB, intervalsTableName)) {
            String intervalCommand = "delete from " + intervalsTableName + " where interval>0";
            intervalCommand = appendAnd(intervalCommand, "folder", folder);
            intervalCommand = appendAnd(intervalCommand, "label", label);
            intervalCommand += ";";

            recordDB.execSQL(intervalCommand);
        }
    }


    /**
     * Empties both record tables in every year file and clears the time text of all items, type 2
     * selecting both item kinds in clearStartTime; the files themselves remain, so getYearsList
     * still lists their years.
     */
    public void clearRecord() {

        ArrayList<SQLiteDatabase> yearsDbList = getYearsDbList();
        SQLiteDatabase itemsDb = SQLiteDatabase.openOrCreateDatabase(items,null);
        Set<SQLiteDatabase> dbs = new HashSet<>(yearsDbList);
        dbs.add(itemsDb);
        beginTransactions(dbs);
        try {
            clearStartTime(null, null, 2,itemsDb);
            for (SQLiteDatabase recordDB : yearsDbList) {
                clearRecord(recordDB);
            }
            commit(dbs);
        } finally {
            endTransactionAndClose(dbs);
        }
    }

    private void clearRecord(SQLiteDatabase db) {
        db.execSQL("delete from " + pointsTableName);
        db.execSQL("delete from " + intervalsTableName);
    }


    /**
     * Setting time to '' marks the item idle. type chooses the filter: 0 point items, 1 interval
     * items, anything else both through type<2. Folder and label conditions are added with
     * appendAnd; clearRecord passes null for both.
     */
    private void clearStartTime(String folder, String label, int type, SQLiteDatabase itemsDb) {
        String ifItemIsPoint = "where type=0";
        String ifItemIsInterval = "where type=1";
        String ifItemIsPointAndInterval = "where type<2";

        String clearCommand = "update " + itemsTableName + " set time='' ";
        String clearStartTime = clearCommand + (type == 0 ? ifItemIsPoint : type == 1 ? ifItemIsInterval : ifItemIsPointAndInterval);
        clearStartTime = appendAnd(clearStartTime, "folder", folder);
        clearStartTime = appendAnd(clearStartTime, "label", label);
        clearStartTime += ";";

        itemsDb.execSQL(clearStartTime);
    }


    /**
     * Standalone version that runs outside any transaction; it reassigns the shared sqLiteDatabase
     * field to a fresh items.db handle and closes it afterwards.
     */
    void updateItem(String folder, String label, int type, String startTime) {
        sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(items, null);
        updateItem(sqLiteDatabase, folder, label, type, startTime);
        sqLiteDatabase.close();
    }

    /**
     * Sets the time text of the item identified by folder, label and type; passing '' marks it
     * idle. Runs inside whatever transaction the caller has begun on db.
     */
    private void updateItem(SQLiteDatabase db, String folder, String label, int type, String startTime) {
        db.execSQL("update " + itemsTableName + " set time='" + startTime + "' " +
                "where folder='" + escape(folder) + "' " +
                "and label='" + escape(label) + "' " +
                "and type=" + type + ";");
    }


    /**
     * Renames a point item of mFolder.current in items, in widgets and in every year's state-0
     * rows, with one transaction per file. All are marked successful only after every update has
     * run; any exception returns false and rolls back all of them.
     */
    boolean renamePointItem(String oldLabel, String newLabel) {

        SQLiteDatabase itemDB = SQLiteDatabase.openOrCreateDatabase(items, null);
        ArrayList<SQLiteDatabase> recordDBs = getYearsDbList();

        itemDB.beginTransaction();
        for (SQLiteDatabase recordDB : recordDBs) {
            recordDB.beginTransaction();
        }

        try {
            renamePointItem(itemDB, recordDBs, oldLabel, newLabel);

            itemDB.setTransactionSuccessful();
            for (SQLiteDatabase recordDB : recordDBs) {
                recordDB.setTransactionSuccessful();
            }
        } catch (Exception e) {
            return false;
        } finally {
            itemDB.endTransaction();
            itemDB.close();
            for (SQLiteDatabase recordDB : recordDBs) {
                recordDB.endTransaction();
                recordDB.close();
            }
        }


        return true;
    }

    /**
     * Same as renamePointItem for an interval item, whose start and end rows and day rows are
     * renamed instead.
     */
    boolean renameIntervalItem(String oldLabel, String newLabel) {

        SQLiteDatabase itemDB = SQLiteDatabase.openOrCreateDatabase(items, null);
        ArrayList<SQLiteDatabase> recordDBs = getYearsDbList();

        itemDB.beginTransaction();
        for (SQLiteDatabase recordDB : recordDBs) {
            recordDB.beginTransaction();
        }
        try {
            renameIntervalItem(itemDB, recordDBs, oldLabel, newLabel);

            itemDB.setTransactionSuccessful();
            for (SQLiteDatabase recordDB : recordDBs) {
                recordDB.setTransactionSuccessful();
            }
        } catch (Exception e) {
            return false;
        } finally {
            itemDB.endTransaction();
            itemDB.close();
            for (SQLiteDatabase recordDB : recordDBs) {
                recordDB.endTransaction();
                recordDB.close();
            }
        }

        return true;
    }


    /**
     * The extra condition follows the label match, so only rows of mFolder.current and item type 0
     * change. The widgets table has the same folder and type columns, so one condition serves both
     * tables.
     */
    private void renamePointItem(SQLiteDatabase itemDb, ArrayList<SQLiteDatabase> recordDBs, String oldLabel, String newLabel) {

        String andQueryPartForItems = " and folder='" + escape(mFolder.current) + "'" + " and type=0";

        update(itemDb, itemsTableName, "label", oldLabel, newLabel, andQueryPartForItems);
        update(itemDb, widgetTableName, "label", oldLabel, newLabel, andQueryPartForItems);

        renamePointsLabelOfRecord(recordDBs, oldLabel, newLabel);
    }

    /**
     * Type 1 narrows the change to the interval item, so a point item with the same label in this
     * folder keeps its name.
     */
    private void renameIntervalItem(SQLiteDatabase itemDb, ArrayList<SQLiteDatabase> recordDBs, String oldLabel, String newLabel) {

        String andQueryPartForItems = " and folder='" + escape(mFolder.current) + "'" + " and type=1";

        update(itemDb, itemsTableName, "label", oldLabel, newLabel, andQueryPartForItems);
        update(itemDb, widgetTableName, "label", oldLabel, newLabel, andQueryPartForItems);

        renameIntervalsLabelOfRecord(recordDBs, oldLabel, newLabel);
    }


    /**
     * Only state-0 rows are renamed, so start and end rows of a same-named interval item keep
     * their label.
     */
    private void renamePointsLabelOfRecord(ArrayList<SQLiteDatabase> recordDbs, String oldLabel, String newLabel) {

        String andQueryPartForPoints = " and folder='" + escape(mFolder.current) + "'" + " and state=0";
        for (SQLiteDatabase recordDb : recordDbs) {
            update(recordDb, pointsTableName, "label", oldLabel, newLabel, andQueryPartForPoints);
        }
    }

    /**
     * Renames start and end rows (state above 0) and the day rows; the intervals table has no
     * state column, so the folder alone narrows it.
     */
    private void renameIntervalsLabelOfRecord(ArrayList<SQLiteDatabase> recordDbs, String oldLabel, String newLabel) {

        String andQueryForPoints = " and folder='" + escape(mFolder.current) + "'" + " and state>0";
        String andQueryForIntervals = " and folder='" + escape(mFolder.current) + "'";

        for (SQLiteDatabase recordDb : recordDbs) {
            update(recordDb, pointsTableName, "label", oldLabel, newLabel, andQueryForPoints);
            update(recordDb, intervalsTableName, "label", oldLabel, newLabel, andQueryForIntervals);
        }
    }


    /**
     * Moves an item to another folder. The label is first made unique among the target folder's
     * labels of the same type by Name.addNumberToArgIfListContainsArg, then the item is renamed
     * where it is, and then every row carrying the new label moves from oldFolder to newFolder.
     * All files share one commit. On failure the stack is logged, item.onRenameFailed runs and
     * false is returned; item.onRenameSuccess gets the new label only after finally has ended and
     * closed every file.
     */
    public boolean updateDbForTransferItem(Item item, String oldFolder, String newFolder) {

        List<String> oldLabelsInNewFolder = getLabelsInFolder(item, newFolder);

        String oldLabel = item.getLabel();
        String newLabel = Name.addNumberToArgIfListContainsArg(oldLabel, oldLabelsInNewFolder);

        ArrayList<SQLiteDatabase> recordDBs = getYearsDbList();

        SQLiteDatabase itemDB = SQLiteDatabase.openOrCreateDatabase(items, null);

        itemDB.beginTransaction();

        for (SQLiteDatabase recordDB : recordDBs) {
            recordDB.beginTransaction();
        }

        try {

            // The rename runs first and matches on mFolder.current, the old folder, so the rows
            // carry the new label that the folder update below matches.
            oldLabel = item.getLabel();
            if (item instanceof TimePointsItem) {
                renamePointItem(itemDB, recordDBs, oldLabel, newLabel);
            } else {
                renameIntervalItem(itemDB, recordDBs, oldLabel, newLabel);
            }

            String andQueryFolderAndLabelPart = " and label='" + escape(newLabel) + "'";
            // An item of the other type may have the same label; it stays where it is.
            String andTypePart = item instanceof TimePointsItem ? " and type=0" : " and type=1";
            // Point items move only their plain presses; interval items move their start and end
            // rows.
            String andStatePart = item instanceof TimePointsItem ? " and state=0" : " and state>0";
            update(itemDB, itemsTableName, "folder", oldFolder,  newFolder, andQueryFolderAndLabelPart + andTypePart);
            update(itemDB, widgetTableName, "folder", oldFolder,  newFolder, andQueryFolderAndLabelPart + andTypePart);



            for (SQLiteDatabase recordDB : recordDBs) {
                update(recordDB,pointsTableName,"folder",oldFolder,newFolder,andQueryFolderAndLabelPart + andStatePart);
                // Only interval items have rows in the intervals table, and those rows have no
                // state column, so the label alone picks them.
                if(item instanceof TimeIntervalsItem) {
                    update(recordDB, intervalsTableName, "folder", oldFolder, newFolder, andQueryFolderAndLabelPart);
                }
            }
            itemDB.setTransactionSuccessful();

            for (SQLiteDatabase recordDB : recordDBs) {
                recordDB.setTransactionSuccessful();
            }
        } catch (Exception e) {

            for (StackTraceElement elem : e.getStackTrace()) {
                Log.e("rename error", elem.toString());
            }
            item.onRenameFailed();

            return false;
        } finally {
            itemDB.endTransaction();
            itemDB.close();
            for (SQLiteDatabase recordDB : recordDBs) {
                recordDB.endTransaction();
                recordDB.close();
            }
        }

        item.onRenameSuccess(newLabel);
        return true;
    }

    /**
     * Labels already used in the target folder by items of the same kind: type 1 for interval
     * items and 0 otherwise, matching how the items table stores them.
     */
    private List<String> getLabelsInFolder(Item item, String folder) {
        List<String> labels = new ArrayList<>();
        int type = item instanceof TimeIntervalsItem ? 1 : 0;
        sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(items, null);
        String query = "select label from " + itemsTableName + " where folder='" + escape(folder) + "' and type=" + type + ";";

        Cursor cursor = sqLiteDatabase.rawQuery(query, null);
        while (cursor.moveToNext()) {

            labels.add(cursor.getString(0));
        }
        cursor.close();
        sqLiteDatabase.close();

        return labels;
    }


    /**
     * Wraps an escaped value in single quotes for use as an SQL string literal.
     */
    private String replaceForUpdatingQuery(String str) {
        return "'" + escape(str) + "'";

    }

    /**
     * Opens the file at dbPath, updates and closes without a transaction, so the statement commits
     * by itself.
     */
    private void update(String dbPath, String tableName, String identifier, String oldString, String newString, String additionalAndCondition) {
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
        update(db, tableName, identifier, oldString, newString, additionalAndCondition);
        db.close();
    }

    /**
     * Builds "update T set C='new' where C='old'" and appends the extra condition. With oldString
     * null the WHERE has no first term, so the condition must then begin with its own column test
     * rather than "and"; updateMemo and fixBrokenDataByWidget pass such conditions. Example:
     * update(db, "items", "label", "A", "B", " and type=0") runs update items set label='B' where
     * label='A'  and type=0;.
     */
    private void update(SQLiteDatabase db, String tableName, String identifier, String oldString, String newString, String additionalAndCondition) {
        String setQuery = "update " + tableName + " set " + identifier + "=" + replaceForUpdatingQuery(newString);
        String whereQuery = " where ";

        whereQuery += oldString == null ? "" : identifier + "=" + replaceForUpdatingQuery(oldString);

        db.execSQL(setQuery + whereQuery + " " + additionalAndCondition + ";");
    }


    /**
     * Sets the memo of the point rows matching folder, label, state and the exact second in the
     * year's file, without a transaction. The old value is null, so this condition forms the
     * entire WHERE clause.
     */
    public void updateMemo(String memo, String folder, String label, int type, int year, int month, int date, int hour, int minute, int second){

        String andQuery = "folder='" + escape(folder) + "' and label='" + escape(label) +
                "' and " + "state=" + type + " and " + "month=" + month + " and date=" + date +
                " and hour=" + hour + " and " + "minute=" + minute + " and second=" + second;
        update(getRecordDBName(year), pointsTableName, MEMO_COLUMN_NAME, null, memo, andQuery);
    }

    /**
     * Updates the memos of both ends of one interval, the start row (state 1) and the end row
     * (state 2), in one or two year files that commit together.
     */
    public boolean updateMemo(String folder, String label,
                              String startMemo, int startYear, int startMonth, int startDate, int startHour, int startMinute, int startSecond,
                              String finishMemo, int finishYear, int finishMonth, int finishDate, int finishHour, int finishMinute, int finishSecond) {
        SQLiteDatabase recordStartDb = openAndCreateTableIfNotExists(startYear);
        SQLiteDatabase recordFinishDb = startYear != finishYear ? openAndCreateTableIfNotExists(finishYear) : recordStartDb;
        Set<SQLiteDatabase> dbs = beginTransactions(recordStartDb, recordFinishDb);

        try {
            updateMemo(startMemo, folder, label, recordStartDb, 1, startMonth, startDate, startHour, startMinute, startSecond);
            updateMemo(finishMemo, folder, label, recordFinishDb, 2, finishMonth, finishDate, finishHour, finishMinute, finishSecond);
            commit(dbs);
        } catch (Exception e) {
            return false;
        } finally {
            endTransactionAndClose(dbs);
        }

        return true;
    }

    private void updateMemo(String memo, String folder, String label,
                            SQLiteDatabase recordDb, int type,
                            int month, int date, int hour, int minute, int second) {

        String andQuery = "folder='" + escape(folder) + "' and label='" + escape(label) +
                "' and " + "state=" + type + " and " + "month=" + month + " and date=" + date +
                " and hour=" + hour + " and " + "minute=" + minute + " and second=" + second;

        update(recordDb, pointsTableName, MEMO_COLUMN_NAME, null, memo, andQuery);
    }


    /**
     * Returns "" for a null time and when no row matches; if several rows match, the first row's
     * memo is used, which may itself be null when it was never set.
     */
    public String getMemo(String folder, String label, int type, int[] timePoint) {
        String memo="";

        if(timePoint==null){
            return "";
        }

        sqLiteDatabase = openAndCreateTableIfNotExists(timePoint[0]);
        String andQuery = "folder='" + escape(folder) + "' and label='" + escape(label) +
                "' and " + "state=" + type + " and " + "month=" + timePoint[1] + " and date=" + timePoint[2] +
                " and hour=" + timePoint[3] + " and " + "minute=" + timePoint[4] + " and second=" + timePoint[5] + ";";
        String query = "select "+MEMO_COLUMN_NAME+" from " + pointsTableName + " where " + andQuery;

        Cursor cursor = sqLiteDatabase.rawQuery(query,null);

        if(cursor.getCount()>0){
            cursor.moveToFirst();
            memo = cursor.getString(cursor.getColumnIndex(MEMO_COLUMN_NAME));
        }
        cursor.close();
        sqLiteDatabase.close();

        return memo;
    }



    /**
     * Example: 2021 gives the current prefix followed by "2021.db", in the directory chosen by
     * setFilesPath.
     */
    public static String getRecordDBName(int year) {
        return recordPrefix + year + ".db";
    }

    /**
     * Only checks that the file exists, without opening it, so unlike
     * openAndCreateTableIfNotExists it never creates a year file.
     */
    public boolean databaseExist(String dbName) {

        File db = new File(dbName);
        return db.exists();
    }


    /**
     * Fills mCalender.years with every year whose file has at least one matching row in the chosen
     * table. The WHERE clause is assembled by hand: folder and label narrow it, and pointOnly adds
     * state=0 only when the points table is chosen, since intervals has no state column. Example:
     * folder "Work", label null, isPoint and pointOnly true gives SELECT * FROM points where
     * folder='Work' and state=0;.
     */
    void loadYears(String folder, String label, boolean isPoint, boolean pointOnly) {

        String tableName = getTableNameForLoadDatesFoldersLabels(isPoint);
        mCalender.years.clear();

        ArrayList<Integer> allYears = getYearsList();

        String query = "SELECT * FROM " + tableName;
        String andQuery = "";

        if (folder != null || label != null) {
            andQuery = " where ";
            andQuery += folder != null ? "folder='" + escape(folder) + "'" : "";
            andQuery += label != null ? (folder != null ? " and " : "") + "label='" + escape(label) + "'" : "";
            andQuery += isPoint && pointOnly ? " and state=0" : "";
        } else {
            andQuery += isPoint && pointOnly ? " where state=0" : "";
        }

        String finalQuery = query + andQuery + ";";

        for (int year : allYears) {
            subLoadYears(year, finalQuery);
        }

        Collections.sort(mCalender.years);
    }

    /**
     * Adds the year once when the query returns any row; its handle goes through the shared field
     * and is closed before returning.
     */
    private void subLoadYears(int year, String query) {

        if (databaseExist(getRecordDBName(year))) {

            sqLiteDatabase = openAndCreateTableIfNotExists(year);
            Cursor cursor = sqLiteDatabase.rawQuery(query, null);
            if (cursor.getCount() > 0) {
                mCalender.years.add(year);
            }
            cursor.close();
            sqLiteDatabase.close();

        }
    }

    /**
     * Distinct months of one year that have matching rows, sorted ascending.
     * makeCursorForLoadMonths leaves the year's handle in sqLiteDatabase, which is closed here
     * right after the cursor.
     */
    public void loadMonths(String folder, String label, int year, boolean isPoint, boolean pointOnly) {

        String tableName = getTableNameForLoadDatesFoldersLabels(isPoint);
        mCalender.months.clear();

        Cursor cursor = makeCursorForLoadMonths(folder, label, tableName, year, isPoint, pointOnly);

        while (cursor.moveToNext()) {
            mCalender.months.add(cursor.getInt(0));
        }
        cursor.close();
        sqLiteDatabase.close();
        Collections.sort(mCalender.months);
    }

    /**
     * Same query as the other overload, but the months are stored as strings and sorted by the
     * comparator on their numeric value, so "10" follows "9" rather than "1".
     */
    public void loadMonths(String folder, String label, int year, List<String> monthList, boolean isPoint, boolean pointOnly) {

        String tableName = getTableNameForLoadDatesFoldersLabels(isPoint);
        monthList.clear();

        Cursor cursor = makeCursorForLoadMonths(folder, label, tableName, year, isPoint, pointOnly);

        while (cursor.moveToNext()) {
            monthList.add("" + cursor.getInt(0));
        }
        cursor.close();
        // Closes the shared database that makeCursorForLoadMonths opened.
        sqLiteDatabase.close();

        Collections.sort(monthList, (m1, m2) -> Integer.parseInt(m1) - Integer.parseInt(m2));
    }


    /**
     * Builds the WHERE clause for optional folder and label. Example: folder "A" with label null
     * gives " where folder='A'"; both present give " where folder='A' and label='B'"; both null
     * give "".
     */
    private String makeSubQueryWhichNarrowsFolderOrLabel(String folder, String label) {
        String addAnd = (folder != null || label != null) ? " where " : "";
        return addAnd + (folder != null ? ("folder='" + escape(folder) + "'") : "")
                + (label != null ? ((folder != null ? " and " : "") + "label='" + escape(label) + "'") : "");
    }

    /**
     * state=0 is joined with "and" when a WHERE clause already exists and starts one otherwise.
     * The returned cursor belongs to the handle now held in sqLiteDatabase, and the caller must
     * close both.
     */
    private Cursor makeCursorForLoadMonths(String folder, String label, String tableName, int year, boolean isPoint, boolean pointOnly) {
        String andQuery = makeSubQueryWhichNarrowsFolderOrLabel(folder, label);

        if (isPoint && pointOnly) {
            andQuery += andQuery.contains("where") ? " and state=0" : " where state=0";

        }
        String query = "select distinct month from " + tableName + andQuery + ";";

        sqLiteDatabase = openAndCreateTableIfNotExists(year);
        return sqLiteDatabase.rawQuery(query, null);
    }

    /**
     * Here the clause always begins with month=, so the folder and label conditions from appendAnd
     * can follow it, and state=0 is added for point-only views.
     */
    public void loadDates(String folder, String label, int year, int month, boolean isPoint, boolean pointOnly) {

        String tableName = getTableNameForLoadDatesFoldersLabels(isPoint);
        mCalender.dates.clear();

        String andQuery = "";
        andQuery = appendAnd(andQuery, "folder", folder);
        andQuery = appendAnd(andQuery, "label", label);

        String query = "select distinct date from " + tableName + " " + "where month=" + month +
                (isPoint && pointOnly ? (andQuery + " and state=0") : andQuery) + ";";

        sqLiteDatabase = openAndCreateTableIfNotExists(year);
        Cursor cursor = sqLiteDatabase.rawQuery(query, null);

        while (cursor.moveToNext()) {

            mCalender.dates.add(cursor.getInt(0));
        }
        cursor.close();
        sqLiteDatabase.close();

        Collections.sort(mCalender.dates);
    }


    /**
     * The table is chosen by the selected tab, 0 meaning points. A null or empty label lists every
     * folder; otherwise only folders that hold that label. Results are merged across all years
     * behind a blank first entry.
     */
    public void loadFoldersForShowingRecord(String label) {

        String tableName = getTableNameForLoadDatesFoldersLabels(mTab.getSelected() == 0);

        String query = label == null || label.equals("") ? "SELECT distinct folder FROM " + tableName + ";" :
                "SELECT distinct folder FROM " + tableName + " where label='" + escape(label) + "';";

        loadDataIntoListFromDb(query, mCalender.folders);
    }

    /**
     * Mirror of loadFoldersForShowingRecord: a null or empty folder lists every label in the tab's
     * table, otherwise only labels of that folder.
     */
    public void loadLabelsForShowingRecord(String folder) {

        String tableName = getTableNameForLoadDatesFoldersLabels(mTab.getSelected() == 0);

        String query = folder == null || folder.equals("") ? "SELECT distinct label FROM " + tableName + ";" :
                "SELECT distinct label FROM " + tableName + " where folder='" + escape(folder) + "';";

        loadDataIntoListFromDb(query, mCalender.labels);
    }

    /**
     * Deletion screens look at the points table only, which holds both plain presses and interval
     * ends.
     */
    public void loadFoldersForDeletingRecord() {

        loadDataIntoListFromDb("SELECT distinct folder FROM " + pointsTableName + ";", mCalender.folders);
    }

    public void loadLabelsForDeletingRecord(String folder) {

        String tableName = pointsTableName;

        String query = folder == null || folder.equals("") ? "SELECT distinct label FROM " + tableName + ";" :
                "SELECT distinct label FROM " + tableName + " where folder='" + escape(folder) + "';";

        loadDataIntoListFromDb(query, mCalender.labels);
    }

    /**
     * Reports which kinds of record exist for the item: 0 when plain presses exist and 1 when
     * start or end rows exist. state<3 keeps the query to the three states this class writes.
     */
    public Set<Integer> loadTypeForDeletingRecord(String folder, String label) {

        Set<Integer> typeSet = new HashSet<>();
        String query = "SELECT distinct state FROM " + pointsTableName + " where state<3";
        query = appendAnd(query, "folder", folder);
        query = appendAnd(query, "label", label);
        query += ";";
        ArrayList<Integer> allYears = getYearsList();
        for (Integer year : allYears) {
            loadDataIntoListFromDb(year, query, typeSet);
        }
        return typeSet;
    }

    /**
     * Clears the list and puts "" first, a blank choice ahead of the values, then merges the
     * distinct values of each year while skipping ones already present, so the list keeps the
     * order in which values were first seen.
     */
    private void loadDataIntoListFromDb(String query, List<String> listToStore) {

        listToStore.clear();
        listToStore.add("");

        ArrayList<Integer> allYears = getYearsList();
        for (Integer year : allYears) {
            loadDataIntoListFromDb(year, query, listToStore);
        }
    }

    private void loadDataIntoListFromDb(int year, String query, List<String> listToStore) {

        if (databaseExist(getRecordDBName(year))) {
            sqLiteDatabase = openAndCreateTableIfNotExists(year);
            Cursor cursor = sqLiteDatabase.rawQuery(query, null);
            while (cursor.moveToNext()) {
                String data = cursor.getString(0);
                if (!listToStore.contains(data)) {
                    listToStore.add(data);
                }
            }
            cursor.close();
            sqLiteDatabase.close();
        }
    }

    /**
     * Folds states 1 and 2 into 1 and stops reading once both 0 and 1 are present, since the set
     * cannot grow further.
     */
    private void loadDataIntoListFromDb(int year, String query, Set<Integer> stateSet) {
        if (databaseExist(getRecordDBName(year))) {
            sqLiteDatabase = openAndCreateTableIfNotExists(year);
            Cursor cursor = sqLiteDatabase.rawQuery(query, null);
            while (cursor.moveToNext()) {

                if (cursor.getInt(0) != 0) {
                    stateSet.add(1);
                } else {
                    stateSet.add(0);
                }
                if (stateSet.size() == 2) {
                    break;
                }
            }
            cursor.close();
            sqLiteDatabase.close();
        }
    }

    private String getTableNameForLoadDatesFoldersLabels(boolean isPoint) {

        return isPoint ? pointsTableName : intervalsTableName;
    }


    /**
     * Finds the other end of an interval from one end: type 1, a start, looks for the following
     * end, and type 2, an end, for the preceding start. A start that still equals an item's
     * running time has no end yet and is returned unchanged. Otherwise the item's start and end
     * rows of the year are read in time order, the given time is located, and its neighbour row is
     * returned. Returns null when the time is not found.
     */
    public int[] searchCounterpart(String folder, String label, int type, int[] timePoint) {
        if (type == 1) {
            if (theSameTimeExistsInHomeItems(folder, label, timePoint)) {
                return timePoint;
            }
        }
        // Maps the known end onto the state wanted: type 1 gives 1 % 2 + 1 = 2 and type 2 gives 2
        // % 2 + 1 = 1.
        int pairType = type % 2 + 1;
        String query = "select * from " + pointsTableName + " where state > 0";
        query = appendAnd(query, "folder", folder);
        query = appendAnd(query, "label", label);
        query += " order by month,date,hour,minute,second";

        sqLiteDatabase = openAndCreateTableIfNotExists(timePoint[0]);
        Cursor pointCursor = sqLiteDatabase.rawQuery(query, null);
        int[] counterpartTime = new int[6];
        counterpartTime[0] = timePoint[0];
        while (pointCursor.moveToNext()) {
            // Cursor columns 3 to 7 are month to second and are copied into slots 1 to 5; slot 0
            // stays the year being searched.
            for (int index = 3; index < 8; index++) {
                counterpartTime[index - 2] = pointCursor.getInt(index);
            }
            if (Time.isSame(timePoint, counterpartTime)) {

                // Searching back for a start: at the first row there is no earlier row in this
                // file, so the last start of an earlier year is taken instead.
                if (pairType == 1) {
                    if (pointCursor.getPosition() <= 0) {
                        pointCursor.close();
                        sqLiteDatabase.close();
                        return getLastLineTime(folder, label, pairType, timePoint[0] - 1);
                    }
                    pointCursor.moveToPrevious();
                } else {
                    // Searching forward for an end: at the last row there is no later row in this
                    // file, so the first end of a later year is taken instead.
                    if (pointCursor.getCount() - 1 <= pointCursor.getPosition()) {
                        pointCursor.close();
                        sqLiteDatabase.close();
                        return getFirstLineTime(folder, label, pairType, timePoint[0] + 1);
                    }
                    pointCursor.moveToNext();
                }

                for (int index = 3; index < 8; index++) {
                    counterpartTime[index - 2] = pointCursor.getInt(index);
                }
                pointCursor.close();
                sqLiteDatabase.close();
                return counterpartTime;
            }
        }
        pointCursor.close();
        sqLiteDatabase.close();
        return null;
    }

    /**
     * Compares in the joined text form because that is how the items table stores an interval
     * item's running start.
     */
    private boolean theSameTimeExistsInHomeItems(String folder, String label, int[] timePoint) {

        String timeCompareTo = Time.getJoinedTimeForSavingItem(timePoint);

        String query = "select time from " + itemsTableName + " where type=1";
        query = appendAnd(query, "folder", folder);
        query = appendAnd(query, "label", label);

        sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(items, null);
        Cursor cursor = sqLiteDatabase.rawQuery(query, null);
        boolean same = false;
        while (cursor.moveToNext()) {
            String timeString = cursor.getString(0);
            if (timeString.equals(timeCompareTo)) {
                same = true;
                break;
            }
        }
        cursor.close();
        sqLiteDatabase.close();

        return same;
    }


    /**
     * Reads rows of the given state in time order and returns the last one with the year attached;
     * a year with no such row moves on to year - 1 by recursion.
     */
    private int[] getLastLineTime(String folder, String label, int type, int year) {
        Cursor pointCursor = cursorForGetFirstOrLastLineTime(folder, label, type, year);
        if (pointCursor.getCount() == 0) {
            pointCursor.close();
            sqLiteDatabase.close();
            return getLastLineTime(folder, label, type, year - 1);
        } else {
            pointCursor.moveToLast();

            int[] lastLineTime = new int[6];
            lastLineTime[0] = year;
            for (int index = 3; index < 8; index++) {
                lastLineTime[index - 2] = pointCursor.getInt(index);
            }
            pointCursor.close();
            sqLiteDatabase.close();
            return lastLineTime;
        }
    }

    /**
     * Same as getLastLineTime but returns the first row, moving on to year + 1 when the year has
     * none.
     */
    private int[] getFirstLineTime(String folder, String label, int type, int year) {
        Cursor pointCursor = cursorForGetFirstOrLastLineTime(folder, label, type, year);
        if (pointCursor.getCount() == 0) {
            pointCursor.close();
            sqLiteDatabase.close();
            return getFirstLineTime(folder, label, type, year + 1);
        } else {
            pointCursor.moveToFirst();

            int[] firstLineTime = new int[6];
            firstLineTime[0] = year;
            for (int index = 3; index < 8; index++) {
                firstLineTime[index - 2] = pointCursor.getInt(index);
            }
            pointCursor.close();
            sqLiteDatabase.close();
            return firstLineTime;
        }
    }


    /**
     * Leaves its handle in sqLiteDatabase; both callers close it together with the cursor.
     */
    private Cursor cursorForGetFirstOrLastLineTime(String folder, String label, int type, int year) {
        String query = "select * from " + pointsTableName + " where state=" + type;
        query = appendAnd(query, "folder", folder);
        query = appendAnd(query, "label", label);

        query += " order by month,date,hour,minute,second";
        sqLiteDatabase = openAndCreateTableIfNotExists(year);
        return sqLiteDatabase.rawQuery(query, null);
    }


    /**
     * Looks in argTime's year for a day row of this item with starttime ≤ argTime ≤ finishtime,
     * casting the text columns to integers for the comparison. When one is found its bounds are
     * replaced by the values returned by Interval.getStartTimeOfIntervalWhichContainArgTime and
     * getFinishTimeOfIntervalWhichContainArgTime for the same time. Returns null when no row
     * contains the time.
     */
    public Interval selectIntervalWhichContain(String folder, String label, long argTime) {

        int startYear = Time.toArray(argTime)[0];
        SQLiteDatabase sqLiteDatabase = openAndCreateTableIfNotExists(startYear);

        String query = "SELECT starttime,finishtime FROM " + intervalsTableName +
                " where folder = '" + escape(folder)  + "' and label ='" + escape(label)  + "' " +
                "and cast( starttime as BIGINT ) <=" + argTime + " and cast( finishtime as BIGINT ) >=" + argTime + ";";

        Interval ret = null;
        Cursor cursor = sqLiteDatabase.rawQuery(query, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();

            int indexOfStartTime = cursor.getColumnIndex("starttime");
            int indexOfFinishTime = cursor.getColumnIndex("finishtime");

            long start = cursor.getLong(indexOfStartTime);
            long finish = cursor.getLong(indexOfFinishTime);

            ret = new Interval(start, finish);
        }
        cursor.close();
        sqLiteDatabase.close();


        if (ret != null) {
            ret.start = Long.parseLong(Interval.getStartTimeOfIntervalWhichContainArgTime(folder, label, argTime + ""));
            ret.end = Long.parseLong(Interval.getFinishTimeOfIntervalWhichContainArgTime(folder, label, argTime + ""));
        }

        return ret;
    }


    /**
     * Collects the item's day rows lying fully inside period, year by year from the period's start
     * year, never earlier than 2016, through its end year, and joins touching slices into whole
     * intervals. pendingInterval carries the interval still being extended from one year to the
     * next, so a chain crossing New Year is joined too, and the last pending one is added at the
     * end.
     */
    public ArrayList<Interval> selectIntervalsInForAllPeriod(String folder, String label, Interval period) {

        ArrayList<Interval> intervals = new ArrayList<>();

        int[] start = Time.toArray(period.start);
        int[] end = Time.toArray(period.end);

        int startYear = start[0]<2016?2016:start[0];
        int endYear = end[0];
        Interval pendingInterval = null;

        pendingInterval = selectIntervalsInHelper(pendingInterval, intervals, startYear, folder, label, period);
        for (int year = startYear+1; year <= endYear; year++) {

            pendingInterval = selectIntervalsInHelper(pendingInterval, intervals, year, folder, label, period);
        }
        if (pendingInterval != null) {
            intervals.add(pendingInterval);
        }

        return intervals;
    }


    /**
     * Same joining as selectIntervalsInForAllPeriod, but it reads only the start year and, when
     * different, the end year.
     */
    private ArrayList<Interval> selectIntervalsIn(String folder, String label, Interval period) {
        ArrayList<Interval> intervals = new ArrayList<>();

        int[] start = Time.toArray(period.start);
        int[] end = Time.toArray(period.end);

        int startYear = start[0];
        int endYear = end[0];
        Interval pendingInterval = null;

        pendingInterval = selectIntervalsInHelper(pendingInterval, intervals, startYear, folder, label, period);
        if (endYear != startYear) {
            pendingInterval = selectIntervalsInHelper(pendingInterval, intervals, endYear, folder, label, period);
        }
        if (pendingInterval != null) {
            intervals.add(pendingInterval);
        }

        return intervals;
    }


    /**
     * Rows come in starttime order, and a slice whose start equals the pending interval's end
     * extends it, which rejoins day slices split at midnight. Example: [23:00, 00:00] followed by
     * [00:00, 01:00] becomes [23:00, 01:00]; a gap instead closes the pending interval into the
     * list and starts a new one. The open pending interval is returned for the next year to
     * continue.
     */
    private Interval selectIntervalsInHelper(Interval pendingInterval, ArrayList<Interval> intervals, int year, String folder, String label, Interval period) {
        SQLiteDatabase sqLiteDatabase = openAndCreateTableIfNotExists(year);

        String query = "SELECT starttime,finishtime FROM " + intervalsTableName +
                " where folder = '" + escape(folder)  + "' and label ='" + escape(label) + "' " +
                "and starttime >=" + period.start + " and finishtime <=" + period.end + " " +
                " order by starttime asc;;";
        Cursor cursor = sqLiteDatabase.rawQuery(query, null);

        while (cursor.moveToNext()) {
            int indexOfStartTime = cursor.getColumnIndex("starttime");
            int indexOfFinishTime = cursor.getColumnIndex("finishtime");

            long start1 = cursor.getLong(indexOfStartTime);
            long finish1 = cursor.getLong(indexOfFinishTime);

            if (pendingInterval == null) {
                pendingInterval = new Interval(start1, finish1);
            } else {
                if (pendingInterval.end == start1) {
                    pendingInterval.end = finish1;
                } else {
                    intervals.add(pendingInterval);
                    pendingInterval = new Interval(start1, finish1);
                }
            }

        }
        cursor.close();
        sqLiteDatabase.close();
        return pendingInterval;
    }


    /**
     * Reads an interval item's running start from its time text. Returns null when the item does
     * not exist or its text is '' (idle). The text is split on "-" and parsed into the six-slot
     * time array in order; only as many slots as there are parts are filled.
     */
    public int[] selectStartMeasuringTime(String folder, String label) {
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(items, null);
        Cursor cursor = db.rawQuery("SELECT time FROM " + itemsTableName +
                " where folder = '" + escape(folder)  + "' and label ='" + escape(label)  + "' and type=1", null);
        if (cursor.getCount() == 0) {
            cursor.close();
            db.close();
            return null;
        }

        cursor.moveToFirst();
        String joinedTime = cursor.getString(0);
        cursor.close();
        db.close();
        if (joinedTime.equals("")) {
            return null;
        }
        String[] times = joinedTime.split("-");
        int[] time = new int[6];
        for (int index = 0; index < times.length; index++) {
            time[index] = Integer.parseInt(times[index]);
        }
        return time;
    }


    /**
     * Replaces an existing interval (target) with a new one. The target is deleted first without a
     * transaction, so each statement commits on its own, and the new interval is then written by
     * superWriteTimeInterval. If that write fails, the callback writes the target back. With no
     * target both ends are null, nothing is deleted, and
     * additionalConditionForDeleteMeasuringPoint returns true, so a running measurement is always
     * cancelled.
     */
    public boolean rewriteTimeInterval(String folder, String label, int[] targetStartTime, int[] targetEndTime, int[] startTime, int[] endTime, String startMemo, String endMemo) {

        if (targetStartTime != null && targetEndTime != null) {
            SQLiteDatabase startTimeDB = openAndCreateTableIfNotExists(targetStartTime[0]);
            SQLiteDatabase endTimeDB = targetEndTime[0] != targetStartTime[0] ? openAndCreateTableIfNotExists(targetEndTime[0]) : startTimeDB;
            deleteTimeIntervals(startTimeDB, endTimeDB, folder, label, targetStartTime, targetEndTime);
            startTimeDB.close();
            // When both times share a year, endTimeDB is the same handle as startTimeDB and is
            // already closed, which the isOpen check accounts for.
            if (endTimeDB.isOpen()) {
                endTimeDB.close();
            }
        }
		return superWriteTimeInterval(folder, label, startTime, endTime, startMemo, endMemo, new CallbackForWriteTimeInterval() {
			@Override
			public boolean additionalConditionForDeleteMeasuringPoint() {
				return targetEndTime == null;
			}

			@Override
			public void onTransactionFailed() {
                if (targetStartTime != null && targetEndTime != null) {
                    saveTimeInterval(folder, label, targetStartTime, targetEndTime, startMemo, endMemo);
                }
			}
		});
    }


	/**
	 * Saves the given span for an item of mFolder.current as a union with any overlapping
	 * intervals, with empty memos. The callback always allows cancelling a running measurement and
	 * does nothing on failure.
	 */
	public boolean sumIntersectedIntervalsWithParamThenSaveIt(TimeIntervalsItem item, int[] startTimePoint, int[] endTimePoint) {
		String startMemo = "";
		String endMemo = "";

		return superWriteTimeInterval(mFolder.current, item.getLabel(), startTimePoint, endTimePoint, startMemo, endMemo, new CallbackForWriteTimeInterval() {
			@Override
			public boolean additionalConditionForDeleteMeasuringPoint() {
				return true;
			}

			@Override
			public void onTransactionFailed() {

			}
		});
	}


	/**
	 * Saves [start, end] merged with existing intervals. If one interval already holds the start
	 * and reaches the end, nothing is written and true returned. Otherwise the span widens to the
	 * start of the interval holding its start and the end of the one holding its end, every
	 * interval inside the widened span is deleted, and the widened interval is written. Example:
	 * existing 9:00–10:00 and 11:00–12:00 with new 9:30–11:30 widen to 9:00–12:00, delete both and
	 * write one.
	 */
	private boolean superWriteTimeInterval(String folder, String label, int[] startTimePoint, int[] endTimePoint, String startMemo, String endMemo, CallbackForWriteTimeInterval callback) {
		Interval intervalToSave = new Interval(Time.toLong(startTimePoint), Time.toLong(endTimePoint));
		{
			Interval intervalWhichContainStart = selectIntervalWhichContain(folder, label, intervalToSave.start);

			// already covered by an existing interval
			if (intervalWhichContainStart != null && intervalWhichContainStart.end >= Time.toLong(endTimePoint)) {
				return true;
			}

			Interval intervalWhichContainFinish = selectIntervalWhichContain(folder, label, intervalToSave.end);

			if (intervalWhichContainStart != null) {
				intervalToSave.start = intervalWhichContainStart.start;
			}
			if (intervalWhichContainFinish != null) {
				intervalToSave.end = intervalWhichContainFinish.end;
			}
			// Gathered before any transaction begins, so these reads open and close their own
			// handles and see the data as it was before this write.
			ArrayList<Interval> intervalsToBeOverwritten = selectIntervalsIn(folder, label, intervalToSave);
			int[] startTime = selectStartMeasuringTime(folder, label);

			int[] start = Time.toArray(intervalToSave.start);
			int[] end = Time.toArray(intervalToSave.end);


			SQLiteDatabase startTimeDB = openAndCreateTableIfNotExists(start[0]);
			SQLiteDatabase itemDB = SQLiteDatabase.openOrCreateDatabase(items, null);
			SQLiteDatabase endTimeDB = end[0] != start[0] ? openAndCreateTableIfNotExists(end[0]) : startTimeDB;
			Set<SQLiteDatabase> dbs = beginTransactions(startTimeDB, endTimeDB, itemDB);

			try {
				for (Interval interval : intervalsToBeOverwritten) {
					int[] startTime_ = Time.toArray(interval.start);
					int[] finishTime_ = Time.toArray(interval.end);
					// Each overwritten interval lies inside the widened span, whose start and end
					// years are the two open files, so a time outside the start year is taken to
					// be in the end year.
					SQLiteDatabase startTimeDB_ = startTime_[0] == start[0] ? startTimeDB : endTimeDB;
					SQLiteDatabase finishTimeDB_ = finishTime_[0] == start[0] ? startTimeDB : endTimeDB;

					deleteTimeIntervals(startTimeDB_, finishTimeDB_, folder, label, startTime_, finishTime_);
				}

				if (startTime != null) {
					long startTimeL = Time.toLong(startTime);
					// A running measurement is cancelled when the callback demands it, or when its
					// start is at or before the saved span's start or inside the span; otherwise
					// it keeps running.
					if (callback.additionalConditionForDeleteMeasuringPoint() || (startTimeL <= intervalToSave.start || intervalToSave.contain(startTime))) {
						SQLiteDatabase recordDB = startTime[0] == start[0] ? startTimeDB : endTimeDB;
						cancelMeasuringInterval(recordDB, itemDB, startTime, folder, label);
					}
				}


				saveTimeInterval(startTimeDB, endTimeDB, folder, label, start, end,startMemo,endMemo);

				commit(dbs);
			} catch (Exception e) {
				// Ending here and again in finally works because endTransactionAndClose skips
				// handles that are already closed. The callback runs after the handles are closed,
				// so it can open the same files on its own.
				endTransactionAndClose(dbs);
                callback.onTransactionFailed();
				return false;
			} finally {
				endTransactionAndClose(dbs);
			}
			return true;
		}
	}

    /**
     * Moves a running measurement's start to newStartTime. This is allowed only when the new start
     * is later than the item's latest recorded end, so the running interval cannot overlap
     * finished ones. The old start row's memo is carried over to the new row, and a toast reports
     * each outcome.
     */
    public void rewriteStartTime(Context context, TimeIntervalsItem timeIntervalsItem, int[] newStartTime) {
        long newStartTimeL = Time.toLong(newStartTime);
        long latestFinishTimeL = Time.toLong(getLatestFinishedTime(mFolder.current, timeIntervalsItem.getLabel()));
        String memo = getMemo(mFolder.current,timeIntervalsItem.getLabel(),1,timeIntervalsItem.startTime);
        if(newStartTimeL>latestFinishTimeL){

            SQLiteDatabase startTimeDB = openAndCreateTableIfNotExists(timeIntervalsItem.startTime[0]);
            // endTimeDB here is the new start's year file; it is the same handle as startTimeDB
            // when the year does not change.
            SQLiteDatabase endTimeDB = timeIntervalsItem.startTime[0] != newStartTime[0] ? openAndCreateTableIfNotExists(newStartTime[0]) : startTimeDB;
            SQLiteDatabase itemDB = SQLiteDatabase.openOrCreateDatabase(items,null);
            Set<SQLiteDatabase> dbs = beginTransactions(startTimeDB, endTimeDB, itemDB);

            try{
                deletePoint(startTimeDB,timeIntervalsItem.startTime,mFolder.current,timeIntervalsItem.label,1);
                savePoints(endTimeDB,newStartTime,mFolder.current,timeIntervalsItem.getLabel(),1,memo);
                updateItem(itemDB, mFolder.current,timeIntervalsItem.label,1, Time.getJoinedTimeForSavingItem(newStartTime));
                commit(dbs);
            }catch (Exception e){
                Toast.makeText(context,R.string.failed,Toast.LENGTH_LONG).show();
                return;
            }finally {
                endTransactionAndClose(dbs);
            }

            // The item in memory is updated only after the database step succeeded.
            timeIntervalsItem.startTime = newStartTime;
            timeIntervalsItem.setButtonText();
            Toast.makeText(context,context.getString(R.string.success),Toast.LENGTH_LONG).show();

        }else{
            Toast.makeText(context,context.getString(R.string.older_than_latest),Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Walks the years newest first and takes the last state-2 row of the first year that has one.
     * With no end rows at all it returns the fixed default array starting at 2016.
     */
    public int[] getLatestFinishedTime(String folder, String label) {

        ArrayList<Integer> years = getYearsList();

        int[] latestFinishedTime = new int[]{2016, 1, 1, 0, 0, 0};
        String query = "select * from " + pointsTableName +
                " where folder='" + escape(folder) + "' and label='" + escape(label) + "' and " +
                "state=2 " +
                " order by month,date,hour,minute,second;";
        for (int index = years.size() - 1; index >= 0; index--) {
            int year = years.get(index);
            if ( databaseExist(getRecordDBName(year)) ) {
                sqLiteDatabase = openAndCreateTableIfNotExists(year);
                Cursor cursor = sqLiteDatabase.rawQuery(query, null);
                if (cursor.getCount() > 0) {
                    latestFinishedTime[0] = year;
                    cursor.moveToLast();
                    for (int i = 0; i < latestFinishedTime.length - 1; i++) {
                        latestFinishedTime[i + 1] = cursor.getInt(i + 3);
                    }
                    cursor.close();
                    sqLiteDatabase.close();
                    break;
                }
                cursor.close();
                sqLiteDatabase.close();
            }
        }
        return latestFinishedTime;
    }

    /**
     * Sets a point item's time text to its newest remaining press and returns that time, as found
     * by getLatestTimePointTime.
     */
    public int[] updatePointTimeOnItemToLatest(String folder,String label){
        int[] latestTimePointTime = getLatestTimePointTime(folder, label);
        SQLiteDatabase itemDB = SQLiteDatabase.openOrCreateDatabase(items,null);
        updateItem(itemDB,folder,label,0,Time.getJoinedTimeForSavingItem(latestTimePointTime));
        itemDB.close();

        return  latestTimePointTime;
    }

    /**
     * Same newest-first walk over state-0 rows. The zero-filled default stays in place when
     * nothing is found and is turned into null, since a found row always sets a year from
     * getYearsList.
     */
    private int[] getLatestTimePointTime(String folder,String label){
        ArrayList<Integer> years = getYearsList();

        int[] latestTimePointTime = new int[]{0, 0, 0, 0, 0, 0};
        String query = "select * from " + pointsTableName +
                " where folder='" + escape(folder) + "' and label='" + escape(label) + "' and " +
                "state=0 " +
                " order by month,date,hour,minute,second;";
        for (int index = years.size() - 1; index >= 0; index--) {
            int year = years.get(index);
            if ( databaseExist(getRecordDBName(year)) ) {
                sqLiteDatabase = openAndCreateTableIfNotExists(year);
                Cursor cursor = sqLiteDatabase.rawQuery(query, null);
                if (cursor.getCount() > 0) {
                    latestTimePointTime[0] = year;
                    cursor.moveToLast();
                    for (int i = 0; i < latestTimePointTime.length - 1; i++) {
                        latestTimePointTime[i + 1] = cursor.getInt(i + 3);

                    }
                    cursor.close();
                    sqLiteDatabase.close();
                    break;
                }
                cursor.close();
                sqLiteDatabase.close();
            }
        }

        if(latestTimePointTime[0]==0){
            return null;
        }
        return latestTimePointTime;
    }

    private String appendAnd(String query, String column, String value) {
        return mQuery.appendAnd(query, column, value);
    }

    /**
     * Applied to every folder and label that this class places inside SQL text.
     */
    public String escape(String str){
        return mQuery.escape(str);
    }

    /**
     * One count per day that has presses, year by year in ascending order. Days without presses
     * produce no entry, so every element is a positive count.
     */
    public List<Integer> selectPointsInForAllPeriod(String folder, String label) {
        ArrayList<Integer> yearsList = getYearsList();

        List<Integer> ret = new LinkedList<>();

        for (int year : yearsList) {
            SQLiteDatabase sqLiteDatabase = openAndCreateTableIfNotExists(year);
            String query = "SELECT count(*) FROM " + pointsTableName +
                    " where state=0" + // state=0 は、ボタンが押されただけ
                    " and folder = '" + escape(folder) + "' and label ='" + escape(label) + "' " +
                    "group by month, date;";

            Cursor cursor = sqLiteDatabase.rawQuery(query, null);
            while (cursor.moveToNext()) {
                ret.add(cursor.getInt(0));
            }
            cursor.close();
            sqLiteDatabase.close();
        }

        return ret;
    }



    /**
     * Same per-day counts, limited to years between the two times and, within the boundary years,
     * to months from the start month and up to the finish month. Days of those boundary months
     * outside the exact times still count. Example: 15 March 2021 to 10 May 2021 counts every
     * pressed day from 1 March through 31 May.
     */
    public List<Integer> selectPointsInForSpecifiedPeriod(String folder, String label, long start, long finish) {


        ArrayList<Integer> yearsList = getYearsList();

        List<Integer> ret = new LinkedList<>();


        int startYear = Time.toArray(start)[0];
        int startMonth = Time.toArray(start)[1];
        int finishYear = Time.toArray(finish)[0];
        int finishMonth = Time.toArray(finish)[1];

        String query0 = "SELECT count(*) FROM " + pointsTableName +
                " where state=0" + // state=0 は、ボタンが押されただけ
                " and folder = '" + escape(folder) + "' and label ='" + escape(label) + "'";

        for (int year : yearsList) {

            if(year<startYear || finishYear<year){
                continue;
            }
            String query1 = year==startYear?query0+" and month >="+startMonth : query0;
            String query2 = year==finishYear?query1+" and month <="+finishMonth : query1;

            String query = query2 +
                    "  group by month, date;";


            SQLiteDatabase sqLiteDatabase = openAndCreateTableIfNotExists(year);
            Cursor cursor = sqLiteDatabase.rawQuery(query, null);
            while (cursor.moveToNext()) {
                ret.add(cursor.getInt(0));
            }
            cursor.close();
            sqLiteDatabase.close();
        }

        return ret;
    }


    /**
     * Writes the point rows of every year that has any as CSV to log.csv under Backup.dir,
     * repeating the header line before each year's rows and writing state as blank, start or end.
     * The file is then offered to other apps with ACTION_SEND. From Android N the file goes
     * through the app's FileProvider with a read grant, since plain file URIs cannot be passed to
     * other apps there; older versions pass the file URI.
     */
    public void exportTimePointsRecord(Context context) {

        // With no filters, loadYears fills mCalender.years with every year whose points table has
        // rows, replacing whatever the calendar held before.
        loadYears(null, null, true, false);

        StringBuilder builder = new StringBuilder();

        for (Integer year : mCalender.years) {
            sqLiteDatabase = openAndCreateTableIfNotExists(year);
            String query = "select * from " + pointsTableName + " order by month,date,hour,minute,second;";

            Cursor cursor = sqLiteDatabase.rawQuery(query, null);

            builder.append(context.getString(R.string.folder)).append(",");
            builder.append(context.getString(R.string.label)).append(",");
            builder.append("state").append(",");
            builder.append(context.getString(R.string.year)).append(",");
            builder.append(context.getString(R.string.month)).append(",");
            builder.append(context.getString(R.string.date)).append(",");
            builder.append(context.getString(R.string.hour)).append(",");
            builder.append(context.getString(R.string.minute)).append(",");
            builder.append(context.getString(R.string.second)).append(",");
            builder.append(MEMO_COLUMN_NAME).append(",");
            builder.append("\n");

            while (cursor.moveToNext()) {

                builder.append(cursor.getString(0)).append(",");
                builder.append(cursor.getString(1)).append(",");
                int state = cursor.getInt(2);
                if (state == 0) {
                    builder.append("");
                } else if (state == 1) {
                    builder.append("start");
                } else if (state == 2) {
                    builder.append("end");
                }
                builder.append(",");
                builder.append(year + "").append(",");
                for (int index = 3; index < 8; index++) {
                    builder.append("" + cursor.getInt(index)).append(",");
                }
                builder.append(cursor.getString(cursor.getColumnIndex(MEMO_COLUMN_NAME))).append(",");
                builder.append("\n");

            }
            cursor.close();

            sqLiteDatabase.close();
        }

        String fileName = Backup.dir + "/log.csv";
        Log.i("test", fileName);
        File file = new File(fileName);
        file.getParentFile().mkdirs();
        try (FileOutputStream filos = new FileOutputStream(file, false);
             OutputStreamWriter ow = new OutputStreamWriter(filos, "UTF-8");
             BufferedWriter bfw = new BufferedWriter(ow)) {
            bfw.write(builder.toString());
            bfw.flush();
        } catch (Exception ex) {
            Toast.makeText(context, R.string.failed, Toast.LENGTH_SHORT).show();
            return;
        }


        File fileLocation = new File(fileName);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, "");


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uri = getUri(context, fileLocation);

            intent.setType("text/csv");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
        } else {
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(fileLocation));

        }

        context.startActivity(intent);
    }

    /**
     * Same file and sharing as exportTimePointsRecord, but each row's time is written as one
     * number: Time.toLong of the row's six fields divided by 1000.
     */
    public void exportUTCTimePointsRecord(Context context) {

        loadYears(null, null, true, false);

        StringBuilder builder = new StringBuilder();

        for (int year : mCalender.years) {
            sqLiteDatabase = openAndCreateTableIfNotExists(year);
            String query = "select * from " + pointsTableName + " order by month,date,hour,minute,second;";

            Cursor cursor = sqLiteDatabase.rawQuery(query, null);

            builder.append(context.getString(R.string.folder)).append(",");
            builder.append(context.getString(R.string.label)).append(",");
            builder.append("state").append(",");
            builder.append(context.getString(R.string.utcms)).append(",");
            builder.append(MEMO_COLUMN_NAME).append(",");
            builder.append("\n");

            while (cursor.moveToNext()) {

                builder.append(cursor.getString(0)).append(",");
                builder.append(cursor.getString(1)).append(",");
                int state = cursor.getInt(2);
                if(state == 0) {
                    builder.append("");
                }else if (state == 1) {
                    builder.append("start");

                } else if (state == 2) {
                    builder.append("end");
                }
                builder.append(",");

                int[] timePoint = new int[6];
                timePoint[0] = year;
                for (int index = 3; index < 8; index++) {
                    timePoint[index - 2] = cursor.getInt(index);
                }


                builder.append(Time.toLong(timePoint)/1000).append(",");
                builder.append(cursor.getString(cursor.getColumnIndex(MEMO_COLUMN_NAME))).append(",");
                builder.append("\n");



            }
            cursor.close();

            sqLiteDatabase.close();
        }

        String fileName = Backup.dir + "/log.csv";
        Log.i("test", fileName);
        File file = new File(fileName);
        file.getParentFile().mkdirs();
        try (FileOutputStream filos = new FileOutputStream(file, false);
             OutputStreamWriter ow = new OutputStreamWriter(filos, "UTF-8");
             BufferedWriter bfw = new BufferedWriter(ow)) {
            bfw.write(builder.toString());
            bfw.flush();
        } catch (Exception ex) {
            Toast.makeText(context, R.string.failed, Toast.LENGTH_SHORT).show();
            return;
        }


        File fileLocation = new File(fileName);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, "");


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uri = getUri(context, fileLocation);

            intent.setType("text/csv");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
        } else {
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(fileLocation));

        }

        context.startActivity(intent);
    }


    /**
     * The authority is the package name plus ".provider", which must match the provider declared
     * for the app, or getUriForFile throws.
     */
    private Uri getUri(Context context, File fileLocation) {

        final String FILE_PROVIDER_AUTHORITY = context.getApplicationContext().getPackageName() + ".provider";
        return FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, fileLocation);
    }


    /**
     * Reads the table's column names from a query result without moving through its rows. Returns
     * true only when it added the column, which the callers use to run a one-time back-fill of the
     * new column.
     */
    private boolean addColumnIfDontExist(String targetColumnName, String targetColumnType, String tableName, String dbName) {

        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbName,null);
        Cursor c = db.rawQuery("select * from "+tableName+";",null);
        String[] columnNames = c.getColumnNames();
        c.close();
        for(String name : columnNames){
            if(name.equals(targetColumnName)){
                db.close();
                return false;
            }
        }
        db.execSQL("alter table "+tableName+" add column "+ targetColumnName +" "+targetColumnType+";");
        db.close();
        return true;
    }

    /**
     * Same check on a handle that is already open and is left open, used while opening year files;
     * it returns nothing because no caller back-fills the memo column.
     */
    private void addColumnIfDontExist(SQLiteDatabase db, String targetColumnName, String targetColumnType, String tableName) {

        Cursor c = db.rawQuery("select * from "+tableName+";",null);
        String[] columnNames = c.getColumnNames();
        c.close();
        boolean exist = false;
        for(String name : columnNames){
            if(name.equals(targetColumnName)){
                exist = true;
                break;
            }
        }
        if(!exist) {
            db.execSQL("alter table " + tableName + " add column " + targetColumnName + " " + targetColumnType + ";");
        }
    }

    /**
     * Removes null from the caller's collection in place before beginning a transaction on each
     * handle.
     */
    private void beginTransactions(Collection<SQLiteDatabase> dbs) {
        dbs.remove(null);
        for (SQLiteDatabase db : dbs) {
            db.beginTransaction();
        }
    }

    /**
     * Collecting into a set makes each distinct handle begin once, for instance when start and end
     * share a year and the same object is passed twice; nulls are dropped. The returned set is
     * what commit and endTransactionAndClose must later receive.
     */
    private Set<SQLiteDatabase> beginTransactions(SQLiteDatabase... dbArray) {
        Set<SQLiteDatabase> dbs = new HashSet<>(Arrays.asList(dbArray));
        dbs.remove(null);
        for (SQLiteDatabase db : dbs) {
            db.beginTransaction();
        }
        return dbs;
    }

    /**
     * Only marks each transaction successful; the changes are written when endTransactionAndClose
     * ends them.
     */
    private void commit(Set<SQLiteDatabase> dbs) {

        for (SQLiteDatabase db : dbs) {
            db.setTransactionSuccessful();
        }
    }

    /**
     * Skips closed handles, so calling it twice on one set only acts once; an open handle with no
     * transaction is just closed.
     */
    private void endTransactionAndClose(Set<SQLiteDatabase> dbs) {

        for (SQLiteDatabase db : dbs) {
            if (db.isOpen()) {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                db.close();
            }
        }
    }



	/**
	 * Sums, per folder and label, how much interval time falls inside the range, with four queries
	 * per year. Rows covering the whole range count its length, rows ending inside count finish
	 * minus range start, rows wholly inside count their stored length times 1000, and rows
	 * starting inside count range end minus start. The cases split rows by start ≤ or > the range
	 * start and finish < or ≥ the range end, so no row counts twice. Example: range 10:00–12:00
	 * with a slice 9:00–11:00 adds one hour.
	 */
	public List<StringStringLong> getIntervalsSumByItem(String folder, String label, long specifiedStartTime, long specifiedFinishTime) {
		List<StringStringLong> data = new LinkedList<>();
		ArrayList<Integer> yearsDb = getYearsList();
		String query;

		//範囲を完全に含む
		query = getSpecifiedRangeSumByItemQuery(folder, label, "" + (specifiedFinishTime - specifiedStartTime), specifiedStartTime, specifiedFinishTime, "<=", ">=", "");
		data = calcSpecifiedRangeSumByItem(yearsDb, query, data);
		//範囲の開始は含むが終了は含まない
		query = getSpecifiedRangeSumByItemQuery(folder, label, "finishtime - " + specifiedStartTime, specifiedStartTime, specifiedFinishTime, "<=", "<", "and cast( finishtime as BIGINT ) > " + specifiedStartTime);
		data = calcSpecifiedRangeSumByItem(yearsDb, query, data);
		//範囲に完全に含まれる
		query = getSpecifiedRangeSumByItemQuery(folder, label, "interval *1000", specifiedStartTime, specifiedFinishTime, ">", "<", "");
		data = calcSpecifiedRangeSumByItem(yearsDb, query, data);
		//範囲の終了は含むが開始を含まない
		query = getSpecifiedRangeSumByItemQuery(folder, label, specifiedFinishTime + " - starttime", specifiedStartTime, specifiedFinishTime, ">", ">=", "and cast( starttime as BIGINT ) < " + specifiedFinishTime);
		data = calcSpecifiedRangeSumByItem(yearsDb, query, data);

		Collections.sort(data);
		return data;
	}

	/**
	 * ge and le are the operators applied to starttime and finishtime. The id column joins folder
	 * and label with a space and is what the rows are grouped by.
	 */
	private String getSpecifiedRangeSumByItemQuery(String folder, String label, String sumTarget, long specifiedStartTime, long specifiedFinishTime, String ge, String le, String additionalAndCondition) {
		String query = "select folder, label, (folder || ' ' || label) as id, sum("+ sumTarget+") as sum from " + intervalsTableName +
				" where cast( starttime as BIGINT ) " + ge + specifiedStartTime + " and cast( finishtime as BIGINT )" + le + specifiedFinishTime + " " + additionalAndCondition;

		query = appendAnd(query, "folder", folder);
		query = appendAnd(query, "label", label);

		query += " group by id";

		return query;
	}

	/**
	 * Sums arrive in milliseconds and are divided by 1000 before merging. When mCollection.find
	 * returns an entry of data for the same folder and label, the year's sum is added to it;
	 * otherwise a new entry is appended.
	 */
	private List<StringStringLong> calcSpecifiedRangeSumByItem(ArrayList<Integer> yearsDb, String query, List<StringStringLong> data) {
		for (int year : yearsDb) {
			SQLiteDatabase sqLiteDatabase = openAndCreateTableIfNotExists(year);
			Cursor cursor = sqLiteDatabase.rawQuery(query, null);
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {

					String folder = cursor.getString(cursor.getColumnIndex("folder"));
					String label = cursor.getString(cursor.getColumnIndex("label"));
					long sum = cursor.getLong(cursor.getColumnIndex("sum")) / 1000;
					StringStringLong ssl = mCollection.find(folder,label,data);
					if(ssl==null){
						data.add(new StringStringLong(folder, label, sum));
					}else{
						ssl.add(sum);
					}
				}
			}
			cursor.close();
			sqLiteDatabase.close();
		}
		return data;
	}


    /**
     * Turns the counts into labelled entries: months 1 to 12, dates 1 to 31, hours 0 to 23, with
     * offset mapping an array index back to its calendar number. Any other groupBy leaves length 0
     * and gives an empty list.
     */
    public List<StringStringLong> getStatisticsOfPointsGroupBy(String folder, String label, String year, String month, String date, String groupBy) {

        long[] countsByGroup = getStatisticsOfPointsGroupBy2(folder, label, year, month, date, groupBy);
        List<StringStringLong> stringStringLongs = new ArrayList<>();

        int length = 0;
        int offset = 0;
        if (groupBy.equals("month")) {
            length = 12;
            offset = 1;
        } else if (groupBy.equals("date")) {
            length = 31;
            offset = 1;
        } else if (groupBy.equals("hour")) {
            length = 24;
            offset = 0;
        }
        for (int i = 0; i < length; i++) {
            stringStringLongs.add(new StringStringLong(i + offset + "", "", countsByGroup[i]));
        }

        return stringStringLongs;
    }


    /**
     * One pair per hour 0 to 23, in order, including hours with a count of 0.
     */
    ArrayList<Pair<String,Long>> getStatisticsOfPointsGroupByHour(String folder, String label, String year, String month, String date) {

        long[] hourOfTheTime = getStatisticsOfPointsGroupByHour2(folder,label,year,month,date);
        ArrayList<Pair<String,Long>> ret = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            ret.add(new Pair<>(i+"",hourOfTheTime[i]));
        }
        return ret;
    }


    /**
     * Per-item press counts, sorted by the natural order of StringStringLong.
     */
    public List<StringStringLong> getStatisticsOfPointsGroupByItem(String folder, String label, String year, String month, String date) {
		List<StringStringLong> ret = getStatisticsOfPointsGroupByItem2(folder, label, year, month, date);
		Collections.sort(ret);
		return ret;
	}


	/**
	 * Counts plain presses per hour in one year's file or, when year is null, in every year file.
	 * Month, date, folder and label conditions are added only for the values that are given. The
	 * hour read back indexes the 24 slots directly.
	 */
	private long[] getStatisticsOfPointsGroupByHour2(String folder, String label,String year, String month, String date){

        String andDate = "";
        //append and date
        andDate = appendAnd(andDate, "month",month);
        andDate = appendAnd(andDate, "date",date);
        String andFolderAndLabel = "";
        andFolderAndLabel = appendAnd(andFolderAndLabel, "folder",folder);
        andFolderAndLabel = appendAnd(andFolderAndLabel, "label",label);

        String query = "select hour,count(*) as c from "+pointsTableName+" where state = 0 "+andFolderAndLabel+ andDate+" group by hour order by hour asc;";
        Set<SQLiteDatabase> dbs = new HashSet<>();
        if (year != null) {
            dbs.add(openAndCreateTableIfNotExists(Integer.parseInt(year)));
        } else {
            dbs.addAll(getYearsDbList());
        }

        long[] hourOfTheTime = new long[24];
        for (int i = 0; i < 24; i++) {
            hourOfTheTime[i] = 0;
        }

        for (SQLiteDatabase db : dbs) {
            Cursor cursor = db.rawQuery(query,null);
            while (cursor.moveToNext()) {
                int h = cursor.getInt(cursor.getColumnIndex("hour"));
                int c = cursor.getInt(cursor.getColumnIndex("c"));
                hourOfTheTime[h] += c;
            }
            cursor.close();
            db.close();
        }
        return hourOfTheTime;
    }

	/**
	 * Counts plain presses per folder and label, merging the counts of the same item from
	 * different year files into one entry.
	 */
	public List<StringStringLong> getStatisticsOfPointsGroupByItem2(String folder, String label, String year, String month,String date) {

        //append and date
        String andDate = "";
        andDate = appendAnd(andDate, "month",month);
        andDate = appendAnd(andDate, "date",date);
        //select group by
        String andFolderAndLabel = "";
        andFolderAndLabel = appendAnd(andFolderAndLabel, "folder", folder);
        andFolderAndLabel = appendAnd(andFolderAndLabel, "label", label);

        String query = "select folder,label,count(*) as c from " + pointsTableName + " where state = 0 " + andFolderAndLabel + andDate +
                " group by folder,label ;";
        Set<SQLiteDatabase> dbs = new HashSet<>();
        if (year != null) {
            dbs.add(openAndCreateTableIfNotExists(Integer.parseInt(year)));
        } else {
            dbs.addAll(getYearsDbList());
        }

        List<StringStringLong> data = new LinkedList<>();

        for (SQLiteDatabase db : dbs) {
            Cursor cursor = db.rawQuery(query, null);
            while (cursor.moveToNext()) {
                String folder2 = cursor.getString(cursor.getColumnIndex("folder"));
                String label2 = cursor.getString(cursor.getColumnIndex("label"));
                StringStringLong ssl = mCollection.find(folder2, label2, data);
                if (ssl == null) {
                    ssl = new StringStringLong( folder2, label2);
                    data.add(ssl);
                }
                ssl.add(cursor.getInt(cursor.getColumnIndex("c")));
            }
            cursor.close();
            db.close();
        }

        return data;
    }


    /**
     * groupBy serves as a column name both in SQL and in getColumnIndex, so it must be month, date
     * or hour. Each value is shifted by offset to index the array, e.g. month 12 lands in slot 11
     * and hour 0 in slot 0.
     */
    public long[] getStatisticsOfPointsGroupBy2(String folder, String label,String year, String month, String date,final String groupBy) {

        //append and date
        String andDate = "";
        andDate = appendAnd(andDate, "month",month);
        andDate = appendAnd(andDate, "date",date);
        //select group by
        String andFolderAndLabel = "";
        andFolderAndLabel = appendAnd(andFolderAndLabel, "folder", folder);
        andFolderAndLabel = appendAnd(andFolderAndLabel, "label", label);
        String query = "select " + groupBy + ",count(*) as c from " + pointsTableName + " where state = 0 " + andFolderAndLabel + andDate + " group by " + groupBy + " order by " + groupBy + " asc;";
        Set<SQLiteDatabase> dbs = new HashSet<>();
        if (year != null) {
            dbs.add(openAndCreateTableIfNotExists(Integer.parseInt(year)));
        } else {
            dbs.addAll(getYearsDbList());
        }

        int length = 0;
        int offset = 0;
        if (groupBy.equals("month")) {
            length = 12;
            offset = 1;
        } else if (groupBy.equals("date")) {
            length = 31;
            offset = 1;
        } else if (groupBy.equals("hour")) {
            length = 24;
            offset = 0;
        }
        long[] countsByGroup = new long[length];
        for (int i = 0; i < length; i++) {
            countsByGroup[i] = 0;
        }

        for (SQLiteDatabase db : dbs) {
            Cursor cursor = db.rawQuery(query, null);
            while (cursor.moveToNext()) {
                int h = cursor.getInt(cursor.getColumnIndex(groupBy));
                int c = cursor.getInt(cursor.getColumnIndex("c"));
                countsByGroup[h - offset] += c;
            }
            cursor.close();
            db.close();
        }

        return countsByGroup;
    }



    /**
     * Returns 0 when the item has no end rows at all, so getLastLineTime is only asked when some
     * year holds one. Otherwise it finds the newest end, searching down from the current year,
     * finds its start with searchCounterpart, and returns Time.getInterval between the two.
     */
    public long calcLatestIntervalSec(String folder, String label) {

        if (getIntervalRecordCount(folder, label) == 0) {
            return 0;
        }

        int[] endOfTheLatestInterval = getLastLineTime(folder, label, 2, Time.getCurrentYear());
        int[] startOfTheLastInterval = searchCounterpart(folder, label, 2, endOfTheLatestInterval);
        return Time.getInterval(startOfTheLastInterval, endOfTheLatestInterval);
    }

    /**
     * Counts state-2 rows across all years, one per finished interval of the item.
     */
    private int getIntervalRecordCount(String folder, String label) {

        ArrayList<SQLiteDatabase> dbs = getYearsDbList();

        int count = 0;

        String andFolderAndLabel = "";

        andFolderAndLabel = appendAnd(andFolderAndLabel, "folder", folder);
        andFolderAndLabel = appendAnd(andFolderAndLabel, "label", label);

        String query = "select count(*) as c from " + pointsTableName + " where state = 2 " + andFolderAndLabel + ";";
        for (SQLiteDatabase db : dbs) {
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                count += cursor.getInt(cursor.getColumnIndex("c"));
            }
            cursor.close();
            db.close();
        }
        return count;
    }

	/**
	 * Pairs the item's average interval length with its number of finished intervals.
	 */
	private Statistics calcAverageAndCount(String folder, String label) {
		int count = getIntervalRecordCount(folder, label);
		long average = calcAverage(folder, label);
		return new Statistics(folder, label, average, count);
	}
    /**
     * Average finished interval length: the item's total from getIntervalsSumByItem over [0, now],
     * in seconds, divided by the number of end rows and rounded. With a folder and a label given,
     * the sum list holds at most one entry, so element 0 is this item's total; with no interval
     * rows the list is empty and 0 is returned.
     */
    private long calcAverage(String folder, String label) {
        int count = getIntervalRecordCount(folder, label);

        long average = 0;
        List<StringStringLong> intervalSumList = getIntervalsSumByItem(folder, label, 0, System.currentTimeMillis());
        if (intervalSumList.size() > 0) {
            double sum = intervalSumList.get(0).getValue();
            average = Math.round(sum / count);
        }
        return average;
    }

	/**
	 * One Statistics entry for each folder and label pair found in any year's intervals table.
	 */
	public List<Statistics> getStatistics(){
		List<Statistics> statistics = new LinkedList<>();
		for (String folder : getAllFoldersInIntervalRecord()) {
			for (String label : getAllLabelsInIntervalRecord(folder)) {
				statistics.add(calcAverageAndCount(folder,label));
			}
		}
		return statistics;
	}

      /**
       * Folders that appear in any year's intervals table, without duplicates.
       */
      public Set<String> getAllFoldersInIntervalRecord() {
        Set<String> folders = new HashSet<>();
        ArrayList<SQLiteDatabase> dbs = getYearsDbList();

        String query = "select distinct folder from " + intervalsTableName + ";";
        for (SQLiteDatabase db : dbs) {
            Cursor c = db.rawQuery(query, null);

            while (c.moveToNext()) {

                folders.add(c.getString(c.getColumnIndex("folder")));
            }
            c.close();
            db.close();
        }

        return folders;
    }

    /**
     * Labels that appear in any year's intervals table for the given folder.
     */
    public Set<String> getAllLabelsInIntervalRecord(String folder) {
        Set<String> labels = new HashSet<>();
        ArrayList<SQLiteDatabase> dbs = getYearsDbList();

        String query = "select distinct label from " + intervalsTableName + " where folder='" + mQuery.escape(folder) + "';";
        for (SQLiteDatabase db : dbs) {
            Cursor c = db.rawQuery(query, null);

            while (c.moveToNext()) {

                labels.add(c.getString(c.getColumnIndex("label")));
            }
            c.close();
            db.close();
        }

        return labels;
    }
    /**
     * Only folders that have plain presses; interval start and end rows are excluded by state=0.
     */
    public Set<String> getAllFoldersInPointRecord() {
        Set<String> folders = new HashSet<>();
        ArrayList<SQLiteDatabase> dbs = getYearsDbList();

        String query = "select distinct folder from " + pointsTableName + " where state=0;";
        for (SQLiteDatabase db : dbs) {
            Cursor c = db.rawQuery(query, null);

            while (c.moveToNext()) {

                folders.add(c.getString(c.getColumnIndex("folder")));
            }
            c.close();
            db.close();
        }

        return folders;
    }

    /**
     * Labels of the folder that have plain presses in any year.
     */
    public Set<String> getAllLabelsInPointRecord(String folder) {
        Set<String> labels = new HashSet<>();
        ArrayList<SQLiteDatabase> dbs = getYearsDbList();

        String query = "select distinct label from " + pointsTableName + " where folder='" + mQuery.escape(folder) + "' and state=0;";
        for (SQLiteDatabase db : dbs) {
            Cursor c = db.rawQuery(query, null);

            while (c.moveToNext()) {

                labels.add(c.getString(c.getColumnIndex("label")));
            }
            c.close();
            db.close();
        }
        return labels;
    }


	/**
	 * Folders with any row in the points table, of every state.
	 */
	public Set<String> getAllFolders() {
		Set<String> folders = new HashSet<>();
		ArrayList<SQLiteDatabase> dbs = getYearsDbList();

		String query = "select distinct folder from " + pointsTableName + ";";
		for (SQLiteDatabase db : dbs) {
			Cursor c = db.rawQuery(query, null);

			while (c.moveToNext()) {

				folders.add(c.getString(c.getColumnIndex("folder")));
			}
			c.close();
			db.close();
		}
		return folders;
	}

	/**
	 * Labels with any point row; a null folder lists labels across all folders.
	 */
	public Set<String> getAllLabels(String folder) {
		Set<String> labels = new HashSet<>();
		ArrayList<SQLiteDatabase> dbs = getYearsDbList();

		String where = folder==null?"":" where folder='"+ mQuery.escape(folder)+"'";
		String query = "select distinct label from " + pointsTableName +where+";";
		for (SQLiteDatabase db : dbs) {
			Cursor c = db.rawQuery(query, null);

			while (c.moveToNext()) {

				labels.add(c.getString(c.getColumnIndex("label")));
			}
			c.close();
			db.close();
		}

		return labels;
	}





    /**
     * True when the items table holds a row of this type, folder and label.
     */
    boolean existItem(int type, String folder, String label) {

        boolean exist = false;
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(items, null);
        Cursor cursor = db.rawQuery("select * from " + itemsTableName + " where type=" + type + " and folder='" + escape(folder) + "' and label='" + escape(label) + "'", null);
        if (cursor.getCount() > 0) {
            exist = true;
        }
        cursor.close();
        db.close();
        return exist;
    }







    /**
     * Looks up the widget's item, then that item's time text, both in items.db. If several rows
     * match, the last one read wins because each overwrites the same keys.
     */
    ContentValues getValues(int id) {
        ContentValues ret = new ContentValues();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(items, null);
        Cursor cursor = db.rawQuery("select * from " + widgetTableName + " where id=" + id, null);
        while (cursor.moveToNext()) {
            String folder = cursor.getString(cursor.getColumnIndex("folder"));
            String label = cursor.getString(cursor.getColumnIndex("label"));
            String type = cursor.getString(cursor.getColumnIndex("type"));

            ret.put("folder", folder);
            ret.put("label", label);
            ret.put("type", type);

        }
        cursor.close();

        Cursor cursor1 = db.rawQuery("select time from " + itemsTableName + " where type=" + ret.getAsInteger("type") + " and folder='" + escape(ret.getAsString("folder")) + "' and label='" + escape(ret.getAsString("label")) + "'", null);
        while (cursor1.moveToNext()) {

            String time = cursor1.getString(cursor1.getColumnIndex("time"));
            ret.put("time", time);
        }
        cursor1.close();
        db.close();
        return ret;
    }


    /**
     * Defaults to white when the widget id has no row. colorColumnName names a column of the
     * widgets table, such as bgColor or textColor.
     */
    int getColor(int id,String colorColumnName){
        int ret = Color.WHITE;

        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(items,null);

        Cursor cursor = db.rawQuery("select "+ colorColumnName +" from "+widgetTableName+" where id="+id,null);
        while(cursor.moveToNext()){
            ret = cursor.getInt(cursor.getColumnIndex(colorColumnName));
        }
        cursor.close();
        db.close();
        return ret;
    }


    /**
     * True when a widget is already registered for this type, folder and label.
     */
    boolean existWidget(int type, String folder, String label) {

        boolean exist = false;
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(items, null);
        Cursor cursor = db.rawQuery("select * from " + widgetTableName + " where type=" + type + " and folder='" + escape(folder) + "' and label='" + escape(label) + "'", null);
        if (cursor.getCount() > 0) {
            exist = true;
        }
        cursor.close();
        db.close();
        return exist;
    }

    /**
     * Delete then insert keeps one row per widget id, replacing any earlier configuration of that
     * id.
     */
    void registerWidget(int id, int type, String folder, String label, int bgColor, int textColor,int textSize) {

        deleteWidget(id);
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(items, null);

        SQLiteStatement st = db.compileStatement("insert into " + widgetTableName + " values(?,?,?,?,?,?,?);");
        st.bindLong(1, id);
        st.bindLong(2, type);
        st.bindString(3, folder);
        st.bindString(4, label);
        st.bindLong(5,bgColor);
        st.bindLong(6,textColor);
        st.bindLong(7,textSize);
        st.executeInsert();
        db.close();
    }

    /**
     * Changes only the appearance columns of the widget's row, leaving its item binding as it is.
     */
    void updateWidget(int id,int bgColor, int textColor, int textSize) {

        ContentValues cv = new ContentValues();
        cv.put("bgColor",bgColor);
        cv.put("textColor",textColor);
        cv.put("textSize",textSize);

        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(items, null);
        db.update(widgetTableName,cv,"id ="+id,null);
        db.close();
    }

    /**
     * Removes the row of one widget id; registerWidget calls it before inserting.
     */
    void deleteWidget(int id) {
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(items, null);
        db.execSQL("delete from " + widgetTableName + " where id =" + id + ";");
        db.close();
    }


    /**
     * Handles a tap on a home-screen widget. It reads the widget's item and returns false when
     * that item no longer exists. Point items record a press at the current time; interval items
     * start or finish a measurement depending on whether a start is stored for them.
     */
    boolean onWidgetClick(int appWidgetId, String memo, WidgetService widgetService) {

        int type = 0;
        String folder = null;
        String label = null;
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(items,null);
        Cursor cursor = db.rawQuery("select * from "+widgetTableName+" where id="+appWidgetId,null);
        while(cursor.moveToNext()){
            type = cursor.getInt(cursor.getColumnIndex("type"));
            folder = cursor.getString(cursor.getColumnIndex("folder"));
            label = cursor.getString(cursor.getColumnIndex("label"));
        }
        cursor.close();
        db.close();

        if (!existItem(type, folder, label)) return false;
        int[] timePoint = Time.getCurrentTime();

        if (type == 0) {
            boolean result = onClickPointItem(timePoint, folder, label,memo);
            if (result) {
                widgetService.toast(folder+"\n"+label + "\n" + widgetService.getText(R.string.success));
            } else {
                widgetService.toast(widgetService.getText(R.string.failed));
            }
            return result;
        } else {
            int[] startTimePoint = selectStartMeasuringTime(folder, label);

            return onClickIntervalItem(startTimePoint, folder, label,memo,widgetService);
        }
    }

    /**
     * When not measuring, starting is refused at the very second the latest interval ended, so the
     * new start row would not coincide with that end. When measuring, a positive length within
     * TimeIntervalsItem.intervalWhichIsPermittedToWrite ends the measurement and toasts its length
     * along with the previous interval's length.
     */
    private boolean onClickIntervalItem(int[] startTimePoint, String folder, String label, String memo,WidgetService widgetService) {
        if (startTimePoint == null) {

            int[] timePoint = Time.getCurrentTime();
            int[] latestFinishedTime = getLatestFinishedTime(folder, label);

            if (Time.isSame(latestFinishedTime, timePoint)) {
                return false;
            }

            if(startMeasuringInterval(Time.getCurrentTime(), folder, label,memo)) {
                widgetService.toast(folder + "\n" + label + "\n measuring started");
                return true;
            }

        } else {
            int[] timePoint = Time.getCurrentTime();

            long interval = Time.getInterval(startTimePoint, timePoint);
            // Runs longer than the 10-day limit are cancelled instead of saved.
            if (interval > 0 && interval <= TimeIntervalsItem.intervalWhichIsPermittedToWrite) {

                // Read before endMeasuringInterval writes the new end, so it gives the length of
                // the previous finished interval.
                long latestIntervalSec = calcLatestIntervalSec(folder, label);

                if (endMeasuringInterval(timePoint, folder, label, startTimePoint,memo)) {
                    widgetService.toast(label, interval, latestIntervalSec);
                    return true;
                }
            } else if (interval > TimeIntervalsItem.intervalWhichIsPermittedToWrite) {

                if (cancelMeasuringInterval(startTimePoint, folder, label)) {
                    widgetService.toast(folder+"\n"+label + "\n" + widgetService.getText(R.string.exceed_the_interval_limit));
                    return true;
                }
            }else if(interval < 1000){
                widgetService.toast(widgetService.getText(R.string.less_than_one_second));
            }
        }
        return false;
    }

    /**
     * Redraws each widget that has a row in the widgets table, through
     * NewAppWidget.updateAppWidget.
     */
    public void updateWidgetsAppearance(Context context){

        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(items,null);
        Cursor cursor = db.rawQuery("select id from "+widgetTableName,null);
        while(cursor.moveToNext()){
            int id = cursor.getInt(0);
            NewAppWidget.updateAppWidget(context,id);
        }
        cursor.close();
        db.close();
    }

    /**
     * Takes the ids from AppWidgetManager rather than from the widgets table, so widgets without a
     * stored row are marked too.
     */
    public void showAllWidgetsDeleted(Context context) {
        int[] ids = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, NewAppWidget.class));
        for (int id : ids) {
            NewAppWidget.showDeleted(context, id);
        }
    }

    /**
     * Ids of all registered widgets, in the order the table returns them.
     */
    ArrayList<Integer> getWidgetIds() {
        ArrayList<Integer> list = new ArrayList<>();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(items,null);
        Cursor cursor = db.rawQuery("select id from " + widgetTableName, null);
        while (cursor.moveToNext()) {

            list.add(cursor.getInt(0));
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * Deletes every widget row in one statement.
     */
    void deleteWidget() {
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(items,null);

        db.execSQL("delete from "+widgetTableName);
        db.close();
        Log.e("recorder","delete widget");
    }


    /**
     * Deletes every item row of every folder in one statement, without touching the record files.
     */
    public void deleteItems() {
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(items,null);
        db.execSQL("delete from "+itemsTableName);
        db.close();
    }


    /**
     * Day rows of one date in starttime order. Columns 5 and 6 are starttime and finishtime, read
     * as text in pairs and turned by Time.positionOfInThe24H into one start and finish pair per
     * row.
     */
    public ArrayList<Pair<Double, Double>> getIntervalEndPoints(String folder, String label, int year, int month, int date) {

            sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(Recorder.getRecordDBName(year), null);
            String query = "select * from " + Recorder.intervalsTableName + " where month=" + month +
                    " and date=" + date;
            query = appendAnd(query, "folder", folder);
            query = appendAnd(query, "label", label);

            query += " order by starttime;";
            Cursor cursor = sqLiteDatabase.rawQuery(query, null);
            List<String> strings = new ArrayList<>();
            while (cursor.moveToNext()) {
                strings.add(cursor.getString(5));
                strings.add(cursor.getString(6));


            }
            cursor.close();

            sqLiteDatabase.close();
        ArrayList<Pair<Double, Double>> startAndFinishList = new ArrayList<>();
        for(int i=0;i<strings.size();i+=2){
            startAndFinishList.add(Time.positionOfInThe24H(strings.get(i), strings.get(i + 1)));
        }
        return startAndFinishList;
    }

    public boolean existPointRecord() {
        return existRecord(pointsTableName);
    }

    public boolean existIntervalRecord() {
        return existRecord(intervalsTableName);
    }

    /**
     * Collects press timestamps of the item at or before argTime, newest first, walking years from
     * argTime's year downwards and rows in descending time within each. Years after argTime's year
     * are skipped. The size check runs before each add, so the list stops at 51 timestamps in
     * total: once it holds 51, every later loop breaks at once.
     */
    public List<Long> getPoint(String folder, String label, int[] argTime) {
        int currentYear = argTime[0];
        long currentTime = Time.toLong(argTime);
        List<Integer> allYears = getYearsList();
        Collections.reverse(allYears);

        String query = "select month,date,hour,minute,second from " + Recorder.pointsTableName +
                " where state=0 ";
        query = appendAnd(query, "folder", folder);
        query = appendAnd(query, "label", label);

        query += " order by month desc,date desc,hour desc ,minute desc,second desc;";

        List<Long> stampsList = new LinkedList<>();

        for (int year : allYears) {

            if (year > currentYear) {
                continue;
            }
            sqLiteDatabase = openAndCreateTableIfNotExists(year);
            Cursor cursor = sqLiteDatabase.rawQuery(query, null);

            while (cursor.moveToNext()) {
                if (stampsList.size() > 50) {
                    break;
                }
                int[] time = getTime(year, cursor);
                long timeStamp = Time.toLong(time);

                if (timeStamp <= currentTime) {
                    stampsList.add(timeStamp);
                }
            }
            cursor.close();
            sqLiteDatabase.close();
        }
        return stampsList;
    }

    /**
     * Scans all presses of the item in time order across years and records the largest and
     * smallest gap between consecutive presses and how many gaps there are. Example: presses at 0,
     * 10 and 25 seconds give gaps 10 and 15, so max 15, min 10, count 2. With fewer than two
     * presses, count stays 0 and max and min keep Long.MIN_VALUE and Long.MAX_VALUE.
     */
    public void setMaxMinCountOfPointInterval(PointIntervalHistogramData data) {

        int count = 0;

        String folder = data.getFolder();
        String label = data.getLabel();
        List<Integer> allYears = getYearsList();

        String query = "select month,date,hour,minute,second from " + Recorder.pointsTableName +
                " where state=0 ";
        query = appendAnd(query, "folder", folder);
        query = appendAnd(query, "label", label);

        query += " order by month ,date ,hour ,minute ,second;";
        long maxInterval = Long.MIN_VALUE;
        long minInterval = Long.MAX_VALUE;
        long prevTimeStamp = -1;
        for (int year : allYears) {

            sqLiteDatabase = openAndCreateTableIfNotExists(year);
            Cursor cursor = sqLiteDatabase.rawQuery(query, null);

            while (cursor.moveToNext()) {
                int[] time = getTime(year, cursor);

                long timeStamp = Time.toLong(time);

                // prevTimeStamp holds the previous timestamp, and -1 means there is none yet. Year
                // files are read in ascending order, so the gap from the last point of one year to
                // the first point of the next is counted too.
                if (prevTimeStamp > -1) {
                    long interval = timeStamp - prevTimeStamp;
                    maxInterval = Math.max(maxInterval, interval);
                    minInterval = Math.min(minInterval, interval);
                    count++;
                }
                prevTimeStamp = timeStamp;
            }
            cursor.close();
            sqLiteDatabase.close();
        }

        data.setMax(maxInterval);
        data.setMin(minInterval);
        data.setCount(count);
    }


    /**
     * Walks the same gaps as setMaxMinCountOfPointInterval and counts each one in numArray[(gap -
     * lower) / step]. lower, step and the array's length must be chosen so that every gap maps
     * inside the array. Example: lower 10 and step 5 put gap 10 in bin 0 and gap 25 in bin 3.
     */
    public void setFrequencyDistributionOfPointInterval(PointIntervalHistogramData data, int[] numArray, long lower, long step) {

        String folder = data.getFolder();
        String label = data.getLabel();
        List<Integer> allYears = getYearsList();

        String query = "select month,date,hour,minute,second from " + Recorder.pointsTableName +
                " where state=0 ";
        query = appendAnd(query, "folder", folder);
        query = appendAnd(query, "label", label);

        query += " order by month ,date ,hour ,minute, second;";
        long prevTimeStamp = -1;
        for (int year : allYears) {

            sqLiteDatabase = openAndCreateTableIfNotExists(year);
            Cursor cursor = sqLiteDatabase.rawQuery(query, null);

            while (cursor.moveToNext()) {
                int[] time = getTime(year, cursor);

                long timeStamp = Time.toLong(time);

                if (prevTimeStamp > -1) {
                    long interval = timeStamp - prevTimeStamp;
                    int index =(int) ((interval - lower) / step);

                    numArray[index]++;
                }
                prevTimeStamp = timeStamp;

            }
            cursor.close();
            sqLiteDatabase.close();
        }
    }

    /**
     * Builds the six-field time array from the year and the row's columns looked up by name, so it
     * works with any query that selects those five columns.
     */
    private int[] getTime(int year, Cursor cursor) {
        return new int[]{year, cursor.getInt(cursor.getColumnIndex("month")), cursor.getInt(cursor.getColumnIndex("date")),
                cursor.getInt(cursor.getColumnIndex("hour")), cursor.getInt(cursor.getColumnIndex("minute")), cursor.getInt(cursor.getColumnIndex("second"))};

    }

    /**
     * Plain text of every point row of one year: folder and label, then columns 2 to 7 (state to
     * second) as numbers, one row per line, memo left out.
     */
    public String getPointsRecord(int year) {

        StringBuilder builder = new StringBuilder();
        sqLiteDatabase = openAndCreateTableIfNotExists(year);
        String query = "select * from " + pointsTableName + ";";

        Cursor cursor = sqLiteDatabase.rawQuery(query, null);

        while (cursor.moveToNext()) {
            builder.append(cursor.getString(0)).append(",");
            builder.append(cursor.getString(1)).append(",");

            for (int index = 2; index < 8; index++) {
                builder.append("" + cursor.getInt(index)).append(",");
            }
            builder.append("\n");

        }
        cursor.close();

        sqLiteDatabase.close();
        return builder.toString();
    }

    /**
     * Text listing of one day's rows. Columns 5 to 7 are hour, minute and second. With
     * showIntervalBetweenRows, every row after the first is preceded by a "↓ " line holding the
     * gap from the previous row, derived with Time.convert. isPoint limits the listing to plain
     * presses, and a null memo is written as "".
     */
    String getPointsRecord(String folder, String label, int year, int month, int date, boolean isPoint, boolean showIntervalBetweenRows, String splitString, boolean withSecond) {
        StringBuilder builder = new StringBuilder();
        sqLiteDatabase = openAndCreateTableIfNotExists(year);
        String query = "select * from " + Recorder.pointsTableName + " where  month=" + month + " and date=" + date + (isPoint ? " and state=0 " : "");
        query = appendAnd(query, "folder", folder);
        query = appendAnd(query, "label", label);

        query += " order by month,date,hour,minute,second;";

        Cursor cursor = sqLiteDatabase.rawQuery(query, null);

        int[] time = new int[3];

        long previousTimeStamp = -1;
        while (cursor.moveToNext()) {

            for (int index = 5; index < 8; index++) {
                time[index - 5] = cursor.getInt(index);
            }
            // State 1 prints as start, 2 as end, and any other state as blank.
            String state = cursor.getInt(2) == 1 ? "start" : cursor.getInt(2) == 2 ? "end" : "";
            if (showIntervalBetweenRows) {
                if (previousTimeStamp == -1) {
                    previousTimeStamp = Time.convert(time[0], time[1], time[2]);
                } else {
                    long currentTimeStamp = Time.convert(time[0], time[1], time[2]);
                    builder.append("↓ ").append(Time.convertSec(currentTimeStamp - previousTimeStamp)).append("\n");
                    previousTimeStamp = currentTimeStamp;
                }
            }
            builder.append(withSecond ? Time.getJoinedTime(time[0], time[1], time[2]) : Time.getJoinedTime(time[0], time[1])).append(splitString);
            builder.append(cursor.getString(0)).append(splitString);
            builder.append(cursor.getString(1)).append(splitString);
            builder.append(state).append(splitString);
            String memo = cursor.getString(cursor.getColumnIndex(MEMO_COLUMN_NAME));
            builder.append(memo == null ? "" : memo).append("\n");
        }
        cursor.close();

        sqLiteDatabase.close();
        return builder.toString();
    }

    public String getPointsRecord(int year, int month, int date) {

        return getPointsRecord(null, null, year, month, date, false, false, " ", true);
    }


    /**
     * Per-item total of one day's interval column, largest first, each formatted by
     * Time.convertSec.
     */
    public String getIntervalsRecord(int year, int month, int date) {
        String query = "select folder,label,sum(interval) from " + Recorder.intervalsTableName + " where month=" + month +
                " and date=" + date + " group by folder,label order by sum(interval) desc;";
        StringBuilder builder = new StringBuilder();
        sqLiteDatabase = openAndCreateTableIfNotExists(year);
        Cursor cursor = sqLiteDatabase.rawQuery(query, null);

        while (cursor.moveToNext()) {

            builder.append(cursor.getString(0)).append(" ");
            builder.append(cursor.getString(1)).append(" ");
            builder.append(Time.convertSec(cursor.getInt(2))).append("\n");
        }
        cursor.close();

        sqLiteDatabase.close();

        return builder.toString();
    }
    /**
     * Dumps only the 2016 year file's intervals table into a new TextView; columns 2 to 4 are
     * month, date and interval.
     */
    public TextView getIntervalsRecord(Activity activity) {

        StringBuilder builder = new StringBuilder();
        sqLiteDatabase = openAndCreateTableIfNotExists(2016);
        String query = "select * from " + intervalsTableName + ";";

        Cursor cursor = sqLiteDatabase.rawQuery(query, null);

        while (cursor.moveToNext()) {
            builder.append(cursor.getString(0)).append(",");
            builder.append(cursor.getString(1)).append(",");

            for (int index = 2; index < 5; index++) {
                builder.append("" + cursor.getInt(index)).append(",");
            }
            builder.append("\n");

        }
        cursor.close();

        sqLiteDatabase.close();
        TextView textView = new TextView(activity);
        textView.setText(builder.toString());
        return textView;
    }



    /**
     * Dumps folder, label, type and time of every item row, one per line.
     */
    public String getItemsRecord() {
        StringBuilder builder = new StringBuilder();
        sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(items, null);
        String query = "select * from " + itemsTableName + ";";

        Cursor cursor = sqLiteDatabase.rawQuery(query, null);

        while (cursor.moveToNext()) {
            builder.append(cursor.getString(0)).append(",");
            builder.append(cursor.getString(1)).append(",");
            builder.append(""+cursor.getInt(2)).append(",");
            builder.append(cursor.getString(3)).append("\n");
        }
        cursor.close();

        sqLiteDatabase.close();
        return builder.toString();
    }



    /**
     * Dumps every stored folder name, one per line.
     */
    public String getFoldersRecord() {
        StringBuilder builder = new StringBuilder();
        sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(folders, null);
        String query = "select * from " + foldersTableName + ";";

        Cursor cursor = sqLiteDatabase.rawQuery(query, null);

        while (cursor.moveToNext()) {
            builder.append(cursor.getString(0)).append("\n");
        }
        cursor.close();

        sqLiteDatabase.close();
        return builder.toString();
    }

    /**
     * Dumps the rows of the current-folder table, normally a single name.
     */
    public String getCurrentFolderRecord() {
        StringBuilder builder = new StringBuilder();
        sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(folders, null);
        String query = "select * from " + currentFolderTableName + ";";

        Cursor cursor = sqLiteDatabase.rawQuery(query, null);

        while (cursor.moveToNext()) {
            builder.append(cursor.getString(0)).append("\n");
        }
        cursor.close();

        sqLiteDatabase.close();
        return builder.toString();
    }


    /**
     * For every end row, sets the folder of the interval rows whose finishtime equals that end's
     * time and whose label matches to the end row's folder. The condition is passed with a null
     * old value, so it forms the whole WHERE clause.
     */
    void fixBrokenDataByWidget() {

        List<Integer> years = getYearsList();
        for (int year : years) {
            String query = "select * from " + pointsTableName + " where state=2";
            SQLiteDatabase db = openAndCreateTableIfNotExists(year);
            Cursor c = db.rawQuery(query, null);
            while (c.moveToNext()) {
                String folder = c.getString(c.getColumnIndex("folder"));
                String label = c.getString(c.getColumnIndex("label"));
                int month = c.getInt(c.getColumnIndex("month"));
                int date = c.getInt(c.getColumnIndex("date"));
                int hour = c.getInt(c.getColumnIndex("hour"));
                int minute = c.getInt(c.getColumnIndex("minute"));
                int second = c.getInt(c.getColumnIndex("second"));

                String where = "finishTime=" + Time.toLong(new int[]{year, month, date, hour, minute, second}) + " and label='" + escape(label) + "' ;";

                update(db, intervalsTableName, "folder", null, folder, where);
            }
            c.close();
            db.close();
        }
    }

    /**
     * Logs, for each point row of every year, the integer read from a strftime query built with
     * that year.
     */
    public void selecttest(){
        List<Integer> years = getYearsList();

        for(int year : years){
            SQLiteDatabase db = openAndCreateTableIfNotExists(year);
            Cursor cursor = db.rawQuery("SELECT strftime('%s','"+year+"-01-date') FROM "+Recorder.pointsTableName+";",null);
            while(cursor.moveToNext()){
                int i = cursor.getInt(0);
                Log.e("test","time = "+i);
            }
            cursor.close();
            db.close();
        }
    }


    public void test(){


    }

}
