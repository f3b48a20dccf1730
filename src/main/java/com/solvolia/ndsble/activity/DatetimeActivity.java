/*
 * Shows the phone's current date and time, refreshed every second, and sends it to the hub through
 * the bound BluetoothLeService when the sync button is pressed. The service is bound in onCreate
 * and unbound in onDestroy. Its connection state is checked both when the binding arrives and on
 * every resume. A broadcast receiver, live only between onResume and onPause, swaps the Bluetooth
 * icon as the GATT link comes up or drops. The clock runnable is started on resume and removed on
 * pause.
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
import android.os.Handler;
import android.os.IBinder;
import android.view.View;

import com.solvolia.ndsble.R;
import com.solvolia.ndsble.controller.DATAManager;
import com.solvolia.ndsble.databinding.ActivityDatetimeBinding;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DatetimeActivity extends BaseActivity {

    private ActivityDatetimeBinding binding;
    private DATAManager dataManager;
    private BluetoothLeService mBluetoothLeService;
    private Handler mHandler;
    /**
     * Refresh period of the clock labels in milliseconds, so they redraw once a second.
     */
    private int mInterval = 1000;
    /**
     * Copied from the service when the binding arrives; while true, connection state is never
     * checked and save only shows the indicator.
     */
    private Boolean demoMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        binding = ActivityDatetimeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Binding is asynchronous, so mBluetoothLeService stays null until onServiceConnected
        // runs; save and onResume both test for that null.
        startConnection();

        binding.syncronizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
        super.onCreate(savedInstanceState);
    }

    private void startConnection() {
        Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
        bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
    }

    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
            demoMode = mBluetoothLeService.getDemoMode();
            // In demo mode there is no hub, so the connection state is not checked.
            if(!demoMode) {
                final int result = mBluetoothLeService.getConnectionState();
                checkConnectionState(result);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mBluetoothLeService = null;
        }
    };

    @Override
    protected void onViewReady(Bundle savedInstanceState, Intent intent) {
        super.onViewReady(savedInstanceState, intent);
        disableMenu();
        disableActions();
        showBackArrow();
        setupIndicator();
        dataManager = new DATAManager();
        mHandler = new Handler();
    }

    private void updateData() {
        Date now = new Date();
        binding.dateLabel.setText(new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(now));
        binding.timeLabel.setText(new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(now));
    }

    Runnable mDataUpdater = new Runnable() {
        @Override
        public void run() {
            // The finally block re-posts the runnable even if updating the labels throws, so the
            // clock keeps ticking until onPause removes it.
            try{
                updateData();
            }finally {
                mHandler.postDelayed(mDataUpdater, mInterval);
            }
        }
    };

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public void save() {
        // The date and time go out only once the service has finished its read sequence and set
        // live; the indicator is hidden after 2 seconds, since nothing here waits for an answer.
        if (mBluetoothLeService != null && mBluetoothLeService.live) {
            showIndicator();
            byte[] command = dataManager.setDateTime();
            mBluetoothLeService.writeCharacteristic(command);
            hideIndicatorAfter(2000);
        } else {
            // Demo mode has no hub to write to, so it only shows the indicator for 3 seconds.
            if (demoMode) {
                showIndicator();
                hideIndicatorAfter(3000);
            } else {
                // The service sets wait while it is still reading the network, data, settings and
                // history after access, so that case gets its own alert instead of the
                // disconnected one.
                if (mBluetoothLeService != null && mBluetoothLeService.wait)
                    showAlertDialog(getString(R.string.alertTitle), getString(R.string.alert_wait));
                else
                    showAlertDialog(getString(R.string.alertTitle), getString(R.string.alert_disconnected));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_EXPORTED);
        }else registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
        // Covers a return to this screen while the binding already exists, when onServiceConnected
        // will not run again.
        if (mBluetoothLeService != null && !demoMode) {
            final int result = mBluetoothLeService.getConnectionState();
            checkConnectionState(result);
        }
        // Running the updater directly fills the labels at once instead of a second later, and it
        // schedules the next tick itself.
        mDataUpdater.run();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mGattUpdateReceiver);
        mHandler.removeCallbacks(mDataUpdater);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindService(mServiceConnection);
    }

    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // A connected hub hides the Bluetooth icon and a disconnect shows it again.
            if ("com.solvolia.ndsble.ACTION_GATT_CONNECTED".equals(action)) {
                hideBluetoothIcon();
            } else if ("com.solvolia.ndsble.ACTION_GATT_DISCONNECTED".equals(action)) {
                showBluetoothIcon();
            }
        }
    };

    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.solvolia.ndsble.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.solvolia.ndsble.ACTION_GATT_DISCONNECTED");
        return intentFilter;
    }

}
