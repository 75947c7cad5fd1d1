/*
 * Builds and posts a system notification from the string fields of a push message's Bundle. The
 * constructor prepares the builder at once, so ShowNotification can be called right after
 * construction. Image downloads run during preparation on the calling thread, so construction
 * waits on the network. Flags such as HasLargeIcon are read with Boolean.parseBoolean, so a
 * missing key or any value other than "true" (in any case) counts as false.
 */
package com.na.pushlibrary.notifications;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Base64;

import com.na.pushlibrary.IDs;
import com.na.pushlibrary.ImageFileDownload;
import com.na.pushlibrary.R;
import com.na.pushlibrary.activities.PictureActivity;

import java.io.ByteArrayOutputStream;
import java.util.Random;

public class Notification {

    public Notification(Context context,Bundle Data)
    {
        this.data = Data;
        this.context = context;
        notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        PrepairNotification();
    }

    protected NotificationCompat.Builder notification;
    protected Context context;
    protected Bundle data;
    protected NotificationManager notificationManager;

    public void ShowNotification()
    {
        // A random id lets each push get its own notification instead of replacing an earlier one,
        // although two ids can match by chance.
        notificationManager.notify(new Random().nextInt(), notification.build());
    }

    public void PrepairNotification()
    {
        notification = new NotificationCompat.Builder(context);
        notification.setContentTitle(data.getString("MessageContentTitle"));
        notification.setAutoCancel(true);
        notification.setPriority(NotificationCompat.PRIORITY_MAX);
        notification.setContentText(data.getString("MessageContentText"));
        // Title and text are joined with a newline, and a missing key shows up as the text "null".
        notification.setTicker(data.getString("MessageContentTitle") + "\n" + data.getString("MessageContentText"));
        // GetSmallIcon ignores the name it is given and always returns the same drawable.
        notification.setSmallIcon(GetSmallIcon(data.getString("SmallIcon")));
        notification.setDefaults(android.app.Notification.DEFAULT_ALL);

        if (Boolean.parseBoolean(data.getString("HasLargeIcon"))) {
            Bitmap largeIcon = null;
            try {
                largeIcon = new ImageFileDownload().DownloadImage(data.getString("LargeIconUrl"));
            } catch (Exception ex) {
                // The uploaded-file path is tried only if the URL download throws, not when it
                // returns null.
                largeIcon = new ImageFileDownload().DownloadImage(IDs.getFilePath(data.getString("LargeIconFile")));
            }
            if (largeIcon != null) {
                // The icon is scaled by density / 3: on a screen of density 2.0, a 300x300 icon
                // becomes 200x200, and at density 3 it keeps its size.
                float multiplier = getImageFactor(context.getResources());
                largeIcon = Bitmap.createScaledBitmap(largeIcon, (int) (largeIcon.getWidth() * multiplier), (int) (largeIcon.getHeight() * multiplier), true);
                notification.setLargeIcon(largeIcon);
            }
        }
        if (Boolean.parseBoolean(data.getString("HasBigPic"))) {
            Bitmap bigPicture = null;
            try {
                bigPicture = new ImageFileDownload().DownloadImage(data.getString("BigPicUrl"));
            } catch (Exception ex) {
                bigPicture = new ImageFileDownload().DownloadImage(IDs.getFilePath(data.getString("BigPicFile")));
            }
            if (bigPicture != null) {
                NotificationCompat.BigPictureStyle s = new NotificationCompat.BigPictureStyle().bigPicture(bigPicture);
                s.setSummaryText(data.getString("MessageContentText"));
                notification.setStyle(s);
            }
        }
        // A picture message opens PictureActivity. The image does not travel in the intent; it
        // goes through SharedPreferences under "Picture" as Base64 JPEG text.
        if (Boolean.parseBoolean(data.getString("HasPicture"))) {
            Intent intent = new Intent(context, PictureActivity.class);
            intent.putExtra("LaunchUrl", data.getString("LaunchUrl"));
            String PictureUrl;
            // When both are present, an uploaded file name takes priority over a full URL.
            if (data.getString("PictureFile") != null)
                PictureUrl = IDs.getFilePath(data.getString("PictureFile"));
            else
                PictureUrl = data.getString("PictureUrl");
            if (PictureUrl != null) {
                SharedPreferences sp=context.getSharedPreferences(context.getPackageName(),Context.MODE_PRIVATE);
                SharedPreferences.Editor spe=sp.edit();
                ImageFileDownload picture = new ImageFileDownload();
                try {
                    Bitmap Picture = picture.DownloadImage(PictureUrl);
                    // A failed download returns from the whole method, so the notification gets no
                    // content intent.
                    if(Picture==null)
                        return;
                    ByteArrayOutputStream baos=new ByteArrayOutputStream();
                    // The Base64 text is about a third larger than the JPEG bytes it encodes.
                    Picture.compress(Bitmap.CompressFormat.JPEG,100,baos);
                    spe.putString("Picture",Base64.encodeToString(baos.toByteArray(),Base64.DEFAULT)).commit();
                } catch (Exception e) {
                    // On any error, the stored picture is removed and the thread waits 2 seconds
                    // before the notification is finished.
                    spe.remove("Picture").commit();
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    e.printStackTrace();
                }
            }
            // FLAG_ONE_SHOT lets this PendingIntent be sent only once. A random request code keeps
            // each notification's own LaunchUrl extra.
            PendingIntent pi = PendingIntent.getActivity(context, new Random().nextInt(), intent, PendingIntent.FLAG_ONE_SHOT);
            notification.setContentIntent(pi);

        } else if (Boolean.parseBoolean(data.getString("HasLaunchUrl"))) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.getString("LaunchUrl")));
            PendingIntent pi = PendingIntent.getActivity(context, new Random().nextInt(), intent, PendingIntent.FLAG_ONE_SHOT);
            notification.setContentIntent(pi);
        }
    }
    private float getImageFactor(Resources r) {
        return r.getDisplayMetrics().density/3f;
    }
    private int GetSmallIcon(String name)
    {
        return R.drawable.ic_stat_snowflake;
    }


}
