/*
 * Checks the report screen and the language screen against HubStub and PortalStub under
 * Robolectric. setUp starts the portal and points the app at it through a system property, adds a
 * user and makes the hub visible. reportScreen connects the service to the hub and opens the
 * report from the Bluetooth screen; runReport starts a report and pushes one live data change. The
 * tests then read the uploaded log, the status text and the hub's stored settings. HubStub posts
 * its answers to the main looper, so each wait has to let that looper run.
 */
package com.solvolia.ndsble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.solvolia.ndsble.activity.BluetoothActivity;
import com.solvolia.ndsble.activity.BluetoothLeService;
import com.solvolia.ndsble.activity.MainActivity;
import com.solvolia.ndsble.activity.ReportActivity;
import com.solvolia.ndsble.controller.DATAManager;
import com.solvolia.ndsble.run.Screens;
import com.solvolia.ndsble.stubs.HubStub;
import com.solvolia.ndsble.stubs.PortalStub;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;

import retrofit2.Retrofit;

@RunWith(RobolectricTestRunner.class)
public class ReportLanguageTest {

    /**
     * The hub's Bluetooth address: HubStub is made with it and the service connects to it, so both
     * must stay equal.
     */
    private static final String ADDRESS = "C0:FF:EE:00:00:01";
    private PortalStub portal;
    private Screens screens;
    private HubStub hub;
    /**
     * The portal's id for the added user; stored as the app's account id so that an upload can be
     * matched to it.
     */
    private int annId;

    // Retrofit answers on the main thread only when it sees Dalvik (as in AccountsTest)
    @BeforeClass
    public static void answersOnTheMainThread() {
        // The real VM name is kept so it can be put back once the builder exists.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        // The builder is created while the property reads Dalvik; the real name is restored on the
        // next line for the rest of the run.
        new Retrofit.Builder();
        System.setProperty("java.vm.name", vm);
    }

    @Before
    public void setUp() throws Exception {
        // The portal must be running and its URL set before any screen starts, because the app
        // reads the URL from this property.
        portal = PortalStub.start();
        System.setProperty("ndsble.portal.url", portal.baseUrl());
        annId = portal.addUser("ann@nds.it", "secret", "Ann");
        screens = new Screens();
        // The hub's password "123456" must match the one the service is given in reportScreen, or
        // the hub answers KO and ignores every later frame.
        hub = new HubStub(ADDRESS, "123456").start();
    }

    @After
    public void tearDown() {
        // Only the portal is stopped here; a new hub is made for each test.
        portal.stop();
    }

    // The report screen, opened from the Bluetooth screen while the hub is live
    private Activity reportScreen() {
        screens.service.setPassword("123456");
        screens.service.initialize();
        screens.service.connect(ADDRESS);
        // The connection and the password exchange are posted to the main looper; running it here
        // lets the hub grant access before the Bluetooth screen opens.
        Screens.idle();
        Activity bluetooth = screens.start(BluetoothActivity.class, new Intent());
        bluetooth.findViewById(R.id.button_report).performClick();
        return screens.next();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    // Starts the report; real time comes on after the settings: a battery value changes
    private void runReport(Activity report) {
        report.findViewById(R.id.button_start).performClick();
        // The app asks for the network, the data and then the settings. The wait ends once real
        // time is on and the last request was for the settings.
        assertTrue(Screens.waitFor(() -> hub.realTime
                && new String(hub.lastFrame("APP+GET="), StandardCharsets.US_ASCII).endsWith("IMP"), 10000));
        // setData forwards a frame only while realTime is true, so it has to come after the wait.
        // 0x052E0140 is one count above the battery's initial 0x052D0140, so the RDN = 2 section
        // logs a frame that differs from the one in DATI.
        hub.setData(0x85, 0x02, 0x052E0140);
    }

    @Test
    public void reportLogsTheFourStepsAndUploadsThem() {
        // Without a stored account id the start button stays hidden (see reportNeedsAnAccount), so
        // the id is saved before the screen opens.
        screens.app.getSharedPreferences("com.solvolia.app", Context.MODE_PRIVATE).edit().putInt("id", annId).commit();
        Activity report = reportScreen();
        runReport(report);
        assertTrue(Screens.waitFor(() -> text(report, R.id.status_tv).equals("Report completed"), 10000));
        // The portal received exactly one log in this test, so index 0 is the report's.
        PortalStub.UploadedLog log = portal.logs().get(0);
        assertEquals(annId, log.userId);
        assertTrue(log.fileName.matches("REPORT-.*\\.log"));
        // (?s) lets .* run across lines. The four sections must appear in order, each with a
        // dashed header and then a line holding the hub's frame: the network entry of device 85,
        // its first data frame, the b0 settings frame and the changed real-time frame.
        assertTrue(log.content, log.content.matches("(?s).*NET-+\\n[^\\n]*4D 53 54 2B 4E 45 54 00 85"
                + ".*DATI -+\\n[^\\n]*55 85 00 02 05 2D 01 40"
                + ".*IMPOSTAZIONI -+\\n[^\\n]*4D 53 54 2B 49 4D 50 3D B0"
                + ".*RDN = 2 -+\\n[^\\n]*55 85 00 02 05 2E 01 40.*"));
        assertEquals("100 %", text(report, R.id.text_percentuale));
        // Once the report is complete, the service must no longer be logging frames.
        assertFalse(screens.service.isLogging);
    }

    // An upload that the portal refuses leaves the report ready to run again
    @Test
    public void refusedUploadLetsTheReportRunAgain() {
        screens.app.getSharedPreferences("com.solvolia.app", Context.MODE_PRIVATE).edit().putInt("id", annId).commit();
        // Every call to this portal path fails, so the report finishes with "Error" and not
        // "Report completed".
        portal.failing = "api/saveLog";
        Activity report = reportScreen();
        runReport(report);
        assertTrue(Screens.waitFor(() -> text(report, R.id.status_tv).equals("Error"), 10000));
        assertTrue(report.findViewById(R.id.button_start).isEnabled());
    }

    // The hub's data can come before the screen has the service
    @Test
    public void dataBeforeTheServiceIsBound() {
        // Binding to BluetoothLeService now fails, so the activity is built directly and never
        // gets the service.
        shadowOf(screens.app).declareComponentUnbindable(new ComponentName(screens.app, BluetoothLeService.class));
        Activity report = Robolectric.buildActivity(ReportActivity.class).setup().get();
        // A one-byte data broadcast; the test passes only if handling it throws nothing and the
        // screen stays open.
        report.sendBroadcast(new Intent("com.solvolia.ndsble.ACTION_DATA_AVAILABLE").setPackage(report.getPackageName())
                .putExtra("com.solvolia.ndsble.EXTRA_BYTES", new byte[]{0x55}));
        Screens.idle();
        assertFalse(report.isFinishing());
    }

    // The hub's one device is in bootloader (stid 0, firmware 0.0): the report reads the network again
    @Test
    public void reportOfADeviceInBootloader() {
        // With bootloader set, the hub's network answer is one frame with stid 0 and firmware 0.0,
        // and it sends no data frames to a DAT request.
        hub.bootloader = true;
        screens.app.getSharedPreferences("com.solvolia.app", Context.MODE_PRIVATE).edit().putInt("id", annId).commit();
        Activity report = reportScreen();
        report.findViewById(R.id.button_start).performClick();
        // The wait ends once the app's last request is for data; by then the network, one device,
        // has been stored.
        assertTrue(Screens.waitFor(() -> new String(hub.lastFrame("APP+GET="), StandardCharsets.US_ASCII).endsWith("DAT"), 10000));
        assertEquals(1, new DATAManager().countDevices());
    }

    @Test
    public void reportNeedsAnAccount() {
        Activity report = reportScreen();
        // No account id was saved in this test, so the start button is gone and the status
        // explains why.
        assertEquals(View.GONE, report.findViewById(R.id.button_start).getVisibility());
        assertEquals("User not found", text(report, R.id.status_tv));
    }

    // A tall screen: the drawer shows the silent switch
    @Test
    @Config(qualifiers = "w400dp-h1200dp")
    public void choosingDeutschRestartsTheScreenInGermanAndSilentModeStillWorks() {
        shadowOf(screens.app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        // Password, name and address let MainActivity connect to the hub by itself; the id skips
        // the sign-in screen.
        screens.app.getSharedPreferences("com.solvolia.app", Context.MODE_PRIVATE).edit().putInt("id", annId)
                .putString("ble_password", "123456").putString("device_name", hub.name)
                .putString("device_address", ADDRESS).commit();
        MainActivity main = screens.start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        NavigationView drawer = main.findViewById(R.id.side_nav_view);
        drawer.getMenu().performIdentifierAction(R.id.nav_language, 0);
        Activity language = screens.next();
        assertTrue(((RadioButton) language.findViewById(R.id.eng)).isChecked());
        language.findViewById(R.id.ger).performClick();
        // 300 ms of main-looper time lets the restart that follows the choice of Deutsch take
        // place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Activity german = screens.next();
        // The first screen after the choice lists the four language names in German, with Deutsch
        // still checked.
        assertEquals(Arrays.asList("Italienisch", "Englisch", "Deutsch", "Spanisch"), Screens.texts(german));
        assertTrue(((RadioButton) german.findViewById(R.id.ger)).isChecked());

        // Two back presses close the language screens and return to MainActivity, whose drawer is
        // used below.
        screens.back();
        screens.back();
        View silent = drawer.getMenu().findItem(R.id.nav_silent).getActionView().findViewById(R.id.switch_id);
        // A touch down and up at (1, 1) stands in for a user's tap instead of performClick.
        silent.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        silent.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        Screens.idle();
        // The first byte of setting b0 goes from the hub's initial 0x10 to 0x50 when silent mode
        // is switched on.
        assertEquals(0x50, hub.setting(0xb0)[0]);
    }
}
