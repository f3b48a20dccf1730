/*
 * Covers pairing a hub to an account, going live, and disconnecting or forgetting the hub. setUp
 * starts a portal, registers user Ann, stores her account in the preferences without any hub keys,
 * and starts a HubStub so a hub is in reach in every test. paired() adds the hub keys before
 * MainActivity starts; without them, MainActivity leads to the scanner. The helpers read scan-list
 * rows, bottom-tab badges and icon resource ids, confirm the latest dialog, and open the Bluetooth
 * screen from the drawer or from the status line.
 */
package com.solvolia.ndsble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.solvolia.ndsble.activity.BluetoothActivity;
import com.solvolia.ndsble.activity.MainActivity;
import com.solvolia.ndsble.activity.ReportActivity;
import com.solvolia.ndsble.activity.ScanActivity;
import com.solvolia.ndsble.controller.DATAManager;
import com.solvolia.ndsble.run.Screens;
import com.solvolia.ndsble.stubs.HubStub;
import com.solvolia.ndsble.stubs.PortalStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HubTest {

    private static final String ADDRESS = "C0:FF:EE:00:00:01";
    private PortalStub portal;
    private Screens screens;
    private SharedPreferences prefs;
    private HubStub hub;

    @Before
    public void setUp() throws Exception {
        portal = PortalStub.start();
        System.setProperty("ndsble.portal.url", portal.baseUrl());
        int id = portal.addUser("ann@nds.it", "secret", "Ann");
        screens = new Screens();
        shadowOf(screens.app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        prefs = screens.app.getSharedPreferences("com.solvolia.app", Context.MODE_PRIVATE);
        // Account fields only; the hub keys are added by paired() or by a test.
        prefs.edit().putInt("id", id).putString("email", "ann@nds.it").putString("name", "Ann").putString("type", "user").commit();
        // Started here, so every test has this hub in reach.
        hub = new HubStub(ADDRESS, "secret").start();
    }

    @After
    public void tearDown() {
        portal.stop();
    }

    // An account paired with the hub: MainActivity connects to it
    private MainActivity paired() {
        // commit() stores the pairing synchronously, before MainActivity starts and reads it.
        prefs.edit().putString("device_name", "NDS HUB").putString("device_address", ADDRESS)
                .putString("ble_password", "secret").putBoolean("has_ble_password", true).commit();
        return screens.start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
    }

    /**
     * Moves the main looper clock on by n seconds, running any task posted for that time.
     */
    private static void seconds(int n) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(n));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        Screens.idle();
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
    }

    /**
     * Returns the first ListView child of the swipe container, or null if it has none.
     */
    private static ListView hubList(Activity scan) {
        ViewGroup swipe = scan.findViewById(R.id.swipe_container);
        for (int i = 0; i < swipe.getChildCount(); i++) {
            if (swipe.getChildAt(i) instanceof ListView) {
                return (ListView) swipe.getChildAt(i);
            }
        }
        return null;
    }

    private static String row(View item) {
        // Gives a row as "name/address", the form the scan-list checks compare against.
        return ((TextView) item.findViewById(R.id.device_name)).getText() + "/" + ((TextView) item.findViewById(R.id.device_address)).getText();
    }

    private static String badge(MainActivity main, int tab) {
        // Returns null when the tab has no badge text view, meaning no badge is shown.
        TextView badge = ((BottomNavigationView) main.findViewById(R.id.nav_view)).findViewById(tab).findViewById(R.id.badge_text_view);
        return badge == null ? null : badge.getText().toString();
    }

    private static int icon(MainActivity main, int tab) {
        // The drawable resource the tab icon was built from, which tells the active and inactive
        // icons apart.
        return shadowOf(((BottomNavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(tab).getIcon()).getCreatedFromResId();
    }

    // The status line opens the Bluetooth screen while it says "Disconnected"
    private Activity tapStatus(MainActivity main) {
        // Sends a single ACTION_DOWN touch at the origin of the status view.
        main.findViewById(R.id.notificationView).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        return screens.next();
    }

    private Activity bluetoothScreen(MainActivity main) {
        ((NavigationView) main.findViewById(R.id.side_nav_view)).getMenu().performIdentifierAction(R.id.nav_bluetooth, 0);
        return screens.next();
    }

    @Test
    public void newAccountPairsAHubAndSavesIt() {
        // A second hub with no password and a weak signal of -90, expected below the NDS HUB in
        // the scan list.
        HubStub far = new HubStub("C0:FF:EE:00:00:02", null);
        far.name = "FAR HUB";
        far.rssi = -90;
        far.start();
        // Clearing every preference removes the account, so MainActivity opens sign-in first.
        prefs.edit().clear().commit();
        screens.start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        Activity signIn = screens.next();
        shadowOf(signIn).setCurrentFocus(signIn.findViewById(R.id.editTextPassword));
        ((TextView) signIn.findViewById(R.id.editTextUsername)).setText("ann@nds.it");
        ((TextView) signIn.findViewById(R.id.editTextPassword)).setText("secret");
        click(signIn, R.id.signInButton);
        // Signing in is asynchronous, so the test waits up to 5 s for the sign-in screen to
        // finish.
        assertTrue(Screens.waitFor(signIn::isFinishing, 5000));
        screens.back();
        Activity scan = screens.next();
        assertEquals(ScanActivity.class, scan.getClass());
        ListView list = hubList(scan);
        assertEquals("NDS HUB/" + ADDRESS, row(list.getChildAt(0)));
        assertEquals("FAR HUB/" + far.address, row(list.getChildAt(1)));
        // Picking the second hub gives it a password, which is then saved both in the preferences
        // and on the portal user.
        shadowOf(list).performItemClick(1);
        MainActivity main = (MainActivity) screens.back();
        assertNotNull(far.password);
        assertEquals(far.password, prefs.getString("ble_password", null));
        assertEquals(far.address, prefs.getString("device_address", null));
        // The portal update happens in the background, so the test waits for the "device" field.
        assertTrue(Screens.waitFor(() -> portal.user("ann@nds.it").has("device"), 5000));
        assertEquals(far.address, portal.user("ann@nds.it").get("device").getAsString());
        assertEquals(far.password, portal.user("ann@nds.it").get("pw_ble").getAsString());
        // Two seconds let the app connect to the chosen hub and show it as live.
        seconds(2);
        assertEquals(main.getString(R.string.nbus_live), text(main, R.id.notificationText));
    }

    @Test
    public void cancellingTheScanLeavesMainDisconnected() {
        screens.start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        // Backing out of the scanner returns to MainActivity, which stays disconnected and starts
        // no other screen.
        screens.next().onBackPressed();
        MainActivity main = (MainActivity) screens.back();
        assertEquals(main.getString(R.string.disconnected), text(main, R.id.notificationText));
        assertEquals(main, screens.next());
    }

    @Test
    public void pairedAccountGoesLive() {
        // the DC-DC's history among the SunControl's, and its status byte (Bulk, 4) above its SOC
        hub.sendHistory(0x83, 2, 500, 40);
        // A value on device 0x83 that the DC-DC status slot of getDCDC() must show as 3.
        hub.setData(0x83, 0x0b, 0x03000000);
        MainActivity main = paired();
        DATAManager data = new DATAManager();
        assertTrue(screens.service.live);
        assertEquals(main.getString(R.string.nbus_live), text(main, R.id.notificationText));
        // Going live reads 6 devices, with the connection at "85", 200 as the first Ah setting and
        // 3 history entries, the second one at 120 Wh.
        assertEquals(6, data.countDevices());
        assertEquals("85", data.getConnectedAt().getIndirizzo());
        assertEquals(200, data.getAhSettings()[0]);
        assertEquals(3, data.getHistoricalData().size());
        assertEquals(120, (int) data.getHistoricalData().get(1).wh);
        assertEquals(3f, data.getDCDC()[4], 0);
        // The solar tab shows the active icon, the inverter tab a "x2" badge, and the solar tab no
        // badge yet.
        assertEquals(R.drawable.solar_active, icon(main, R.id.nav_solar));
        assertEquals("x2", badge(main, R.id.nav_inverter));
        assertNull(badge(main, R.id.nav_solar));

        // A new value on 0x85 and a seventh device; within 30 s the app reads them again, showing
        // 7 devices, a solar badge and "13.0 V".
        hub.setData(0x85, 0x02, 0x05140140);
        hub.addDevice(0x81, 0x01, 9);
        seconds(30);
        assertEquals(main.getString(R.string.networkedDevices, 7), text(main, R.id.notificationText));
        assertEquals("x2", badge(main, R.id.nav_solar));
        assertTrue(Screens.texts(main).contains("13.0 V"));
    }

    @Test
    public void droppedConnectionShowsDisconnectedAndReconnectsOnResume() {
        MainActivity main = paired();
        // After the drop, the service is no longer live and the status line reads "disconnected".
        hub.drop();
        Screens.idle();
        assertFalse(screens.service.live);
        assertEquals(main.getString(R.string.disconnected), text(main, R.id.notificationText));
        Activity bluetooth = tapStatus(main);
        assertEquals(BluetoothActivity.class, bluetooth.getClass());
        assertEquals(main.getString(R.string.menu_connect), text(bluetooth, R.id.button_disconnect));
        bluetooth.finish();
        // Returning to MainActivity reconnects to the hub and shows it live again.
        screens.back();
        assertTrue(hub.isConnected());
        assertEquals(main.getString(R.string.nbus_live), text(main, R.id.notificationText));
    }

    @Test
    public void wrongHubPasswordIsDenied() {
        // A wrong stored hub password: the scan screen stays open, the hub is not connected,
        // access is denied and no address is saved.
        prefs.edit().putString("ble_password", "wrong").putBoolean("has_ble_password", true).commit();
        screens.start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        Activity scan = screens.next();
        shadowOf(hubList(scan)).performItemClick(0);
        Screens.idle();
        assertFalse(scan.isFinishing());
        assertFalse(hub.isConnected());
        assertTrue(Screens.texts(scan).contains(scan.getString(R.string.accessDenied)));
        assertNull(prefs.getString("device_address", null));
    }

    @Test
    public void bluetoothScreenResetsThePasswordAndSwitchesTheBatteryOff() {
        MainActivity main = paired();
        Activity bluetooth = bluetoothScreen(main);
        assertEquals("NDS HUB", text(bluetooth, R.id.device_name));
        // Reset clears the password held by the hub.
        click(bluetooth, R.id.button_reset);
        assertNull(hub.password);
        click(bluetooth, R.id.button_report);
        assertEquals(ReportActivity.class, screens.next().getClass());
        screens.top().finish();
        screens.back();
        assertEquals(main.getString(R.string.battery_off), text(bluetooth, R.id.button_network_off));
        // Turning the battery off needs a dialog confirmation. It sends an "APP+OFF=" frame and
        // drops the link, and Connect then brings the service live again.
        click(bluetooth, R.id.button_network_off);
        confirm();
        assertNotNull(hub.lastFrame("APP+OFF="));
        assertFalse(hub.isConnected());
        assertEquals(main.getString(R.string.menu_connect), text(bluetooth, R.id.button_disconnect));
        click(bluetooth, R.id.button_disconnect);
        assertTrue(screens.service.live);
        assertEquals(main.getString(R.string.menu_disconnect), text(bluetooth, R.id.button_disconnect));
    }

    @Test
    public void bluetoothScreenDisconnectsAndForgetsTheHub() {
        // Without device 0x85, the battery tab icon is inactive and the battery-off button is
        // hidden.
        hub.removeDevice(0x85);
        MainActivity main = paired();
        assertEquals(R.drawable.batterie_inactive, icon(main, R.id.nav_battery));
        Activity bluetooth = bluetoothScreen(main);
        assertEquals(View.GONE, bluetooth.findViewById(R.id.button_network_off).getVisibility());
        // Confirmed disconnect drops the hub, closes the screen and removes the saved address, so
        // MainActivity sends the user to the scanner.
        click(bluetooth, R.id.button_disconnect);
        confirm();
        assertFalse(hub.isConnected());
        assertTrue(bluetooth.isFinishing());
        assertNull(prefs.getString("device_address", null));
        screens.back();
        assertEquals(ScanActivity.class, screens.next().getClass());
    }

    @Test
    public void newDeviceSendsMainToTheScanner() {
        MainActivity main = paired();
        hub.drop();
        Screens.idle();
        Activity bluetooth = tapStatus(main);
        assertEquals(View.VISIBLE, bluetooth.findViewById(R.id.button_new_device).getVisibility());
        // New device removes the saved hub name, and MainActivity then opens the scanner.
        click(bluetooth, R.id.button_new_device);
        assertNull(prefs.getString("device_name", null));
        screens.back();
        assertEquals(ScanActivity.class, screens.next().getClass());
    }
}
