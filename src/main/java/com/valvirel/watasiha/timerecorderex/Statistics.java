/*
 * Holds per folder and label averages and counts from Recorder in one static list shared by all
 * callers. getList loads the list lazily, and updateList reloads it. Each sort method reorders
 * that shared list in place, in ascending order.
 */
package com.valvirel.watasiha.timerecorderex;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Statistics {
    private static List<Statistics> statisticsList;
    private String folder,label;
    private long average;
    private int count;
    public Statistics(String folder,String label,long average,int count){
        this.folder = folder;
        this.label = label;
        this.average = average;
        this.count= count;
    }

    public String getFolder(){return folder;}
    public String getLabel(){return label;}
    public String getFolderLabel(){return folder+" "+label;}
    public long getAverage(){return average;}
    public int getCount(){return count;}

    /**
     * Loads only on first use. Later changes in Recorder appear only after updateList.
     */
    public static List<Statistics> getList(){
        if(statisticsList == null)
            updateList();
        return statisticsList;
    }

    public static void updateList() {
        statisticsList = Recorder.getInstance().getStatistics();
    }

    public static void sortByLabel(){
            Collections.sort(statisticsList, new Comparator<Statistics>() {
                public int compare(Statistics left, Statistics right) {
                    // Compares "folder label" strings case-sensitively, so folder order takes
                    // priority.
                    return left.getFolderLabel().compareTo(right.getFolderLabel());
                }
            });
    }

    public static void sortByCount(){
        Collections.sort(statisticsList, new Comparator<Statistics>() {
            public int compare(Statistics left, Statistics right) {
                return left.getCount() - right.getCount();
            }
        });
    }
    public static void sortByAverage(){
        Collections.sort(statisticsList, new Comparator<Statistics>() {
            public int compare(Statistics left, Statistics right) {
                // The long difference is reduced to its sign, because casting it to int could lose
                // or flip the sign.
                long ret = left.getAverage() - right.getAverage();
                if (ret>0)
                    return 1;
                else if (ret == 0)
                    return 0;
                else
                    return -1;

            }
        });
    }
}
