/*
 * Locks the device into a kiosk that runs this app's MainActivity in demo mode. onCreate makes
 * MainActivity the persistent home activity when the app is device or profile owner. As device
 * owner it also allows lock task for this package and enters kiosk mode, then seeds demo records
 * through DATAManager. onResume hides the system bars, applies restrictions and keyguard and
 * status bar policies as device owner, and re-enters kiosk mode if it is off. The toggle button
 * switches between startLockTask and stopLockTask, and mIsKioskEnabled tracks the state.
 */
package com.solvolia.ndsble.activity;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.UserManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.solvolia.ndsble.R;
import com.solvolia.ndsble.controller.DATAManager;
import com.solvolia.ndsble.databinding.ActivityKioskBinding;
import com.solvolia.ndsble.utility.AdminReceiver;

public class KioskActivity extends AppCompatActivity {

    private DevicePolicyManager mDpm;
    private ComponentName deviceAdmin;
    /**
     * Set only after startLockTask or stopLockTask returns; it drives the toggle label and
     * onResume's re-entry into kiosk mode.
     */
    private boolean mIsKioskEnabled = false;
    private View mDecorView;
    private ActivityKioskBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityKioskBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Set the main activity as the default launcher
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        filter.addCategory(Intent.CATEGORY_DEFAULT);

        // Home intents go to MainActivity, not to this activity, once the persistent preference is
        // set.
        ComponentName component = new ComponentName(this, MainActivity.class);
        deviceAdmin = new ComponentName(this, AdminReceiver.class);

        mDpm = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        // Adding a persistent preferred activity needs device or profile owner rights, so the call
        // is guarded by this check.
        if (mDpm.isDeviceOwnerApp(getPackageName()) || mDpm.isProfileOwnerApp(getPackageName())) {
            mDpm.addPersistentPreferredActivity(deviceAdmin, filter, component);
        }

        // Warn if the app is not an active device administrator
        if (!mDpm.isAdminActive(deviceAdmin)) {
            Toast.makeText(this, getString(R.string.not_device_admin), Toast.LENGTH_SHORT).show();
        }
        // Check if the app is the device owner
        if (mDpm.isDeviceOwnerApp(getPackageName())) {
            // The package must be on the lock task list before isLockTaskPermitted in
            // enableKioskMode allows startLockTask.
            mDpm.setLockTaskPackages(deviceAdmin, new String[]{getPackageName()});
            enableKioskMode(true);
        } else {
            Toast.makeText(this, getString(R.string.not_device_owner), Toast.LENGTH_SHORT).show();
        }
        // Assigned after the first enableKioskMode call; hideSystemUI and the exit branch of
        // enableKioskMode read it later.
        mDecorView = getWindow().getDecorView();

        DATAManager dataManager = new DATAManager();
        // Any count other than 5 resets the demo data: 0 just loads it, while 3 or 7 first clears
        // old records. A stored count of exactly 5 is the only case left untouched.
        int count = dataManager.countDevices();
        if (count == 0) {
            dataManager.loadDemoData();
        } else if (count != 5) {
            dataManager.clearOldRecords();
            dataManager.loadDemoData();
        }
        binding.buttonToggleKiosk.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        enableKioskMode(!mIsKioskEnabled);
                    }
                }
        );
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideSystemUI();
        // Because kiosk mode is re-entered on every resume while it is off, leaving it with the
        // button lasts only until the activity is resumed again.
        if (!mIsKioskEnabled) {
            // Check if the app is the device owner
            if (mDpm.isDeviceOwnerApp(getPackageName())) {
                mDpm.setLockTaskPackages(deviceAdmin, new String[]{getPackageName()});
                Toast.makeText(this, getPackageName(), Toast.LENGTH_SHORT).show();
                enableKioskMode(true);
            } else {
                Toast.makeText(this, getString(R.string.not_device_owner), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void hideSystemUI() {
        // Enables sticky immersive mode.
        mDecorView.setSystemUiVisibility(
                // Set the content to appear under the system bars so that the
                // content doesn't resize when the system bars hide and show.
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                // Hide navigation bar flag
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                // Hide status bar flag
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                // Bars reappear only transiently on swipe
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        // The flags are passed as both value and mask, so only these three bits are set and other
        // window flags are left alone.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        // Added one by one below; the exit branch of enableKioskMode does not remove them, so they
        // stay in force after leaving kiosk mode.
        String[] userRestrictions = new String[]{
                UserManager.DISALLOW_FACTORY_RESET,    // Prevents doing a factory reset
                UserManager.DISALLOW_SAFE_BOOT,
                UserManager.DISALLOW_MOUNT_PHYSICAL_MEDIA,
                UserManager.DISALLOW_ADJUST_VOLUME,
                UserManager.DISALLOW_ADD_USER,
                UserManager.DISALLOW_CREATE_WINDOWS,
                UserManager.DISALLOW_SYSTEM_ERROR_DIALOGS,

        };

        // Policies that a device owner alone may set; onResume warns when the app is not one
        if (mDpm.isDeviceOwnerApp(getPackageName())) {
            for (String restriction : userRestrictions) {
                mDpm.addUserRestriction(deviceAdmin, restriction);
            }
            // Disable lock screen and status bar for Android 6.0 and above
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mDpm.setKeyguardDisabled(deviceAdmin, true);
                mDpm.setStatusBarDisabled(deviceAdmin, true);
            }
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Enabling needs lock task permission for this package; without it, only a toast shows. On
     * success it pins the task, changes the button text and opens MainActivity with
     * EXTRAS_DEMO_MODE true. Disabling unpins the task, shows the system bars and, on M and later,
     * turns the keyguard and status bar back on.
     */
    private void enableKioskMode(boolean enabled) {
        try {
            if (enabled) {
                if (mDpm.isLockTaskPermitted(this.getPackageName())) {
                    startLockTask();
                    mIsKioskEnabled = true;
                    binding.buttonToggleKiosk.setText(getString(R.string.exit_kiosk_mode));
                    final Intent intent = new Intent(this, MainActivity.class);
                    intent.putExtra(MainActivity.EXTRAS_DEMO_MODE, true);
                    startActivity(intent);

                } else {
                    Toast.makeText(this, getString(R.string.kiosk_not_permitted), Toast.LENGTH_SHORT).show();
                }
            } else {
                stopLockTask();
                mIsKioskEnabled = false;
                binding.buttonToggleKiosk.setText(getString(R.string.enter_kiosk_mode));
                // Show the status bar
                mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mDpm.setKeyguardDisabled(deviceAdmin, false);
                    mDpm.setStatusBarDisabled(deviceAdmin, false);
                }
            }
        } catch (Exception e) {
        }
    }


}
