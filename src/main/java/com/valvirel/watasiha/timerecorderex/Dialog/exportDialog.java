/*
 * Offers log export choices: today, one to six days ago, all time-point records, or all time-point
 * records in UTC. A day choice builds plain text with the date, that day's point records and its
 * interval records, then sends it through a share intent. The last two choices hand off to
 * Recorder's export methods.
 */
package com.valvirel.watasiha.timerecorderex.Dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.valvirel.watasiha.timerecorderex.R;
import com.valvirel.watasiha.timerecorderex.Recorder;
import com.valvirel.watasiha.timerecorderex.Time;
import com.valvirel.watasiha.timerecorderex.mView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class exportDialog implements ListViewDialog {

    public exportDialog(Context context) {
        List<String> list = new ArrayList<>();
        list.add(context.getString(R.string.export_today));
        // The days-ago entries fill positions 1 to 6, so the list position equals the number of
        // days back.
        for (int i = 0; i < 6; i++) list.add(context.getString(R.string.days_ago, i + 1));
        list.add(context.getString(R.string.export_all));
        list.add(context.getString(R.string.export_all_UTC));

        mView.makeListViewDialog(context, R.string.export_title, list, this);
    }

    @Override
    public void onItemClick(Context context, AdapterView<?> adapterView, View view, int position, long id) {
        // Positions 0 to 6 are days back, 7 is the full export, and 8, the only one left, is the
        // UTC export.
        if (position < 7) {
            sendLog(context, position);// 今日と過去の6日分
        } else if (position == 7) {
            Recorder.getInstance().exportTimePointsRecord(context);    //時刻記録のすべて
        } else {
            Recorder.getInstance().exportUTCTimePointsRecord(context); //UTCの、時刻記録だけ
        }
    }

    //指定日のログのエクスポート
    private void sendLog(Context context, final int year, final int month, final int day) {
        // Builds the same text as the days-ago variant, but for an explicit year, month and day.
        String str = "";
        str += Time.getJoinedTimeYtoD(year, month, day) + "\n";

        str += context.getString(R.string.time_points);
        str += "\n";
        str += Recorder.getInstance().getPointsRecord(year, month, day);
        str += "\n";

        str += context.getString(R.string.time_intervals);
        str += "\n";
        str += Recorder.getInstance().getIntervalsRecord(year, month, day);

        sendMessage(context, str);
    }

    private void sendLog(Context context, int nDaysAgo) {
        long thatTimeInMillis = Time.getCurrentTimeInMillis();
        // The product stays within int range, at most 6 * 86400000 = 518400000. Subtracting whole
        // days from now picks that date; for example, 3 days back from noon gives noon three days
        // earlier.
        thatTimeInMillis -= 86400000 * nDaysAgo; //1日は86400000ミリ秒
        Calendar thatDay = Calendar.getInstance();
        thatDay.setTimeInMillis(thatTimeInMillis);

        int year = thatDay.get(Calendar.YEAR);
        // Calendar months start at 0, hence the +1 to get 1 to 12.
        int month = thatDay.get(Calendar.MONTH) + 1;
        int day = thatDay.get(Calendar.DATE);

        String str = "";
        str += Time.getJoinedTimeYtoD(year, month, day) + "\n";

        str += context.getString(R.string.time_points);
        str += "\n";
        str += Recorder.getInstance().getPointsRecord(year, month, day);
        str += "\n";

        str += context.getString(R.string.time_intervals);
        str += "\n";
        str += Recorder.getInstance().getIntervalsRecord(year, month, day);

        sendMessage(context, str);
    }

    private void sendMessage(Context context, String str) {

        Intent intent = new Intent();
        // ACTION_SEND with text/plain lets the user pick any app that accepts shared text; the
        // subject is the app name.
        intent.setAction(android.content.Intent.ACTION_SEND);

        String title = context.getString(R.string.app_name);

        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, str);
        intent.setType("text/plain");

        context.startActivity(intent);
    }
}
