/*
 * Shows the battery and mains-charger readings and drives an inverter switch and a Freshjet
 * climate unit through MainActivity, redrawing every second while resumed. The fragment binds
 * BluetoothLeService only to read its live and wait flags, and checkLive lets a command out only
 * when live is set. Each climate control sends the whole Freshjet state built from all the
 * controls. climateSent keeps polled data from overwriting the controls until the hub can have
 * answered. The service is bound in onCreateView and unbound in onDestroyView.
 */
package com.solvolia.ndsble.ui;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.solvolia.ndsble.R;
import com.solvolia.ndsble.activity.BluetoothLeService;
import com.solvolia.ndsble.activity.MainActivity;
import com.solvolia.ndsble.controller.DATAManager;
import com.solvolia.ndsble.databinding.FragmentInverterBinding;
import com.solvolia.ndsble.model.Freshjet;
import com.solvolia.ndsble.utility.Utils;

public class InverterFragment extends Fragment {
    /**
     * Temperature runs from 16 to 31 and fan speed from 0 to 4, both inclusive; the fan speed is
     * also the fan image level.
     */
    private static final int MIN_TEMPERATURE = 16, MAX_TEMPERATURE = 31, MAX_FAN_SPEED = 4;
    // MainActivity writes the command after 500 ms; the hub's data comes every second after that
    private static final long ANSWER_TIME = 1500;

    private FragmentInverterBinding binding;
    DATAManager dataManager;
    MainActivity activity;
    BluetoothLeService mBluetoothLeService;
    Handler handler = new Handler();
    Runnable runnable;
    int delay = 1000;
    Boolean demoMode = false, mConnected = true;
    int temperature = MIN_TEMPERATURE, fanSpeed = 0;
    /**
     * Starting at minus ANSWER_TIME makes the first check pass at once: at uptime 0 the difference
     * is 1500, which is not below ANSWER_TIME.
     */
    long climateSent = -ANSWER_TIME;
    Button[] modeButtons;

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // The reference is set only after the asynchronous bind completes; until then
            // checkLive sees null and treats the link as down.
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mBluetoothLeService = null;
        }
    };

    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        binding = FragmentInverterBinding.inflate(getLayoutInflater());
        View root = binding.getRoot();
        dataManager = new DATAManager();
        activity = (MainActivity) getActivity();
        demoMode =  activity.getDemoMode();
        mConnected = activity.isConnected();
        // BIND_AUTO_CREATE starts the service if needed; the bind is undone in onDestroyView.
        activity.bindService(new Intent(activity, BluetoothLeService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
        // Same order as the modes of Freshjet.setData
        modeButtons = new Button[]{binding.autoClima, binding.cooling, binding.dry, binding.heating, binding.ventilation};
        setListeners();
        updateViews();
        activity.setFragmentRefreshListener(new MainActivity.FragmentRefreshListener() {
            @Override
            public void onRefresh() {
                demoMode = activity.getDemoMode();
                mConnected = activity.isConnected();
            }
        });
        return root;
    }

    private void setListeners() {
        // A switch has already flipped when onClick runs. If the command cannot go and this is not
        // demo, it is flipped back to match the device, while in demo it keeps the user's choice.
        binding.inverterStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkLive())
                    activity.setInverterStatus(binding.inverterStatus.isChecked());
                else if (!demoMode)
                    binding.inverterStatus.setChecked(!binding.inverterStatus.isChecked());
            }
        });

        // The power, light and mode controls share this listener because sendClimate reads every
        // control at send time. When the command cannot go and this is not demo, the controls are
        // reset from the last data received.
        View.OnClickListener climateListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkLive())
                    sendClimate();
                else if (!demoMode)
                    showFreshjet(dataManager.getFreshjet());
            }
        };
        binding.freshjetStatus.setOnClickListener(climateListener);
        binding.internalLight.setOnClickListener(climateListener);
        binding.externalLight.setOnClickListener(climateListener);
        for (Button button : modeButtons)
            button.setOnClickListener(climateListener);

        // Out-of-range presses are dropped silently by setTemperature, e.g. at 31 a press gives 32
        // and nothing changes.
        binding.up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTemperature(temperature + 1);
            }
        });
        binding.down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTemperature(temperature - 1);
            }
        });
        binding.upFan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFanSpeed(fanSpeed + 1);
            }
        });
        binding.downFan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFanSpeed(fanSpeed - 1);
            }
        });
    }

    /**
     * The range is tested before checkLive, so a press at the limit never raises an alert or a
     * demo indicator.
     */
    private void setTemperature(int value) {
        if (value >= MIN_TEMPERATURE && value <= MAX_TEMPERATURE && checkLive()) {
            temperature = value;
            binding.editTextTemperature.setText(String.valueOf(temperature));
            sendClimate();
        }
    }

    private void setFanSpeed(int value) {
        if (value >= 0 && value <= MAX_FAN_SPEED && checkLive()) {
            fanSpeed = value;
            binding.fanImage.setImageLevel(fanSpeed);
            sendClimate();
        }
    }

    /**
     * Builds the Freshjet state from all controls at once and passes the checked mode button's
     * view id, not its index.
     */
    private void sendClimate() {
        Freshjet freshjet = dataManager.getFreshjet();
        freshjet.setData(binding.freshjetStatus.isChecked(), temperature, binding.internalLight.isChecked(),
                binding.externalLight.isChecked(), binding.climaModeButton.getCheckedButtonId(), fanSpeed);
        activity.setClimateStatus(freshjet);
        // uptimeMillis is used so that changes to the wall clock cannot shorten or stretch the
        // hold window.
        climateSent = SystemClock.uptimeMillis();
    }

    // True when a frame can be sent; otherwise shows the progress (demo) or the reason
    private boolean checkLive() {
        // Returns true only with a bound, live service; demo always returns false, so demo never
        // sends a frame.
        if (mBluetoothLeService != null && mBluetoothLeService.live)
            return true;
        if (demoMode) {
            activity.showIndicator();
            activity.hideIndicatorAfter(3000);
        } else if (mBluetoothLeService != null && mBluetoothLeService.wait)
            showAlertDialog(getString(R.string.alert_wait));
        else
            showAlertDialog(getString(R.string.alert_disconnected));
        return false;
    }

    private void showAlertDialog(String message) {
        // Not cancelable, so only the OK button, which has no listener, closes it.
        new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_DARK)
                .setTitle(R.string.alertTitle)
                .setIcon(R.drawable.nbus)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .setCancelable(false)
                .show();
    }

    /**
     * Copies the unit's reported state onto the controls. A mode number of modeButtons.length or
     * more keeps the previous selection, e.g. mode 5 with five buttons.
     */
    private void showFreshjet(Freshjet freshjet) {
        binding.freshjetStatus.setChecked(freshjet.powerOn);
        binding.internalLight.setChecked(freshjet.internalLight != 0);
        binding.externalLight.setChecked(freshjet.externalLight);
        if (freshjet.getAcMode() < modeButtons.length)
            binding.climaModeButton.check(modeButtons[freshjet.getAcMode()].getId());
        // Taken without a range check, so later up and down presses start from the reported value.
        temperature = freshjet.temperature;
        binding.editTextTemperature.setText(String.valueOf(temperature));
        fanSpeed = freshjet.getFanSpeedMode();
        binding.fanImage.setImageLevel(fanSpeed);
    }

    private void updateViews() {
        // Index 4 gates the inverter box and 6 the Freshjet box; the empty screen shows only when
        // both are absent.
        Boolean[] tabDevices = dataManager.getTabDevices();

        if(demoMode) {
            binding.emptyLayout.emptyContainer.setVisibility(View.GONE);
            binding.container.setVisibility(View.VISIBLE);
        } else if(!tabDevices[4] && !tabDevices[6]) {
            binding.emptyLayout.emptyContainer.setVisibility(View.VISIBLE);
            binding.emptyLayout.emptyTitle.setText(R.string.inverter);
            binding.emptyLayout.emptyImage.setImageResource(R.drawable.inverter_active);
            binding.container.setVisibility(View.GONE);
        } else if(!mConnected) {
            binding.emptyLayout.emptyContainer.setVisibility(View.GONE);
            binding.container.setVisibility(View.VISIBLE);
            binding.textTensioneBs.setText(getString(R.string.volt, 0d));
            binding.textCorrenteBs.setText(getString(R.string.ampere, 0d));
            binding.motoreContainer.setVisibility(View.GONE);
            binding.inverterStatus.setChecked(false);
            binding.freshjetStatus.setChecked(false);
        } else {
            // chrg gives battery voltage and current at 0 and 1; acdc gives mains voltage and
            // current at 0 and 1, and index 2 decides whether the mains box shows.
            Float[] chrg = dataManager.getServizi(), acdc = dataManager.getACDC();
            binding.emptyLayout.emptyContainer.setVisibility(View.GONE);
            binding.container.setVisibility(View.VISIBLE);

            binding.textTensioneBs.setText(getString(R.string.volt, chrg[0]));
            binding.textCorrenteBs.setText(getString(R.string.ampere, Utils.round(chrg[1])));

            // Mains charger
            if (acdc[2] == 0)
                binding.motoreContainer.setVisibility(View.GONE);
            else {
                // Shown only for a non-zero acdc[2], whatever the voltage and current read.
                binding.motoreContainer.setVisibility(View.VISIBLE);
                binding.textTensioneBm.setText(getString(R.string.volt, acdc[0]));
                binding.textCorrenteBm.setText(getString(R.string.ampere, Utils.round(acdc[1])));
            }

            if (!tabDevices[4])
                binding.inverterContianer.setVisibility(View.GONE);
            else {
                binding.inverterContianer.setVisibility(View.VISIBLE);
                // The switch follows the device on every tick, so a tap that was not carried out
                // is undone within about a second.
                binding.inverterStatus.setChecked(dataManager.getInverter());
            }

            if (!tabDevices[6])
                binding.freshjetContainer.setVisibility(View.GONE);
            else {
                // For example, a command stamped at 10000 ms holds the controls until 11500; a
                // tick at 11000 leaves them and one at 12000 reloads them.
                binding.freshjetContainer.setVisibility(View.VISIBLE);
                // The controls keep what the user set until the hub can have answered the last command
                if (SystemClock.uptimeMillis() - climateSent >= ANSWER_TIME)
                    showFreshjet(dataManager.getFreshjet());
            }
        }
    }

    @Override
    public void onResume() {
        // Demo draws once and never polls; otherwise the first redraw comes one delay after
        // resume.
        if(!demoMode) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    updateViews();
                    handler.postDelayed(runnable, delay);
                }
            };
            handler.postDelayed(runnable, delay);
        } else
            updateViews();
        super.onResume();
    }

    @Override
    public void onPause() {
        // Only the pending post needs removing, because the runnable reposts only while it runs.
        handler.removeCallbacks(runnable);
        dataManager.close();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Pairs with the bind in onCreateView, so each created view binds once and unbinds once.
        activity.unbindService(mServiceConnection);
        super.onDestroyView();
    }
}
