/*
 * Keeps an in-memory copy of each item's background and text colors, read from the items table and
 * keyed by folder, label and whether the item is a point item. Callers select a key with setId and
 * then read colors, which are looked up lazily and memoized in cachedMatch until the key changes.
 * With no entry, a white background and black text are returned. setOrUpdate and delete change
 * only the in-memory list, and getColoredText combines key selection and lookup to color part of a
 * string.
 */
package com.valvirel.watasiha.timerecorderex;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;

import com.valvirel.watasiha.timerecorderex.ItemButtons.ItemColorData;

import java.util.LinkedList;
import java.util.List;

public class ItemColorCache {
    private static ItemColorCache instance;
    public static ItemColorCache getInstance(){
        if(instance == null){
            instance = new ItemColorCache();
        }
        return instance;
    }

    private ItemColorCache(){
        list = new LinkedList<>();
    }

    public void loadAll(){
        // Clearing cachedMatch along with the list keeps it from pointing at an entry no longer in
        // it.
        list.clear();
        cachedMatch = null;
        Recorder.sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(Recorder.items, null);

        ItemColorData data;
        String query = "select folder, label,type, bgColor,textColor from " + Recorder.itemsTableName + ";";
        Cursor cursor = Recorder.sqLiteDatabase.rawQuery(query, null);
        while (cursor.moveToNext()) {
            String folder = cursor.getString(0);
            String label = cursor.getString(1);
            // A type of 0 is stored as a point item, any other value as an interval item.
            boolean type = cursor.getInt(2) == 0;
            int bgColor = cursor.getInt(3);
            int textColor = cursor.getInt(4);

            data = new ItemColorData(folder, label, type, bgColor, textColor);
            list.add(data);
        }
        cursor.close();
        Recorder.sqLiteDatabase.close();
    }
    private boolean contain(String folder, String label, boolean isPoint){
        if(list.size()==0) return false;

        for(ItemColorData data : list){
            if(data.getFolder().equals(folder)) {
                if(data.getLabel().equals(label)) {
                    if (data.isPoint() == isPoint) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    private List<ItemColorData> list;
    private String folder;
    private String label;
    private boolean isPoint;
    private ItemColorData cachedMatch;
    public void setId(String folder, String label, boolean isPoint){
        // Only a changed key drops the memo, so repeated reads for the same item skip the list
        // scan.
        if(!folder.equals(this.folder) || !label.equals(this.label) || isPoint != this.isPoint){
            cachedMatch = null;
        }
        this.folder = folder;
        this.label = label;
        this.isPoint = isPoint;
    }
    public int getBgColor(){
        updateCachedMatchIfNull();
        // For example, a key with no saved entry leaves cachedMatch null, so white is returned and
        // the next call searches again.
        return cachedMatch == null ? Color.WHITE : cachedMatch.getBgColor();
    }
    public int getTextColor(){
        updateCachedMatchIfNull();
        return cachedMatch == null ? Color.BLACK : cachedMatch.getTextColor();
    }
    private void updateCachedMatchIfNull(){
        if(cachedMatch==null) {
            cachedMatch = find(folder, label, isPoint);
        }
    }
    private ItemColorData find(String folder, String label, boolean isPoint){
        // Returns the first entry matching all three parts of the key, or null.
        for(ItemColorData data : list){
            if(data.getFolder().equals(folder)) {
                if(data.getLabel().equals(label)) {
                    if (data.isPoint() == isPoint) {
                        return data;
                    }
                }
            }
        }
        return null;
    }

    public void setOrUpdate(String folder, Item item){
        boolean isPoint = item instanceof TimePointsItem;
        // A new key is appended. An existing one is changed in place, so a memoized entry for it
        // sees the new colors too.
        if(!contain(folder, item.getLabel(), isPoint)){
            list.add(new ItemColorData(folder, item.getLabel(), isPoint, item.getBgColor(), item.getTextColor()));
        }else{
            //update
            ItemColorData data = find(folder, item.getLabel(), isPoint);
            if(data!=null){
                data.setBgColor(item.getBgColor());
                data.setTextColor(item.getTextColor());
            }
        }
    }
    public void delete(String folder, String label, boolean isPoint){
        ItemColorData data = find(folder,  label,  isPoint);
        if(data != null){
            list.remove(data);
        }
    }
    public Spannable getColoredText(
            String folder,
            String label,
            boolean isPointsItem,
            String text,
            int start,
            int end){
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        // Changes the singleton's current key as a side effect, so later getBgColor or
        // getTextColor calls read this item's colors.
        this.setId(folder, label, isPointsItem);
        spannable.append(text);
        // Both spans run from start inclusive to end exclusive. With EXCLUSIVE_INCLUSIVE, text
        // inserted right at end takes the colors, but text inserted at start does not.
        spannable.setSpan(
                new ForegroundColorSpan(ItemColorCache.getInstance().getTextColor()),
                start,
                end,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannable.setSpan(
                new BackgroundColorSpan(ItemColorCache.getInstance().getBgColor()),
                start,
                end,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannable;
    }
}
