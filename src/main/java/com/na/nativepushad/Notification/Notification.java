/*
 * Builds one notification for one ad and posts it. The constructor only stores the ad and context
 * and looks up the notification service. PrepairNotification must run and return true before
 * ShowNotification, because ShowNotification builds the builder that PrepairNotification creates.
 * Preparation fetches both the icon and the wide image, and returns false when either URL or
 * either download is missing. A tap sends a broadcast to the click receiver with the ad attached.
 */
package com.na.nativepushad.Notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;

import com.appnext.core.AppnextAd;
import com.na.pushlibrary.ImageFileDownload;
import com.na.nativepushad.Receivers.NativeAdClickedReceiver;

import java.util.Random;

/**
 * Prepaire and show notifications
 */
public class Notification {

    protected NotificationCompat.Builder notification;
    protected NotificationManager notificationManager;
    protected AppnextAd ad;
    protected Context context;


    public Notification(Context context,AppnextAd ad) {
        this.ad = ad;
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void ShowNotification() {
        // A fresh random id on each call makes every post a new notification instead of replacing
        // an earlier one.
        notificationManager.notify(new Random().nextInt(), notification.build());
    }

    public boolean PrepairNotification() {
        notification = new NotificationCompat.Builder(context);
        notification.setContentTitle(ad.getAdTitle());
        notification.setAutoCancel(true);
        notification.setPriority(NotificationCompat.PRIORITY_MAX);
        notification.setContentText(ad.getAdDescription());
        notification.setTicker(ad.getAdTitle() + "\n" + ad.getAdDescription());
        notification.setSmallIcon(android.R.drawable.ic_media_play);
        notification.setDefaults(NotificationCompat.DEFAULT_ALL);

        Bitmap adLargeIcon = null, adBigPic = null;


            String adLargeIconURL = ad.getImageURL();
            String adBigPicURL = ad.getWideImageURL();
            // Both URLs are required. If either is null, nothing is downloaded and the method
            // returns false, leaving the builder with only its text fields set.
            if(adLargeIconURL!=null&&adBigPicURL!=null) {
                adLargeIcon = new ImageFileDownload().DownloadImage(adLargeIconURL);
                adBigPic = new ImageFileDownload().DownloadImage(adBigPicURL);

                // A partial result counts as failure. If only one of the two images downloads, the
                // method returns false and nothing is shown.
                if(adLargeIcon==null||adBigPic==null){
                    return false;
                }else{
                    notification.setLargeIcon(adLargeIcon);
                    NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle()
                            .bigPicture(adBigPic);
                    bigPictureStyle.setSummaryText(ad.getAdDescription());
                    notification.setStyle(bigPictureStyle);


                    //what happen if user clicks on the notification
                    Intent in = new Intent(context, NativeAdClickedReceiver.class);
                    // The ad travels as an intent extra, so the click receiver must read it back
                    // under the same "ad" key.
                    in.putExtra("ad", ad);
                    // A random request code gives each notification its own PendingIntent, so a tap
                    // delivers that notification's ad.
                    PendingIntent pi = PendingIntent.getBroadcast(context, new Random().nextInt(), in, PendingIntent.FLAG_UPDATE_CURRENT);

                    notification.setContentIntent(pi);


                    return true;
                }
            }else {
                return false;
            }


    }
}
