/*
 * Tests firmware and graphics updates started from a device screen, against a PortalStub and a
 * HubStub. setUp registers a portal user and stores its id and the hub pairing in the preferences.
 * The hub starts only in startApp(), so a test can first set firmware, bootloader mode or a
 * failing transfer on it. openDevice reaches one device through the drawer's network list, and
 * update opens the firmware screen, waits for its Start button and runs the transfer. Portal and
 * hub work is asynchronous, so checks poll through Screens.waitFor with a 5 s limit.
 */
package com.solvolia.ndsble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.solvolia.ndsble.activity.DeviceActivity;
import com.solvolia.ndsble.activity.FirmwareActivity;
import com.solvolia.ndsble.activity.MainActivity;
import com.solvolia.ndsble.controller.DATAManager;
import com.solvolia.ndsble.model.Device;
import com.solvolia.ndsble.run.Screens;
import com.solvolia.ndsble.stubs.HubStub;
import com.solvolia.ndsble.stubs.PortalStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirmwareTest {

    private static final String ADDRESS = "C0:FF:EE:00:00:01";
    private PortalStub portal;
    private HubStub hub;
    private Screens screens;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        portal = PortalStub.start();
        System.setProperty("ndsble.portal.url", portal.baseUrl());
        // The id the portal returns becomes the preference "id", so the app acts as this user.
        int id = portal.addUser("ann@nds.it", "secret", "Ann");
        hub = new HubStub(ADDRESS, "secret");
        screens = new Screens();
        shadowOf(screens.app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        // commit() stores the account and pairing synchronously, before any test starts
        // MainActivity.
        screens.app.getSharedPreferences("com.solvolia.app", Context.MODE_PRIVATE).edit().putInt("id", id)
                .putString("ble_password", "secret").putString("device_name", hub.name)
                .putString("device_address", ADDRESS).commit();
    }

    @After
    public void tearDown() {
        portal.stop();
    }

    private void startApp() {
        // The hub is started before MainActivity, so it is in reach when the app first connects.
        hub.start();
        main = screens.start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
    }

    // Network (drawer), then the device with that address
    private Activity openDevice(String address) {
        ((NavigationView) main.findViewById(R.id.side_nav_view)).getMenu().performIdentifierAction(R.id.nav_nbus, 0);
        // Clicks each row whose device address text, such as "81", equals the argument, then
        // returns the screen that click started.
        ListView list = screens.next().findViewById(R.id.devicesRv);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((Device) list.getAdapter().getItem(i)).getIndirizzo().equals(address)) {
                shadowOf(list).performItemClick(i);
            }
        }
        return screens.next();
    }

    private static boolean shows(Activity a, String text) {
        // Polls for up to 5000 ms until a text on the screen exactly equals the given text.
        return Screens.waitFor(() -> Screens.texts(a).contains(text), 5000);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    // Opens the firmware screen with the button, waits for the file, starts the transfer
    private Activity update(Activity device, int button) {
        device.findViewById(button).performClick();
        Activity firmware = screens.next();
        assertEquals(FirmwareActivity.class, firmware.getClass());
        // Start becomes enabled only once the file is ready; the wait fails the test after 5 s.
        assertTrue(Screens.waitFor(() -> firmware.findViewById(R.id.button_start).isEnabled(), 5000));
        firmware.findViewById(R.id.button_start).performClick();
        // Lets the main looper run, so the transfer result is on screen before the caller reads
        // it.
        Screens.idle();
        return firmware;
    }

    @Test
    public void deviceScreenChecksThePortal() {
        startApp();
        Activity solar = openDevice("81");
        // The portal offers device 81 both an upgrade to 4.7 and a downgrade to 4.5.
        assertTrue(shows(solar, "Upgrade firmware to 4.7"));
        assertTrue(shows(solar, "Downgrade firmware to 4.5"));
        // Two steps back: the device screen, then the network list.
        screens.back();
        screens.back();
        Activity display = openDevice("82");
        // Device 82 shows the graphics button once the portal answers, and its graphics version
        // 1.2.
        assertTrue(Screens.waitFor(() -> display.findViewById(R.id.button_graphic).getVisibility() == View.VISIBLE, 5000));
        assertEquals("1.2", text(display, R.id.device_graphic_version));
    }

    @Test
    public void firmwareUpdateReachesTheDeviceAndThePortal() {
        startApp();
        Activity device = openDevice("81");
        assertTrue(shows(device, "Upgrade firmware to 4.7"));
        Activity firmware = update(device, R.id.button_upgrade);
        assertEquals("100%", text(firmware, R.id.text_percentuale));
        assertEquals("OK", text(firmware, R.id.statusLabel));
        // The portal log entry gets its status after the transfer, so the test waits before
        // reading it.
        assertTrue(Screens.waitFor(() -> portal.firmwareLogs().get(0).has("status"), 5000));
        assertEquals("OK", portal.firmwareLogs().get(0).get("status").getAsString());
        screens.back();
        // Back on the device screen, the new version is shown, the offer turns into a downgrade to
        // 4.5, and the stored release is 7.
        assertEquals("4.7", text(device, R.id.device_firmware));
        assertTrue(shows(device, "Downgrade firmware to 4.5"));
        assertEquals(7, new DATAManager().getDevice(2).getFirmwareRelease());
    }

    // A file that the portal does not serve is not sent
    @Test
    public void firmwareFileNotServed() {
        startApp();
        Activity device = openDevice("81");
        assertTrue(shows(device, "Upgrade firmware to 4.7"));
        // Set after the device screen already has its offer, so only the file request fails.
        portal.failing = "dfu/files";
        device.findViewById(R.id.button_upgrade).performClick();
        Activity firmware = screens.next();
        assertTrue(shows(firmware, "Network error"));
        assertFalse(firmware.findViewById(R.id.button_start).isEnabled());
    }

    @Test
    public void graphicsUpdate() {
        startApp();
        Activity display = openDevice("82");
        assertTrue(Screens.waitFor(() -> display.findViewById(R.id.button_graphic).getVisibility() == View.VISIBLE, 5000));
        Activity firmware = update(display, R.id.button_graphic);
        assertEquals("OK", text(firmware, R.id.statusLabel));
        screens.back();
        assertEquals("2.0", text(display, R.id.device_graphic_version));
        // A graphics update adds no entry to the portal's firmware log.
        assertTrue(portal.firmwareLogs().isEmpty());
    }

    @Test
    public void emergencyFirmwareOpensTheDeviceScreen() {
        // With this firmware set on device 0x83, MainActivity opens the device screen by itself
        // soon after it connects.
        hub.setFirmware(0x83, 4, 1);
        startApp();
        assertTrue(Screens.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null, 5000));
        Activity device = screens.next();
        assertEquals(DeviceActivity.class, device.getClass());
        assertTrue(shows(device, "Upgrade firmware to 4.3"));
    }

    // A device in bootloader that does not know its address: the device screen asks for its serial,
    // and after the update the hub's network is read again
    @Test
    public void bootloaderDeviceIsFoundBySerial() {
        // The hub reports a device in bootloader at address 0x80.
        hub.bootloader = true;
        hub.bootloaderAddress = 0x80;
        startApp();
        Activity device = screens.next();
        assertEquals(DeviceActivity.class, device.getClass());
        EditText serial = device.findViewById(R.id.editTextSerial);
        // "ab" is rejected as invalid, while "LIT123" finds an upgrade to 1.9.
        serial.setText("ab");
        device.findViewById(R.id.button_search_firmware).performClick();
        assertTrue(shows(device, "Invalid value"));
        serial.setText("LIT123");
        device.findViewById(R.id.button_search_firmware).performClick();
        assertTrue(shows(device, "Upgrade firmware to 1.9"));
        update(device, R.id.button_upgrade);
        // After the update, the service is live again and the network is read anew with 6 devices.
        assertTrue(screens.service.live);
        assertEquals(6, new DATAManager().countDevices());
    }

    @Test
    public void failedTransfer() {
        // The hub makes the transfer fail, so the screen shows "Error" and the portal log gets
        // "KO".
        hub.failUpdate = true;
        startApp();
        Activity device = openDevice("81");
        assertTrue(shows(device, "Upgrade firmware to 4.7"));
        Activity firmware = update(device, R.id.button_upgrade);
        assertEquals("Error", text(firmware, R.id.statusLabel));
        assertTrue(Screens.waitFor(() -> portal.firmwareLogs().get(0).has("status"), 5000));
        assertEquals("KO", portal.firmwareLogs().get(0).get("status").getAsString());
        screens.back();
        // A failed transfer keeps the 4.7 offer and the old version 4.6.
        assertTrue(shows(device, "Upgrade firmware to 4.7"));
        assertEquals("4.6", text(device, R.id.device_firmware));

        // With the hub dropped, the upgrade button shows the not-connected message instead of
        // opening the firmware screen.
        hub.drop();
        Screens.idle();
        device.findViewById(R.id.button_upgrade).performClick();
        assertTrue(shows(device, "Not connected to the hub."));
        assertFalse(screens.service.live);
    }
}
