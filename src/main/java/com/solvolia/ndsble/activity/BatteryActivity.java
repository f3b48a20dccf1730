/*
 * Screen for setting a battery's capacity in Ah and its type (AGM, gel, wet or litio) on a
 * Bluetooth LE device. onCreate binds BluetoothLeService and wires the switches and step buttons.
 * onViewReady loads the stored values from DATAManager, or locks everything to litio when
 * checkDeviceFamily("85") returns non-null. Later edits are debounced, checked against 0..4095,
 * stored in currentAh and pushed by sendData as two writes: the Ah and type bytes, then a charge
 * profile. While the screen is resumed, a receiver shows or hides the Bluetooth icon on connect
 * and disconnect broadcasts.
 */
package com.solvolia.ndsble.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;

import com.solvolia.ndsble.R;
import com.solvolia.ndsble.controller.DATAManager;
import com.solvolia.ndsble.databinding.ActivityBatteryBinding;

import java.util.Timer;
import java.util.TimerTask;

public class BatteryActivity extends BaseActivity {
    private ActivityBatteryBinding binding;
    private Activity activity;
    private Context ctx;
    private DATAManager dataManager;
    private BluetoothLeService mBluetoothLeService;
    /**
     * Last accepted capacity. It is the fallback when the text box can't be parsed and the value
     * restored after an out-of-range entry.
     */
    private int currentAh = 100;
    /**
     * Set only on the litio-locked path. When true, up and down show a toast and change nothing.
     */
    private boolean litioIn = false;
    /**
     * Stays false until the service connects and reports demo mode. When true, typed values and
     * switch changes are not sent.
     */
    private Boolean demoMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        binding = ActivityBatteryBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        startConnection();

        activity = this;
        ctx = this;
        // All four switches share changeChecker, which keeps them acting as a single choice.
        binding.agm.setOnCheckedChangeListener(changeChecker);
        binding.gel.setOnCheckedChangeListener(changeChecker);
        binding.wet.setOnCheckedChangeListener(changeChecker);
        binding.litio.setOnCheckedChangeListener(changeChecker);


        binding.up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                up();
            }
        });

        binding.down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                down();
            }
        });

        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onViewReady(Bundle savedInstanceState, Intent intent) {
        super.onViewReady(savedInstanceState, intent);

        //Disabilito menù
        disableMenu();
        //disabilito actions
        disableActions();
        showBackArrow();
        setupIndicator();

        // The switch setChecked calls below fire changeChecker. sendData ignores them while
        // mBluetoothLeService is still null.
        dataManager = new DATAManager();
        //se è un 85 dev'essere per forza lito
        if (dataManager.checkDeviceFamily("85") != null) {
            int ahSettings = dataManager.getAhLitio();
            binding.editTextAh.setText(String.valueOf(ahSettings));
            binding.litio.setChecked(true);

            binding.agmLabel.setTextColor(Color.GRAY);
            binding.agm.setEnabled(false);
            binding.agm.setSwitchTextAppearance(this, R.style.disabledSwitch);

            binding.gelLabel.setTextColor(Color.GRAY);
            binding.gel.setEnabled(false);
            binding.gel.setSwitchTextAppearance(this, R.style.disabledSwitch);

            binding.wetLabel.setTextColor(Color.GRAY);
            binding.wet.setEnabled(false);
            binding.wet.setSwitchTextAppearance(this, R.style.disabledSwitch);

            binding.litio.setClickable(false);

            binding.editTextAh.setFocusable(false);

            litioIn = true;
            //se è litio non permetto di cambiare impostazioni
            binding.agm.setOnTouchListener(touchListener);
            binding.gel.setOnTouchListener(touchListener);
            binding.wet.setOnTouchListener(touchListener);
        } else {
            // Index 0 holds the stored Ah, where 0 keeps the default of 100. Index 1 holds the
            // type in getCheckedItem's numbering. Any value outside 0..3 leaves every switch off.
            int[] ahSettings = dataManager.getAhSettings();
            if (ahSettings[0] != 0) {
                currentAh = ahSettings[0];
                binding.editTextAh.setText(String.valueOf(currentAh));
            }

            switch (ahSettings[1]) {
                case 0:
                    binding.agm.setChecked(true);
                    break;
                case 1:
                    binding.gel.setChecked(true);
                    break;
                case 2:
                    binding.wet.setChecked(true);
                    break;
                case 3:
                    binding.litio.setChecked(true);
                    break;
            }
        }

        // Added after the initial setText calls, so loading stored values does not start a write.
        binding.editTextAh.addTextChangedListener(new TextWatcher() {
            private Timer timer = new Timer();
            private final long DELAY = 1000;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty box is ignored, so clearing the text to retype neither alerts nor
                // sends.
                if (!binding.editTextAh.getText().toString().equals("") && !demoMode) {
                    // -1 marks a value that could not be parsed, so the range check below rejects
                    // it.
                    int typed = -1;
                    try {
                        typed = Integer.parseInt(binding.editTextAh.getText().toString());
                    } catch (NumberFormatException e) {
                        // More digits than an int holds: out of range, the check below alerts
                    }
                    final int ah = typed;
                    // Debounce: each keystroke cancels the pending task and schedules a new one
                    // 1000 ms later. Typing "1", "15", "150" quickly sends only 150.
                    timer.cancel();
                    timer = new Timer();
                    timer.schedule(
                            new TimerTask() {
                                @Override
                                public void run() {
                                    // Example: 5000 fails this check, so the box is reset to
                                    // currentAh and an alert names the range 0..4095. The UI work
                                    // is posted to the main looper because this runs on the Timer
                                    // thread.
                                    if (ah < 0 || ah > 4095) {
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                binding.editTextAh.setText(String.valueOf(currentAh));
                                                String message = getString(R.string.invalid_value, 0, 4095);
                                                showAlertDialog(getString(R.string.invalid_value_title), message);
                                            }
                                        });
                                    } else {
                                        // Stored before sendData so the write carries the new
                                        // capacity.
                                        currentAh = ah;
                                        hideKeyboard();

                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                sendData();
                                            }
                                        });
                                    }
                                }
                            },
                            DELAY
                    );
                }
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Makes the toolbar up arrow behave like the back button.
        onBackPressed();
        return true;
    }

    private void startConnection() {
        Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
        // Binding is asynchronous. mBluetoothLeService stays null until onServiceConnected runs.
        bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
    }

    // Code to manage Service lifecycle.
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
            // The demo text is set after demoMode becomes true, so the watcher ignores it and
            // nothing is sent.
            demoMode = mBluetoothLeService.getDemoMode();

            if (demoMode) {
                binding.editTextAh.setText("300");
                currentAh = 300;
            } else
                checkConnectionState(mBluetoothLeService.getConnectionState());
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Clearing the reference makes sendData a no-op until the service is bound again.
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
     * Steps the capacity up by 10, for example 100 to 110. setText then goes through the debounced
     * watcher, which validates and sends.
     */
    public void up() {
        if (!litioIn) {
            int value = currentAh;
            try {
                value = Integer.parseInt(binding.editTextAh.getText().toString()) + 10;
            } catch (NumberFormatException e) {
                System.out.println("Could not parse " + e);
            }
            binding.editTextAh.setText(String.valueOf(value));
        } else showShortToast(getString(R.string.no_edit), ctx);
    }

    /**
     * Steps down by 10 with no floor. For example 5 becomes -5, which the watcher rejects with the
     * range alert.
     */
    public void down() {
        if (!litioIn) {
            // If the box is empty or unparseable, currentAh is shown again unchanged.
            int value = currentAh;
            try {
                value = Integer.parseInt(binding.editTextAh.getText().toString()) - 10;
            } catch (NumberFormatException e) {
                System.out.println("Could not parse " + e);
            }
            binding.editTextAh.setText(String.valueOf(value));
        } else showShortToast(getString(R.string.no_edit), ctx);
    }

    CompoundButton.OnCheckedChangeListener changeChecker = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Unchecked events are ignored, so turning a switch off sends nothing and can leave no
            // type selected.
            if (isChecked) {
                // Clearing all four and re-checking only the tapped one keeps at most one type
                // selected.
                binding.agm.setChecked(false);
                binding.gel.setChecked(false);
                binding.wet.setChecked(false);
                binding.litio.setChecked(false);
                if (buttonView == binding.agm)
                    binding.agm.setChecked(true);
                else if (buttonView == binding.gel)
                    binding.gel.setChecked(true);
                else if (buttonView == binding.wet)
                    binding.wet.setChecked(true);
                else if (buttonView == binding.litio)
                    binding.litio.setChecked(true);

                if(!demoMode)
                    sendData();
            }
        }
    };

    /**
     * Maps the switches to 0 AGM, 1 gel, 2 wet, 3 litio. It returns 0 when none is checked, which
     * matches AGM.
     */
    public int getCheckedItem() {
        int item = 0;
        if (binding.agm.isChecked())
            item = 0;
        else if (binding.gel.isChecked())
            item = 1;
        else if (binding.wet.isChecked())
            item = 2;
        else if (binding.litio.isChecked())
            item = 3;

        return item;
    }

    /**
     * Does nothing while mBluetoothLeService is null. The live path writes the settings, the demo
     * path only flashes the indicator, and otherwise a wait or disconnected alert is shown.
     */
    public void sendData() {
        if (mBluetoothLeService != null) {
            if (mBluetoothLeService.live) {
                // Read before posting, so the type captured here is the one that gets written.
                int selected = getCheckedItem();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showIndicator();
                        // The first write carries both currentAh and the type index.
                        byte[] bytes = dataManager.setAhSettings(currentAh, selected);
                        mBluetoothLeService.writeCharacteristic(bytes);

                        // map battery type to charge profile
                        int profile;
                        // The type index and the profile number use different numbering: AGM 0 to
                        // 3, gel 1 to 1, wet 2 to 2, litio 3 to 5.
                        switch (selected) {
                            case 0:
                                profile = 3;
                                break;
                            case 1:
                                profile = 1;
                                break;
                            case 2:
                                profile = 2;
                                break;
                            case 3:
                                profile = 5;
                                break;
                            default:
                                profile = 0;
                                break;
                        }

                        byte[] profileBytes = dataManager.setProfiloCarica(profile, getCurrentLocale());
                        // The same 2000 value is passed to hideIndicatorAfter, so the indicator
                        // stays up for the second write.
                        mBluetoothLeService.writeCharacteristic(profileBytes, 2000);
                        hideIndicatorAfter(2000);
                    }
                });
            } else if (demoMode) {
                showIndicator();
                hideIndicatorAfter(3000);
            } else if (mBluetoothLeService.wait) showAlertDialog(getString(R.string.alertTitle), getString(R.string.alert_wait));
            else showAlertDialog(getString(R.string.alertTitle), getString(R.string.alert_disconnected));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O on, the overload that takes a receiver-export flag is used.
            registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
        }

        // Re-checks the link on return, since connection broadcasts are not received while the
        // screen is paused.
        if (mBluetoothLeService != null && !demoMode)
            checkConnectionState(mBluetoothLeService.getConnectionState());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume. Every onResume/onPause cycle must stay
        // balanced.
        unregisterReceiver(mGattUpdateReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the bindService call in startConnection.
        unbindService(mServiceConnection);
    }


    /**
     * Accepts only the two broadcasts that mGattUpdateReceiver handles.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.solvolia.ndsble.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.solvolia.ndsble.ACTION_GATT_DISCONNECTED");
        return intentFilter;
    }

    /**
     * Attached only on the litio-locked path. Returning true consumes the touch, so the switches
     * never toggle, and a toast explains why.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            showShortToast(getString(R.string.no_edit), ctx);
            return true;
        }
    };
}
