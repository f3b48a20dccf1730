/*
 * Lists the network's devices supplied by DATAManager and opens DeviceActivity for a tapped
 * device, passing its stid as an extra. printDevices fills the list on each resume, when the bound
 * Bluetooth LE service reports demo mode on connect, and whenever a NET_UPDATE broadcast arrives.
 * Outside demo mode, the service's connection state drives the Bluetooth icon, which GATT connect
 * and disconnect broadcasts also toggle.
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
import android.widget.AdapterView;

import com.solvolia.ndsble.adapters.NetworkAdapter;
import com.solvolia.ndsble.controller.DATAManager;
import com.solvolia.ndsble.databinding.ActivityNetworkBinding;
import com.solvolia.ndsble.model.Device;

import java.util.ArrayList;

public class NetworkActivity extends BaseActivity {

    private static final String TAG = "NetworkActivity";
    private ActivityNetworkBinding binding;
    private BluetoothLeService mBluetoothLeService;
    /**
     * Last list fetched by printDevices; the click handler indexes it by the tapped row position.
     */
    private ArrayList<Device> devicesList;
    private DATAManager dataManager;
    /**
     * Intent extra key under which the selected device's stid is passed to DeviceActivity.
     */
    public static final String EXTRAS_DEVICE_STID = "DEVICE_STID";
    private NetworkAdapter networkListAdapter;
    private Handler handler = new Handler();
    private int delay = 3000;
    /**
     * Holds the activity for use inside the anonymous click listener, where this refers to the
     * listener rather than the activity.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        binding = ActivityNetworkBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onViewReady(Bundle savedInstanceState, Intent intent) {
        super.onViewReady(savedInstanceState, intent);
        disableMenu();
        disableActions();
        showBackArrow();
        context = this;

        // Bound here rather than in onCreate; the reference stays null until onServiceConnected
        // runs, and onDestroy unbinds it.
        startConnection();

        networkListAdapter = new NetworkAdapter(this);
        binding.devicesRv.setAdapter(networkListAdapter);
        // Looks up the device at the tapped row and starts DeviceActivity with its stid; a null
        // entry is ignored.
        binding.devicesRv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Device device = devicesList.get(position);
                if(device == null)
                    return;
                Intent intent = new Intent(context, DeviceActivity.class);
                intent.putExtra(EXTRAS_DEVICE_STID, device.getStid());
                startActivity(intent);
            }
        });
        // printDevices uses both dataManager and networkListAdapter, so it can only run once this
        // method has finished.
        dataManager = new DATAManager();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    private void startConnection() {
        Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
        bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
    }

    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
            // In demo mode the list is shown straight away; otherwise the Bluetooth icon is synced
            // with the service's connection state.
            if(mBluetoothLeService.getDemoMode())
                printDevices();
            else {
                final int result = mBluetoothLeService.getConnectionState();
                checkConnectionState(result);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mBluetoothLeService = null;
        }
    };

    /**
     * Reloads devicesList from DATAManager, hands it to the adapter and refreshes the view, so the
     * shown rows and the list read by clicks come from the same fetch.
     */
    public void printDevices(){
        devicesList = dataManager.getDevices();
        networkListAdapter.addAll(devicesList);
        networkListAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause; because broadcasts sent during the pause
        // were missed, the list and the connection state are re-read below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_EXPORTED);
        }else registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
        printDevices();
        if (mBluetoothLeService != null && !mBluetoothLeService.getDemoMode()) {
            final int result = mBluetoothLeService.getConnectionState();
            checkConnectionState(result);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mGattUpdateReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the bindService call in startConnection.
        unbindService(mServiceConnection);
    }

    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // NET_UPDATE refreshes the list; the GATT actions hide the Bluetooth icon on connect
            // and show it on disconnect.
            if ("com.solvolia.ndsble.NET_UPDATE".equals(action)) {
                printDevices();
            } else if ("com.solvolia.ndsble.ACTION_GATT_CONNECTED".equals(action)) {
                hideBluetoothIcon();
            } else if ("com.solvolia.ndsble.ACTION_GATT_DISCONNECTED".equals(action)) {
                showBluetoothIcon();
            }
        }
    };

    /**
     * Every action the receiver handles must be added here, or that broadcast never reaches it.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.solvolia.ndsble.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.solvolia.ndsble.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.solvolia.ndsble.NET_UPDATE");
        return intentFilter;
    }

}
