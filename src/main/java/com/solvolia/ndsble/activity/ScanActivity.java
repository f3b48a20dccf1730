/*
 * Scans for Bluetooth LE devices in rounds of at most ten seconds, lists those that report a name,
 * and on a tap asks the bound BluetoothLeService to connect to the chosen address with this
 * account's password. The service's broadcasts then drive the screen. An ACCESS_MESSAGE carrying
 * networkUpdate saves the hub and password and finishes with RESULT_OK; accessDenied or
 * deviceNotFound shows an alert; any other message updates the progress dialog. The receiver and
 * scan run between onResume and onPause, and the binding runs between onCreate and onDestroy.
 */
package com.solvolia.ndsble.activity;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.ListView;

import com.solvolia.ndsble.R;
import com.solvolia.ndsble.adapters.DeviceListAdapter;
import com.solvolia.ndsble.databinding.ActivitySwipeRefreshBinding;
import com.solvolia.ndsble.model.DevScanResult;

import java.io.IOException;
import java.util.UUID;

// Lists the hubs around, strongest signal first; the chosen one is connected with the account's
// hub password and remembered
@SuppressLint("MissingPermission")
public class ScanActivity extends BaseActivity {

    private static final long SCAN_PERIOD = 10000;

    private ActivitySwipeRefreshBinding binding;
    private DeviceListAdapter mDeviceListAdapter;
    private BluetoothLeScanner mScanner;
    private BluetoothLeService mBluetoothLeService;
    /**
     * Holds only the scan's stop timer, so scanLeDevice can clear every pending callback on it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by connect and read on success; it is what gets saved, so the saved hub is the last one
     * tapped.
     */
    private DevScanResult mSelected;
    private String mPassword;

    private final ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // Results from devices without a name are dropped.
            if (result.getDevice().getName() != null) {
                mDeviceListAdapter.addDevice(new DevScanResult(result.getDevice(), result.getRssi()));
                mDeviceListAdapter.notifyDataSetChanged();
            }
        }
    };

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // The service runs in this process, so the binder hands back the instance itself; taps
            // before this point are ignored by connect.
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
            mBluetoothLeService.initialize();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mBluetoothLeService = null;
        }
    };

    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.solvolia.ndsble.ACCESS_MESSAGE".equals(action)) {
                int message = intent.getIntExtra("com.solvolia.ndsble.EXTRA_DATA", 0);
                // The service sends networkUpdate right after the hub answers the password with
                // OK, so this is where access is known to work.
                if (message == R.string.networkUpdate) {
                    hideDialog();
                    // Saving mPassword here keeps a freshly generated one for later accesses;
                    // until this commit it exists only in memory.
                    getPreferences().edit()
                            .putString("device_name", mSelected.name)
                            .putString("device_address", mSelected.address)
                            .putString("ble_password", mPassword)
                            .commit();
                    ScanActivity.this.setResult(RESULT_OK);
                    finish();
                } else if (message == R.string.accessDenied || message == R.string.deviceNotFound) {
                    hideDialog();
                    showAlertDialog(getString(R.string.alertTitle), getString(message));
                } else {
                    showProgressDialog(getString(R.string.loading), getString(message));
                }
            } else if ("com.solvolia.ndsble.ACTION_GATT_DISCONNECTED".equals(action)) {
                hideDialog();
            } else if ("com.solvolia.ndsble.PERIPHERAL_TIMEOUT".equals(action)) {
                // The service raises this when no password answer arrives within 15 seconds, or
                // when a network round passes without any frame. The ACTION_GATT_DISCONNECTED that
                // follows the disconnect hides the dialog.
                try {
                    mBluetoothLeService.disconnect();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        binding = ActivitySwipeRefreshBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        ListView list = new ListView(this);
        binding.swipeContainer.addView(list);
        mDeviceListAdapter = new DeviceListAdapter(this);
        list.setAdapter(mDeviceListAdapter);
        list.setOnItemClickListener((parent, view, position, id) -> connect(mDeviceListAdapter.getDevice(position)));
        binding.swipeContainer.setOnRefreshListener(() -> scanLeDevice(true));

        mPassword = getPreferences().getString("ble_password", "null");
        // The literal "null" is the default, meaning no password has been stored yet.
        if (mPassword.equals("null")) {
            // No hub yet: the first access sets this password on the hub
            mPassword = UUID.randomUUID().toString().substring(0, 8);
        }
        bindService(new Intent(this, BluetoothLeService.class), mServiceConnection, BIND_AUTO_CREATE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onViewReady(Bundle savedInstanceState, Intent intent) {
        super.onViewReady(savedInstanceState, intent);
        disableMenu();
        disableActions();
        showBackArrow();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.solvolia.ndsble.ACCESS_MESSAGE");
        intentFilter.addAction("com.solvolia.ndsble.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.solvolia.ndsble.PERIPHERAL_TIMEOUT");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(mGattUpdateReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mGattUpdateReceiver, intentFilter);
        }
        // Every resume restarts the scan and empties the list.
        scanLeDevice(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        scanLeDevice(false);
        unregisterReceiver(mGattUpdateReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindService(mServiceConnection);
    }

    private void scanLeDevice(boolean enable) {
        // Clearing the pending stop lets each new scan run its full ten seconds.
        mHandler.removeCallbacksAndMessages(null);
        // The running scan is stopped first, so at most one scan is active.
        if (mScanner != null) {
            mScanner.stopScan(mScanCallback);
            mScanner = null;
        }
        binding.swipeContainer.setRefreshing(enable);
        if (enable) {
            mScanner = ((BluetoothManager) getSystemService(BLUETOOTH_SERVICE)).getAdapter().getBluetoothLeScanner();
            // The scanner is null while Bluetooth is off; the spinner is then turned off.
            if (mScanner == null) {
                binding.swipeContainer.setRefreshing(false);
                return;
            }
            mDeviceListAdapter.clear();
            mDeviceListAdapter.notifyDataSetChanged();
            mHandler.postDelayed(() -> scanLeDevice(false), SCAN_PERIOD);
            mScanner.startScan(mScanCallback);
        }
    }

    private void connect(DevScanResult result) {
        if (mBluetoothLeService == null) {
            return;
        }
        scanLeDevice(false);
        mSelected = result;
        showProgressDialog(getString(R.string.loading), getString(R.string.device_access));
        mBluetoothLeService.setPassword(mPassword);
        // The service refuses new connects once its attempt counter reaches three; resetting makes
        // each tap start a fresh count.
        mBluetoothLeService.resetConnectionCounter();
        // If the service is already connected or connecting to this address, connect returns at
        // once without a new access.
        mBluetoothLeService.connect(result.address);
    }
}
