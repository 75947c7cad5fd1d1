/*
 * Robolectric tests for NaNativeAppnextAds, which turns ads from AppnextAPI into notifications on
 * a repeating alarm. Before each test a PushPanel on loopback starts serving two PNGs, AsyncTask
 * work is routed to a paused executor, and InitAdService runs with a 1000 ms first delay and a
 * 60000 ms interval. Each test picks its ads with AppnextAPI.setAds. fireAlarm then plays the
 * alarm, the receiver and its background task in that order and reads back the notifications that
 * are shown.
 */
package com.na.nativepushad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.appnext.appnextsdk.API.AppnextAPI;
import com.appnext.appnextsdk.API.AppnextAd;
import com.na.nativepushad.Receivers.NativeAdReceiver;
import com.na.pushlibrary.PushLibraryTest;
import com.na.pushpanel.PushPanel;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class NativeAdsTest {
    @Rule
    public TemporaryFolder images = new TemporaryFolder();
    /**
     * AsyncTasks wait here until runAll, so each test decides when the receiver's background work
     * runs.
     */
    private final PausedExecutorService background = new PausedExecutorService();
    private Application app;
    private PushPanel server;
    private NaNativeAppnextAds ads;
    private long started;

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        server = new PushPanel("signature", images.getRoot());
        PushLibraryTest.writeImage(new File(images.getRoot(), "icon.png"));
        PushLibraryTest.writeImage(new File(images.getRoot(), "wide.png"));
        ShadowPausedAsyncTask.overrideExecutor(background);
        ads = new NaNativeAppnextAds();
        // Read before InitAdService, so it is a lower bound for the time the alarm was scheduled
        // from.
        started = System.currentTimeMillis();
        ads.InitAdService(app, "placement", 1000, 60000);
    }

    @After
    public void tearDown() {
        server.stop();
        background.shutdown();
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * The title also starts the description, e.g. "Ski school" gives "Ski school for you". A null
     * icon gives an ad with no icon URL, and the wide image is always wide.png.
     */
    private AppnextAd ad(String title, String icon) {
        String images = server.getBaseAddress() + "/uploads/images/";
        return new AppnextAd(title, title + " for you", icon == null ? null : images + icon, images + "wide.png");
    }

    /** Fires the alarm as the system does, waits for the receiver's task and returns what is posted. */
    private List<Notification> fireAlarm() throws Exception {
        // Peeking leaves the repeating alarm scheduled, so each call fires the same alarm again.
        // Idling the main looper delivers the broadcast first, so the receiver has handed over its
        // task before runAll runs it.
        alarms().peekNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        background.runAll();
        // This holds every notification still shown, not only those from this call.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void startSchedulesARepeatingAlarmForTheReceiver() {
        assertNotNull(NaNativeAppnextAds.api);
        assertEquals(1, alarms().getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.getType());
        // The trigger must lie between the start time plus the 1000 ms delay and now plus 1000 ms.
        // With started at 5000 and this check at 5030, any value from 6000 to 6030 passes.
        assertTrue(alarm.getTriggerAtMs() >= started + 1000 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 1000);
        assertEquals(60000, alarm.getIntervalMs());
        assertEquals(NativeAdReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void anAlarmPostsTheFirstAdAsANotification() throws Exception {
        AppnextAPI.setAds("placement", ad("Ski school", "icon.png"), ad("Snow boots", "icon.png"));

        List<Notification> posted = fireAlarm();
        // Two ads are served but only one notification is expected, carrying the first ad's title
        // and text.
        assertEquals(1, posted.size());
        Notification shown = posted.get(0);
        assertEquals("Ski school", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Ski school for you", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(shown.getLargeIcon());
        assertNotNull(shown.extras.getParcelable(Notification.EXTRA_PICTURE));
    }

    @Test
    public void tappingAnOlderAdNotificationReportsThatAd() throws Exception {
        AppnextAPI.setAds("placement", ad("Ski school", "icon.png"));
        fireAlarm();
        // The second alarm serves another ad, and the loop below finds Ski school only if both
        // notifications are shown at once.
        AppnextAPI.setAds("placement", ad("Snow boots", "icon.png"));

        for (Notification shown : fireAlarm()) {
            if ("Ski school".equals(shown.extras.getString(Notification.EXTRA_TITLE))) {
                shown.contentIntent.send();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        // This passes only if the older notification's intent still reports Ski school, not the ad
        // of the later alarm.
        assertEquals("adClicked placement: Ski school", ShadowLog.getLogsForTag("AppnextAPI").get(0).msg);
    }

    @Test
    public void stopCancelsTheAlarm() {
        ads.Destroy();
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void nothingIsPostedWithoutBothImagesOrWithoutAds() throws Exception {
        // An ad with no icon URL posts nothing.
        AppnextAPI.setAds("placement", ad("No icon", null));
        assertTrue(fireAlarm().isEmpty());
        // The panel has no lost.png and answers 404, so again nothing is posted.
        AppnextAPI.setAds("placement", ad("Lost icon", "lost.png"));
        assertTrue(fireAlarm().isEmpty());
        // With no ads, loadAds calls onError with "No Ads".
        AppnextAPI.setAds("placement");
        assertTrue(fireAlarm().isEmpty());
        // Over the three alarms, exactly one entry is logged under the tag Error.
        assertEquals(1, ShadowLog.getLogsForTag("Error").size());
    }
}
