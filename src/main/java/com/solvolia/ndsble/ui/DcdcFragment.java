/*
 * A screen that shows DC-DC and AC-DC charger readings, redrawn from three Float arrays that
 * DATAManager returns (getDCDC, getACDC, getServizi). As in the battery screen, onResume starts a
 * one-second polling loop unless demo mode is on, and onPause stops it and closes the manager.
 * updateViews picks demo, empty (neither tabDevices[2] nor tabDevices[5]), disconnected, or live.
 * The live state uses the full layout when tabDevices[2] is set, and otherwise only the small
 * AC-DC layout. MainActivity's refresh listener updates only the demo and connection flags.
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
import com.solvolia.ndsble.databinding.FragmentDcdcBinding;
import com.solvolia.ndsble.utility.Utils;


public class DcdcFragment extends Fragment {
    private FragmentDcdcBinding binding;
    DATAManager dataManager;
    /**
     * Bound to the creating thread's Looper, so the polling runnable updates views on that thread.
     */
    Handler handler = new Handler();
    Runnable runnable;
    int delay = 1000;
    /**
     * Read from MainActivity in onCreateView and refreshed by the listener; each tick branches on
     * them.
     */
    Boolean demoMode = false, mConnected = true;

    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        binding = FragmentDcdcBinding.inflate(getLayoutInflater());
        View root = binding.getRoot();
        dataManager = new DATAManager();
        MainActivity activity = (MainActivity) getActivity();
        demoMode =  activity.getDemoMode();
        mConnected = activity.isConnected();
        updateViews();
        // Only the flags change here; the views pick them up on the next tick.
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
        int soc = 0;
        Boolean[] tabDevices = dataManager.getTabDevices();
        // All three arrays are fetched on every call, even in branches that don't read them; each
        // branch uses fixed positions within them.
        Float[] dcdc = dataManager.getDCDC(), acdc = dataManager.getACDC(), chrg = dataManager.getServizi();

        // Demo mode shows a fixed green icon at 60 percent and no readings.
        if(demoMode) {
            binding.emptyLayout.emptyContainer.setVisibility(View.GONE);
            binding.container.setVisibility(View.VISIBLE);

            binding.batteriaServiziImage.setImageDrawable(getResources().getDrawable(R.drawable.soc_verde));
            binding.steppedProgressBar.setProgress(60);
        } else if(!tabDevices[2] && !tabDevices[5]) {
        // The empty layout is used only when both device slots are absent; either one alone leads
        // to a live layout.
        binding.emptyLayout.emptyContainer.setVisibility(View.VISIBLE);
        binding.emptyLayout.emptyTitle.setText(R.string.dcdc);
        binding.emptyLayout.emptyImage.setImageResource(R.drawable.dc_dc);
        binding.container.setVisibility(View.GONE);
        }else if(!mConnected) {
            // Disconnected zeroes both the large and small readings and hides the optional
            // sections, leaving container visibility unchanged.
            binding.textTensioneBs.setText(getString(R.string.volt, 0d));
            binding.textCorrenteBs.setText(getString(R.string.ampere, 0d));
            binding.batteriaServiziImage.setImageDrawable(getResources().getDrawable(R.drawable.batteria_bs));
            binding.steppedProgressBar.setProgress(0);

            binding.motoreContainer.setVisibility(View.GONE);
            binding.statusContainer.setVisibility(View.GONE);
            binding.acDcStatusContainer.setVisibility(View.GONE);

            binding.textTensioneBsSmall.setText(getString(R.string.volt, 0d));
            binding.textCorrenteBsSmall.setText(getString(R.string.ampere, 0d));
        } else {
            binding.emptyLayout.emptyContainer.setVisibility(View.GONE);
            binding.container.setVisibility(View.VISIBLE);

            // The full layout needs tabDevices[2]; it shows voltage from chrg[0] and current as
            // the sum of both chargers.
            if(tabDevices[2]) {
                binding.serviziContainerSmall.setVisibility(View.GONE);
                binding.serviziContainer.setVisibility(View.VISIBLE);
                binding.textTensioneBs.setText(getString(R.string.volt, chrg[0]));
                // For example, dcdc[1] = 3.5 and acdc[1] = 1.2 show 4.7 A.
                binding.textCorrenteBs.setText(getString(R.string.ampere, Utils.round(dcdc[1] + acdc[1])));
                if (dcdc[1] > 0 || acdc[1] > 0) {
                    // soc is only computed when either charger delivers current; for example,
                    // dcdc[4] = 42.7 rounds to 43 for the yellow icon, while the bar uses the
                    // floor, 42.
                    soc = Math.round(dcdc[4]);
                    if (soc < 30)
                        binding.batteriaServiziImage.setImageDrawable(getResources().getDrawable(R.drawable.soc_rosso));
                    else if (soc < 50)
                        binding.batteriaServiziImage.setImageDrawable(getResources().getDrawable(R.drawable.soc_giallo));
                    else
                        binding.batteriaServiziImage.setImageDrawable(getResources().getDrawable(R.drawable.soc_verde));
                    binding.steppedProgressBar.setProgress((int) Math.floor(dcdc[4]));
                } else {
                    binding.batteriaServiziImage.setImageDrawable(getResources().getDrawable(R.drawable.batteria_bs));
                    binding.steppedProgressBar.setProgress(0);
                }
                // The second voltage section shows only if dcdc[2] or dcdc[3] is non-zero, and its
                // current line hides when dcdc[3] is zero.
                if (dcdc[2] == 0 && dcdc[3] == 0)
                    binding.motoreContainer.setVisibility(View.GONE);
                else {
                    binding.motoreContainer.setVisibility(View.VISIBLE);
                    binding.textTensioneBm.setText(getString(R.string.volt, dcdc[2]));
                    if (dcdc[3] == 0)
                        binding.textCorrenteBm.setVisibility(View.GONE);
                    else {
                        binding.textCorrenteBm.setVisibility(View.VISIBLE);
                        binding.textCorrenteBm.setText(getString(R.string.ampere, Utils.round(dcdc[3])));
                    }
                }
                // A zero dcdc[7] hides the charger status section.
                if (dcdc[7] == 0)
                    binding.statusContainer.setVisibility(View.GONE);
                else {
                    binding.statusContainer.setVisibility(View.VISIBLE);
                    // The DC-DC current text is only refreshed while acdc[2] is non-zero, so
                    // otherwise it keeps its previous value.
                    if (acdc[2] != 0)
                        binding.dcdcCurrent.setText(getString(R.string.ampere, Utils.round(dcdc[1])));

                    // dcdc[6] is floored to an int code, and printFaseCarica returns a string
                    // resource id for setText.
                    int status = dataManager.printFaseCarica((int) Math.floor(dcdc[6]));
                    binding.dcdcStatus.setText(status);
                }

                // A zero acdc[2] hides the AC-DC section; otherwise its current is mirrored into
                // the small current text too.
                if (acdc[2] == 0)
                    binding.acDcStatusContainer.setVisibility(View.GONE);
                else {
                    binding.acDcStatusContainer.setVisibility(View.VISIBLE);
                    binding.acdcCurrent.setText(getString(R.string.ampere, Utils.round(acdc[1])));
                    binding.textCorrenteBsSmall.setText(getString(R.string.ampere, Utils.round(acdc[1])));
                    // Status order: acdc[3] = 1 with positive current gives inCharge, 1 without it
                    // gives active, 2 gives silentMode, 3 gives error, and anything else gives
                    // standBy.
                    if (acdc[3] == 1 && acdc[1] > 0)
                        binding.acdcStatus.setText(R.string.inCharge);
                    else if (acdc[3] == 1)
                        binding.acdcStatus.setText(R.string.active);
                    else if (acdc[3] == 2)
                        binding.acdcStatus.setText(R.string.silentMode);
                    else if (acdc[3] == 3)
                        binding.acdcStatus.setText(R.string.error);
                    else
                        binding.acdcStatus.setText(R.string.standBy);
                }
            }else {
                // Without tabDevices[2], only tabDevices[5] can be set here, so just the small
                // layout and the AC-DC section are used.
                binding.serviziContainerSmall.setVisibility(View.VISIBLE);
                binding.serviziContainer.setVisibility(View.GONE);
                binding.motoreContainer.setVisibility(View.GONE);
                binding.statusContainer.setVisibility(View.GONE);
                binding.textTensioneBsSmall.setText(getString(R.string.volt, chrg[0]));
                // The small current shows only the AC-DC current, unlike the summed value in the
                // full layout.
                binding.textCorrenteBsSmall.setText(getString(R.string.ampere, Utils.round(acdc[1])));
                if (acdc[2] == 0)
                    binding.acDcStatusContainer.setVisibility(View.GONE);
                else {
                    binding.acDcStatusContainer.setVisibility(View.VISIBLE);
                    binding.acdcCurrent.setText(getString(R.string.ampere, Utils.round(acdc[1])));
                    binding.textCorrenteBsSmall.setText(getString(R.string.ampere, Utils.round(acdc[1])));
                    if (acdc[3] == 1 && acdc[1] > 0)
                        binding.acdcStatus.setText(R.string.inCharge);
                    else if (acdc[3] == 1)
                        binding.acdcStatus.setText(R.string.active);
                    else if (acdc[3] == 2)
                        binding.acdcStatus.setText(R.string.silentMode);
                    else if (acdc[3] == 3)
                        binding.acdcStatus.setText(R.string.error);
                    else
                        binding.acdcStatus.setText(R.string.standBy);
                }
            }
        }
    }

    @Override
    public void onResume() {
        // The loop first fires one interval after resume, since onCreateView already drew; in demo
        // mode a single redraw is done instead.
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
        // Removing the callback before closing DATAManager keeps queued ticks from reading it
        // after close.
        handler.removeCallbacks(runnable);
        dataManager.close();
        super.onPause();
    }
}
