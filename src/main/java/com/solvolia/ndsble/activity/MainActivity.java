/*
 * Main screen that hosts the bottom-navigation device tabs and the drawer, binds to
 * BluetoothLeService and reacts to the status broadcasts it sends. onResume reads stored
 * preferences and decides the next step: open the login screen, open the scanner, rebuild the
 * drawer after a language change, or reconnect. Binding is started by startConnection, and the
 * ServiceConnection then pushes a password or demo flag and connects to the stored address. The
 * broadcast receiver, registered in onResume and unregistered in onPause, updates the status text,
 * the progress bar, the tab icons and badges from DATAManager counts, and notifies one registered
 * fragment through FragmentRefreshListener.
 */
package com.solvolia.ndsble.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.solvolia.ndsble.R;
import com.solvolia.ndsble.controller.DATAManager;
import com.solvolia.ndsble.databinding.ActivityMainBinding;
import com.solvolia.ndsble.model.Device;
import com.solvolia.ndsble.model.DevicePost;
import com.solvolia.ndsble.model.Firmware;
import com.solvolia.ndsble.model.Freshjet;
import com.solvolia.ndsble.utility.CiBusTranslator;
import com.solvolia.ndsble.utility.ContextUtils;
import com.solvolia.ndsble.utility.ServiceGenerator;
import com.solvolia.ndsble.utility.UserClient;
import com.solvolia.ndsble.utility.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Members such as getPreferences(), getLocale(), switchSilent and drawerNavView are not declared
 * here, so they come from BaseActivity.
 */
public class MainActivity extends BaseActivity {

    public static final String EXTRAS_DEVICE_NAME = "DEVICE_NAME";
    public static final String EXTRAS_DEVICE_ADDRESS = "DEVICE_ADDRESS";
    /**
     * Only the presence of this extra is checked (hasExtra), never its value, both in onCreate and
     * in the login result.
     */
    public static final String EXTRAS_DEMO_MODE = "DEMO_MODE";

    private final static String TAG = MainActivity.class.getSimpleName();

    /**
     * Matched in onRequestPermissionsResult to recognise the answer to the request made in
     * requestBluetoothPermission.
     */
    private static final int BLUETOOTH_PERM_REQUEST_CODE = 100;

    private static final int ENABLE_BT_REQUEST_ID = 1;

    /**
     * Passed to the Play update flow in checkAppUpdates.
     */
    private static final int APP_UPDATE_REQUEST_CODE = 101;

    // Maximum delay between two back presses to exit the app
    private static final int TIME_INTERVAL = 2000;

    /**
     * Becomes true after the scanner returns RESULT_OK; while it is true, onServiceConnected and
     * the permission callback skip initialize() and connect().
     */
    private Boolean servicesDiscovered = false;
    private Boolean accessGranted = false;
    /**
     * Set from the launch intent or the login result, and overwritten by the service's own value
     * whenever getDemoMode() runs with a bound service.
     */
    private Boolean demoMode = false;
    /**
     * Compared with getLocale() in onResume so that a language change rebuilds the drawer only
     * once.
     */
    private String currentLocale;
    /**
     * Read from the "device_address" preference, where the string "null" means nothing is stored;
     * cleared when the user is logged out or has no device.
     */
    private String mDeviceAddress = null;
    /**
     * Recomputed by isConnected() at the start of every onResume, so its initial value only
     * matters until the first resume.
     */
    private boolean mConnected = true;
    private boolean mActive = false;
    private boolean loggedIn = false;
    private String userType = "customer";
    private boolean hasPassword = false;
    /**
     * Guards the one-time automatic selection of the first non-empty tab in setupTabs; reset when
     * the user or the device is cleared.
     */
    private boolean mViewLoaded = false;
    private int userId;
    /**
     * Last per-tab device counts from DATAManager: index 0 home, 1 solar, 2 dcdc, 3 battery, 4
     * inverter. Zeroed on disconnect so the next setupTabs sees every non-zero count as a change.
     */
    private int[] tabs = new int[6];
    private DATAManager dataManager;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothLeService mBluetoothLeService;
    private FragmentRefreshListener fragmentRefreshListener;
    private ActivityMainBinding binding;
    private AppBarConfiguration appBarConfiguration;
    private BottomNavigationView navView;
    private NavController navController;
    private Boolean permissionGranted = false;
    private UserClient userClient;
    private Intent gattServiceIntent;
    /**
     * Last networked-device count shown in the status text; NET_UPDATE rewrites the text only when
     * the count differs.
     */
    private int devices;
    /**
     * Last notification count given to the badge, so setupNotificationBadge runs only on a change.
     */
    private int notifications;
    /**
     * Set by a real touch on the silent switch, which tells user toggles apart from setChecked
     * calls made in code.
     */
    static boolean isTouched;
    private Context ctx;
    private boolean scanCancelled = false;
    /**
     * Time in milliseconds of the last back press that showed the exit toast.
     */
    private long mBackPressed;

    /**
     * Returns the single registered fragment listener, or null; every caller checks for null
     * before calling onRefresh.
     */
    public FragmentRefreshListener getFragmentRefreshListener() {
        return fragmentRefreshListener;
    }

    /**
     * A later call replaces the previous listener, because there is one slot.
     */
    public void setFragmentRefreshListener(FragmentRefreshListener fragmentRefreshListener) {
        this.fragmentRefreshListener = fragmentRefreshListener;
    }

    /**
     * Called after a connection change, a device-count change or loading demo data, so the visible
     * fragment can reload its data.
     */
    public interface FragmentRefreshListener {
        void onRefresh();
    }

    /**
     * Receives the service instance once bindService succeeds. Each startConnection call leads
     * here again, so the password and connect steps repeat on every bind.
     */
    final private ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // The binder cast works because the service runs in this process and returns its
            // LocalBinder.
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
            if (demoMode) {
                mBluetoothLeService.setDemoMode(true);
            } else {
                // The preference uses the string "null" as its unset marker, so a password is only
                // pushed when one was saved.
                if (!getPreferences().getString("ble_password", "null").equals("null")) {
                    mBluetoothLeService.setPassword(getPreferences().getString("ble_password", "null"));
                }
                if (!servicesDiscovered) {
                    if (!mBluetoothLeService.initialize()) {
                        Log.e(TAG, "Unable to initialize Bluetooth");
                        // Without an initialized adapter the screen cannot work, so the activity
                        // closes.
                        finish();
                    }
                }
                // When permission is not yet granted, onRequestPermissionsResult makes this
                // connect call later instead.
                if (!servicesDiscovered && permissionGranted) {
                    mBluetoothLeService.connect(mDeviceAddress);
                }
            }
        }
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Android calls this only when the service is lost unexpectedly, not after
            // unbindService, so the unbind paths in onResume set the field to null themselves.
            mBluetoothLeService = null;
        }
    };

    /**
     * Handles the action strings listed in makeGattUpdateIntentFilter; it only receives them
     * between onResume and onPause.
     */
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // An intent without an action cannot match any case and is ignored.
            if (action == null) {
                return;
            }
                switch (action) {
                    // The progress bar stays visible until a networkedDevices message or LIVE_DATA
                    // hides it.
                    case "com.solvolia.ndsble.ACTION_GATT_CONNECTED":
                        mConnected = true;
                        binding.notificationText.setText(R.string.connectedToDevice);
                        binding.progressBar.setVisibility(View.VISIBLE);
                        if (getFragmentRefreshListener() != null) {
                            getFragmentRefreshListener().onRefresh();
                        }
                        break;
                    case "com.solvolia.ndsble.ACTION_GATT_DISCONNECTED":
                        mConnected = false;
                        binding.notificationText.setText(R.string.disconnected);
                        binding.progressBar.setVisibility(View.GONE);
                        // Access must be granted again after the next connection.
                        accessGranted = false;
                        tabs = new int[6];
                        if (getFragmentRefreshListener() != null) {
                            getFragmentRefreshListener().onRefresh();
                        }
                        break;
                    case "com.solvolia.ndsble.MESSAGE_AVAILABLE":
                        // EXTRA_DATA carries a string resource id that is used directly as the
                        // status text; 0 is the default when it is missing.
                        int messageId = intent.getIntExtra("com.solvolia.ndsble.EXTRA_DATA", 0);
                        // networkedDevices is a format string that takes the count, so 3 devices
                        // fill its placeholder with 3; this message also ends the progress display
                        // and redraws the tabs.
                        if (messageId == R.string.networkedDevices) {
                            devices = dataManager.countDevices();
                            binding.notificationText.setText(getString(messageId, devices));
                            binding.progressBar.setVisibility(View.GONE);
                            setupTabs();
                            if (getFragmentRefreshListener() != null) {
                                getFragmentRefreshListener().onRefresh();
                            }
                        } else if (messageId == R.string.firmwareNotFound) {
                            binding.notificationText.setText(messageId);
                            binding.progressBar.setVisibility(View.GONE);
                            Intent newIntent = new Intent(context, DeviceActivity.class);
                            newIntent.putExtra(DeviceActivity.EXTRAS_DEVICE_STID, 0);
                            startActivity(newIntent);
                        } else {
                            binding.notificationText.setText(messageId);
                            binding.progressBar.setVisibility(View.VISIBLE);
                        }
                        break;
                    // Tabs and the fragment are refreshed on every update, while the status text
                    // and the badge change only when their counts differ: with devices at 2 and a
                    // new count of 3 the text is rewritten, and with a count still at 3 it is left
                    // alone.
                    case "com.solvolia.ndsble.NET_UPDATE":
                        setupTabs();
                        if (devices != dataManager.countDevices()) {
                            devices = dataManager.countDevices();
                            binding.notificationText.setText(getString(R.string.networkedDevices, devices));
                        }
                        if (getFragmentRefreshListener() != null) {
                            getFragmentRefreshListener().onRefresh();
                        }
                        if (notifications != dataManager.countNotifications()) {
                            notifications = dataManager.countNotifications();
                            setupNotificationBadge(notifications);
                        }
                        break;
                    case "com.solvolia.ndsble.LIVE_DATA":
                        binding.notificationText.setText(R.string.nbus_live);
                        binding.progressBar.setVisibility(View.GONE);
                        break;
                    case "com.solvolia.ndsble.PERIPHERAL_TIMEOUT":
                        // disconnect() declares IOException, which is only printed here.
                        try {
                            mBluetoothLeService.disconnect();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        break;
                    case "com.solvolia.ndsble.UPDATE_REQUIRED":
                        // -1 is the default for a missing id, so a firmware check starts only when
                        // an stid is present.
                        int emergencyStid = intent.getIntExtra("com.solvolia.ndsble.EXTRA_DATA", -1);
                        if (emergencyStid != -1) {
                            checkAvailableFirmware(emergencyStid);
                        }
                        break;
                    default:
                        break;
                }
        }
    };

    /**
     * Result of ScanActivity. The callback runs before onResume, so the flags set here steer the
     * next onResume.
     */
    private final ActivityResultLauncher<Intent> mStartForResult = registerForActivityResult(
        new ActivityResultContracts.StartActivityForResult(),
        new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    mConnected = true;
                    // Marks the connection as already made, so the binding that follows does not
                    // initialize or connect again in onServiceConnected.
                    servicesDiscovered = true;
                    // Clears any earlier cancel so a later missing device opens the scanner again.
                    scanCancelled = false;
                    startConnection();
                    if (getPreferences().getBoolean("has_ble_password", false)) {
                        hasPassword = true;
                    }
                    // Uploads the stored address and password only if both exist and the user is
                    // logged in.
                    saveCredentials();
                } else if (result.getResultCode() == Activity.RESULT_CANCELED) {
                    // Makes the next onResume show the disconnected state once instead of
                    // reopening the scanner right away.
                    scanCancelled = true;
                }
            }
        }
    );

    /**
     * Result of SignInActivity: the demo extra starts demo mode; otherwise the result counts as a
     * real login.
     */
    private final ActivityResultLauncher<Intent> mStartLoginForResult = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        if (result.getData().hasExtra(EXTRAS_DEMO_MODE)) {
                            demoMode = true;
                            binding.notificationText.setText(R.string.demo_mode);
                            binding.progressBar.setVisibility(View.GONE);
                            setDemoUserData();
                            startConnection();
                            // A local DATAManager used only for the demo check and closed right
                            // after, separate from the field.
                            DATAManager dataManager = new DATAManager();
                            int demoDevices = dataManager.countDevices();
                            // The demo set is expected to hold 5 devices: 0 records loads it, any
                            // other count except 5 clears and reloads it (3 records are replaced),
                            // and exactly 5 keeps it.
                            if (demoDevices == 0) {
                                dataManager.loadDemoData();
                            } else if (demoDevices != 5) {
                                dataManager.clearOldRecords();
                                dataManager.loadDemoData();
                            }
                            dataManager.close();
                            if (getFragmentRefreshListener() != null) {
                                getFragmentRefreshListener().onRefresh();
                            }
                        } else {
                            loggedIn = true;
                            setUserData();
                        }
                    }
                }
            }
    );

    /**
     * Result of the system enable-Bluetooth request; binding starts only when the user accepted.
     */
    private final ActivityResultLauncher<Intent> mBluetoothActive = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        startConnection();
                    }
                }
            }
    );

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        currentLocale = ContextUtils.getCurrentLocaleString(this);
        requestBluetoothPermission();
        // A stored id of 0 means nobody is logged in, so the defaults stay in place.
        if (getPreferences().getInt("id", 0) != 0) {
            loggedIn = true;
            userId = getPreferences().getInt("id", 0);
            userType = getPreferences().getString("type", "customer");
            if (getPreferences().getBoolean("has_ble_password", false)) {
                hasPassword = true;
            }
        }
        dataManager = new DATAManager();
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // The drawer must exist before setupSilentSwitch, because the switch is found inside the
        // drawer menu.
        setupDrawer();
        setupSilentSwitch();
        navView = findViewById(R.id.nav_view);
        // These five destinations count as top level, so the action bar shows no up arrow for
        // them.
        appBarConfiguration = new AppBarConfiguration.Builder(
                R.id.nav_home, R.id.nav_solar,  R.id.nav_dcdc, R.id.nav_battery, R.id.nav_inverter)
                .build();
        navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);
        NavigationUI.setupWithNavController(navView, navController);
        setupIndicator();
        if (!getPreferences().getString("device_address", "null").equals("null")) {
            mDeviceAddress = getPreferences().getString("device_address", "null");
        }
        userClient = ServiceGenerator.createService(getApplicationContext());
        // Tapping the status bar while it reads the disconnected text opens BluetoothActivity;
        // returning false leaves the touch unconsumed.
        binding.notificationView.setOnTouchListener((v, event) -> {
            if (binding.notificationText.getText().toString().equals(getString(R.string.disconnected))) {
                goToBluetooth();
            }
            return false;
        });
        // Override back button
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                onBackButton();
            }
        });
        // A launch with the demo extra skips login and scanning, binds the service in demo mode
        // and keeps the screen on.
        if (getIntent().hasExtra(MainActivity.EXTRAS_DEMO_MODE)) {
            demoMode = true;
            binding.notificationText.setText(R.string.nbus_live);
            binding.progressBar.setVisibility(View.GONE);
            setDemoUserData();
            startConnection();
            if (getFragmentRefreshListener() != null) {
                getFragmentRefreshListener().onRefresh();
            }
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    // The silent switch of the drawer menu (inflated again by invalidateDrawer)
    private void setupSilentSwitch() {
        // The switch lives inside the action view of the nav_silent drawer item.
        switchSilent = binding.sideNavView.getMenu().findItem(R.id.nav_silent).getActionView().findViewById(R.id.switch_id);
        switchSilent.setChecked(dataManager.getSilentMode());
        // Returning false lets the touch still toggle the switch after the flag is set.
        switchSilent.setOnTouchListener((v, event) -> {
            isTouched = true;
            return false;
        });
        switchSilent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Changes are ignored while no service is bound, and isTouched stays set in that
                // case.
                if (mBluetoothLeService != null) {
                    // Only user toggles reach this block, so the setChecked calls below and in
                    // setupTabs send no frames.
                    if (isTouched && !demoMode) {
                        isTouched = false;
                        if (mBluetoothLeService.live) {
                            // The settings frame goes to the device first, then one control frame
                            // per CiBus device.
                            byte[] frame = dataManager.setSilentMode(switchSilent.isChecked(), currentLocale);
                            mBluetoothLeService.sendSettings(frame);
                            ArrayList<Device> devices = dataManager.getCiBusDevices();
                            if (devices.size() != 0) {
                                // The second argument grows by 2000 per device: 2000 for the
                                // first, 4000 for the second, 6000 for the third.
                                int step = 1;
                                for (Device d : devices) {
                                    byte[] controlFrame = CiBusTranslator.controlFrame(d, switchSilent.isChecked());
                                    mBluetoothLeService.writeCharacteristic(controlFrame, 2000 * step);
                                    step++;
                                }
                            }
                        } else {
                            // When the link is not live, the toggle is undone and the alert tells
                            // whether the service is waiting or disconnected.
                            if (mBluetoothLeService.wait) {
                                showAlertDialog(getString(R.string.alertTitle), getString(R.string.alert_wait));
                                switchSilent.setChecked(!switchSilent.isChecked());
                            } else {
                                showAlertDialog(getString(R.string.alertTitle), getString(R.string.alert_disconnected));
                                switchSilent.setChecked(!switchSilent.isChecked());
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == BLUETOOTH_PERM_REQUEST_CODE) {
            // Only the first result is checked, which belongs to BLUETOOTH_CONNECT, the first
            // permission in the request.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission was granted.
                permissionGranted = true;
                // Connects now when the service was bound before permission arrived and an address
                // is known.
                if (!servicesDiscovered) {
                    if (mBluetoothLeService != null) {
                        if (mDeviceAddress != null) {
                            mBluetoothLeService.connect(mDeviceAddress);
                        }
                    }
                }
            }
            else {
                // Permission denied.
                permissionGranted = false;
                Toast.makeText(this, "Bluetooth permission denied", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void requestBluetoothPermission() {
        // Bluetooth runtime permissions exist from Android 12 (S); on older versions they are
        // granted at install, so the flag is set directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{
                                android.Manifest.permission.BLUETOOTH_CONNECT,
                                android.Manifest.permission.BLUETOOTH_SCAN,
                                android.Manifest.permission.ACCESS_NETWORK_STATE,
                                android.Manifest.permission.INTERNET},
                        BLUETOOTH_PERM_REQUEST_CODE);
            } else {
                permissionGranted = true;
            }
        } else {
            permissionGranted = true;
        }
    }

    /**
     * Drops any live link before the login screen opens; the result comes back through
     * mStartLoginForResult.
     */
    private void goToLogin() {
        disconnect();
        Intent newIntent = new Intent(getApplicationContext(), SignInActivity.class);
        mStartLoginForResult.launch(newIntent);
    }

    /**
     * Drops any live link before scanning; the result comes back through mStartForResult.
     */
    private void goToScanner() {
        disconnect();
        Intent newIntent = new Intent(getApplicationContext(), ScanActivity.class);
        mStartForResult.launch(newIntent);
    }

    private void goToBluetooth() {
        Intent newIntent = new Intent(getApplicationContext(), BluetoothActivity.class);
        startActivity(newIntent);
    }

    /**
     * Disconnects only when the service is bound and reports STATE_CONNECTED.
     */
    private void disconnect() {
        if (mBluetoothLeService != null) {
            if (mBluetoothLeService.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
                try {
                    mBluetoothLeService.disconnect();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onViewReady(Bundle savedInstanceState, Intent intent) {
        super.onViewReady(savedInstanceState, intent);
    }

    /**
     * Runs before onCreate, so a locale saved under "custom_locale" is applied to the base context
     * and resources load in that language.
     */
    @Override
    protected void attachBaseContext(Context base) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(base);
        if (!prefs.getString("custom_locale","null").equals("null")) {
            String lang = prefs.getString("custom_locale", "null");
            super.attachBaseContext(ContextUtils.updateLocale(base, new Locale(lang)));
        } else {
            super.attachBaseContext(base);
        }
    }

    /**
     * Each call binds again with BIND_AUTO_CREATE, which creates the service if needed, and leads
     * to onServiceConnected.
     */
    private void startConnection() {
        gattServiceIntent = new Intent(this, BluetoothLeService.class);
        bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
    }

    /**
     * Lists the same action strings that mGattUpdateReceiver switches on.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.solvolia.ndsble.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.solvolia.ndsble.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.solvolia.ndsble.MESSAGE_AVAILABLE");
        intentFilter.addAction("com.solvolia.ndsble.LIVE_DATA");
        intentFilter.addAction("com.solvolia.ndsble.NET_UPDATE");
        intentFilter.addAction("com.solvolia.ndsble.PERIPHERAL_TIMEOUT");
        intentFilter.addAction("com.solvolia.ndsble.UPDATE_REQUIRED");
        return intentFilter;
    }


    /**
     * Compares the new per-tab counts with tabs and redraws the icons and badges only when some
     * count changed, e.g. tabs {0,1,0,2,0,0} against {0,1,0,3,0,0} redraws.
     */
    private void setupTabs() {
        int[] count = dataManager.getTabDevicesCount();
        Boolean hasChanged = false;
        for (int i = 0; i < count.length; i++) {
            if (count[i] != tabs[i]) {
                hasChanged = true;
            }
        }
        // Stored before the redraw, because the code below reads the new counts from tabs.
        tabs = count;
        if (hasChanged) {
            int home, solar, dcdc, battery, inverter;
            home = R.drawable.home_active;
            solar = R.drawable.solar_active;
            dcdc = R.drawable.caricabatterie_active;
            battery = R.drawable.batterie_active;
            inverter = R.drawable.inverter_active;
            // In demo mode every icon stays active and the drawer group is left as it is.
            if (!demoMode) {
                if (tabs[0] == 0) {
                    home = R.drawable.home_inactive;
                }
                if (tabs[1] == 0) {
                    solar = R.drawable.solar_inactive;
                }
                if (tabs[2] == 0) {
                    dcdc = R.drawable.caricabatterie_inactive;
                }
                if (tabs[3] == 0) {
                    battery = R.drawable.batterie_inactive;
                }
                if (tabs[4] == 0) {
                    inverter = R.drawable.inverter_inactive;
                }
                // Drawer group grp6 is shown only while at least one solar device is counted.
                if (drawerNavView != null) {
                    if (tabs[1] == 0) {
                        drawerNavView.getMenu().setGroupVisible(R.id.grp6, false);
                    } else {
                        drawerNavView.getMenu().setGroupVisible(R.id.grp6, true);
                    }
                }
            }
            navView.getMenu().findItem(R.id.nav_home).setIcon(home);
            navView.getMenu().findItem(R.id.nav_solar).setIcon(solar);
            // A badge such as "x2" appears only for two or more devices; a count of 0 or 1 removes
            // it.
            if (tabs[1] > 1) {
                showBadge(this, navView, R.id.nav_solar, "x" + tabs[1]);
            } else {
                removeBadge(navView, R.id.nav_solar);
            }
            navView.getMenu().findItem(R.id.nav_dcdc).setIcon(dcdc);
            if (tabs[2] > 1) {
                showBadge(this, navView, R.id.nav_dcdc, "x" + tabs[2]);
            } else {
                removeBadge(navView, R.id.nav_dcdc);
            }
            navView.getMenu().findItem(R.id.nav_battery).setIcon(battery);
            if (tabs[3] > 1) {
                showBadge(this, navView, R.id.nav_battery, "x" + tabs[3]);
            } else {
                removeBadge(navView, R.id.nav_battery);
            }
            navView.getMenu().findItem(R.id.nav_inverter).setIcon(inverter);
            if (tabs[4] > 1) {
                showBadge(this, navView, R.id.nav_inverter, "x" + tabs[4]);
            } else {
                removeBadge(navView, R.id.nav_inverter);
            }
        }
        // Syncs the switch with the stored silent mode; isTouched is not set here, so no frame is
        // sent.
        switchSilent.setChecked(dataManager.getSilentMode());
        // Once, when home has no devices, the first non-empty tab among solar, dcdc, battery and
        // inverter is selected; if all are empty, mViewLoaded stays false and the check repeats on
        // the next call.
        if (tabs[0] == 0 && !mViewLoaded) {
            if (tabs[1] != 0) {
                navView.setSelectedItemId(R.id.nav_solar);
                mViewLoaded = true;
            } else if (tabs[2] != 0) {
                navView.setSelectedItemId(R.id.nav_dcdc);
                mViewLoaded = true;
            } else if (tabs[3] != 0) {
                navView.setSelectedItemId(R.id.nav_battery);
                mViewLoaded = true;
            } else if (tabs[4] != 0) {
                navView.setSelectedItemId(R.id.nav_inverter);
                mViewLoaded = true;
            }
        }
    }

    /**
     * Uploads only when an address and a password are stored and the user is logged in.
     */
    private void saveCredentials() {
        if (!getPreferences().getString("device_address", "null").equals("null") &&
                !getPreferences().getString("ble_password", "null").equals("null") && loggedIn) {
            storeCredentials(getPreferences().getString("device_address", "null"), getPreferences().getString("ble_password", "null"));
        }
    }

    /**
     * Posts the device address and password for the current user id; a successful reply marks
     * has_ble_password in preferences, and a failure or no internet only shows a toast.
     */
    public void storeCredentials(String deviceAddress, String pass) {
        if (Utils.isInternetConnected(this)) {
            DevicePost devicePost = new DevicePost(getUserId(), deviceAddress, pass);
            Call<String> call = userClient.saveDevice(devicePost);
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (response.isSuccessful()) {
                        SharedPreferences.Editor editor = getPreferences().edit();
                        editor.putBoolean("has_ble_password", true);
                        // commit() writes synchronously, so the flag is stored before the callback
                        // returns.
                        editor.commit();
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    Log.d("STORE", String.valueOf(t.getMessage()));
                    Toast.makeText(MainActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(MainActivity.this, R.string.internet_not_working, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onResume() {
        // The demo flag and connection state are refreshed first, because the branches below
        // depend on them.
        super.onResume();
        getDemoMode();
        isConnected();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Registration here pairs with unregisterReceiver in onPause.
            ctx.registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
        }
        // Checks run in a fixed order: login, then stored device, then language change, then
        // connection; only the first match acts.
        if (!demoMode) {
            // Logged out: the screen resets and the service stops its timer, drops the password
            // and is unbound before login opens.
            if (getPreferences().getInt("id", 0) == 0) {
                closeDrawer();
                mDeviceAddress = null;
                loggedIn = false;
                mViewLoaded = false;
                if (mBluetoothLeService != null) {
                    mBluetoothLeService.stopNetTimer();
                    mBluetoothLeService.clearPassword();
                    // Unbinding does not call onServiceDisconnected, so the field is cleared by
                    // hand.
                    unbindService(mServiceConnection);
                    mBluetoothLeService = null;
                }
                goToLogin();
            } else {
                // No stored device: the service is unbound and the scanner opens, unless the user
                // just cancelled it, in which case the flag is cleared for the next time.
                if (getPreferences().getString("device_name", "null").equals("null")) {
                    closeDrawer();
                    mDeviceAddress = null;
                    mViewLoaded = false;
                    if (mBluetoothLeService != null) {
                        mBluetoothLeService.stopNetTimer();
                        unbindService(mServiceConnection);
                        mBluetoothLeService = null;
                    }
                    if (!scanCancelled) {
                        goToScanner();
                    } else {
                        binding.progressBar.setVisibility(View.GONE);
                        binding.notificationText.setText(R.string.disconnected);
                        scanCancelled = false;
                    }
                } else if (!getLocale().equals("null") && !currentLocale.equals(getLocale())) {
                    closeDrawer();
                    navView.setSelectedItemId(R.id.nav_home);
                    currentLocale = getLocale();
                    invalidateDrawer();
                    setupSilentSwitch();
                } else if (!mConnected) {
                    showDisconnected();
                    reconnect();
                }
            }
        }
    }

    /**
     * Resets the status display and access flag without reconnecting.
     */
    private void showDisconnected() {
        binding.progressBar.setVisibility(View.GONE);
        mConnected = false;
        binding.notificationText.setText(R.string.disconnected);
        accessGranted = false;
    }

    /**
     * Binds again when Bluetooth is on; otherwise asks the user to enable it, and the result
     * starts the binding.
     */
    private void reconnect() {
        binding.progressBar.setVisibility(View.GONE);
        mConnected = false;
        binding.notificationText.setText(R.string.disconnected);
        accessGranted = false;
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            startConnection();
        } else {
            activateBluetooth();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mGattUpdateReceiver);
        // Closed while paused, in step with unregistering the receiver.
        dataManager.close();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // One unbind releases every bind of the connection (reconnect binds again while bound)
        if (mBluetoothLeService != null) {
            unbindService(mServiceConnection);
        }
    }

    public void activateBluetooth() {
        Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        mBluetoothActive.launch(enableIntent);
    }

    /**
     * While bound, the service's demo flag takes precedence over the local one.
     */
    public Boolean getDemoMode() {
        if (mBluetoothLeService != null) {
            demoMode = mBluetoothLeService.getDemoMode();
        }
        return demoMode;
    }

    /**
     * Read from preferences on each call, so it follows logins and logouts without a restart.
     */
    public String getUserType() {
        userType = getPreferences().getString("type", "customer");
        return userType;
    }

    @Override
    public int getUserId() {
        userId = getPreferences().getInt("id", 0);
        return userId;
    }

    /**
     * Only the service's STATE_CONNECTED counts as connected; an unbound service counts as
     * disconnected.
     */
    public Boolean isConnected() {
        if (mBluetoothLeService != null && mBluetoothLeService.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
            mConnected = true;
        } else {
            mConnected = false;
        }
        return mConnected;
    }

    public void setInverterStatus(boolean isEnabled) {
        // Requires a bound service.
        mBluetoothLeService.setInverterStatus(isEnabled);
    }

    /**
     * A null Freshjet sends nothing; otherwise its control frame is written with 500 as the second
     * argument.
     */
    public void setClimateStatus(Freshjet freshjet) {
        if (freshjet != null) {
            byte[] controlFrame = CiBusTranslator.controlFrameClimate(freshjet);
            mBluetoothLeService.writeCharacteristic(controlFrame, 500);
        }
    }

    /**
     * Loads the stored Freshjet, overrides only its temperature and sends the rebuilt climate
     * frame.
     */
    public void setClimateTemperature(int value) {
        Freshjet freshjet = dataManager.getFreshjet();
        freshjet.temperature = value;
        byte[] controlFrame = CiBusTranslator.controlFrameClimate(freshjet);
        mBluetoothLeService.writeCharacteristic(controlFrame, 500);
    }

    /**
     * Exits only on a second press within TIME_INTERVAL: a press at t and another at t+1500 ms
     * close the app, while t+2500 ms shows the toast again and restarts the timer. In demo mode
     * back presses do nothing.
     */
    public void onBackButton() {
        if (!demoMode) {
            if (System.currentTimeMillis() - mBackPressed < TIME_INTERVAL) {
                finishAffinity();
            } else {
                showToast(getResources().getString(R.string.exitFromApp), ctx);
                mBackPressed = System.currentTimeMillis();
            }
        }
    }

    /**
     * Any old badge is removed first, so each item carries at most one; the new badge view is
     * appended to the item view.
     */
    public void showBadge(Context context, BottomNavigationView bottomNavigationView, @IdRes int itemId, String value) {
        removeBadge(bottomNavigationView, itemId);
        BottomNavigationItemView itemView = bottomNavigationView.findViewById(itemId);
        View badge = LayoutInflater.from(context)
                .inflate(R.layout.layout_menu_badge, bottomNavigationView, false);
        TextView text = badge.findViewById(R.id.badge_text_view);
        text.setText(value);
        itemView.addView(badge);
    }

    /**
     * An item view with a badge has three children, and the badge is the last one at index 2; any
     * other count leaves the view untouched.
     */
    public void removeBadge(@NonNull BottomNavigationView bottomNavigationView, @IdRes int itemId) {
        BottomNavigationItemView itemView = bottomNavigationView.findViewById(itemId);
        if (itemView.getChildCount() == 3) {
            itemView.removeViewAt(2);
        }
    }

    /**
     * Offers a flexible update only when one is available, the installed version has been stale
     * for at least 7 days and flexible updates are allowed; at 5 days nothing is shown.
     */
    public void checkAppUpdates() {
        AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(this);
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.clientVersionStalenessDays() != null && appUpdateInfo.clientVersionStalenessDays() >= 7 && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                try {
                    appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, MainActivity.this, APP_UPDATE_REQUEST_CODE);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Needs internet and a serial that is neither the string "null" nor empty; a reply whose first
     * entry is non-null opens DeviceActivity for this stid, while failures are only logged.
     */
    public void checkAvailableFirmware(int stid) {
        if (Utils.isInternetConnected(MainActivity.this)) {
            Device device = dataManager.getDevice(stid);
            String serial = dataManager.getSerial(device);
            if (!serial.equals("null") && !serial.isEmpty()) {
                Call<List<Firmware>> call = userClient.checkFirmware(device.getIad(), device.getModel(), device.getFirmwareVersion(),
                        device.getFirmwareRelease(), getUserId(), serial);
                call.enqueue(new Callback<List<Firmware>>() {
                    @Override
                    public void onResponse(Call<List<Firmware>> call, Response<List<Firmware>> response) {
                        if (response.isSuccessful() && response.body() != null && !response.body().isEmpty()) {
                            if (response.body().get(0) != null) {
                                Intent newIntent = new Intent(ctx, DeviceActivity.class);
                                newIntent.putExtra(DeviceActivity.EXTRAS_DEVICE_STID, stid);
                                startActivity(newIntent);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<List<Firmware>> call, Throwable t) {
                        Log.d(TAG, String.valueOf(t.getCause()));
                    }
                });
            }
        }
    }
}
