/*
 * Shows the control screen for a Bluetooth LE device whose name and address were saved in
 * preferences, and drives a bound BluetoothLeService from its buttons. The activity binds to the
 * service on creation, keeps a reference once the binding arrives, and sets the button layout from
 * the service's demo flag and connection state. From then on, broadcasts from the service
 * (connected, disconnected, timeout, access messages) switch the buttons between the connected and
 * disconnected layouts and show or hide progress dialogs. Two flags tie the steps together:
 * mConnected picks the logout branch, and isDisconnection tells the disconnect broadcast whether
 * to forget the device and close the screen.
 */
package com.solvolia.ndsble.activity;

import android.app.AlertDialog;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.solvolia.ndsble.R;
import com.solvolia.ndsble.controller.DATAManager;
import com.solvolia.ndsble.databinding.ActivityBluetoothBinding;
import com.solvolia.ndsble.model.Device;

import java.io.IOException;

public class BluetoothActivity extends BaseActivity {

    /**
     * Starts true, so the screen acts as connected until the service reports STATE_DISCONNECTED on
     * binding or a disconnect broadcast arrives.
     */
    private boolean mConnected = true;

    /**
     * Set only when the bound service reports demo mode; it then makes logout leave demo mode and
     * makes goToReport do nothing.
     */
    private boolean demoMode = false;

    private ActivityBluetoothBinding binding;

    private DATAManager dataManager;
    private BluetoothLeService mBluetoothLeService;
    /**
     * Set just before a user-confirmed disconnect, so the following disconnect broadcast clears
     * the saved device and finishes; a connect broadcast resets it to false.
     */
    private boolean isDisconnection = false;
    /**
     * Stays null unless preferences hold a saved address, and logout only reconnects when it is
     * set.
     */
    private String mDeviceAddress = null;

    /**
     * The binding is inflated and assigned before startConnection, because onServiceConnected
     * writes to binding views and must never see it null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        binding = ActivityBluetoothBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        startConnection();

        binding.buttonReset.setOnClickListener(v -> {
            resetPassword();
        });
        binding.buttonNetworkOff.setOnClickListener(v -> {
            networkOff();
        });
        binding.buttonDisconnect.setOnClickListener(v -> {
            logout();
        });

        binding.buttonNewDevice.setOnClickListener(v -> {
            goToScan();
        });
        binding.buttonReport.setOnClickListener(v -> {
            goToReport();
        });

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onViewReady(Bundle savedInstanceState, @Nullable Intent intent) {
        super.onViewReady(savedInstanceState, intent);
        // The default "null" string stands for no saved value; goToScan stores null, which removes
        // the key, so these reads fall back to "null" and the fields stay unchanged.
        if (!getPreferences().getString("device_name", "null").equals("null")) {
            binding.deviceName.setText(getPreferences().getString("device_name", "null"));
        }
        if (!getPreferences().getString("device_address", "null").equals("null")) {
            mDeviceAddress = getPreferences().getString("device_address", "null");
        }
        // The network-off button is shown only when the connected device's address equals the
        // literal compared below; a missing device or address hides it.
        Device device = new DATAManager().getConnectedAt();
        if (device == null || device.getIndirizzo() == null || !device.getIndirizzo().equals("85")) {
            binding.buttonNetworkOff.setVisibility(View.GONE);
        } else {
            binding.buttonNetworkOff.setText(R.string.battery_off);
            binding.buttonNetworkOff.setVisibility(View.VISIBLE);
        }
        disableMenu();
        disableActions();
        showBackArrow();
        setupIndicator();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * BIND_AUTO_CREATE starts the service if it is not running; the reference arrives later in
     * mServiceConnection, so the button handlers check it for null until then.
     */
    private void startConnection() {
        Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
        bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
    }

    /**
     * Sends the reset command only when the service is bound and its live flag is set, then hides
     * dialog and indicator after 3000 ms; while the wait flag is set, or with no service, it only
     * shows an alert.
     */
    public void resetPassword() {
        if(mBluetoothLeService != null && mBluetoothLeService.live){
            showIndicator();
            mBluetoothLeService.resetPassword();
            hideDialogAfter(3000);
            hideIndicatorAfter(3000);
        } else if(mBluetoothLeService != null && mBluetoothLeService.wait){
            showAlertDialog(getString(R.string.alertTitle), getString(R.string.alert_wait));
        } else {
            showAlertDialog(getString(R.string.alertTitle), getString(R.string.alert_disconnected));
        }
    }

    /**
     * Same live/wait/none checks as resetPassword, but the command goes out only after the user
     * confirms the warning dialog; cancel does nothing.
     */
    public void networkOff() {
        if(mBluetoothLeService != null && mBluetoothLeService.live){
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.NdsAlertDialog);
            builder.setTitle(R.string.alertTitle);
            builder.setIcon(R.drawable.nbus);
            builder.setMessage(R.string.staccabatterie_warning);
            builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    showIndicator();
                    mBluetoothLeService.setNetworkOff();
                }
            });
            builder.setNegativeButton(getString(R.string.cancel),null);
            builder.show();
        } else if(mBluetoothLeService != null && mBluetoothLeService.wait){
            showAlertDialog(getString(R.string.alertTitle), getString(R.string.alert_wait));
        } else {
            showAlertDialog(getString(R.string.alertTitle), getString(R.string.alert_disconnected));
        }
    }

    /**
     * Chooses by state: in demo mode it turns demo off, clears old records and closes; when
     * connected it asks for confirmation and disconnects; when disconnected with a saved address
     * it resets the service's connection counter and reconnects; otherwise it just closes.
     */
    public void logout() {
        if(!demoMode){
            if(mConnected) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.NdsAlertDialog);
                builder.setTitle(R.string.alertTitle);
                builder.setIcon(R.drawable.nbus);
                builder.setMessage(R.string.disconnection_warning);
                builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Must be set before disconnect() so the resulting disconnect
                            // broadcast takes the forget-and-finish branch.
                            isDisconnection = true;
                            mBluetoothLeService.disconnect();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
                builder.setNegativeButton(getString(R.string.cancel), null);
                builder.show();
            } else if(mDeviceAddress != null) {
                showProgressDialog(getString(R.string.loading), getString(R.string.device_access));
                mBluetoothLeService.resetConnectionCounter();
                mBluetoothLeService.connect(mDeviceAddress);
            } else {
                finish();
            }
        } else {
            mBluetoothLeService.setDemoMode(false);
            // The manager is created lazily and reused, shared with showPasswordDialog.
            if(dataManager == null) {
                dataManager = new DATAManager();
            }
            dataManager.clearOldRecords();
            finish();
        }
    }

    /**
     * commit() writes synchronously, so the cleared address, name and password flag are stored
     * before finish() returns to the previous screen.
     */
    public void goToScan() {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putBoolean("has_ble_password", false);
        editor.putString("device_address", null);
        editor.putString("device_name", null);
        editor.commit();
        finish();
    }

    /**
     * Does nothing when disconnected or in demo mode.
     */
    public void goToReport() {
        if(mConnected && !demoMode) {
            Intent intent = new Intent(this, ReportActivity.class);
            startActivity(intent);
        }

    }

    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // Demo mode is checked first and wins over the connection state; a connected non-demo
            // service leaves the layout set up in onViewReady as is.
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();

            int state = mBluetoothLeService.getConnectionState();
            if(mBluetoothLeService.getDemoMode()) {
                binding.buttonDisconnect.setText(R.string.stop_demo);
                binding.buttonNetworkOff.setText(R.string.battery_off);
                binding.buttonNetworkOff.setVisibility(View.VISIBLE);
                binding.buttonReport.setVisibility(View.GONE);
                demoMode = true;
            } else if(state == BluetoothProfile.STATE_DISCONNECTED){
                // service reports no active connection
                mConnected = false;
                binding.buttonDisconnect.setText(R.string.menu_connect);
                binding.buttonNetworkOff.setVisibility(View.GONE);
                binding.buttonReset.setVisibility(View.GONE);
                binding.buttonNewDevice.setVisibility(View.VISIBLE);
                binding.buttonReport.setVisibility(View.GONE);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Dropping the reference makes every handler fall into its disconnected alert until
            // the service binds again.
            mBluetoothLeService = null;
        }
    };

    /**
     * Only registered between onResume and onPause, so broadcasts sent while the screen is paused
     * never reach it.
     */
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.solvolia.ndsble.ACTION_GATT_CONNECTED".equals(action)) {
                binding.buttonNewDevice.setVisibility(View.GONE);
                mConnected = true;
                showProgressDialog(getString(R.string.loading), getString(R.string.connectedToDevice));
                binding.buttonReset.setVisibility(View.VISIBLE);
                binding.buttonNetworkOff.setVisibility(View.VISIBLE);
                binding.buttonDisconnect.setText(R.string.menu_disconnect);
                binding.buttonReport.setVisibility(View.VISIBLE);
                isDisconnection = false;
            } else if ("com.solvolia.ndsble.ACTION_GATT_DISCONNECTED".equals(action)) {
                mConnected = false;
                binding.buttonDisconnect.setText(R.string.menu_connect);
                binding.buttonNetworkOff.setVisibility(View.GONE);
                binding.buttonReset.setVisibility(View.GONE);
                binding.buttonNewDevice.setVisibility(View.VISIBLE);
                binding.buttonReport.setVisibility(View.GONE);
                hideIndicator();
                // A user-chosen disconnect forgets the saved device the same way goToScan does and
                // closes; any other disconnect keeps the screen and hides the dialog after 2000
                // ms.
                if(isDisconnection) {
                    SharedPreferences.Editor editor = getPreferences().edit();
                    editor.putBoolean("has_ble_password", false);
                    editor.putString("device_address", null);
                    editor.putString("device_name", null);
                    editor.commit();
                    finish();
                } else {
                    hideDialogAfter(2000);
                }
            } else if ("com.solvolia.ndsble.PERIPHERAL_TIMEOUT".equals(action)) {
                // Clears the UI before asking the service to disconnect; isDisconnection is left
                // unchanged, so the saved device is kept unless a user disconnect was already
                // pending.
                hideIndicator();
                hideDialog();
                try {
                    mBluetoothLeService.disconnect();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if("com.solvolia.ndsble.ACCESS_MESSAGE".equals(action)) {
                // The extra carries a string resource id; the three ids checked below auto-hide
                // after 2000 ms, while any other id stays on screen until something else hides the
                // dialog.
                int messageId = intent.getIntExtra("com.solvolia.ndsble.EXTRA_DATA", 0);
                if(messageId == R.string.networkUpdate){
                    showProgressDialog(getString(R.string.loading), getString(messageId));
                    hideDialogAfter(2000);
                } else if(messageId == R.string.accessDenied){
                    showProgressDialog(getString(R.string.loading), getString(messageId));
                    hideDialogAfter(2000);
                } else if(messageId == R.string.deviceNotFound){
                    showProgressDialog(getString(R.string.loading), getString(messageId));
                    hideDialogAfter(2000);
                } else {
                    showProgressDialog(getString(R.string.loading), getString(messageId));
                }
            }
        }
    };

    /**
     * Reopens itself on a wrong entry so the user can retry; on a match it leaves demo mode,
     * clears old records, exits lock task mode and closes the screen.
     */
    public void showPasswordDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.NdsAlertDialog);
        builder.setTitle(R.string.password);
        builder.setIcon(R.drawable.nbus);
        final EditText input = new EditText(this);
        input.setGravity(Gravity.LEFT);
        input.setHint(R.string.password);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(50, 20, 50, 20);
        input.setLayoutParams(lp);
        builder.setView(input);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(input.getText().toString().equals("ndsble")) {
                    mBluetoothLeService.setDemoMode(false);
                    if(dataManager == null) {
                        dataManager = new DATAManager();
                    }
                    dataManager.clearOldRecords();
                    stopLockTask();
                    finish();
                } else {
                    showPasswordDialog();
                }
            }
        });
        builder.setNegativeButton(getString(R.string.cancel),null);
        builder.show();
    }

    /**
     * Lists the four actions handled in mGattUpdateReceiver; an action handled there must also be
     * added here to be delivered.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.solvolia.ndsble.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.solvolia.ndsble.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.solvolia.ndsble.ACCESS_MESSAGE");
        intentFilter.addAction("com.solvolia.ndsble.PERIPHERAL_TIMEOUT");
        return intentFilter;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // From O onward the three-argument form registers the receiver as not exported, so
        // broadcasts from other apps do not reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Must pair with the registration in onResume; unregistering a receiver that is not
        // registered throws.
        unregisterReceiver(mGattUpdateReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the binding made in startConnection.
        unbindService(mServiceConnection);
    }
}
