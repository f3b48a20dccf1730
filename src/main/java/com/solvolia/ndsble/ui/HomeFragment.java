/*
 * Shows the service battery, the engine battery, the solar charger and the DC-DC charger on one
 * screen, redrawing every second while the fragment is resumed. updateViews picks one of four
 * states in order: demo, no hub listed, disconnected with zeroed readings, or live values read
 * from DATAManager's float arrays. The activity passes new demo and connection flags through a
 * refresh listener that only stores them, so a change appears on the next tick. onPause stops the
 * tick and calls close on the DATAManager.
 */
package com.solvolia.ndsble.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solvolia.ndsble.R;
import com.solvolia.ndsble.activity.MainActivity;
import com.solvolia.ndsble.controller.DATAManager;
import com.solvolia.ndsble.databinding.FragmentHomeBinding;
import com.solvolia.ndsble.utility.Utils;

public class HomeFragment extends Fragment {
    private FragmentHomeBinding binding;
    DATAManager dataManager;
    /**
     * Built when the fragment is constructed, so it posts to that thread's looper, the main one,
     * which lets updateViews touch the views from the runnable.
     */
    Handler handler = new Handler();
    Runnable runnable;
    /**
     * Milliseconds between two redraws, and before the first one after resume.
     */
    int delay = 1000;
    Boolean demoMode = false, mConnected = true;

    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        binding = FragmentHomeBinding.inflate(getLayoutInflater());
        View root = binding.getRoot();
        dataManager = new DATAManager();
        MainActivity activity = (MainActivity) getActivity();
        // Read here and again by each refresh; onResume uses it to choose between polling and a
        // single draw.
        demoMode =  activity.getDemoMode();
        mConnected = activity.isConnected();
        updateViews();
        // The listener stores the flags and draws nothing itself; the next scheduled updateViews
        // shows the new state.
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
        // Index 0 gates the whole screen, 1 the solar charger box, 2 the DC-DC box and 3 the
        // choice between the large and small battery layout.
        Boolean[] tabDevices = dataManager.getTabDevices();

        // Demo only shows the container and writes no value, so the layout's defaults stay on
        // screen.
        if(demoMode) {
            binding.emptyLayout.emptyContainer.setVisibility(View.GONE);
            binding.container.setVisibility(View.VISIBLE);
        } else if(!tabDevices[0]) {
            binding.emptyLayout.emptyContainer.setVisibility(View.VISIBLE);
            binding.emptyLayout.emptyTitle.setText(R.string.title_nbus);
            binding.emptyLayout.emptyImage.setImageResource(R.drawable.nbus);
            binding.container.setVisibility(View.GONE);
        } else if(!mConnected) {
            binding.emptyLayout.emptyContainer.setVisibility(View.GONE);
            binding.container.setVisibility(View.VISIBLE);
            binding.textTensioneBs.setText(getString(R.string.volt, 0d));
            binding.textCorrenteBs.setText(getString(R.string.ampere, 0d));
            binding.textSocBs.setText("0 %");
            binding.progressBar.setProgress(0);
            binding.batteriaServiziImage.setImageDrawable(getResources().getDrawable(R.drawable.batteria_bs));
            binding.tocContainer.setVisibility(View.GONE);

            binding.textTensioneBsSmall.setText(getString(R.string.volt, 0d));
            binding.textCorrenteBsSmall.setText(getString(R.string.ampere, 0d));
            binding.batteriaServiziImageSmall.setImageDrawable(getResources().getDrawable(R.drawable.batteria_bs));
            binding.steppedProgressBar.setProgress(0);
            binding.tocContainerSmall.setVisibility(View.GONE);

            binding.motoreContainer.setVisibility(View.GONE);
            binding.textCorrenteSc.setText(getString(R.string.ampere, 0d));
            binding.textStatoSc.setText(R.string.disconnected);
            binding.textCorrenteDcdc.setText(getString(R.string.ampere, 0d));
            binding.textStatoDcdc.setText(R.string.disconnected);
        } else {
            // servizi gives voltage, current, SOC and time at 0 to 3; sun gives current at 1,
            // phase at 5 and SOC at 6; dcdc gives current at 1, SOC at 4 and phase at 6; motore
            // gives voltage and current.
            Float[] servizi = dataManager.getServizi(), motore = dataManager.getMotore(), sun = dataManager.getSunControl(),
                    dcdc = dataManager.getDCDC();
            binding.emptyLayout.emptyContainer.setVisibility(View.GONE);
            binding.container.setVisibility(View.VISIBLE);

            // With a lithium battery the SOC comes from it, otherwise from the chargers
            if(tabDevices[3]) {
                binding.serviziContainerSmall.setVisibility(View.GONE);
                binding.serviziContainer.setVisibility(View.VISIBLE);
                // Math.round on a float gives an int, e.g. 49.5 becomes 50 and takes the green
                // icon.
                int soc = Math.round(servizi[2]);
                binding.textTensioneBs.setText(getString(R.string.volt, servizi[0]));
                binding.textCorrenteBs.setText(getString(R.string.ampere, Utils.round(servizi[1])));
                binding.textSocBs.setText(soc + " %");
                binding.progressBar.setProgress(soc);
                // The coloured SOC icon shows only while current is positive; at zero or negative
                // current the plain battery image is used.
                binding.batteriaServiziImage.setImageDrawable(getResources().getDrawable(
                        servizi[1] > 0 ? getSocDrawable(soc) : R.drawable.batteria_bs));
                setToc(binding.tocContainer, binding.tocImage, binding.textTocBs, servizi[3], servizi[1]);
            } else {
                binding.serviziContainer.setVisibility(View.GONE);
                binding.serviziContainerSmall.setVisibility(View.VISIBLE);
                // Takes the higher of the two chargers' SOC values, e.g. 42.4 and 0 give 42, which
                // shows yellow.
                int soc = Math.round(Math.max(sun[6], dcdc[4]));
                binding.textTensioneBsSmall.setText(getString(R.string.volt, servizi[0]));
                binding.textCorrenteBsSmall.setText(getString(R.string.ampere, Utils.round(servizi[1])));
                binding.steppedProgressBar.setProgress(soc);
                binding.batteriaServiziImageSmall.setImageDrawable(getResources().getDrawable(
                        sun[1] > 0 || dcdc[1] > 0 ? getSocDrawable(soc) : R.drawable.batteria_bs));
                setToc(binding.tocContainerSmall, binding.tocImageSmall, binding.textTocBsSmall, servizi[3], servizi[1]);
            }

            // Hidden only when voltage and current are both exactly zero; any other reading,
            // negative included, shows the box.
            if (motore[0] == 0 && motore[1] == 0)
                binding.motoreContainer.setVisibility(View.GONE);
            else {
                binding.motoreContainer.setVisibility(View.VISIBLE);
                binding.textTensioneBm.setText(getString(R.string.volt, motore[0]));
                binding.textCorrenteBm.setText(getString(R.string.ampere, Utils.round(motore[1])));
            }

            if (!tabDevices[1])
                binding.suncontrolContainer.setVisibility(View.GONE);
            else {
                binding.suncontrolContainer.setVisibility(View.VISIBLE);
                binding.textCorrenteSc.setText(getString(R.string.ampere, Utils.round(sun[1])));
                // The phase arrives as a float and is floored to an int code, e.g. 2.7 becomes 2.
                binding.textStatoSc.setText(dataManager.printFaseCaricaSc((int) Math.floor(sun[5])));
            }

            if (!tabDevices[2])
                binding.dcdcContainer.setVisibility(View.GONE);
            else {
                binding.dcdcContainer.setVisibility(View.VISIBLE);
                binding.textCorrenteDcdc.setText(getString(R.string.ampere, Utils.round(dcdc[1])));
                binding.textStatoDcdc.setText(dataManager.printFaseCarica((int) Math.floor(dcdc[6])));
            }
        }
    }

    /**
     * Red below 30, yellow from 30 to 49 and green from 50 up, e.g. 30 gives yellow.
     */
    private int getSocDrawable(int soc) {
        if (soc < 30)
            return R.drawable.soc_rosso;
        else if (soc < 50)
            return R.drawable.soc_giallo;
        else
            return R.drawable.soc_verde;
    }

    /**
     * Hidden when the time or the current is zero. Otherwise a positive current draws the green
     * charging clock and a negative one the red clock, with the time rounded to an int for
     * printToc.
     */
    private void setToc(View container, ImageView image, TextView text, float tempo, float corrente) {
        if (tempo == 0 || corrente == 0) {
            container.setVisibility(View.GONE);
        } else {
            container.setVisibility(View.VISIBLE);
            text.setText(Utils.printToc(Math.round(tempo)));
            if (corrente > 0) {
                text.setTextColor(getResources().getColor(R.color.green));
                image.setImageDrawable(getResources().getDrawable(R.drawable.chrono_charge));
            } else {
                text.setTextColor(getResources().getColor(R.color.red));
                image.setImageDrawable(getResources().getDrawable(R.drawable.chrono_charge_red));
            }
        }
    }

    @Override
    public void onResume() {
        // Demo draws once and never polls. Otherwise the first redraw comes one delay after
        // resume, and until then the view keeps what onCreateView drew.
        if(!demoMode) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    updateViews();
                    // Each run posts itself again, so the loop continues until its pending post is
                    // removed.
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
        // The runnable reposts only while it runs, so removing the pending post ends the loop.
        handler.removeCallbacks(runnable);
        dataManager.close();
        super.onPause();
    }
}
