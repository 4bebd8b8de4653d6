/*
 * Drives the detail statistics screen. A folder spinner and a label spinner pick what to measure,
 * and a dialog picks the time range. The selection is turned into statistics text and a time
 * chart. Subclasses supply the folder and label sets, the statistics calculator, the chart, and
 * the captions and values shown. Choosing a folder rebuilds the label spinner, and choosing a
 * label stores folder and label, on this object and on the chart, then recalculates. The time
 * range is held by DetailDataFragment, and the accessors here only forward to it.
 */
package com.valvirel.watasiha.timerecorderex.ui.detailData;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.valvirel.watasiha.timerecorderex.Dialog.SelectTimeRangeDialog;
import com.valvirel.watasiha.timerecorderex.R;
import com.valvirel.watasiha.timerecorderex.StatisticsDetail;
import com.valvirel.watasiha.timerecorderex.Time;

import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

public abstract class TypeData {

    private String folder;
    private String label;
    /**
     * Label waiting to be applied once the folder spinner's callback has rebuilt the label
     * spinner; null when none is pending.
     */
    private String requiredLabel;
    private DetailDataFragment detailDataFragment;


    //ui
    protected View root;

    private StatisticsDetail statisticsDetail;


    /**
     * root must hold the views looked up below: folder, label, count, max, min, total, average,
     * sd, graph, older and timeRange.
     */
    TypeData(DetailDataFragment detailDataFragment, View root) {
        this.detailDataFragment = detailDataFragment;
        this.root = root;
    }


    //ui
    void select(String folder, String label) {
        // The folder is matched by its text, and the label is only stored; it is applied later by
        // the folder listener. If no folder matches, nothing is stored or selected.
        Spinner s = root.findViewById(R.id.folder);

        SpinnerAdapter a = s.getAdapter();
        int size = a.getCount();
        for (int i = 0; i < size; i++) {
            if (a.getItem(i).toString().equals(folder)) {
                requiredLabel = label;
                s.setSelection(i);
                return;
            }
        }
    }

    /**
     * Returns quietly if the label spinner has no adapter yet; an unknown label leaves the current
     * selection as it is.
     */
    private void select(String label) {
        Spinner s = root.findViewById(R.id.label);

        SpinnerAdapter a = s.getAdapter();

        if (a == null) {
            return;
        }


        int size = a.getCount();
        for (int i = 0; i < size; i++) {
            if (a.getItem(i).toString().equals(label)) {
                s.setSelection(i);
                return;
            }
        }
    }


    void setSpinner() {
        Spinner s = root.findViewById(R.id.folder);


        // Spinner order is the iteration order of the set that getFolders returns.
        Set<String> set = getFolders();
        String[] array = new String[set.size()];
        Iterator<String> iterator = set.iterator();
        int i = 0;
        while (iterator.hasNext()) {
            array[i++] = iterator.next();
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(root.getContext(),
                android.R.layout.simple_list_item_1,
                array);

        s.setAdapter(adapter);

        s.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Both callbacks go through onNothingSelected, so either path rebuilds the
                        // label spinner from whatever folder is now selected.
                        onNothingSelected(parent);

                        // apply the label requested together with the folder
                        if (requiredLabel != null) {
                            // This runs after setLabelSpinner has installed the new folder's
                            // adapter, so the lookup searches that folder's labels; clearing it
                            // afterwards keeps later folder changes from reapplying it.
                            select(requiredLabel);
                            requiredLabel = null;
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        // With an empty adapter the selected item is null, and getLabels receives
                        // null.
                        String selectedItem = (String) ((Spinner) parent).getSelectedItem();
                        setLabelSpinner(selectedItem);
                    }
                }
        );
        // A Spinner reports nothing for an empty adapter, so "nothing selected" is passed on here.
        if (array.length == 0) {
            s.getOnItemSelectedListener().onNothingSelected(s);
        }
    }

    /**
     * Each folder change replaces both the adapter and the listener of the label spinner.
     */
    private void setLabelSpinner(String selectedFolder) {
        Spinner s = root.findViewById(R.id.label);

        Set<String> set = getLabels(selectedFolder);
        String[] array = new String[set.size()];
        Iterator<String> iterator = set.iterator();
        int i = 0;
        while (iterator.hasNext()) {
            array[i++] = iterator.next();
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(root.getContext(),
                android.R.layout.simple_list_item_1,
                array);

        s.setAdapter(adapter);

        s.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        onNothingSelected(parent);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        // Both spinners are read so that folder and label reach this object and
                        // the chart together before the statistics are recalculated.
                        Spinner labelSpinner= (Spinner) parent;
                        Spinner folderSpinner= root.findViewById(R.id.folder);
                        setFolder((String) folderSpinner.getSelectedItem());
                        setLabel((String) labelSpinner.getSelectedItem());
                        setStatisticsDetail();
                    }
                }
        );
        // An empty label list still triggers a recalculation, with a null label.
        if (array.length == 0) {
            s.getOnItemSelectedListener().onNothingSelected(s);
        }


    }


    /**
     * A finish of allPeriod is replaced with the current time and stored back in the fragment, so
     * afterwards the finish never holds the sentinel.
     */
    void setStatisticsDetail() {
        if (getFinishTimeMs() == SelectTimeRangeDialog.allPeriod) {
            setFinishTimeMs(System.currentTimeMillis());
        }

        statisticsDetail = createStatisticsDetail(getFolder(), getLabel(), getStartTimeMs(), getFinishTimeMs());
        statisticsDetail.calc();


        ((TextView) root.findViewById(R.id.count)).setText(String.format(Locale.US, "%s   %d", getCountString(), getCount()));
        ((TextView) root.findViewById(R.id.max)).setText(String.format(Locale.US, "%s   %s", getMaxString(), getMax()));
        ((TextView) root.findViewById(R.id.min)).setText(String.format(Locale.US, "%s   %s", getMinString(), getMin()));
        ((TextView) root.findViewById(R.id.total)).setText(String.format(Locale.US, "%s   %s", getString(R.string.total), getTotal()));
        ((TextView) root.findViewById(R.id.average)).setText(String.format(Locale.US, "%s   %s", getString(R.string.arithmetic_mean), getAverage()));


        // A value up to 60 is printed raw with %f, e.g. 12.5 becomes "12.500000"; a larger one is
        // cut to whole seconds for Time.convertSec, e.g. 90.7 becomes 90.
        if (statisticsDetail.getSd() <= 60) {
            ((TextView) root.findViewById(R.id.sd)).setText(String.format(Locale.US, "%s   %f", getString(R.string.sd), statisticsDetail.getSd()));
        } else {
            ((TextView) root.findViewById(R.id.sd)).setText(String.format(Locale.US, "%s   %s", getString(R.string.sd), Time.convertSec((long) statisticsDetail.getSd())));
        }


        ((LinearLayout) root.findViewById(R.id.graph)).removeAllViews();
        // Clearing the graph container and hiding "older" keeps a chart built for the earlier
        // selection from staying on screen.
        root.findViewById(R.id.older).setVisibility(View.GONE);
    }


    /**
     * Each set fills a spinner in its iteration order; subclasses decide both content and order.
     */
    abstract Set<String> getFolders();

    abstract Set<String> getLabels(String selectedFolder);

    abstract protected StatisticsDetail createStatisticsDetail(String folder, String label, long startTimeMs, long finishTimeMs);

    abstract protected String getCountString();

    abstract protected int getCount();

    abstract protected String getMaxString();

    abstract protected String getMax();

    abstract protected String getMinString();

    abstract protected String getMin();

    abstract protected String getAverage();

    protected abstract String getTotal();


    /**
     * After OK the range is stored, its text is shown, and the statistics are recalculated at
     * once; an allPeriod start shows the all-period text whatever the finish is.
     */
    void selectTimeRange() {
        SelectTimeRangeDialog dialog = new SelectTimeRangeDialog(root.getContext(),
                new SelectTimeRangeDialog.Callback() {
                    public void onOkButtonClicked(long startTime, long finishTime) {
                        setStartTimeMs(startTime);
                        setFinishTimeMs(finishTime);

                        String timeStr;
                        if (startTime == SelectTimeRangeDialog.allPeriod) {
                            timeStr = getString(R.string.all_period);
                        } else {
                            timeStr = Time.getStartToEnd(Time.toArray(startTime), Time.toArray(finishTime));
                        }
                        ((TextView) root.findViewById(R.id.timeRange)).setText(timeStr);
                        setStatisticsDetail();
                    }
                }
        );
        dialog.show();

    }

    StatisticsDetail getStatisticsDetail() {
        return statisticsDetail;
    }

    protected String getString(int stringId) {
        return root.getContext().getString(stringId);
    }

    /**
     * Empty default hook that subclasses may override.
     */
    protected void prepare() {

    }

    /**
     * The range is kept in the fragment rather than here; these four accessors only forward to it.
     */
    protected void setStartTimeMs(long startTimeMs) {
        detailDataFragment.setStartTimeMs(startTimeMs);
    }

    protected void setFinishTimeMs(long finishTimeMs) {
        detailDataFragment.setFinishTimeMs(finishTimeMs);
    }

    public long getStartTimeMs() {
        return detailDataFragment.getStartTimeMs();
    }

    public long getFinishTimeMs() {
        return detailDataFragment.getFinishTimeMs();
    }

    protected String getFolder() {
        return folder;
    }

    protected String getLabel() {
        return label;
    }

    /**
     * This also pushes the value to getTimeChart(), so a subclass must have its chart ready before
     * the spinner listeners fire.
     */
    public void setFolder(String folder) {
        this.folder = folder;
        getTimeChart().setFolder(folder);
    }

    public void setLabel(String label) {
        this.label = label;
        getTimeChart().setLabel(label);
    }

    View getTimeChartView() {

        // Only the start decides whether the whole period is used; the finish is ignored when the
        // start is allPeriod.
        if (getStartTimeMs() == SelectTimeRangeDialog.allPeriod) {
            getTimeChart().setRangeAll();
        } else {
            int[] start = Time.toArray(getStartTimeMs());
            int[] finish = Time.toArray(getFinishTimeMs());
            // setRange receives the first two elements of Time.toArray for the start and for the
            // finish.
            getTimeChart().setRange(start[0], start[1], finish[0], finish[1]);
        }

        return getTimeChart().getView(getFolder(), getLabel());
    }

    protected void showGraph(View graph) {
        detailDataFragment.showGraph(graph);
    }


    abstract protected TimeChartAbstract getTimeChart();

    abstract protected void setListener();
}
