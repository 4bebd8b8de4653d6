/*
 * Runs a 300 ms vibration when the user setting allows it and the VIBRATE permission is granted.
 * The setting is read from myPreferences on the first execute and then cached; setIsExecute
 * updates the cache and writes the value back.
 */
package com.valvirel.watasiha.timerecorderex;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Vibrator;

import androidx.core.content.ContextCompat;

public class Vib {
    private final static int VIB_LENGTH = 300;
    private boolean isExecute;
    private boolean isSettingsLoaded= false;

    void execute(Context context){
        if(!isSettingsLoaded){
            loadIsExecute(context);
        }

        // A disabled setting, a null context, a missing permission or a missing vibrator service
        // each end the call silently.
        if (!isExecute) return;

        if(context == null) return;

        if (ContextCompat.checkSelfPermission(context, "android.permission.VIBRATE") != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if(v != null) {
            v.vibrate(VIB_LENGTH);
        }
    }

    public boolean loadIsExecute(Context context){

        isExecute = new myPreferences().readVibrate(context);

        isSettingsLoaded = true;

        return isExecute;
    }

    public void setIsExecute(Context context, boolean isExecute) {
        this.isExecute = isExecute;
        new myPreferences().writeVibrate(context, isExecute);
    }
}
