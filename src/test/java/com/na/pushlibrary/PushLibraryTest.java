/*
 * Robolectric tests for NaPushLibrary: registering the device with the push panel, subscribing to
 * topics, and turning GCM messages into notifications and the picture screen. Before each test a
 * PushPanel on loopback starts; it accepts the signature "signature" and serves icon.png from a
 * temporary folder. The tests play GCM's side: runStartedRegistration runs each registration
 * service that was started, and receive hands messages straight to
 * PushReceiverService.onMessageReceived. Subscriptions are read back from log entries under the
 * tag GcmPubSub, and saved state from the package-named preferences.
 */
package com.na.pushlibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.na.pushlibrary.activities.PictureActivity;
import com.na.pushlibrary.services.GcmIDListnerService;
import com.na.pushlibrary.services.GcmIDRegistrationService;
import com.na.pushlibrary.services.PushReceiverService;
import com.na.pushpanel.PushPanel;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PushLibraryTest {
    @Rule
    public TemporaryFolder images = new TemporaryFolder();
    private Application app;
    private PushPanel panel;

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        // Init_NAPushLibrary must pass this same signature, or the panel answers 401, which the
        // refused-registration test relies on.
        panel = new PushPanel("signature", images.getRoot());
        writeImage(new File(images.getRoot(), "icon.png"));
    }

    @After
    public void tearDown() {
        panel.stop();
    }

    /** A 60 x 60 PNG for the panel to serve. */
    public static void writeImage(File file) throws IOException {
        // NativeAdsTest uses this too. The picture screen test checks the width of 60 after the
        // stored picture is decoded.
        ImageIO.write(new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB), "png", file);
    }

    private SharedPreferences prefs() {
        // PictureActivity reads its picture from this same file, and the library saves appuserid
        // and gcmtoken here.
        return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    }

    /** Runs the registration service with the intent that was started, as the system does. */
    private void runStartedRegistration() {
        // Takes the oldest started service off the queue, so each call handles one start and a
        // second Init needs a second call.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GcmIDRegistrationService.class.getName(), started.getComponent().getClassName());
        // handleIntent runs the service's work on the test thread, so the panel requests and
        // subscriptions are done when this returns.
        Robolectric.buildIntentService(GcmIDRegistrationService.class, started).create().handleIntent();
    }

    private List<String> subscribedTopics() {
        List<String> topics = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GcmPubSub")) {
            // Each entry reads "subscribed <token> to <topic>", so the text after the last space
            // is the topic. Entries keep their logged order across every registration in the test.
            topics.add(item.msg.substring(item.msg.lastIndexOf(' ') + 1));
        }
        return topics;
    }

    @Test
    public void registersTheDeviceAndThenSendsNothingOnAPlainStart() {
        NaPushLibrary.Init_NAPushLibrary(app, "1234", panel.getBaseAddress(), "signature");
        runStartedRegistration();

        // The panel gives its first user id 1, which is saved as the string "1".
        assertEquals("1", prefs().getString("appuserid", null));
        // The panel holds the same token the device saved, with the country US.
        assertArrayEquals(new String[] {prefs().getString("gcmtoken", null), "US"}, panel.getUser(1));
        assertEquals(Arrays.asList("/topics/GLOBAL", "/topics/US"), subscribedTopics());

        // A second start with a saved user must not create user 2 on the panel.
        NaPushLibrary.Init_NAPushLibrary(app, "1234", panel.getBaseAddress(), "signature");
        runStartedRegistration();
        assertNull(panel.getUser(2));
    }

    @Test
    public void aRefusedRegistrationSubscribesTheDeviceCountryAndSavesNothing() {
        // The FR topic below matches this locale, although the panel's 401 reply carries no
        // country.
        Locale.setDefault(Locale.FRANCE);
        // The panel does not know this signature and refuses with 401.
        NaPushLibrary.Init_NAPushLibrary(app, "1234", panel.getBaseAddress(), "another app");
        runStartedRegistration();

        assertNull(panel.getUser(1));
        assertNull(prefs().getString("appuserid", null));
        assertNull(prefs().getString("gcmtoken", null));
        assertEquals(Arrays.asList("/topics/GLOBAL", "/topics/FR"), subscribedTopics());
    }

    @Test
    public void aTokenRefreshUpdatesTheStoredUser() {
        NaPushLibrary.Init_NAPushLibrary(app, "1234", panel.getBaseAddress(), "signature");
        runStartedRegistration();

        // Changing the locale between registration and refresh shows that the update sends the new
        // country.
        Locale.setDefault(Locale.GERMANY);
        // Called directly, onTokenRefresh must start the registration service again, and the next
        // line runs it.
        Robolectric.buildService(GcmIDListnerService.class).create().get().onTokenRefresh();
        runStartedRegistration();

        assertArrayEquals(new String[] {prefs().getString("gcmtoken", null), "DE"}, panel.getUser(1));
        // The update overwrites user 1 and adds no user.
        assertNull(panel.getUser(2));
        // The first registration logged two topics, so index 3 is the second one the refresh run
        // logged.
        assertEquals("/topics/DE", subscribedTopics().get(3));
    }

    private static Bundle message(String... pairs) {
        // Every message gets the title "Snow" and this text. The pairs are key then value, so an
        // odd count throws ArrayIndexOutOfBoundsException.
        Bundle data = new Bundle();
        data.putString("MessageContentTitle", "Snow");
        data.putString("MessageContentText", "Ten centimetres tonight");
        for (int i = 0; i < pairs.length; i += 2) {
            data.putString(pairs[i], pairs[i + 1]);
        }
        return data;
    }

    /** Delivers a message as GCM does and returns the one notification that it posted. */
    private android.app.Notification receive(Bundle data) {
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // Init is called before every message, so the library is set up with this panel's address
        // when the service handles it.
        NaPushLibrary.Init_NAPushLibrary(app, "1234", panel.getBaseAddress(), "signature");
        // The sender "1234" is the same id that was given to Init.
        Robolectric.buildService(PushReceiverService.class).create().get().onMessageReceived("1234", data);
        List<android.app.Notification> posted =
                shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        return posted.get(0);
    }

    @Test
    public void aPushMessageBecomesANotificationThatOpensTheLaunchUrl() throws Exception {
        String icon = panel.getBaseAddress() + "/uploads/images/icon.png";
        // The large icon and the big picture are both fetched over HTTP from the panel, from the
        // same file.
        android.app.Notification shown = receive(message("HasLargeIcon", "true", "LargeIconUrl", icon,
                "HasBigPic", "true", "BigPicUrl", icon, "HasLaunchUrl", "true", "LaunchUrl", "https://example.com/snow"));

        assertEquals("Snow", shown.extras.getString(android.app.Notification.EXTRA_TITLE));
        assertEquals("Ten centimetres tonight", shown.extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString());
        // The ticker joins the title and the text with a newline.
        assertEquals("Snow\nTen centimetres tonight", shown.tickerText.toString());
        assertEquals(R.drawable.ic_stat_snowflake, shown.getSmallIcon().getResId());
        assertNotNull(shown.getLargeIcon());
        assertNotNull(shown.extras.getParcelable(android.app.Notification.EXTRA_PICTURE));

        // Sending the content intent must start a VIEW activity for the LaunchUrl.
        shown.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/snow", opened.getDataString());
    }

    @Test
    public void aLargeIconFileIsFetchedFromThePanelsImages() {
        // LargeIconFile gives only a file name, which is fetched from the panel's uploads/images
        // path.
        android.app.Notification shown = receive(message("HasLargeIcon", "true", "LargeIconFile", "icon.png"));

        assertNotNull(shown.getLargeIcon());
        // With no LaunchUrl, the notification gets no content intent at all.
        assertNull(shown.contentIntent);
    }

    @Test
    public void thePictureScreenShowsTheStoredPictureAndATapOpensTheLink() throws Exception {
        // This earlier message carries another link, so the test shows that the screen opens the
        // later message's link.
        receive(message("HasPicture", "true", "PictureFile", "icon.png", "LaunchUrl", "https://example.com/old"));
        android.app.Notification shown = receive(message("HasPicture", "true", "PictureFile", "icon.png",
                "LaunchUrl", "https://example.com/offer"));
        // The tap starts PictureActivity, and the next line builds the screen from that started
        // intent.
        shown.contentIntent.send();
        PictureActivity screen = Robolectric.buildActivity(PictureActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();

        // PictureActivity makes its ImageView the content view, so it is the only child of the
        // content frame.
        ImageView picture = (ImageView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        // A width of 60 shows that the stored icon.png picture was decoded into the view.
        assertEquals(60, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
        picture.performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/offer", opened.getDataString());
        // The tap also makes the screen finish itself.
        assertTrue(screen.isFinishing());
    }
}
