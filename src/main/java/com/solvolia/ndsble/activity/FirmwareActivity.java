/*
 * Fetches a firmware file or a set of graphics files, then sends them one at a time to a single
 * device through BluetoothLeService. For firmware, the server is asked for the version's details,
 * which become a one-entry file list. For graphics, the file names come with the intent. Every
 * file is downloaded in order into the data folder, and only then is the start button enabled.
 * Sending runs file by file: the service reports progress and each file's result as broadcasts,
 * and a successful file that is not the last one is dropped from the list and the next is sent.
 * When all is done or a file fails, the outcome is shown and, for firmware only, reported to the
 * server and saved locally.
 */
package com.solvolia.ndsble.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solvolia.ndsble.R;
import com.solvolia.ndsble.controller.DATAManager;
import com.solvolia.ndsble.databinding.ActivityFirmwareBinding;
import com.solvolia.ndsble.model.Device;
import com.solvolia.ndsble.model.Firmware;
import com.solvolia.ndsble.model.FirmwarePost;
import com.solvolia.ndsble.model.FirmwareStatusPost;
import com.solvolia.ndsble.utility.FileUtils;
import com.solvolia.ndsble.utility.ServiceGenerator;
import com.solvolia.ndsble.utility.UserClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FirmwareActivity extends BaseActivity {

    private static final String TAG = FirmwareActivity.class.getSimpleName();
    private BluetoothLeService mBluetoothLeService;
    private DATAManager dataManager;
    private UserClient userClient;
    private Device device;
    private Firmware mFirmware;
    private int mDeviceStid;
    private boolean isGraphics;
    private boolean isUpgrade;
    /**
     * True from the start button until finishUpdate, so a disconnect counts as a failure only
     * while a transfer is running.
     */
    private boolean sending = false;
    private int userId = 0;
    private ActivityFirmwareBinding binding;

    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mBluetoothLeService = null;
        }
    };

    private final BroadcastReceiver mFirmwareReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Progress arrives as a percent and the result as 1 for done or 0 for failed; a
            // missing extra reads as 0, that is as failed.
            int value = intent.getIntExtra("com.solvolia.ndsble.EXTRA_DATA", 0);
            if ("com.solvolia.ndsble.FIRMWARE_PROGRESS".equals(action)) {
                binding.progressBar.setProgress(value);
                binding.textPercentuale.setText(String.format("%d%%", value));
            } else if ("com.solvolia.ndsble.FIRMWARE_RESULT".equals(action)) {
                // Example with three graphics files: a result of 1 with three files left drops the
                // first and sends the second, then the same with two left, and a result of 1 with
                // one file left ends with success.
                if (value == 1 && mFirmware.files.size() > 1) {
                    mFirmware.files.remove(0);
                    mFirmware.currentPart++;
                    sendFile();
                } else {
                    finishUpdate(value == 1);
                }
            } else if ("com.solvolia.ndsble.ACTION_GATT_DISCONNECTED".equals(action) && sending) {
                finishUpdate(false);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        binding = ActivityFirmwareBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.buttonStart.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        startUpdate();
                    }
                }
        );
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onViewReady(Bundle savedInstanceState, Intent intent) {
        super.onViewReady(savedInstanceState, intent);
        userClient = ServiceGenerator.createService(this.getApplicationContext());
        dataManager = new DATAManager();
        userId = getPreferences().getInt("id", 0);
        mDeviceStid = intent.getIntExtra(DeviceActivity.EXTRAS_DEVICE_STID, 0);
        // Chooses only the upgrade or downgrade title; it defaults to upgrade.
        isUpgrade = intent.getBooleanExtra(DeviceActivity.EXTRAS_DEVICE_UPGRADE, true);
        isGraphics = intent.getBooleanExtra(DeviceActivity.EXTRAS_GRAPHICS_UPGRADE, false);
        device = dataManager.getDevice(mDeviceStid);
        disableMenu();
        disableActions();
        showBackArrow();
        setupIndicator();
        bindService(new Intent(this, BluetoothLeService.class), mServiceConnection, BIND_AUTO_CREATE);

        // The device is looked up by the stid from the intent; its address is shown here and is
        // parsed again when the files are sent.
        binding.deviceName.setText(device.printIndirizzo());
        binding.sendingLabel.setVisibility(View.GONE);
        binding.buttonStart.setEnabled(false);
        if (isGraphics) {
            binding.titleLabel.setText(R.string.title_graphics);
            mFirmware = new Firmware();
            mFirmware.isGraphicFile = true;
            mFirmware.files = intent.getStringArrayListExtra(DeviceActivity.EXTRAS_GRAPHICS_FILES);
            download(0);
        } else {
            getFirmware(intent.getIntExtra(DeviceActivity.EXTRAS_DEVICE_FIRMWARE, 0));
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    private void getFirmware(int firmwareId) {
        showIndicator();
        Call<Firmware> call = userClient.getFirmware(firmwareId, new FirmwarePost(userId, dataManager.getSerial(device)));
        call.enqueue(new Callback<Firmware>() {
            @Override
            public void onResponse(Call<Firmware> call, Response<Firmware> response) {
                hideIndicator();
                if (response.isSuccessful() && response.body() != null) {
                    mFirmware = response.body();
                    // Holds the button disabled until the download finishes, so sending cannot
                    // start on a partial file set.
                    binding.titleLabel.setText(getString(isUpgrade ? R.string.firmwareUpgradeButton
                            : R.string.firmwareDowngradeButton, mFirmware.getVersion()));
                    // A single firmware file is put into the same files list used for graphics, so
                    // download, sendFile and the result handling treat both kinds alike.
                    mFirmware.files = new ArrayList<>();
                    mFirmware.files.add(mFirmware.filename);
                    download(0);
                } else {
                    binding.statusLabel.setText(R.string.network_error);
                }
            }

            @Override
            public void onFailure(Call<Firmware> call, Throwable t) {
                Log.d(TAG, String.valueOf(t.getCause()));
                hideIndicator();
                binding.statusLabel.setText(R.string.network_error);
            }
        });
    }

    // The files go to the data folder one after the other; the firmware's url is absolute, the graphics
    // files are on the portal
    private void download(final int index) {
        final String name = mFirmware.files.get(index);
        // Graphics files are fetched by name from the portal's dfu/files path, while firmware uses
        // the url returned by the server, which is the same for every index.
        String url = isGraphics ? ServiceGenerator.portalUrl() + "dfu/files/" + name : mFirmware.getUrl();
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                runOnUiThread(() -> binding.statusLabel.setText(R.string.network_error));
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                // A non-success response is closed and passed to onFailure, so every download
                // error ends in the same network error label.
                if (!response.isSuccessful()) {
                    response.close();
                    onFailure(call, new IOException(response.message()));
                    return;
                }
                // The whole body is read into memory and saved under its own name in the data
                // folder, where sendFile's init reads it through basePath.
                try (FileOutputStream out = new FileOutputStream(new File(FileUtils.getDataDir(FirmwareActivity.this), name))) {
                    out.write(response.body().bytes());
                }
                // The next download starts only after this file is written, so the files arrive
                // one by one in list order; the callback runs on OkHttp's thread, so the follow-up
                // moves to the UI thread.
                runOnUiThread(() -> {
                    if (index + 1 < mFirmware.files.size()) {
                        download(index + 1);
                    } else {
                        // basePath and totalParts are set once all files are present, just before
                        // the start button is enabled.
                        mFirmware.basePath = FileUtils.getDataDir(FirmwareActivity.this).getAbsolutePath();
                        mFirmware.totalParts = mFirmware.files.size();
                        binding.receivingLabel.setVisibility(View.GONE);
                        binding.buttonStart.setEnabled(true);
                    }
                });
            }
        });
    }

    private void startUpdate() {
        sending = true;
        binding.buttonStart.setEnabled(false);
        binding.sendingLabel.setVisibility(View.VISIBLE);
        // Setting the base to now makes the chronometer count up from zero.
        binding.timer.setBase(SystemClock.elapsedRealtime());
        binding.timer.start();
        sendFile();
    }

    // The first of the files left, to the device's address and sub-address
    private void sendFile() {
        // The packet size follows the MTU that the service agreed with the hub, which stays 64
        // until the hub reports another.
        mFirmware.setPacketSizeFromMtu(mBluetoothLeService.getMtu());
        mFirmware.isLastFile = mFirmware.files.size() == 1;
        // Clearing packets before init makes a null after init the sign that this file could not
        // be turned into packets, which ends the update as failed.
        mFirmware.packets = null;
        mFirmware.init();
        if (mFirmware.packets == null) {
            finishUpdate(false);
            return;
        }
        // The address and sub-address are stored as hex text: for example "1A" is sent as 26.
        mBluetoothLeService.sendFirmware(mFirmware, Integer.parseInt(device.getIndirizzo(), 16),
                Integer.parseInt(device.getSottoIndirizzo(), 16));
    }

    private void finishUpdate(boolean done) {
        sending = false;
        binding.timer.stop();
        binding.sendingLabel.setVisibility(View.GONE);
        binding.statusLabel.setText(done ? R.string.ok : R.string.error);
        // Graphics transfers are not reported to the server and leave the saved version unchanged;
        // firmware sends OK or KO under the logId that came with the firmware, and the server's
        // answer is ignored.
        if (!isGraphics) {
            userClient.setStatus(new FirmwareStatusPost(mFirmware.logId, done ? "OK" : "KO")).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    Log.d(TAG, String.valueOf(t.getCause()));
                }
            });
            if (done) {
                dataManager.saveFirmwareUpdate(mDeviceStid, mFirmware.version, mFirmware.rel);
            }
        }
    }

    private static IntentFilter makeFirmwareIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.solvolia.ndsble.FIRMWARE_PROGRESS");
        intentFilter.addAction("com.solvolia.ndsble.FIRMWARE_RESULT");
        intentFilter.addAction("com.solvolia.ndsble.ACTION_GATT_DISCONNECTED");
        return intentFilter;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The service sends its broadcasts with the app's own package set, so they still reach
            // this receiver when it is not exported.
            registerReceiver(mFirmwareReceiver, makeFirmwareIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mFirmwareReceiver, makeFirmwareIntentFilter());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Progress and results are only handled between onResume and onPause, while the receiver
        // is registered.
        unregisterReceiver(mFirmwareReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindService(mServiceConnection);
    }
}
