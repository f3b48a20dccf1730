/*
 * Lets the user view and set the power of two panels and sends the new values to the device over
 * the bound Bluetooth LE service. onViewReady fills the two fields from DATAManager's panel power.
 * A Handler-based runnable can repeat that refresh every second until onDestroy stops it. save
 * validates both fields, then writes the command built by DATAManager, simulates a send in demo
 * mode, or tells the user the link is busy or down. GATT connect and disconnect broadcasts toggle
 * the Bluetooth icon while the activity is resumed.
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
import com.solvolia.ndsble.databinding.ActivityPanelsBinding;

public class PanelsActivity extends BaseActivity {

    private ActivityPanelsBinding binding;
    private DATAManager dataManager;
    private BluetoothLeService mBluetoothLeService;
    private Handler mHandler;
    /**
     * Delay in milliseconds between runs of mDataUpdater, posted through mHandler.
     */
    private int mInterval = 1000;
    /**
     * Set from the service on connect; lets save simulate a send and lets onResume skip the
     * connection check.
     */
    private Boolean demoMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        binding = ActivityPanelsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Binding is asynchronous; until onServiceConnected runs, save finds mBluetoothLeService
        // null and treats the device as disconnected.
        startConnection();

        binding.buttonSavePanels.setOnClickListener(new View.OnClickListener() {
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
            // Stores the service and its demo flag, and outside demo mode syncs the Bluetooth icon
            // with the connection state; disconnect clears the reference.
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
            demoMode = mBluetoothLeService.getDemoMode();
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
        // dataManager and mHandler are created here, so updateData, save and the repeating task
        // must not run before this point.
        setupIndicator();
        dataManager = new DATAManager();
        mHandler = new Handler();
        updateData();
    }

    /**
     * Copies the values at indexes 0 and 1 into the two fields; a value of 0 leaves its field
     * untouched, so a zero reading never overwrites typed text or the empty field.
     */
    private void updateData() {
        int[] power = dataManager.getPanelPower();
        if (power[0]!= 0) {
            binding.editTextPanel1.setText(String.valueOf(power[0]));
        }
        if (power[1] != 0) {
            binding.editTextPanel2.setText(String.valueOf(power[1]));
        }
    }

    /**
     * Refreshes the fields and reposts itself after mInterval; the finally block keeps the loop
     * going even if updateData throws.
     */
    Runnable mDataUpdater = new Runnable() {
        @Override
        public void run() {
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

    /**
     * Checks both fields against the 0 to 1000 range, showing the same invalid-value alert for any
     * failure, then sends. For example 0 and 500 are sent; 0 and 0 fail because at least one panel
     * must be above zero; 1200 and 300 fail the range check.
     */
    public void save() {
       boolean p1_empty = binding.editTextPanel1.getText().toString().equals("");
       boolean p2_empty = binding.editTextPanel2.getText().toString().equals("");
       // An empty field stops here, before any parsing.
       if(p1_empty || p2_empty){
           Integer min = 0, max = 1000;
           String message = getString(R.string.invalid_value, min, max);
           showAlertDialog(getString(R.string.invalid_value_title), message);
       }else {
           // -1 remains when parsing fails; if only the second value is too long, the first keeps
           // its parsed value and the -1 still fails the range check below.
           int panel1Power = -1, panel2Power = -1;
           try {
               panel1Power = Integer.parseInt(binding.editTextPanel1.getText().toString());
               panel2Power = Integer.parseInt(binding.editTextPanel2.getText().toString());
           } catch (NumberFormatException e) {
               // More digits than an int holds: out of range, the checks below alert
           }
           // Both values at or below zero are rejected: at least one panel needs positive power.
           if ((panel1Power <= 0) && (panel2Power <= 0)) {
               Integer min = 0, max = 1000;
               String message = getString(R.string.invalid_value, min, max);
               showAlertDialog(getString(R.string.invalid_value_title), message);
           } else {
               // Each value must lie within 0 to 1000 inclusive, so one value outside that range
               // rejects the pair.
               if ((panel1Power < 0 || panel1Power > 1000) || (panel2Power < 0 || panel2Power > 1000)) {
                   Integer min = 0, max = 1000;
                   String message = getString(R.string.invalid_value, min, max);
                   showAlertDialog(getString(R.string.invalid_value_title), message);
               } else {
                   hideKeyboard();
                   // With the service's live flag set, the command built from both values is
                   // written and the indicator is hidden after 2000 ms.
                   if (mBluetoothLeService != null && mBluetoothLeService.live) {
                       showIndicator();
                       byte[] command = dataManager.setPanelPower(panel1Power, panel2Power);
                       mBluetoothLeService.writeCharacteristic(command);
                       hideIndicatorAfter(2000);
                   } else {
                       // Demo mode only shows the indicator for 3000 ms; nothing is written.
                       if (demoMode) {
                           showIndicator();
                           hideIndicatorAfter(3000);
                       } else {
                           // The service's wait flag chooses the wait alert over the disconnected
                           // alert.
                           if (mBluetoothLeService != null && mBluetoothLeService.wait)
                               showAlertDialog(getString(R.string.alertTitle), getString(R.string.alert_wait));
                           else
                               showAlertDialog(getString(R.string.alertTitle), getString(R.string.alert_disconnected));
                       }
                   }
               }
           }
       }
    }

    void startRepeatingTask() {
        // Runs one refresh now; mDataUpdater then reposts itself every mInterval.
        mDataUpdater.run();
    }

    void stopRepeatingTask() {
        mHandler.removeCallbacks(mDataUpdater);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending refreshes so mDataUpdater stops rescheduling itself after destruction.
        stopRepeatingTask();
        unbindService(mServiceConnection);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause; the connection state is re-read because
        // broadcasts sent during the pause were missed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_EXPORTED);
        }else registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
        if (mBluetoothLeService != null && !demoMode) {
            final int result = mBluetoothLeService.getConnectionState();
            checkConnectionState(result);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mGattUpdateReceiver);
    }

    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.solvolia.ndsble.ACTION_GATT_CONNECTED".equals(action)) {
                hideBluetoothIcon();
            } else if ("com.solvolia.ndsble.ACTION_GATT_DISCONNECTED".equals(action)) {
                showBluetoothIcon();
            }
        }
    };

    /**
     * Only the two GATT actions are registered, matching those the receiver handles.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.solvolia.ndsble.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.solvolia.ndsble.ACTION_GATT_DISCONNECTED");
        return intentFilter;
    }

}
