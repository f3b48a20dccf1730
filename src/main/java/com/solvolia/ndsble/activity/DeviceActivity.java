/*
 * Shows one device's details and offers firmware upgrade, firmware downgrade and graphics updates
 * for it. On view setup it binds to the Bluetooth LE service. Once bound, onServiceConnected reads
 * the demo flag and the connection state, then calls loadData. loadData reads the device from
 * DATAManager, fills the views and, when connected outside demo mode, asks the server for firmware
 * or graphics offers. Server replies set the button labels and the ids that the button handlers
 * pass to FirmwareActivity. While resumed, a Handler reruns loadData every 8 seconds and a
 * receiver tracks GATT and network-update broadcasts; onPause stops both.
 */
package com.solvolia.ndsble.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothGatt;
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
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.solvolia.ndsble.R;
import com.solvolia.ndsble.controller.DATAManager;
import com.solvolia.ndsble.databinding.ActivityDeviceBinding;
import com.solvolia.ndsble.model.Device;
import com.solvolia.ndsble.model.Firmware;
import com.solvolia.ndsble.utility.ServiceGenerator;
import com.solvolia.ndsble.utility.UserClient;
import com.solvolia.ndsble.utility.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeviceActivity extends BaseActivity {

    private static final String TAG = DeviceActivity.class.getSimpleName();
    /**
     * Intent extra keys this screen sets when starting FirmwareActivity; EXTRAS_DEVICE_STID is
     * also read from the intent that started this activity.
     */
    public static final String EXTRAS_DEVICE_UPGRADE = "DEVICE_UPGRADE";
    public static final String EXTRAS_DEVICE_STID = "DEVICE_STID";
    public static final String EXTRAS_DEVICE_FIRMWARE = "DEVICE_FIRMWARE";
    public static final String EXTRAS_GRAPHICS_UPGRADE = "GRAPHICS_UPGRADE";
    public static final String EXTRAS_GRAPHICS_FILES = "GRAPHICS_FILES";
    private BluetoothLeService mBluetoothLeService;
    /**
     * True only after the service reported STATE_CONNECTED or a GATT-connected broadcast arrived;
     * loadData requires it before querying the server.
     */
    private boolean mConnected = false;
    private DATAManager dataManager;
    /**
     * Station id of the shown device. A value of 0 from the intent means no id was passed, and
     * loadData then takes the bootloader device's id instead.
     */
    private int mDeviceStid;
    private Device device;
    /**
     * Server ids of the offered upgrade and downgrade firmware, set from checkFirmware's reply and
     * sent as EXTRAS_DEVICE_FIRMWARE; both stay 0 until a reply arrives.
     */
    private int mDeviceUpgradeFirmwareId;
    private int mDeviceDowngradeFirmwareId;
    private Firmware mFirmware;
    private boolean isDowngrade = false;
    private UserClient userClient;
    /**
     * Set when the device came from the bootloader lookup and never cleared here. It forces the
     * bootloader label and lets the action buttons proceed even when the service is not live.
     */
    private boolean isPending = false;
    /**
     * Copied from the service on bind; while true the action buttons do nothing and loadData
     * starts no server check.
     */
    private boolean demoMode = false;
    /**
     * Sent with every server query; it stays 0 unless a nonzero id is stored in preferences.
     */
    private int userId = 0;
    /**
     * Serial sent URL-encoded to the server. It holds "-" until loadData or the search box
     * replaces it, and loadData tests for "-" to decide whether to show the serial entry field.
     */
    private String mDeviceSerial = "-";
    /**
     * Null until a graphics check returns at least one file name; passed on as
     * EXTRAS_GRAPHICS_FILES.
     */
    private ArrayList<String> graphicFiles;
    private ActivityDeviceBinding binding;

    /**
     * Binding callbacks for BluetoothLeService. The first loadData call with check=true runs here,
     * so no server check can start before the service is bound.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
            // In demo mode the upgrade button is shown with a fixed label and the connection state
            // is not read.
            demoMode = mBluetoothLeService.getDemoMode();
            if (demoMode) {
                binding.buttonUpgrade.setText("UPGRADE FIRMWARE");
                binding.buttonUpgrade.setVisibility(View.VISIBLE);
            } else {
                int state = mBluetoothLeService.getConnectionState();
                // mConnected is set from the same state so that the loadData call below can decide
                // whether to query the server.
                checkConnectionState(state);

                if (state == BluetoothGatt.STATE_CONNECTED) {
                    mConnected = true;
                } else {
                    mConnected = false;
                }
            }
            // Runs in both modes; passing true allows a server check, which loadData still skips
            // in demo mode or when disconnected.
            loadData(true);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // onResume checks this reference for null before reading the connection state.
            mBluetoothLeService = null;
        }
    };

    /**
     * Registered only between onResume and onPause, so broadcasts sent while paused are missed;
     * onResume rereads the state from the service instead.
     */
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.solvolia.ndsble.ACTION_GATT_CONNECTED".equals(action)) {
                mConnected = true;
                binding.deviceAddress.setText(R.string.connected);
                hideBluetoothIcon();
            } else if ("com.solvolia.ndsble.ACTION_GATT_DISCONNECTED".equals(action)) {
                mConnected = false;
                binding.deviceAddress.setText(R.string.disconnected);
                showBluetoothIcon();
            } else if ("com.solvolia.ndsble.NET_UPDATE".equals(action)) {
                // check=false only refreshes the views and never starts a new server query.
                loadData(false);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        binding = ActivityDeviceBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.buttonUpgrade.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        upgradeFirmware();
                    }
                }
        );
        binding.buttonDowngrade.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        downgradeFirmware();
                    }
                }
        );
        binding.buttonGraphic.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        upgradeGraphics();
                    }
                }
        );
        binding.buttonSearchFirmware.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        searchFirmware();
                    }
                }
        );
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onViewReady(Bundle savedInstanceState, Intent intent) {
        super.onViewReady(savedInstanceState, intent);
        userClient = ServiceGenerator.createService(this.getApplicationContext());
        // 0 when the caller passed no station id; loadData then falls back to the bootloader
        // device.
        mDeviceStid = intent.getIntExtra(EXTRAS_DEVICE_STID, 0);
        dataManager = new DATAManager();
        disableMenu();
        disableActions();
        showBackArrow();
        setupIndicator();
        // Binding completes later, so the device data first loads in onServiceConnected, not here.
        startConnection();
        if (getPreferences().getInt("id", 0) != 0) {
            userId = getPreferences().getInt("id", 0);
        }
    }

    @SuppressLint({"SetTextI18n"})
    public void loadData(boolean check) {
        // With no station id, the bootloader device is used and its stid is stored, so later calls
        // take the else branch and look the device up by that id.
        if (mDeviceStid == 0) {
            device = dataManager.getBootloaderDevice();
            if (device != null) {
                mDeviceStid = device.getStid();
                isPending = true;
            }
        } else {
            device = dataManager.getDevice(mDeviceStid);
        }
        if (device != null) {
            binding.deviceName.setText(device.printIndirizzo());
            binding.deviceIcon.setImageResource(device.printIcon());
            // "ff" and "ffff" are skipped, which leaves the previous text in those views.
            if (device.getIad() != null && !device.getIad().equals("ff")) {
                binding.deviceIad.setText(device.getIad());
            }
            if (device.getModel() != null && !device.getModel().equals("ffff")) {
                binding.deviceModel.setText(device.getModel());
            }
            binding.deviceAddress.setText(String.format("%d", device.getStid()));
            // A sub-address whose first character is f in either case, or a pending device, shows
            // the red bootloader label. Otherwise a firmware version of -1 leaves the label
            // unchanged.
            if ((device.getSottoIndirizzo() != null && device.getSottoIndirizzo().toLowerCase().charAt(0) == 'f')
                    || isPending) {
                binding.deviceFirmware.setText(R.string.bootloader);
                binding.deviceFirmware.setTextColor(getResources().getColor(R.color.red));
            } else if (device.getFirmwareVersion() != -1) {
                binding.deviceFirmware.setText(getString(R.string.version_string, device.getFirmwareVersion(), device.getFirmwareRelease()));
                binding.deviceFirmware.setTextColor(getResources().getColor(R.color.white));
            }

            // A null identificativo takes the normal path of serial lookup and possible server
            // checks; any other value is shown as the model, and the firmware views are hidden.
            if (device.getIdentificativo() == null) {
                mDeviceSerial = dataManager.getSerial(device);
                // Serials of three characters or fewer are kept in mDeviceSerial but not
                // displayed.
                if (mDeviceSerial.length() > 3) {
                    binding.deviceSerial.setText(mDeviceSerial);
                }
                if (device.getIad() != null && !device.getIad().equals("ff")) {
                    if (check) {
                        if (!demoMode && mConnected) {
                            // A device flagged as the connected one, or no connected device at
                            // all, gets the firmware check. Otherwise nothing runs when the
                            // connected device's address is "81". A device at "82" whose firmware
                            // is not "0.0" gets the graphics check; any other device gets the
                            // firmware check.
                            if (device.getConnectedAt()) {
                                checkFirmware();
                            } else {
                                Device connected = dataManager.getConnectedAt();
                                if (connected == null) {
                                    checkFirmware();
                                } else {
                                    if (!connected.getIndirizzo().equals("81")) {
                                        if (device.getIndirizzo().equals("82")
                                                && !device.getFirmwareCompleteVersion().equals("0.0")) {
                                            // checkGraphicUpdate runs checkFirmware after a
                                            // successful reply with a body, or after a failure, so
                                            // both checks can run from here.
                                            checkGraphicUpdate();
                                            binding.deviceGraphicContainer.setVisibility(View.VISIBLE);
                                            binding.deviceGraphicVersion.setText(getString(R.string.version_string,
                                                    device.getGraphicVersion(), device.getGraphicRelease()));
                                        } else {
                                            checkFirmware();
                                        }
                                    }
                                }
                            }

                        }
                    }
                }
            } else {
                // The serial entry box appears only for a bootloader device with no known serial,
                // and only when online, so the user can type a serial for searchFirmware.
                if (device.getIdentificativo().equals("BOOTLOADER")
                        && mDeviceSerial.equals("-")) {
                    binding.deviceModel.setText(device.getIdentificativo());
                    binding.deviceFirmware.setVisibility(View.GONE);
                    binding.firmwareLabel.setVisibility(View.GONE);
                    if (Utils.isInternetConnected(this)) {
                        binding.serialContainer.setVisibility(View.VISIBLE);
                    }
                } else {
                    binding.deviceModel.setText(device.getIdentificativo());
                    binding.deviceFirmware.setVisibility(View.GONE);
                    binding.firmwareLabel.setVisibility(View.GONE);
                }
            }
        } else {
            finish();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    private void startConnection() {
        // BIND_AUTO_CREATE starts the service if it is not running; the matching unbindService is
        // in onDestroy.
        Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
        bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
    }

    @SuppressLint("SetTextI18n")
    public void upgradeFirmware() {
        if (device != null && !demoMode) {
            if (!mBluetoothLeService.live && !isPending) {
                if (mBluetoothLeService.wait) {
                    showAlertDialog(getString(R.string.alertTitle), getString(R.string.alert_wait));
                } else {
                    showAlertDialog(getString(R.string.alertTitle), getString(R.string.alert_disconnected));

                }
            } else {
                final Intent intent = new Intent(this, FirmwareActivity.class);
                intent.putExtra(EXTRAS_DEVICE_STID, mDeviceStid);
                intent.putExtra(EXTRAS_DEVICE_FIRMWARE, mDeviceUpgradeFirmwareId);
                intent.putExtra(EXTRAS_DEVICE_UPGRADE, true);
                startActivity(intent);
            }
        }
    }

    @SuppressLint("SetTextI18n")
    public void downgradeFirmware() {
        if (device != null && !demoMode) {
            if (!mBluetoothLeService.live && !isPending) {
                if (mBluetoothLeService.wait) {
                    showAlertDialog(getString(R.string.alertTitle), getString(R.string.alert_wait));
                } else {
                    showAlertDialog(getString(R.string.alertTitle), getString(R.string.alert_disconnected));

                }
            } else {
                final Intent intent = new Intent(this, FirmwareActivity.class);
                intent.putExtra(EXTRAS_DEVICE_STID, mDeviceStid);
                intent.putExtra(EXTRAS_DEVICE_FIRMWARE, mDeviceDowngradeFirmwareId);
                intent.putExtra(EXTRAS_DEVICE_UPGRADE, false);
                startActivity(intent);
            }
        }
    }

    @SuppressLint("SetTextI18n")
    public void upgradeGraphics() {
        if (device != null && !demoMode) {
            if (!mBluetoothLeService.live && !isPending) {
                if (mBluetoothLeService.wait) {
                    showAlertDialog(getString(R.string.alertTitle), getString(R.string.alert_wait));
                } else {
                    showAlertDialog(getString(R.string.alertTitle), getString(R.string.alert_disconnected));

                }
            } else {
                if (binding.buttonUpgrade.getVisibility() == View.VISIBLE) {
                    showGraphicConfirmationDialog();
                } else {
                    goToGraphicsUpdate();
                }
            }
        }
    }

    private void showGraphicConfirmationDialog() {
        new AlertDialog.Builder(DeviceActivity.this)
                .setTitle(R.string.graphics_alert_title)
                .setMessage(R.string.graphics_alert_desc)
                .setPositiveButton(android.R.string.ok, (dialogInterface, i) -> {
                    goToGraphicsUpdate();
                })
                .setNegativeButton(android.R.string.cancel, (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                })
                .show();
    }

    /**
     * Sends no firmware id, only the file list from checkGraphicUpdate with both upgrade flags
     * true; graphicFiles is still null if no graphics check returned files.
     */
    public void goToGraphicsUpdate() {
        final Intent intent = new Intent(this, FirmwareActivity.class);
        intent.putExtra(EXTRAS_DEVICE_STID, mDeviceStid);
        intent.putExtra(EXTRAS_DEVICE_UPGRADE, true);
        intent.putExtra(EXTRAS_GRAPHICS_UPGRADE, true);
        intent.putExtra(EXTRAS_GRAPHICS_FILES, graphicFiles);
        startActivity(intent);
    }

    public void searchFirmware() {
        // At least three characters are required. The typed serial replaces mDeviceSerial and is
        // also used by every later check.
        if (binding.editTextSerial.getText().length() >= 3) {
            mDeviceSerial = binding.editTextSerial.getText().toString();
            checkFirmware();
        } else {
            String message = getString(R.string.invalid_value_title);
            showAlertDialog(getString(R.string.alert), message);
        }
    }

    /**
     * Asks the server for firmware offers for this device's iad, model, version, release, user and
     * serial. The reply's first entry sets up the upgrade button and the second the downgrade
     * button; a null entry hides its button. Example: a device at version 2 release 5 sends v=2,
     * r=5, unless its sub-address starts with f, in which case it sends 0 and 0.
     */
    public void checkFirmware() {
        if (Utils.isInternetConnected(this)) {
            showIndicator();
            int v = device.getFirmwareVersion();
            int r = device.getFirmwareRelease();
            String sn = "";
            try {
                // UTF-8 is a charset every Java runtime must support, so this catch is not reached
                // in practice.
                sn = URLEncoder.encode(mDeviceSerial, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }
            // Devices that loadData labels as bootloader report version and release 0 to the
            // server.
            if (device.getSottoIndirizzo() != null && device.getSottoIndirizzo().toLowerCase().charAt(0) == 'f') {
                v = 0;
                r = 0;
            }
            Log.d(TAG, mDeviceSerial + " - " + sn);
            Call<List<Firmware>> call = userClient.checkFirmware(device.getIad(), device.getModel(), v, r, userId, sn);
            call.enqueue(new Callback<List<Firmware>>() {
                @Override
                public void onResponse(Call<List<Firmware>> call, Response<List<Firmware>> response) {
                    // A failed response, or one with no body, leaves the buttons as they were and
                    // only hides the indicator.
                    if (response.isSuccessful() && response.body() != null) {
                        List<Firmware> firmwares = response.body();
                        if (firmwares.get(0) != null) {
                            Firmware firmware = firmwares.get(0);
                            binding.buttonUpgrade.setText(getString(R.string.firmwareUpgradeButton, firmware.getVersion()));
                            mDeviceUpgradeFirmwareId = firmware.getId();
                            binding.serialContainer.setVisibility(View.GONE);
                            binding.buttonUpgrade.setVisibility(View.VISIBLE);
                            // While the graphics button is visible, the firmware buttons are shown
                            // but disabled, so only the graphics action can be started.
                            binding.buttonUpgrade.setEnabled(binding.buttonGraphic.getVisibility() != View.VISIBLE);
                        } else {
                            binding.buttonUpgrade.setVisibility(View.GONE);
                        }
                        if (firmwares.get(1) != null) {
                            Firmware firmware = firmwares.get(1);
                            binding.buttonDowngrade.setText(getString(R.string.firmwareDowngradeButton, firmware.getVersion()));
                            mDeviceDowngradeFirmwareId = firmware.getId();
                            binding.buttonDowngrade.setVisibility(View.VISIBLE);
                            binding.buttonDowngrade.setEnabled(binding.buttonGraphic.getVisibility() != View.VISIBLE);
                        } else {
                            binding.buttonDowngrade.setVisibility(View.GONE);
                        }
                    }
                    hideIndicator();
                }

                @Override
                public void onFailure(Call<List<Firmware>> call, Throwable t) {
                    Log.d(TAG, String.valueOf(t.getCause()));
                    hideIndicator();
                }
            });
        } else {
            hideIndicator();
            // No request is made offline, and the toast is the only feedback.
            Toast.makeText(this, R.string.internet_not_working, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks the server for graphics files for the device's graphics version. A non-empty list shows
     * the graphics button and stores a copy of the names. A stored version of 0 is sent as 1; for
     * example, version 0 release 3 goes out as 1 and 3.
     */
    public void checkGraphicUpdate() {
        if (Utils.isInternetConnected(this)) {
            showIndicator();
            int v = device.getGraphicVersion();
            if (v == 0) {
                v = 1;
            }
            String sn = "";
            try {
                sn = URLEncoder.encode(mDeviceSerial, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }
            Call<List<String>> call = userClient.checkGraphics(device.getIad(), device.getModel(), v, device.getGraphicRelease(), userId, sn);
            call.enqueue(new Callback<List<String>>() {
                @Override
                public void onResponse(Call<List<String>> call, Response<List<String>> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        List<String> files = response.body();
                        if (files.size() > 0) {
                            binding.buttonGraphic.setVisibility(View.VISIBLE);
                            graphicFiles = new ArrayList<>();
                            graphicFiles.addAll(files);
                        }
                        // checkFirmware runs after the graphics result so that its button enable
                        // state sees whether the graphics button is now visible.
                        checkFirmware();
                    }
                    hideIndicator();
                }

                @Override
                public void onFailure(Call<List<String>> call, Throwable t) {
                    hideIndicator();
                    // On a network failure the firmware check still runs, and the graphics button
                    // is left as it was.
                    checkFirmware();
                }
            });
        } else {
            hideIndicator();
            Toast.makeText(this, R.string.internet_not_working, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The three actions handled by mGattUpdateReceiver. onResume registers the receiver as not
     * exported on Android O and later.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.solvolia.ndsble.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.solvolia.ndsble.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.solvolia.ndsble.NET_UPDATE");
        return intentFilter;
    }

    // Periodic firmware check
    private Handler handler = new Handler();
    /**
     * Each run rereads the device with check=true, so a server query goes out every cycle while
     * the device is connected.
     */
    private Runnable firmwareCheckRunnable = new Runnable() {
        @Override
        public void run() {
            // Called every 8 seconds (8000 milliseconds)
            loadData(true);
            // Post the runnable again with an 8-second delay
            handler.postDelayed(this, 8000);
        }
    };

    @SuppressLint("SetTextI18n")
    @Override
    protected void onResume() {
        super.onResume();
        // The buttons and the firmware label are cleared on each resume. The runnable posted next
        // refills them from loadData and the server reply.
        binding.buttonUpgrade.setVisibility(View.GONE);
        binding.buttonDowngrade.setVisibility(View.GONE);
        binding.deviceFirmware.setText("");
        // post runs the first check right away; later runs follow every 8000 ms until onPause
        // removes the runnable.
        handler.post(firmwareCheckRunnable);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
        }
        // Null on the first resume, before binding completes; onServiceConnected handles that
        // case.
        if (mBluetoothLeService != null) {
            int state = mBluetoothLeService.getConnectionState();
            checkConnectionState(state);

            if (state == BluetoothGatt.STATE_CONNECTED) {
                mConnected = true;
            } else {
                mConnected = false;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing the callbacks and unregistering the receiver here pairs with onResume, so
        // neither is added twice.
        handler.removeCallbacks(firmwareCheckRunnable);
        unregisterReceiver(mGattUpdateReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the bindService call in startConnection.
        unbindService(mServiceConnection);
    }
}
