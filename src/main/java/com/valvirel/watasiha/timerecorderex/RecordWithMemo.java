/*
 * Runs the memo screen opened from a widget's memo button. It shows the item's folder, label and
 * the current time in the widget's colours, and it collects a memo. Record sends the widget id and
 * memo to WidgetService with the same "click" action a widget tap uses, then closes. Cancel and
 * any pause close the screen without sending. Closing also restarts MainActivity2 with a "finish"
 * flag when its static navigationView is set.
 */
package com.valvirel.watasiha.timerecorderex;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public class RecordWithMemo extends AdActivity {
    private int widgetId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_with_memo);
        setTitle(R.string.record_with_memo);
        setInfo();

        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        findViewById(R.id.record_with_memo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startService();
                finishActivity();
            }
        });
    }

    /**
     * Fields are filled only for the "memo" action. For any other action, widgetId stays 0 and the
     * info text keeps its layout default. The time shown is when the screen opened, not when
     * record is pressed.
     */
    private void setInfo() {
        Intent intent = getIntent();
        long time = System.currentTimeMillis();
        String folder = null;
        String label ="";
        TextView textView = (TextView) findViewById(R.id.info);
        int bgColor;
        int textColor;
        if("memo".equals(intent.getAction())) {
             widgetId = intent.getIntExtra("appWidgetId",0);
            folder = intent.getStringExtra("folder");
            label = intent.getStringExtra("label");
             bgColor = intent.getIntExtra("bgColor", Color.WHITE);
             textColor = intent.getIntExtra("textColor", Color.BLACK);
             textView.setText(folder+"\n"+label+"\n"+Time.getJoinedTime(time));
             textView.setBackgroundColor(bgColor);
             textView.setTextColor(textColor);

         }

    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Leaving the screen finishes it, so the memo is dropped unless it was sent first. A screen
     * that cancel or record already finished is not finished again.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (!isFinishing()) {
            finishActivity();
        }
    }

    private void finishActivity(){
        TextView textView = (TextView) findViewById(R.id.info);
        // The info text is cleared before finishing.
        textView.setText("");

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            finish();
        else
            finishAndRemoveTask();

        startMainActivityIfLive();
    }

    private void startMainActivityIfLive() {
        // A non-null static navigationView is taken as a sign that MainActivity2 is alive, and
        // only then is it relaunched.
        if(MainActivity2.navigationView != null){
            Intent intent = new Intent(this,MainActivity2.class);
            // CLEAR_TASK takes effect only together with NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("finish",true);
            startActivity(intent);
        }
    }

    private void startService() {
        EditText et = findViewById(R.id.memo);
        String memo = et.getText().toString();

        Intent intent = new Intent(this,WidgetService.class);
        intent.setAction("click");
        intent.putExtra("appWidgetId",widgetId);
        intent.putExtra("memo",memo);
        // Before O a plain service start is used. From O on, a foreground service start is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            startService(intent);
        } else {
            startForegroundService(intent);
        }

    }

    private void record() {
    }
}
