package com.na.nativepushad;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.appnext.appnextsdk.API.AppnextAPI;
import com.na.nativepushad.Receivers.NativeAdReceiver;

public class NaNativeAppnextAds {

    public static AppnextAPI api  = null;

    private AlarmManager alarmManager ;
    private Context context;

    private PendingIntent pi;

    public void InitAdService(Context context,String placementid,int TriggerTime_Milli,int AdInterval_Milli) {
        this.context = context;
        api = new AppnextAPI(context, placementid);

        alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);

        //wired the Receiver
        Intent in = new Intent(this.context, NativeAdReceiver.class);
        pi = PendingIntent.getBroadcast(this.context, 0, in, 0);

        // RTC does not wake the device. TriggerTime_Milli is a delay from now, since an int cannot
        // hold a wall-clock time. An int caps the delay and the interval at about 24.8 days.
        alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + TriggerTime_Milli, AdInterval_Milli, pi);

    }

    /**
     * Throws NullPointerException if InitAdService has not run first.
     */
    public void Destroy(){
        alarmManager.cancel(pi);
    }




}
