/*
 * Lets the user pick the app language from a set of check boxes, stores the choice under the
 * "custom_locale" preference and restarts itself so the new locale takes effect. attachBaseContext
 * reads that preference before onCreate and wraps the context in the stored locale. onCreate then
 * compares it with the locale actually in effect and ticks the matching box. A selection goes
 * through updatePreferences, which writes the preference, pushes the locale into the resource
 * configurations and relaunches the activity after 300 ms. It also binds the Bluetooth LE service
 * and listens for GATT connect and disconnect broadcasts to toggle the Bluetooth icon.
 */
package com.solvolia.ndsble.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.CompoundButton;

import com.solvolia.ndsble.databinding.ActivityLanguageBinding;
import com.solvolia.ndsble.utility.ContextUtils;

import java.util.Locale;

public class LanguageActivity extends BaseActivity {

    private ActivityLanguageBinding binding;
    private BluetoothLeService mBluetoothLeService;
    private SharedPreferences sharedPreferences;
    /**
     * Copied from the service once it connects; while true, the connection-state checks in
     * onServiceConnected and onResume are skipped.
     */
    private Boolean demoMode = false;
    /**
     * customLocale is the stored preference, or null when none is stored, and is set in
     * attachBaseContext; currentLocale is the locale string in effect, set in onCreate and again
     * just before a scheduled restart.
     */
    private String customLocale, currentLocale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        binding = ActivityLanguageBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Binding is asynchronous, so mBluetoothLeService stays null until onServiceConnected
        // runs; onDestroy undoes this bind.
        startConnection();

        currentLocale = ContextUtils.getCurrentLocaleString(this);

        // If a stored choice exists and differs from the locale in effect, it is reapplied, which
        // schedules a restart; with no stored choice (null) nothing happens here.
        if(!currentLocale.equals(customLocale)){
            if(customLocale != null) {
                updatePreferences(customLocale);
            }
        }

        // Listeners are attached before the initial box is ticked, so ticking it calls
        // updatePreferences with the current locale, which does nothing because the two strings
        // match. A locale other than these four leaves every box unticked.
        binding.ita.setOnCheckedChangeListener(changeChecker);
        binding.eng.setOnCheckedChangeListener(changeChecker);
        binding.ger.setOnCheckedChangeListener(changeChecker);
        binding.esp.setOnCheckedChangeListener(changeChecker);
        switch (currentLocale) {
            case "it":
                binding.ita.setChecked(true);
                break;
            case "en":
                binding.eng.setChecked(true);
                break;
            case "de":
                binding.ger.setChecked(true);
                break;
            case "es":
                binding.esp.setChecked(true);
                break;
        }

        super.onCreate(savedInstanceState);
    }

    /**
     * Makes the boxes behave like a radio group: when one becomes checked, all six are cleared and
     * the tapped one is ticked again, then its language code goes to updatePreferences. Events for
     * a box being unchecked are ignored, so clearing the others triggers no further work.
     */
    CompoundButton.OnCheckedChangeListener changeChecker = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            if(isChecked){
                binding.ita.setChecked(false);
                binding.eng.setChecked(false);
                binding.ger.setChecked(false);
                binding.fra.setChecked(false);
                binding.esp.setChecked(false);
                binding.dutch.setChecked(false);
                if(compoundButton == binding.ita){
                    binding.ita.setChecked(true);
                    updatePreferences("it");
                }
                else if(compoundButton == binding.eng){
                    binding.eng.setChecked(true);
                    updatePreferences("en");
                }
                else if(compoundButton == binding.ger){
                    binding.ger.setChecked(true);
                    updatePreferences("de");
                }
                else if(compoundButton == binding.fra){
                    binding.fra.setChecked(true);
                }
                else if(compoundButton == binding.esp){
                    binding.esp.setChecked(true);
                    updatePreferences("es");
                }
                else if(compoundButton == binding.dutch){
                    binding.dutch.setChecked(true);
                }
            }
        }
    };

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

    /**
     * Runs before onCreate, so this is where sharedPreferences is first assigned and where the
     * stored locale is applied to the base context. The default string "null" marks that no choice
     * has been stored.
     */
    @Override
    protected void attachBaseContext(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        if(!sharedPreferences.getString("custom_locale","null").equals("null")) {
            customLocale = sharedPreferences.getString("custom_locale", "null");
            super.attachBaseContext(ContextUtils.updateLocale(context, new Locale(customLocale)));
        }
        else
            super.attachBaseContext(context);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so GATT broadcasts are handled only while
        // the activity is in the foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_EXPORTED);
        }else registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
        // Broadcasts sent while paused were missed, so the icon is resynced from the service's
        // current state; skipped before binding completes and in demo mode.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the bindService call in startConnection.
        unbindService(mServiceConnection);
    }

    /**
     * On connect it stores the service, records its demo flag and, outside demo mode, syncs the
     * Bluetooth icon with the connection state; on disconnect it clears the reference so onResume
     * skips the check.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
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

    /**
     * Hides the Bluetooth icon on connect and shows it on disconnect; any other action is ignored.
     */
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

    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.solvolia.ndsble.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.solvolia.ndsble.ACTION_GATT_DISCONNECTED");
        return intentFilter;
    }

    private void startConnection() {
        Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
        bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
    }

    // Stores the chosen locale, applies it and restarts the activity shortly after
    private void updatePreferences(final String locale){
        // Choosing the language already in effect does nothing, which also keeps the initial tick
        // in onCreate from triggering a restart.
        if(!currentLocale.equals(locale)) {
            final SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("custom_locale", locale);
            // commit writes synchronously, so the new value is stored before the restarted
            // instance reads it in attachBaseContext.
            editor.commit();
            Locale loc = new Locale(locale);
            // The locale is set as the default and pushed into the base, application and activity
            // resources, so strings loaded before the restart already use it.
            Locale.setDefault(loc);
            Configuration config = new Configuration();
            config.locale = loc;
            getBaseContext().getResources().updateConfiguration(config,getBaseContext().getResources().getDisplayMetrics());
            getApplicationContext().getResources().updateConfiguration(config,getBaseContext().getResources().getDisplayMetrics());
            getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
            // After 300 ms currentLocale is updated, this instance finishes and a new one starts
            // with the same intent; its attachBaseContext then applies the stored locale.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                public void run() {
                    currentLocale = locale;
                    finish();
                    startActivity(getIntent());
                }
            }, 300);
        }
    }
}
