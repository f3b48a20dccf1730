/*
 * Shows the available profiles in an expandable list, marks the one the device reports as active,
 * and sends a chosen profile through a bound Bluetooth LE service. onViewReady reads the stored
 * profile number and custom values from DATAManager and turns the number into a list group. It
 * builds the list with a custom group filled from stored values or defaults, then binds the
 * service, whose connection callback decides which groups are enabled. customizeProfile opens an
 * editor; on its result the custom group is refreshed, group 8 is selected, profile 15 is sent and
 * two extra packets follow on timers. A broadcast receiver, registered only between onResume and
 * onPause, shows or hides the Bluetooth icon on connect and disconnect events.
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
import android.widget.ExpandableListView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.solvolia.ndsble.R;
import com.solvolia.ndsble.adapters.ExpandableListDataProfile;
import com.solvolia.ndsble.adapters.ProfileExpandableListAdapter;
import com.solvolia.ndsble.controller.DATAManager;
import com.solvolia.ndsble.databinding.ActivityProfileBinding;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ProfileActivity extends BaseActivity {

    public static final String EXTRAS_VABS = "PROFILE_VABS";
    public static final String EXTRAS_VSTART = "PROFILE_VSTART";
    public static final String EXTRAS_VFLOAT = "PROFILE_VFLOAT";
    public static final String EXTRAS_IMAX = "PROFILE_IMAX";
    public static final String EXTRAS_DESULF = "PROFILE_DESULF";
    public static final String EXTRAS_MAINT = "PROFILE_MAINT";
    public static final String EXTRAS_LITIO = "PROFILE_LITIO";

    /**
     * Formats voltages with exactly one decimal, so 14.4 gives "14.4" and 13.0 gives "13.0"; the
     * custom group rows use this format.
     */
    private static final DecimalFormat df = new DecimalFormat("0.0");

    private ActivityProfileBinding binding;

    private DATAManager dataManager;
    /**
     * After onViewReady this holds a list group position, not the raw device number (device 15
     * becomes group 8).
     */
    private int currentProfile;

    Context ctx;
    ProfileExpandableListAdapter expandableListAdapter;
    ExpandableListView expandableListView;
    List<String> expandableListTitle;
    LinkedHashMap<String, List<String>> expandableListDetail;

    private BluetoothLeService mBluetoothLeService;

    private double Vabs;
    private double Vstart;
    private double Vfloat;
    private String imax;
    private String desulf;
    private String maint;

    private boolean isLitio;

    /**
     * The -1 start means the first expandProfileGroup call always expands, since no group position
     * equals -1.
     */
    private int lastExpanded = -1;  //By default no group is expanded

    private Boolean demoMode = false;

    // Code to manage Service lifecycle.
    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();

            demoMode = mBluetoothLeService.getDemoMode();

            // Demo mode enables groups 0 to 7 regardless of connection; otherwise the UI follows
            // the service's current connection state.
            if (demoMode) {
                expandableListAdapter.setItemEnabled(getItemsEnabled());
                expandableListAdapter.notifyDataSetChanged();
            } else {
                checkConnectionState(mBluetoothLeService.getConnectionState());
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Cleared so sendData, getLive and the timer tasks treat the activity as not
            // connected.
            mBluetoothLeService = null;
        }
    };

    // Handles events fired by the Service.
    // ACTION_GATT_CONNECTED: connected to a GATT server.
    // ACTION_GATT_DISCONNECTED: disconnected from a GATT server.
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
     * Registered as a field initializer because an activity result launcher must be registered
     * before the activity reaches the started state.
     */
    private final ActivityResultLauncher<Intent> mStartForResult =registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == RESULT_OK) {
                        Intent intent = result.getData();
                        if (intent != null) {

                            // Missing extras fall back to 0 for voltages and null for the strings.
                            Vabs = intent.getDoubleExtra(EXTRAS_VABS,0);
                            Vstart = intent.getDoubleExtra(EXTRAS_VSTART,0);
                            Vfloat = intent.getDoubleExtra(EXTRAS_VFLOAT,0);
                            imax = intent.getStringExtra(EXTRAS_IMAX);
                            desulf = intent.getStringExtra(EXTRAS_DESULF);
                            maint = intent.getStringExtra(EXTRAS_MAINT);


                            // The custom group rows are, in order, Vabs, Vstart, Vfloat and
                            // desulf; imax and maint are kept only in fields and in the packets.
                            List<String> listCustom = expandableListDetail.get(getString(R.string.CUSTOM));
                            listCustom.set(0,df.format(Vabs));
                            listCustom.set(1,df.format(Vstart));
                            listCustom.set(2,df.format(Vfloat));
                            listCustom.set(3,desulf);
                            expandableListAdapter.notifyDataSetChanged();


                            // Group 8 is the custom group, and 15 is the device number that
                            // onViewReady maps back to group 8.
                            expandableListAdapter.setItemChecked(8);
                            expandProfileGroup(8);
                            sendData(15);

                            // Both packets are built here on the UI thread, so the timer threads
                            // only write ready byte arrays.
                            final byte[] packetB4 = dataManager.setCustomProfileB4(Vabs,Vfloat);
                            final byte[] packetB5 = dataManager.setCustomProfileB5(Vstart,imax,desulf,maint);


                            // The two writes are spaced at 1000 ms and 3000 ms after the profile
                            // packet. Each task copies mBluetoothLeService into a local, so a
                            // disconnect between the check and the write cannot turn the field
                            // null mid-call.
                            Timer timer = new Timer();
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    BluetoothLeService service = mBluetoothLeService;
                                    if (service != null && service.live) {
                                        service.writeCharacteristic(packetB4);
                                    }
                                }
                            },1000);

                            Timer timer1 = new Timer();
                            timer1.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    BluetoothLeService service = mBluetoothLeService;
                                    if (service != null && service.live) {
                                        service.writeCharacteristic(packetB5);
                                    }
                                }
                            },3000);
                        }
                    }
                }
            });



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        binding = ActivityProfileBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onViewReady(Bundle savedInstanceState, Intent intent) {
        super.onViewReady(savedInstanceState, intent);

        ctx = this;

        disableMenu();
        disableActions();
        showBackArrow();
        setupIndicator();
        // bindService returns at once; onServiceConnected runs later on the main thread, after
        // this method has created expandableListAdapter, which that callback relies on.
        startConnection();

        dataManager = new DATAManager();
        currentProfile = dataManager.getProfiloCarica();


        // Device profile 15 maps to group 8, 0 stays 0, and any other value moves down one, so
        // device profile 3 selects group 2.
        if (currentProfile == 15){
            currentProfile = 8;
        } else if (currentProfile != 0) {
            currentProfile--;
        }

        expandableListView = findViewById(R.id.expandableListView);
        expandableListDetail = ExpandableListDataProfile.getData(this);

        // Entries 0 to 2 are voltages in tenths of a volt (144 gives 14.4). A zero in any entry
        // counts as unset and takes the default shown in its else branch.
        int[] customProfile = dataManager.getCustomProfile();



        List<String> listCustom = new ArrayList<>();

        if (customProfile[0] != 0){
            Vabs = customProfile[0]/10.0;
        } else {
            Vabs = 14.4;
        }

        if (customProfile[1] != 0){
            Vstart = customProfile[1]/10.0;
        } else {
            Vstart = 13.5;
        }

        if (customProfile[2] != 0){
            Vfloat = customProfile[2]/10.0;
        } else {
            Vfloat = 13.6;
        }

        if (customProfile[3] != 0){
            imax = String.valueOf(customProfile[3]);
        } else {
            imax = "100";
        }

        // Only 1 means ON; 0 and every other value give OFF, and maint below follows the same
        // rule.
        if (customProfile[4] != 0){
            if (customProfile[4] == 1){
                desulf = "ON";
            } else {
                desulf = "OFF";
            }
        } else {
            desulf = "OFF";
        }

        if (customProfile[5] != 0){
            if (customProfile[5] == 1){
                maint = "ON";
            } else {
                maint = "OFF";
            }
        } else {
            maint = "OFF";
        }

        listCustom.add(df.format(Vabs));
        listCustom.add(df.format(Vstart));
        listCustom.add(df.format(Vfloat));
        listCustom.add(desulf);

        // The rest of the activity addresses this group as position 8, and the titles below follow
        // the map's key order, so the group's place in that order matters.
        expandableListDetail.put(getString(R.string.CUSTOM),listCustom);


        expandableListTitle = new ArrayList<>(expandableListDetail.keySet());
        expandableListAdapter = new ProfileExpandableListAdapter(this, expandableListTitle, expandableListDetail);

        expandableListView.setAdapter(expandableListAdapter);
        // The checked item is set before enabling. demoMode is still false here, so
        // getItemsEnabled uses the device family or profile branch, and onServiceConnected
        // recomputes it if demo mode turns out to be on.
        expandableListAdapter.setItemChecked(currentProfile);
        expandProfileGroup(currentProfile);
        expandableListAdapter.setItemEnabled(getItemsEnabled());

        // True when the second Ah setting equals 3; the flag is only passed on to the editor in
        // customizeProfile.
        isLitio = dataManager.getAhSettings()[1] == 3;

    }
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    private void startConnection(){
        Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
        bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
    }

    public void customizeProfile(){
        Intent intent = new Intent(getApplicationContext(), CustomProfileActivity.class);
        intent.putExtra(EXTRAS_VABS,Vabs);
        intent.putExtra(EXTRAS_VSTART,Vstart);
        intent.putExtra(EXTRAS_VFLOAT,Vfloat);
        intent.putExtra(EXTRAS_IMAX,imax);
        intent.putExtra(EXTRAS_MAINT,maint);
        intent.putExtra(EXTRAS_DESULF,desulf);
        intent.putExtra(EXTRAS_LITIO,isLitio);
        mStartForResult.launch(intent);
    }

    /**
     * Re-selecting the open group does nothing; otherwise the previous group is collapsed before
     * the new one opens animated.
     */
    public void expandProfileGroup(int groupPosition){
        if (groupPosition != lastExpanded){
            expandableListView.collapseGroup(lastExpanded);
            expandableListView.expandGroup(groupPosition,true);
            lastExpanded = groupPosition;
        }
    }

    /**
     * Three outcomes: a live service gets the packet and a 3 s indicator, demo mode shows only the
     * indicator, and anything else shows an alert that depends on whether the service is waiting.
     */
    public void sendData(int profile){
        if((mBluetoothLeService != null && mBluetoothLeService.live)) {
            showIndicator();

            if (mBluetoothLeService != null) {
                byte [] packet = dataManager.setProfiloCarica(profile, getCurrentLocale());
                mBluetoothLeService.writeCharacteristic(packet);
            }
            hideIndicatorAfter(3000);
        } else if (demoMode){
            showIndicator();
            hideIndicatorAfter(3000);
        } else {
            if (mBluetoothLeService != null && mBluetoothLeService.wait) {
                showAlertDialog(getString(R.string.alertTitle), getString(R.string.alert_wait));
            } else {
                showAlertDialog(getString(R.string.alertTitle), getString(R.string.alert_disconnected));
            }
        }
    }

    /**
     * Demo mode always counts as live; without a bound service the result is false.
     */
    public boolean getLive(){

        if (demoMode){
            return true;
        } else if (mBluetoothLeService != null){
            return mBluetoothLeService.live;
        } else {
            return false;
        }
    }

    /**
     * Returns the group positions the user may pick. Demo mode allows 0 to 7 but never the custom
     * group 8, and device family "85" allows 4 to 7. Otherwise the current group decides: 3 gives
     * {2,3}, 6 gives {4,5,6,7}, 8 gives {8}.
     */
    private Integer[] getItemsEnabled(){
        if (demoMode){
            return new Integer[]{0,1,2,3,4,5,6,7};
        } else if (dataManager.checkDeviceFamily("85") != null) {
            return new Integer[]{4,5,6,7};
        } else {
            if (currentProfile == 0) {
                return new Integer[]{0};
            } else if (currentProfile == 1) {
                return new Integer[]{1};
            } else if (currentProfile <= 3) {
                return new Integer[]{2,3};
            } else if (currentProfile <= 7) {
                return new Integer[]{4,5,6,7};
            } else {
                return new Integer[]{8};
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter(),RECEIVER_EXPORTED);
        } else {
            registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
        }
        // Re-syncs the connection UI after returning, since events broadcast while paused were not
        // received.
        if (mBluetoothLeService != null && !demoMode) {
            checkConnectionState(mBluetoothLeService.getConnectionState());
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; each pause must undo exactly one registration.
        unregisterReceiver(mGattUpdateReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the bindService call made in onViewReady through startConnection.
        unbindService(mServiceConnection);
    }

    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.solvolia.ndsble.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.solvolia.ndsble.ACTION_GATT_DISCONNECTED");
        return intentFilter;
    }
}
