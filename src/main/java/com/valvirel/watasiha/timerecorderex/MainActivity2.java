/*
 * Hosts the app's bottom navigation and, on creation, stores the display size, a start-time prefix
 * string and the internal files path in static fields for other code. It then makes the backup
 * directory, starts the Recorder singleton, loads the item color cache and may show a review
 * dialog. On resume it closes itself when its intent carries a true finish extra.
 */
package com.valvirel.watasiha.timerecorderex;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.File;

public class MainActivity2 extends AdActivity {

    public static BottomNavigationView navigationView;
    public static int dispWidth;
    public static int dispHeight;
    static String startTimePrefix;
    public static String recommendedFilesDirPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        BottomNavigationView navView = findViewById(R.id.nav_view);
        // The five tab destinations are listed as top-level ones.
        AppBarConfiguration appBarConfiguration = new AppBarConfiguration.Builder(
                R.id.navigation_home,R.id.navigation_show_record,R.id.navigation_detail_date,R.id.navigation_finding_memo,R.id.navigation_settings)
                .build();
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavigationUI.setupWithNavController(navView, navController);
        // A tap on the tab already shown does nothing: a new Home would reload the items before the
        // shown one saves them.
        navView.setOnNavigationItemReselectedListener(item -> { });

        dispHeight = getDispHeight();
        dispWidth = getDispWidth();
        startTimePrefix = this.getString(R.string.start_time_prefix);
        recommendedFilesDirPath = this.getFilesDir().getPath();

        makeBackupDir();

        try {
            // When the theme gives no action bar, getSupportActionBar returns null; the exception
            // is swallowed so start-up continues.
            getSupportActionBar().hide();
        } catch (NullPointerException e) {
        }

        navigationView = navView;
        // Called only to create the singleton; the returned instance is dropped.
        Recorder.getInstance();
        ItemColorCache.getInstance().loadAll();

        ReviewingDialog reviewingDialog = new ReviewingDialog();
        reviewingDialog.showIfMeetCondition(this);
    }

    private void makeBackupDir(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            File[] externalFilesDirs = getExternalFilesDirs( null );
        }
        File backupDir = new File(Backup.dir.substring(0, Backup.dir.length() - 1)); //last character is "/"
        // mkdirs also creates missing parents; its result is only logged.
        if(!backupDir.exists()) {
            Log.e("test", "backupDir.mkdirs();" +  backupDir.mkdirs());
        }
    }
    private int getDispWidth(){
        // Returns the default display's width in pixels.
        return getWindowManager().getDefaultDisplay().getWidth();
    }
    private int getDispHeight(){
        return getWindowManager().getDefaultDisplay().getHeight();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        finishIfTransferredFromRecordedWithMemo();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void finishIfTransferredFromRecordedWithMemo(){
        Intent intent = getIntent();
        // A missing extra counts as false, so a normal launch stays open.
        boolean wasTransferredFromRecordedWithMemo = intent.getBooleanExtra("finish", false);
        if (wasTransferredFromRecordedWithMemo) {
            // Removing the extra before finishing keeps a later resume with the same intent from
            // finishing again.
            intent.removeExtra("finish");
            this.finish();
        }

    }
}
