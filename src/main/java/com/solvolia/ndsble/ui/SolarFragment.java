/*
 * Shows the solar charger's battery side, panel side, charge phase, power and time, redrawing
 * every second while the fragment is resumed. updateViews picks one of four states in order: demo,
 * charger not listed, disconnected with zeroed readings, or live values from the sun array. The
 * activity passes new demo and connection flags through a refresh listener that only stores them,
 * so a change appears on the next tick. onPause stops the tick and calls close on the DATAManager.
 */
package com.solvolia.ndsble.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.solvolia.ndsble.R;
import com.solvolia.ndsble.activity.MainActivity;
import com.solvolia.ndsble.controller.DATAManager;
import com.solvolia.ndsble.databinding.FragmentSolarBinding;
import com.solvolia.ndsble.utility.Utils;

public class SolarFragment extends Fragment {
    private FragmentSolarBinding binding;
    DATAManager dataManager;
    Handler handler = new Handler();
    Runnable runnable;
    int delay = 1000;
    Boolean demoMode = false, mConnected = true;

    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        binding = FragmentSolarBinding.inflate(getLayoutInflater());
        View root = binding.getRoot();
        dataManager = new DATAManager();
        MainActivity activity = (MainActivity) getActivity();
        demoMode =  activity.getDemoMode();
        mConnected = activity.isConnected();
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

    private void updateViews() {
        Boolean[] tabDevices = dataManager.getTabDevices();

        if(demoMode) {
            binding.emptyLayout.emptyContainer.setVisibility(View.GONE);
            binding.container.setVisibility(View.VISIBLE);
        } else if(!tabDevices[1]) {
            binding.emptyLayout.emptyContainer.setVisibility(View.VISIBLE);
            binding.emptyLayout.emptyTitle.setText(R.string.sunControl);
            binding.emptyLayout.emptyImage.setImageResource(R.drawable.solar_active);
            binding.container.setVisibility(View.GONE);
        } else if(!mConnected) {
            binding.emptyLayout.emptyContainer.setVisibility(View.GONE);
            binding.container.setVisibility(View.VISIBLE);
            binding.textTensioneBs.setText(getString(R.string.volt, 0d));
            binding.textCorrenteBs.setText(getString(R.string.ampere, 0d));
            // Zeroes both sides, hides the time and shows "disconnected" with 0 W.
            binding.batteriaServiziImage.setImageDrawable(getResources().getDrawable(R.drawable.batteria_bs));
            binding.steppedProgressBar.setProgress(0);
            binding.textTensioneBm.setText(getString(R.string.volt, 0d));
            binding.textCorrenteBm.setText(getString(R.string.ampere, 0d));
            binding.tocContainer.setVisibility(View.GONE);
            binding.suncontrolStatus.setText(R.string.disconnected);
            binding.suncontrolWh.setText("0 W");
        } else {
            // sun gives battery voltage and current at 0 and 1, panel voltage and current at 2 and
            // 3, time at 4, phase at 5 and SOC at 6.
            Float[] sun = dataManager.getSunControl();
            binding.emptyLayout.emptyContainer.setVisibility(View.GONE);
            binding.container.setVisibility(View.VISIBLE);

            binding.textTensioneBs.setText(getString(R.string.volt, sun[0]));
            binding.textCorrenteBs.setText(getString(R.string.ampere, Utils.round(sun[1])));
            // SOC is shown only while charging; at zero or negative current the bar drops to 0
            // even if a SOC is known.
            if (sun[1] > 0) {
                int soc = Math.round(sun[6]);
                // Same bands as the home screen: red below 30, yellow to 49, green from 50, e.g.
                // 29 gives red.
                if (soc < 30)
                    binding.batteriaServiziImage.setImageDrawable(getResources().getDrawable(R.drawable.soc_rosso));
                else if (soc < 50)
                    binding.batteriaServiziImage.setImageDrawable(getResources().getDrawable(R.drawable.soc_giallo));
                else
                    binding.batteriaServiziImage.setImageDrawable(getResources().getDrawable(R.drawable.soc_verde));
                binding.steppedProgressBar.setProgress(soc);
            } else {
                binding.batteriaServiziImage.setImageDrawable(getResources().getDrawable(R.drawable.batteria_bs));
                binding.steppedProgressBar.setProgress(0);
            }

            // Panels side of the charger
            binding.textTensioneBm.setText(getString(R.string.volt, sun[2]));
            binding.textCorrenteBm.setText(getString(R.string.ampere, Utils.round(sun[3])));

            binding.suncontrolStatus.setText(dataManager.printFaseCaricaSc((int) Math.floor(sun[5])));
            // Power is battery voltage times current, rounded with no decimals, e.g. 13.2 V and
            // 5.5 A give "73 W"; a negative current gives a negative figure.
            binding.suncontrolWh.setText(String.format("%.0f", sun[0] * sun[1]) + " W");

            // Only a zero time hides the box; unlike the home screen, the sign of the current is
            // not checked.
            if (sun[4] == 0)
                binding.tocContainer.setVisibility(View.GONE);
            else {
                binding.tocContainer.setVisibility(View.VISIBLE);
                binding.textTocBs.setText(Utils.printToc(Math.round(sun[4])));
            }
        }
    }

    @Override
    public void onResume() {
        // Demo draws once; otherwise the first redraw comes one delay after resume and then
        // repeats every second.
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
}
