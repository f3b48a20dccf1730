/*
 * Drives the settings screens of the app against HubStub under Robolectric and checks three
 * things: the frames the hub received, the settings the hub now keeps and what DATAManager stored.
 * setUp grants the Bluetooth permissions and saves the account, password, name and address, so
 * MainActivity signs in and connects by itself. DATAManager's old records are cleared first, so no
 * value left from an earlier test can satisfy a wait. startLive starts the hub before
 * MainActivity. Tests that need the service not live, or not bound, skip it. Time moves only when
 * the main looper is idled, either by later or by Screens.
 */
package com.solvolia.ndsble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.solvolia.ndsble.activity.BluetoothLeService;
import com.solvolia.ndsble.activity.DatetimeActivity;
import com.solvolia.ndsble.activity.MainActivity;
import com.solvolia.ndsble.activity.PanelsActivity;
import com.solvolia.ndsble.controller.DATAManager;
import com.solvolia.ndsble.run.Screens;
import com.solvolia.ndsble.stubs.HubStub;
import com.solvolia.ndsble.utility.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;

// A tall screen: the drawer shows all its items, the silent switch too
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class SettingsTest {

    private static final String ADDRESS = "C0:FF:EE:00:00:01";
    private HubStub hub;
    private Screens screens;
    private MainActivity main;
    private DATAManager dataManager;

    @Before
    public void setUp() {
        // The hub is made here but only becomes visible once startLive or a test calls start;
        // notLiveShowsDisconnectedOrWait relies on that to keep the service not live.
        hub = new HubStub(ADDRESS, "secret");
        screens = new Screens();
        shadowOf(screens.app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        screens.app.getSharedPreferences("com.solvolia.app", Context.MODE_PRIVATE).edit().putInt("id", 7)
                .putString("ble_password", "secret").putString("device_name", hub.name)
                .putString("device_address", ADDRESS).commit();
        dataManager = new DATAManager();
        // Waits such as getAhSettings()[0] == 250 would pass at once on a stale record, so the
        // table is cleared before each test.
        dataManager.clearOldRecords();
    }

    // The app starts with the hub in reach and reads its network
    private void startLive() {
        hub.start();
        main = screens.start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        // The service must be live once MainActivity is up; any setting test below depends on it.
        assertTrue(screens.service.live);
    }

    private Activity open(int drawerItem) {
        ((NavigationView) main.findViewById(R.id.side_nav_view)).getMenu().performIdentifierAction(drawerItem, 0);
        return screens.next();
    }

    private void openInverterTab() {
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.nav_inverter);
        // Lets over a second of main-looper time pass, so that work the tab switch posts with a
        // delay has run.
        later(1100);
    }

    private static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void tap(View view) {
        // A touch down and up at (1, 1) reaches the view as a user's tap, not through
        // performClick; the looper is then idled so the hub's replies arrive.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        Screens.idle();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    // The alert on top says text; it is closed
    private static boolean alert(Activity a, String text) {
        // True only if the latest dialog is still showing and the text appears on the activity's
        // views. A dismissed dialog no longer counts, so repeated calls from Screens.waitFor find
        // each alert once.
        boolean shown = ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && Screens.texts(a).contains(text);
        if (shown) {
            ShadowDialog.getLatestDialog().dismiss();
        }
        return shown;
    }

    private static byte[] values(byte[] frame) {
        // Bytes 9 to 12 of an APP+IMP= frame: byte 8 is the setting's type and these four are its
        // values, as HubStub stores them.
        return Arrays.copyOfRange(frame, 9, 13);
    }

    // The group's header (or, child, its values) in the profile list
    private static View row(ExpandableListView list, int group, boolean child) {
        // Laying out the list at 800 x 4000 creates its row views; the row's flat position minus
        // the first visible position is its index among the children. Only child 0 of a group is
        // ever returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 4000);
        long packed = child ? ExpandableListView.getPackedPositionForChild(group, 0)
                : ExpandableListView.getPackedPositionForGroup(group);
        return list.getChildAt(list.getFlatListPosition(packed) - list.getFirstVisiblePosition());
    }

    @Test
    public void batteryCapacityAndType() {
        // Without the lithium battery 85 the capacity and type can be edited;
        // batteryLockedWithLithium shows the locked case.
        hub.removeDevice(0x85);
        startLive();
        Activity battery = open(R.id.nav_battery_settings);
        // Setting b2 is 0x0C810000: the top 12 bits hold the capacity and the low 4 bits the type,
        // so 0x0C81 = 200 << 4 | 1 gives 200 Ah, type 1.
        assertEquals("200", text(battery, R.id.editTextAh));

        type(battery, R.id.editTextAh, "5100");
        // 5100 is above the 12-bit maximum of 4095, so the alert names the range 0 to 4095 and the
        // field goes back to 200.
        assertTrue(Screens.waitFor(() -> alert(battery, battery.getString(R.string.invalid_value, 0, 4095)), 3000));
        assertEquals("200", text(battery, R.id.editTextAh));
        // Eleven digits do not fit an int; the result is the same alert and rollback.
        type(battery, R.id.editTextAh, "99999999999");
        assertTrue(Screens.waitFor(() -> alert(battery, battery.getString(R.string.invalid_value, 0, 4095)), 3000));
        assertEquals("200", text(battery, R.id.editTextAh));

        // + past the bound: one alert, the field back at the last value accepted
        type(battery, R.id.editTextAh, "4090");
        // Typed values are saved without a save button; the wait ends once DATAManager holds 4090.
        assertTrue(Screens.waitFor(() -> dataManager.getAhSettings()[0] == 4090, 3000));
        battery.findViewById(R.id.up).performClick();
        assertTrue(Screens.waitFor(() -> alert(battery, battery.getString(R.string.invalid_value, 0, 4095)), 3000));
        // For 2.5 s no further dialog shows, so the + tap raised only one alert.
        assertFalse(Screens.waitFor(() -> ShadowDialog.getLatestDialog().isShowing(), 2500));
        assertEquals("4090", text(battery, R.id.editTextAh));

        type(battery, R.id.editTextAh, "250");
        assertTrue(Screens.waitFor(() -> dataManager.getAhSettings()[0] == 250, 3000));
        // 250 << 4 | 1 = 0xFA1, so the values sent are 0x0F, 0xA1 with the last two bytes zero.
        assertArrayEquals(new byte[]{0x0F, (byte) 0xA1, 0, 0}, values(hub.lastFrame("APP+IMP=")));

        battery.findViewById(R.id.wet).performClick();
        // The type change reaches the hub later; 2.5 s of looper time covers it. Type 2 then gives
        // 250 << 4 | 2 = 0xFA2.
        later(2500);
        assertArrayEquals(new byte[]{0x0F, (byte) 0xA2, 0, 0}, hub.setting(0xb2));
        assertEquals(2, dataManager.getAhSettings()[1]);
        assertEquals(2, dataManager.getProfiloCarica());
    }

    @Test
    public void batteryLockedWithLithium() {
        startLive();
        Activity battery = open(R.id.nav_battery_settings);
        // With the lithium battery present, the capacity is read from its data type 07 (0x64 = 100
        // Ah), not from b2's 200.
        assertEquals("100", text(battery, R.id.editTextAh));
        assertTrue(((CompoundButton) battery.findViewById(R.id.litio)).isChecked());
        battery.findViewById(R.id.up).performClick();
        assertEquals(battery.getString(R.string.no_edit), ShadowToast.getTextOfLatestToast());
        assertEquals("100", text(battery, R.id.editTextAh));
        assertFalse(battery.findViewById(R.id.gel).isEnabled());
        // While the battery is locked, no setting frame at all is sent to the hub.
        assertNull(hub.lastFrame("APP+IMP="));
    }

    @Test
    public void chargingProfile() {
        startLive();
        Activity profile = open(R.id.nav_charging_profile);
        ExpandableListView list = profile.findViewById(R.id.expandableListView);
        // b0's second byte is 0x15; its low nibble 5 is the active profile, which is group 4's
        // switch.
        assertTrue(((CompoundButton) row(list, 4, false).findViewById(R.id.profileSwitch)).isChecked());
        assertEquals("14,5V", ((TextView) row(list, 4, true).findViewById(R.id.vabsLabel)).getText().toString());
        assertFalse(row(list, 0, false).findViewById(R.id.profileSwitch).isEnabled());

        row(list, 6, false).findViewById(R.id.profileSwitch).performClick();
        Screens.idle();
        // The low nibble of b0's second byte now holds 7, matching the switch of group 6.
        assertEquals(7, hub.setting(0xb0)[1] & 0x0f);
        assertEquals(7, dataManager.getProfiloCarica());
        assertTrue(list.isGroupExpanded(6));
        assertTrue(((CompoundButton) row(list, 6, false).findViewById(R.id.profileSwitch)).isChecked());
        assertFalse(((CompoundButton) row(list, 4, false).findViewById(R.id.profileSwitch)).isChecked());
    }

    @Test
    public void customProfile() {
        startLive();
        Activity profile = open(R.id.nav_charging_profile);
        ExpandableListView list = profile.findViewById(R.id.expandableListView);
        // Expanding group 8 creates its child row, which holds the customize button.
        list.expandGroup(8);
        row(list, 8, true).findViewById(R.id.customize_profile).performClick();
        Activity custom = screens.next();
        // b5 is 0x21C03C00: 0x21C0 = 135 << 6 gives Vstart 13.5 V, and 0x3C00 = 60 << 8 gives Imax
        // 60 A.
        assertEquals("13.5", text(custom, R.id.editTextVstart));

        int[] volts = {R.id.editTextVabs, R.id.editTextVstart, R.id.editTextVfloat};
        String[] names = {"VABS", "VSTART", "VFLOAT"};
        // Each voltage field in turn gets 16.5, above the 12.0 to 16.0 range; the alert must name
        // that field. The value is then restored, so the next pass tests one field alone.
        for (int i = 0; i < volts.length; i++) {
            String before = text(custom, volts[i]);
            type(custom, volts[i], "16.5");
            custom.findViewById(R.id.button_save).performClick();
            assertTrue(alert(custom, custom.getString(R.string.invalid_value_for, 12.0, 16.0, names[i])));
            type(custom, volts[i], before);
        }
        // A lone "." is not a number and gets the same VABS range alert.
        type(custom, R.id.editTextVabs, ".");
        custom.findViewById(R.id.button_save).performClick();
        assertTrue(alert(custom, custom.getString(R.string.invalid_value_for, 12.0, 16.0, "VABS")));
        type(custom, R.id.editTextVabs, "14.6");
        // 150 is above the 20 to 120 A range, and eleven digits overflow; both get the IMAX alert.
        for (String imax : new String[]{"150", "99999999999"}) {
            type(custom, R.id.editTextImax, imax);
            custom.findViewById(R.id.button_save).performClick();
            assertTrue(alert(custom, custom.getString(R.string.invalid_value_for, 20.0, 120.0, "IMAX")));
        }
        type(custom, R.id.editTextImax, "80");
        custom.findViewById(R.id.button_save).performClick();
        assertTrue(custom.isFinishing());

        screens.back();
        // The save reaches the hub and DATAManager after the profile list is back; up to 5 s is
        // allowed, with index 3 holding Imax.
        assertTrue(Screens.waitFor(() -> dataManager.getCustomProfile()[3] == 80, 5000));
        // The custom profile is 15 in the low nibble of b0's second byte.
        assertEquals(15, hub.setting(0xb0)[1] & 0x0f);
        // VABS 14.6 V is stored as 146 << 6 = 0x2480 and the second voltage stays 0x2200, so b4
        // becomes 0x24, 0x80, 0x22, 0x00.
        assertArrayEquals(new byte[]{0x24, (byte) 0x80, 0x22, 0x00}, hub.setting(0xb4));
        assertEquals(146, dataManager.getCustomProfile()[0]);
        assertEquals(15, dataManager.getProfiloCarica());
        assertEquals("14.6", ((TextView) row(list, 8, true).findViewById(R.id.vabsLabel)).getText().toString());
    }

    @Test
    public void solarPanels() {
        startLive();
        Activity panels = open(R.id.nav_panels);
        // b3 is 0x12C00000: 0x12C0 = 300 << 4 for panel 1 and 0 for panel 2.
        assertEquals("300", text(panels, R.id.editTextPanel1));
        String range = panels.getString(R.string.invalid_value, 0, 1000);

        panels.findViewById(R.id.button_save_panels).performClick();
        assertTrue(alert(panels, range));
        for (String power : new String[]{"1200", "99999999999"}) {
            type(panels, R.id.editTextPanel2, power);
            panels.findViewById(R.id.button_save_panels).performClick();
            assertTrue(alert(panels, range));
        }

        type(panels, R.id.editTextPanel1, "450");
        type(panels, R.id.editTextPanel2, "150");
        panels.findViewById(R.id.button_save_panels).performClick();
        Screens.idle();
        // Each power is shifted left by 4 into a 16-bit word: 450 << 4 = 0x1C20 and 150 << 4 =
        // 0x0960.
        assertArrayEquals(new byte[]{0x1C, 0x20, 0x09, 0x60}, values(hub.lastFrame("APP+IMP=")));
        assertArrayEquals(new int[]{450, 150}, dataManager.getPanelPower());
    }

    @Test
    public void dateAndTime() {
        startLive();
        // Counted before the date screen opens, so the last assert shows that the screen released
        // the binding it made.
        int bound = shadowOf(screens.app).getBoundServiceConnections().size();
        Activity datetime = open(R.id.nav_datetime);
        Date now = new Date();
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(now), text(datetime, R.id.dateLabel));

        datetime.findViewById(R.id.syncronize_button).performClick();
        Screens.idle();
        byte[] sent = hub.lastFrame("APP+IMP=");
        // Byte 8 of the frame is the setting's type, here b1.
        assertEquals((byte) 0xb1, sent[8]);
        // The hub's stored b1, decoded by Utils, starts with today's date, so the phone's time was
        // sent.
        assertTrue(Utils.getDateFromHex(hub.setting(0xb1)).startsWith(new SimpleDateFormat("yyyy-MM-dd").format(now)));
        // DATAManager keeps b1's fourth value as two lowercase hex digits of the last byte sent.
        assertEquals(String.format("%02x", sent[12]), dataManager.getSetting("b1").getVal4());
        datetime.finish();
        screens.back();
        assertEquals(bound, shadowOf(screens.app).getBoundServiceConnections().size());
    }

    // A tap while the screen has no service (not bound yet): the disconnected alert
    @Test
    public void savedBeforeTheServiceIsBound() {
        // Binding now fails, so both screens are built directly and never get the service; each
        // action must then show the disconnected alert.
        shadowOf(screens.app).declareComponentUnbindable(new ComponentName(screens.app, BluetoothLeService.class));
        Activity panels = Robolectric.buildActivity(PanelsActivity.class).setup().get();
        type(panels, R.id.editTextPanel1, "450");
        type(panels, R.id.editTextPanel2, "150");
        panels.findViewById(R.id.button_save_panels).performClick();
        assertTrue(alert(panels, panels.getString(R.string.alert_disconnected)));
        Activity datetime = Robolectric.buildActivity(DatetimeActivity.class).setup().get();
        datetime.findViewById(R.id.syncronize_button).performClick();
        assertTrue(alert(datetime, datetime.getString(R.string.alert_disconnected)));
    }

    @Test
    public void silentMode() {
        startLive();
        CompoundButton silent = ((NavigationView) main.findViewById(R.id.side_nav_view)).getMenu()
                .findItem(R.id.nav_silent).getActionView().findViewById(R.id.switch_id);
        assertFalse(silent.isChecked());
        tap(silent);
        // b0's first byte goes from 0x10 to 0x50.
        assertEquals(0x50, hub.setting(0xb0)[0]);
        assertTrue(dataManager.getSilentMode());

        later(2500);
        // The Freshjet frame: header, address CB, sub-address 0, command 9A and 1 for on. HubStub
        // then sets bit 0x08 of the first byte of data type 97, which DATAManager's control data
        // must show.
        assertArrayEquals(new byte[]{0x55, (byte) 0xCB, 0, (byte) 0x9A, 1, 0, 0, 0}, hub.lastFrame("U"));
        assertEquals(0x08, dataManager.getFreshjet().getControlData()[0] & 0x08);
        assertTrue(silent.isChecked());
    }

    @Test
    public void inverterSwitch() {
        startLive();
        openInverterTab();
        CompoundButton inverter = main.findViewById(R.id.inverter_status);
        assertTrue(inverter.isChecked());
        tap(inverter);
        // Off is sent as a single zero byte; HubStub then clears the inverter's 60 data and sends
        // it back.
        assertArrayEquals("APP+INV=\0".getBytes(StandardCharsets.US_ASCII), hub.lastFrame("APP+INV="));
        later(1100);
        assertFalse(dataManager.getInverter());
        assertFalse(inverter.isChecked());
    }

    @Test
    public void climate() {
        startLive();
        openInverterTab();
        // The 22 comes from the Freshjet's data type 97.
        assertEquals("22", text(main, R.id.editTextTemperature));
        main.findViewById(R.id.up).performClick();
        main.findViewById(R.id.heating).performClick();
        // Commands are sent once the taps pause; 1.1 s of looper time lets that happen.
        later(1100);
        byte[] sent = hub.lastFrame("U");
        // The control frame has 12 bytes: header, address, sub-address, command 99 and the
        // Freshjet's 8 control bytes.
        assertEquals(12, sent.length);
        assertEquals((byte) 0x99, sent[3]);
        // Byte 9 is control byte 5; 0x20 sets only bit 5, the remote flag, with the light and heat
        // flags and the internal light at 0.
        assertEquals(0x20, sent[9]);
        // HubStub copies control bytes 0 and 1 into type 97, so these two bytes are what the app
        // sent.
        assertEquals((byte) 0x83, hub.data(0xCB, 0x97)[0]);
        assertEquals(0x74, hub.data(0xCB, 0x97)[1]);
        assertEquals(23, dataManager.getFreshjet().temperature);
        assertEquals(3, dataManager.getFreshjet().getAcMode());
        assertEquals("23", text(main, R.id.editTextTemperature));

        // the lights keep what the user set across commands, and each + counts, taps less than a second apart
        main.findViewById(R.id.internalLight).performClick();
        // Five + taps 200 ms apart all count: 23 + 5 = 28.
        for (int i = 0; i < 5; i++) {
            later(200);
            main.findViewById(R.id.up).performClick();
        }
        later(1100);
        main.findViewById(R.id.dry).performClick();
        later(1100);
        assertEquals(28, dataManager.getFreshjet().temperature);
        assertEquals("28", text(main, R.id.editTextTemperature));
        assertEquals(2, dataManager.getFreshjet().internalLight);
        // HubStub keeps the top two bits of type 98's second byte and takes the low six from
        // control byte 5: 0x20 remote plus internal light 2 gives 0x22.
        assertEquals(0x22, hub.data(0xCB, 0x98)[1]);
        assertTrue(((CompoundButton) main.findViewById(R.id.internalLight)).isChecked());
        assertFalse(((CompoundButton) main.findViewById(R.id.externalLight)).isChecked());

        // the temperature setter sends the chosen value, the rest as the unit has it
        main.setClimateTemperature(25);
        later(1100);
        assertEquals(25, dataManager.getFreshjet().temperature);
        assertTrue(dataManager.getFreshjet().powerOn);
        // Mode 2 is the one the dry tap chose; setClimateTemperature must not reset it.
        assertEquals(2, dataManager.getFreshjet().getAcMode());
    }

    @Test
    public void notLiveShowsDisconnectedOrWait() {
        // The hub was never started, so the service is not live.
        main = screens.start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        Activity profile = open(R.id.nav_charging_profile);
        ExpandableListView list = profile.findViewById(R.id.expandableListView);
        CompoundButton lifepo4 = row(list, 5, false).findViewById(R.id.profileSwitch);
        lifepo4.performClick();
        assertTrue(alert(profile, profile.getString(R.string.alert_disconnected)));
        // After the alert, the refused switch must not stay checked.
        assertFalse(((CompoundButton) row(list, 5, false).findViewById(R.id.profileSwitch)).isChecked());

        // With the service's wait flag set, the alert asks the user to wait instead.
        screens.service.wait = true;
        Activity panels = open(R.id.nav_panels);
        type(panels, R.id.editTextPanel1, "450");
        type(panels, R.id.editTextPanel2, "150");
        panels.findViewById(R.id.button_save_panels).performClick();
        assertTrue(alert(panels, panels.getString(R.string.alert_wait)));
    }

    @Test
    public void demoShowsProgressOnly() {
        hub.start();
        // The demo extra starts MainActivity in demo mode while the hub is reachable.
        main = screens.start(MainActivity.class, new Intent(Intent.ACTION_MAIN).putExtra(MainActivity.EXTRAS_DEMO_MODE, true));
        Activity panels = open(R.id.nav_panels);
        type(panels, R.id.editTextPanel1, "450");
        type(panels, R.id.editTextPanel2, "150");
        panels.findViewById(R.id.button_save_panels).performClick();
        assertEquals(View.VISIBLE, panels.findViewById(R.id.nds_top_progress).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
        // In demo mode a save only shows progress: no dialog opens and no frame reaches the hub.
        assertNull(hub.lastFrame("APP+IMP="));
    }
}
