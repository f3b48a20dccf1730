/*
 * Drives the app under Robolectric through demo mode, kiosk startup and a live hub connection, and
 * checks what the screens show. Each test gets its own PortalStub, whose base URL goes into the
 * system property ndsble.portal.url before Screens is built. Each test also gets Bluetooth
 * permissions and a HubStub at a fixed address with a password. The hub is reachable only after
 * live() starts it, so the demo and kiosk tests run with no hub at all. The helpers select bottom
 * tabs, fire side-drawer items and read TextViews, while screens.next() and screens.back() step to
 * the activity a click started or to the one that returns to the front.
 */
package com.solvolia.ndsble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.solvolia.ndsble.activity.BatteryActivity;
import com.solvolia.ndsble.activity.BluetoothActivity;
import com.solvolia.ndsble.activity.DatetimeActivity;
import com.solvolia.ndsble.activity.DeviceActivity;
import com.solvolia.ndsble.activity.KioskActivity;
import com.solvolia.ndsble.activity.LanguageActivity;
import com.solvolia.ndsble.activity.MainActivity;
import com.solvolia.ndsble.activity.NetworkActivity;
import com.solvolia.ndsble.activity.PanelsActivity;
import com.solvolia.ndsble.activity.ProfileActivity;
import com.solvolia.ndsble.activity.SignInActivity;
import com.solvolia.ndsble.activity.UserActivity;
import com.solvolia.ndsble.controller.DATAManager;
import com.solvolia.ndsble.run.Screens;
import com.solvolia.ndsble.stubs.HubStub;
import com.solvolia.ndsble.stubs.PortalStub;
import com.solvolia.ndsble.utility.AdminReceiver;
import com.solvolia.ndsble.utility.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDevicePolicyManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DemoTest {

    /**
     * The hub address that live() also writes to the preferences, so the stored pairing and the
     * HubStub match.
     */
    private static final String ADDRESS = "C0:FF:EE:00:00:01";
    private PortalStub portal;
    private Screens screens;
    private HubStub hub;

    @Before
    public void setUp() throws Exception {
        portal = PortalStub.start();
        // Set before Screens builds the app, so the app's portal requests reach this test's own
        // stub.
        System.setProperty("ndsble.portal.url", portal.baseUrl());
        screens = new Screens();
        // Granted up front, so the tests run as if the user had already allowed Bluetooth connect
        // and scan.
        shadowOf(screens.app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        // Created but not started; only live() calls hub.start().
        hub = new HubStub(ADDRESS, "secret");
    }

    @After
    public void tearDown() {
        // Every test starts a new portal in setUp, so each one is stopped here.
        portal.stop();
    }

    /**
     * Starts the app, presses the demo-mode button on the first screen MainActivity opens, and
     * returns MainActivity once it is back in front.
     */
    private MainActivity demo() {
        screens.start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        screens.next().findViewById(R.id.demoModeButton).performClick();
        return (MainActivity) screens.back();
    }

    // A signed-in user whose hub is in reach
    private MainActivity live() {
        hub.start();
        // commit() writes synchronously, so the signed-in id and hub pairing are stored before
        // MainActivity starts and reads them.
        screens.app.getSharedPreferences("com.solvolia.app", Context.MODE_PRIVATE).edit().putInt("id", 1)
                .putString("device_name", "NDS HUB").putString("device_address", ADDRESS)
                .putString("ble_password", "secret").commit();
        MainActivity main = screens.start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        // Moves the main looper clock on by one second, so the connection and first readings are
        // done before the caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return main;
    }

    /**
     * Selects a bottom tab, lets the main looper run so the tab's content is laid out, then
     * returns every text on the screen.
     */
    private static List<String> tab(MainActivity main, int id) {
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(id);
        Screens.idle();
        return Screens.texts(main);
    }

    /**
     * Fires a drawer menu item as if tapped; it does not idle, and callers pick up the started
     * screen with screens.next().
     */
    private static void drawer(MainActivity main, int id) {
        ((NavigationView) main.findViewById(R.id.side_nav_view)).getMenu().performIdentifierAction(id, 0);
    }

    /**
     * Throws ClassCastException if the view is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void demoFromSignInUntilStopped() {
        MainActivity main = demo();
        assertEquals(main.getString(R.string.demo_mode), text(main, R.id.notificationText));
        assertEquals("Demo User", text(main, R.id.user_name));
        // The demo data seeds 15 history entries, read back through a new DATAManager.
        assertEquals(15, new DATAManager().getHistoricalData().size());
        // The home tab values that demo mode shows.
        assertTrue(Screens.texts(main).containsAll(List.of("80 %", "13.6 V", "17.2 A", "8.4 A", "12.0 A")));
        assertTrue(tab(main, R.id.nav_solar).containsAll(List.of("18.2 V", "114 W")));
        assertTrue(tab(main, R.id.nav_dcdc).containsAll(List.of(main.getString(R.string.dcdc), "Bulk", "12.0 A")));
        assertTrue(tab(main, R.id.nav_battery).containsAll(List.of(main.getString(R.string.battery) + " 2", "80 %", "2048 Wh")));
        assertTrue(tab(main, R.id.nav_inverter).containsAll(List.of(main.getString(R.string.inverter), "13.6 V", "230 V")));

        // The demo network holds 5 devices, and its first row opens a lithium device with model
        // 0001 and firmware 1.8.
        drawer(main, R.id.nav_nbus);
        ListView devices = screens.next().findViewById(R.id.devicesRv);
        assertEquals(5, devices.getAdapter().getCount());
        shadowOf(devices).performItemClick(0);
        Activity device = screens.next();
        assertEquals(List.of(main.getString(R.string.lithium), "0001", "1.8"),
                List.of(text(device, R.id.device_name), text(device, R.id.device_model), text(device, R.id.device_firmware)));
        // Closes the device screen, then the network list that back() returns, and a final back()
        // brings MainActivity to the front.
        device.finish();
        screens.back().finish();
        screens.back();

        drawer(main, R.id.nav_bluetooth);
        Activity bluetooth = screens.next();
        // In demo mode the disconnect button reads "stop demo" instead.
        assertEquals(main.getString(R.string.stop_demo), text(bluetooth, R.id.button_disconnect));
        bluetooth.findViewById(R.id.button_disconnect).performClick();
        screens.back();
        // Stopping the demo turns demo mode off in the service and empties the device store.
        assertFalse(screens.service.getDemoMode());
        assertEquals(0, new DATAManager().countDevices());

        // Starts demo mode again from the screen shown after stopping. Logging out from the user
        // screen, opened by the drawer header, must also end demo mode and lead to SignInActivity.
        screens.next().findViewById(R.id.demoModeButton).performClick();
        screens.back();
        ((NavigationView) main.findViewById(R.id.side_nav_view)).getHeaderView(0).performClick();
        screens.next().findViewById(R.id.button_logout).performClick();
        screens.back();
        assertFalse(screens.service.getDemoMode());
        assertEquals(SignInActivity.class, screens.next().getClass());
    }

    @Test
    public void kioskNeedsDeviceOwner() {
        // Kiosk start is tried three times. With no owner, a toast appears. A profile owner alone
        // still gets the toast and no lock task. Only a device owner gets lock task mode and a
        // MainActivity in demo mode with 5 devices.
        ShadowDevicePolicyManager dpm = shadowOf(screens.app.getSystemService(DevicePolicyManager.class));
        ComponentName admin = new ComponentName(screens.app, AdminReceiver.class);
        Activity kiosk = screens.start(KioskActivity.class, new Intent());
        assertEquals(kiosk.getString(R.string.not_device_owner), ShadowToast.getTextOfLatestToast());

        dpm.setProfileOwner(admin);
        kiosk = screens.start(KioskActivity.class, new Intent());
        assertEquals(kiosk.getString(R.string.not_device_owner), ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(kiosk).isLockTask());

        dpm.setDeviceOwner(admin);
        kiosk = screens.start(KioskActivity.class, new Intent());
        assertTrue(shadowOf(kiosk).isLockTask());
        MainActivity main = (MainActivity) screens.next();
        assertTrue(main.getDemoMode());
        assertEquals(5, new DATAManager().countDevices());
    }

    @Test
    public void tabsShowTheNetwork() {
        // With device 0x81 removed before connecting, the Panels drawer item stays hidden and the
        // solar tab shows the SunControl text and the empty layout.
        hub.removeDevice(0x81);
        MainActivity main = live();
        assertTrue(Screens.texts(main).containsAll(List.of("80 %", "13.3 V", "3.2 A")));
        assertFalse(((NavigationView) main.findViewById(R.id.side_nav_view)).getMenu().findItem(R.id.nav_panels).isVisible());
        assertTrue(tab(main, R.id.nav_solar).contains(main.getString(R.string.sunControl)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty_Layout).getVisibility());
        assertTrue(tab(main, R.id.nav_battery).containsAll(List.of("13.3 V", "80 %")));
        // Writes two register values on device 0x85. The one-second idle below lets the app read
        // them again, and they are expected on screen as "30 °" and "95 %".
        hub.setData(0x85, 0x0c, 0x03200000);
        hub.setData(0x85, 0x0e, 0x5F000000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(Screens.texts(main).containsAll(List.of("30 °", "95 %")));
        // After the link drops, home shows 0.0 V and "disconnected", and tapping the inverter
        // status shows the disconnected alert.
        hub.drop();
        Screens.idle();
        assertTrue(tab(main, R.id.nav_home).containsAll(List.of("0.0 V", main.getString(R.string.disconnected))));
        tab(main, R.id.nav_inverter);
        main.findViewById(R.id.inverter_status).performClick();
        assertTrue(Screens.texts(main).contains(main.getString(R.string.alert_disconnected)));
    }

    @Test
    public void alarmsOnTheBellAndInTheList() {
        MainActivity main = live();
        main.findViewById(R.id.action_bar_notifications).performClick();
        Activity notifications = screens.next();
        assertEquals(View.VISIBLE, notifications.findViewById(R.id.emptyNotificationsTv).getVisibility());
        notifications.finish();
        screens.back();

        // Raises bit 5 of register 0xf1 on device 0x85. The bell badge must count 1, and the list
        // row shows the lithium device "- 00" with the message for f1 bit 5 and its "(F1 Bit:5)"
        // tag.
        hub.raiseAlarm(0x85, 0xf1, 1 << 5);
        Screens.idle();
        // Read through reflection by the field name "badgeDrawable", so renaming that field breaks
        // this test.
        BadgeDrawable badge = ReflectionHelpers.getField(main, "badgeDrawable");
        assertEquals(1, badge.getNumber());
        main.findViewById(R.id.action_bar_notifications).performClick();
        notifications = screens.next();
        assertTrue(Screens.texts(notifications).containsAll(List.of(main.getString(R.string.lithium) + " - 00",
                main.getString(Utils.getNotificationMessage("f1", 5)) + " (F1 Bit:5)")));
    }

    @Test
    public void networkAndDevice() {
        // Two registers on device 0x85, expected to show together as the serial "NDS12345" checked
        // below.
        hub.setData(0x85, 0x54, 0x00_4E_44_53);
        hub.setData(0x85, 0x55, 0x00_00_30_39);
        MainActivity main = live();
        drawer(main, R.id.nav_nbus);
        ListView devices = screens.next().findViewById(R.id.devicesRv);
        // The live network lists 6 devices, against 5 in demo mode.
        assertEquals(6, devices.getAdapter().getCount());
        shadowOf(devices).performItemClick(0);
        Activity device = screens.next();
        assertEquals(DeviceActivity.class, device.getClass());
        assertEquals("NDS12345", text(device, R.id.device_serial));
    }

    @Test
    public void drawerAndBack() throws InterruptedException {
        MainActivity main = live();
        // Paired by index with screensOpened, so both arrays must keep the same length and order.
        int[] items = {R.id.nav_bluetooth, R.id.nav_nbus, R.id.nav_battery_settings, R.id.nav_charging_profile,
                R.id.nav_panels, R.id.nav_datetime, R.id.nav_language};
        Class<?>[] screensOpened = {BluetoothActivity.class, NetworkActivity.class, BatteryActivity.class,
                ProfileActivity.class, PanelsActivity.class, DatetimeActivity.class, LanguageActivity.class};
        for (int i = 0; i < items.length; i++) {
            drawer(main, items[i]);
            // getNextStartedActivity removes the intent it returns, so each check sees only the
            // screen that item started.
            assertEquals(screensOpened[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        ((NavigationView) main.findViewById(R.id.side_nav_view)).getHeaderView(0).performClick();
        assertEquals(UserActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The first back press only shows the exit toast.
        main.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(main.getString(R.string.exitFromApp), ShadowToast.getTextOfLatestToast());
        // Waits longer than the exit window, so the next press counts as a new first press and
        // does not finish.
        Thread.sleep(2100);
        main.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(main.isFinishing());
        // A second press inside the window finishes MainActivity.
        main.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(main.isFinishing());
    }
}
