package com.solvolia.ndsble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.app.Activity;
import android.content.ComponentName;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import com.solvolia.ndsble.activity.ScanActivity;
import com.solvolia.ndsble.model.DevScanResult;

import com.solvolia.ndsble.activity.BluetoothLeService;
import com.solvolia.ndsble.controller.DATAManager;
import com.solvolia.ndsble.stubs.HubStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HubSmokeTest {

    private static final String ADDRESS = "C0:FF:EE:00:00:01";
    private final List<Intent> broadcasts = new ArrayList<>();
    private HubStub hub;
    private BluetoothLeService service;
    private DATAManager dataManager;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        IntentFilter filter = new IntentFilter();
        for (String action : new String[]{"ACTION_GATT_CONNECTED", "ACTION_GATT_DISCONNECTED", "MESSAGE_AVAILABLE",
                "NET_UPDATE", "LIVE_DATA", "PERIPHERAL_TIMEOUT", "UPDATE_REQUIRED", "ACCESS_MESSAGE", "ACTION_DATA_AVAILABLE"}) {
            filter.addAction("com.solvolia.ndsble." + action);
        }
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, filter, Context.RECEIVER_NOT_EXPORTED);
        hub = new HubStub(ADDRESS, "secret").start();
        service = Robolectric.buildService(BluetoothLeService.class).create().get();
        dataManager = new DATAManager();
    }

    private void connect(String password) {
        service.setPassword(password);
        assertTrue(service.initialize());
        assertTrue(service.connect(ADDRESS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Integer> extras(String action) {
        List<Integer> values = new ArrayList<>();
        for (Intent intent : broadcasts) {
            if (intent.getAction().equals("com.solvolia.ndsble." + action)) {
                values.add(intent.getIntExtra("com.solvolia.ndsble.EXTRA_DATA", 0));
            }
        }
        return values;
    }

    @Test
    public void readsTheNetworkAndGoesLive() {
        connect("secret");
        assertTrue(service.live);
        assertFalse(service.wait);
        assertEquals(6, dataManager.countDevices());
        assertTrue(dataManager.getConnectedAt().realmGet$indirizzo().equals("85"));
        assertEquals(13.3f, dataManager.getLitio().get(0).tensione, 0.001);
        assertEquals(18.2f, dataManager.getSunControl()[2], 0.001);
        assertTrue(dataManager.getInverter());
        assertEquals(5, dataManager.getProfiloCarica());
        assertEquals(200, dataManager.getAhSettings()[0]);
        assertEquals(300, dataManager.getPanelPower()[0]);
        assertEquals(3, dataManager.getHistoricalData().size() + 1);
        assertTrue(extras("ACCESS_MESSAGE").contains(R.string.networkUpdate));
        assertTrue(extras("MESSAGE_AVAILABLE").contains(R.string.networkedDevices));
        assertEquals(1, extras("LIVE_DATA").size());
        assertTrue(extras("UPDATE_REQUIRED").isEmpty());

        // settings write reaches the hub and comes back
        service.writeCharacteristic(dataManager.setPanelPower(450, 100));
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new byte[]{0x1C, 0x20, 0x06, 0x40}, hub.setting(0xb3));
        assertEquals(450, dataManager.getPanelPower()[0]);

        // delayed write
        service.setInverterStatus(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dataManager.getInverter());

        hub.raiseAlarm(0x85, 0xf1, 1 << 5);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, dataManager.countNotifications());

        // the net timer keeps going
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(6, dataManager.countDevices());
        assertTrue(extras("PERIPHERAL_TIMEOUT").isEmpty());

        hub.drop();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(service.live);
        assertEquals(1, extras("ACTION_GATT_DISCONNECTED").size());
        assertEquals(0, service.getConnectionState());
    }

    @Test
    public void wrongPasswordIsDenied() {
        connect("wrong");
        assertFalse(service.live);
        assertTrue(extras("ACCESS_MESSAGE").contains(R.string.accessDenied));
        assertEquals(1, extras("ACTION_GATT_DISCONNECTED").size());
        assertNotNull(hub.lastFrame("APP+PWD="));
    }

    @Test
    public void scanAndPair() {
        HubStub weak = new HubStub("C0:FF:EE:00:00:02", null);
        weak.name = "FAR HUB";
        weak.rssi = -90;
        weak.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLeService.class),
                service.onBind(new Intent(app, BluetoothLeService.class)));
        ScanActivity activity = Robolectric.buildActivity(ScanActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup swipe = activity.findViewById(R.id.swipe_container);
        ListView list = null;
        for (int i = 0; i < swipe.getChildCount(); i++) {
            if (swipe.getChildAt(i) instanceof ListView) {
                list = (ListView) swipe.getChildAt(i);
            }
        }
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(ADDRESS, ((DevScanResult) list.getAdapter().getItem(0)).address);
        assertEquals("FAR HUB", ((DevScanResult) list.getAdapter().getItem(1)).name);
        shadowOf(list).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        SharedPreferences prefs = app.getSharedPreferences("com.solvolia.app", Context.MODE_PRIVATE);
        assertEquals("C0:FF:EE:00:00:02", prefs.getString("device_address", null));
        assertEquals(weak.password, prefs.getString("ble_password", null));
        assertNotNull(weak.password);
        assertTrue(service.live);
    }

    @Test
    public void bootloader() {
        hub.bootloader = true;
        connect("secret");
        assertFalse(service.live);
        assertTrue(extras("MESSAGE_AVAILABLE").contains(R.string.firmwareNotFound));
        assertEquals(0, dataManager.getBootloaderDevice().realmGet$stid());
    }

    @Test
    public void bootloaderAndEmergency() {
        hub.setFirmware(0x83, 4, 1);
        connect("secret");
        assertTrue(extras("UPDATE_REQUIRED").contains(4));
    }
}
