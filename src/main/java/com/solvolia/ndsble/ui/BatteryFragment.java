/*
 * A screen that shows battery readings from DATAManager's getLitio list. It redraws them from
 * updateViews once a second while resumed, and once per resume in demo mode. Each update picks one
 * of four states: demo, no device (tabDevices[3] false), disconnected, or live data. In the live
 * state, the first Battery drives the summary (voltage, current, soc, time, Wh, colour bar), and
 * each Battery gets its own row view. The row views are kept in batteryViews. They are rebuilt
 * only when the list size changes and are otherwise edited in place. The owning MainActivity
 * supplies the demo, connection and user-type values and pushes changes through a refresh
 * listener.
 */
package com.solvolia.ndsble.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solvolia.ndsble.R;
import com.solvolia.ndsble.activity.MainActivity;
import com.solvolia.ndsble.controller.DATAManager;
import com.solvolia.ndsble.databinding.FragmentBatteryBinding;
import com.solvolia.ndsble.model.Battery;
import com.solvolia.ndsble.utility.Utils;

import java.util.ArrayList;

public class BatteryFragment extends Fragment {
    private FragmentBatteryBinding binding;
    Context ctx;
    DATAManager dataManager;
    MainActivity activity;
    /**
     * Created with no Looper argument, so it posts to the thread that builds the fragment;
     * updateViews therefore runs on that thread and can touch views.
     */
    Handler handler = new Handler();
    Runnable runnable;
    /**
     * Polling interval in milliseconds for the update loop started in onResume.
     */
    int delay = 1000;
    String userType;
    /**
     * demoLoaded guards setDemoBatteryData so the two demo rows are added only once per fragment
     * instance.
     */
    Boolean demoMode = false, mConnected = true, demoLoaded = false;
    /**
     * Holds one row view per Battery in list order, so the row at position i is edited with the
     * Battery at index i of getLitio.
     */
    ArrayList<View> batteryViews = new ArrayList<View>();
    /**
     * Last progress drawable applied by setBarColor; the bar is only reset when the newly fetched
     * drawable differs from it.
     */
    Drawable currentDrawable;

    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        binding = FragmentBatteryBinding.inflate(getLayoutInflater());
        View root = binding.getRoot();
        dataManager = new DATAManager();
        ctx = getContext();
        activity = (MainActivity) getActivity();
        demoMode =  activity.getDemoMode();
        mConnected = activity.isConnected();
        // This first call runs before userType is read on the next line, so rows built here see a
        // null userType and leave the cell texts unset.
        updateViews();
        userType = activity.getUserType();
        // The listener only copies the flags; nothing is redrawn until the next polling tick, or
        // until the next onResume in demo mode.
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
        int socBS;
        ArrayList<Battery> litio;
        Boolean[] tabDevices = dataManager.getTabDevices();

        if(demoMode) {
            binding.emptyLayout.emptyContainer.setVisibility(View.GONE);
            binding.container.setVisibility(View.VISIBLE);
            if(!demoLoaded)
                setDemoBatteryData();
        } else if(!tabDevices[3]) {
            // Without a reading from the device at index 3, the data container is swapped for the
            // shared empty layout with the battery title and image.
            binding.emptyLayout.emptyContainer.setVisibility(View.VISIBLE);
            binding.emptyLayout.emptyTitle.setText(R.string.battery);
            binding.emptyLayout.emptyImage.setImageResource(R.drawable.batteria_bs);
            binding.container.setVisibility(View.GONE);
        } else if(!mConnected) {
            // The disconnected state zeroes the summary but leaves the container and empty-layout
            // visibility as the last update set them.
            binding.textTensioneBs.setText(getString(R.string.volt, 0d));
            binding.textCorrenteBs.setText(getString(R.string.ampere, 0d));
            binding.textSocBs.setText("0 %");
            binding.tocContainer.setVisibility(View.GONE);
            binding.batteryChargeContainer.setVisibility(View.GONE);
            binding.batteryStatus.setText(R.string.disconnected);
            binding.batteryWh.setText("0 Wh");
            setBarColor(0, false);
        } else {
            binding.emptyLayout.emptyContainer.setVisibility(View.GONE);
            binding.container.setVisibility(View.VISIBLE);
            litio = dataManager.getLitio();
            // Rounded to the nearest whole percent; for example, a soc of 57.5 gives 58, which
            // setBarColor shows with the green bar.
            socBS = Math.round(litio.get(0).soc);
            binding.textTensioneBs.setText(getString(R.string.volt, litio.get(0).tensione));
            binding.textCorrenteBs.setText(getString(R.string.ampere, Utils.round(litio.get(0).corrente)));
            binding.textSocBs.setText(socBS + " %");
            // A zero tempo hides both time areas, so no charge or discharge time appears.
            if (litio.get(0).tempo == 0) {
                binding.tocContainer.setVisibility(View.GONE);
                binding.batteryChargeContainer.setVisibility(View.GONE);
            } else {
                binding.tocContainer.setVisibility(View.GONE);
                // The sign of corrente picks the colours: positive shows green residualCharge,
                // while zero or negative shows red residualDischarge.
                if (litio.get(0).corrente > 0) {
                    binding.textTocBs.setTextColor(getResources().getColor(R.color.green));
                    binding.tocImage.setImageDrawable(getResources().getDrawable(R.drawable.chrono_charge));
                    binding.batteryCharge.setTextColor(getResources().getColor(R.color.green));
                    binding.batteryCharge.setText(Utils.printToc(Math.round(litio.get(0).tempo)));
                    binding.batteryChargeLabel.setTextColor(getResources().getColor(R.color.green));
                    binding.batteryChargeLabel.setText(R.string.residualCharge);
                } else {
                    binding.textTocBs.setTextColor(getResources().getColor(R.color.red));
                    binding.tocImage.setImageDrawable(getResources().getDrawable(R.drawable.chrono_charge_red));
                    binding.batteryCharge.setTextColor(getResources().getColor(R.color.red));
                    binding.batteryCharge.setText(Utils.printToc(Math.round(litio.get(0).tempo)));
                    binding.batteryChargeLabel.setTextColor(getResources().getColor(R.color.red));
                    binding.batteryChargeLabel.setText(R.string.residualDischarge);
                    // At exactly zero current the discharge time is replaced by a dash, after the
                    // formatted value was set above.
                    if(litio.get(0).corrente == 0)
                        binding.batteryCharge.setText("-");
                }

                binding.batteryChargeContainer.setVisibility(View.VISIBLE);
            }
            // A dead band of ±0.2 keeps small currents in stand-by; for example, 0.1 reads standBy
            // and -0.3 reads inDischarge.
            if (litio.get(0).corrente > 0.2)
                binding.batteryStatus.setText(R.string.inCharge);
            else if (litio.get(0).corrente < -0.2)
                binding.batteryStatus.setText(R.string.inDischarge);
            else binding.batteryStatus.setText(R.string.standBy);

            // Charging here means any current above 0, so a current of 0.1 gets the charging icon
            // while the status text says standBy.
            setBarColor(socBS, litio.get(0).corrente > 0);
            // Formatted with no decimals in the default locale; for example, 1234.6 becomes "1235
            // Wh".
            binding.batteryWh.setText(String.format("%.0f", litio.get(0).wattHour) + " Wh");

            // Rebuild the battery views when the count changes, otherwise update them in place
            if (litio.size() != batteryViews.size()) {
                // Starts at 1 so titles read "Battery 1", "Battery 2" and so on.
                int counter = 1;
                binding.batteryContainer.removeAllViews();
                batteryViews.clear();
                for (Battery battery : litio) {
                    addBatteryData(battery, counter, litio.size());
                    counter++;
                }
            } else {
                // Relies on batteryViews having the same order and size as litio, which the size
                // check above guarantees.
                int count = 0;
                for(Battery battery : litio) {
                    editBatteryData(battery, count);
                    count ++;
                }
            }
        }
    }

    @Override
    public void onResume() {
        // Outside demo mode a self-rescheduling runnable refreshes every delay ms; its first run
        // comes one interval after resume because onCreateView already drew once.
        if(!demoMode) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    updateViews();
                    // Reposting from inside run keeps the loop going until onPause removes it.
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
        // Stops the loop before DATAManager is closed, so no tick reads from a closed manager.
        handler.removeCallbacks(runnable);
        dataManager.close();
        super.onPause();
    }

    /**
     * Picks a bar colour and a battery image from soc; the icon shows the charging variant only
     * when charging is true.
     */
    public void setBarColor(int soc, boolean charging) {
        Drawable progressBar = null;
        Drawable charge = null;
        // Bands: below 38 red, 38 to 57 yellow, 58 and up default; for example, soc 45 while
        // charging gives the yellow bar and soc_giallo.
        if(soc < 38) {
            progressBar = getResources().getDrawable(R.drawable.circular_progress_bar_red);
            if(charging)
                charge = getResources().getDrawable(R.drawable.soc_rosso);
        } else if(soc < 58) {
            progressBar = getResources().getDrawable(R.drawable.circular_progress_bar_yellow);
            if(charging)
                charge = getResources().getDrawable(R.drawable.soc_giallo);
        } else {
            progressBar = getResources().getDrawable(R.drawable.circular_progress_bar);
            if(charging)
                charge = getResources().getDrawable(R.drawable.soc_verde);
        }
        // When not charging, the plain battery image is always used, whatever the band.
        if(!charging)
            charge = getResources().getDrawable(R.drawable.batteria_bs);
        if(progressBar != currentDrawable) {
            binding.progressBar.setProgress(0);
            // The new drawable takes the old one's bounds so it draws in the same area as the one
            // it replaces.
            progressBar.setBounds(binding.progressBar.getProgressDrawable().getBounds());
            binding.progressBar.setProgressDrawable(progressBar);
            binding.progressBar.setProgress(soc);
            binding.batteriaServiziImage.setImageDrawable(charge);
            currentDrawable = progressBar;
        }
    }

    /**
     * Inflates one row without attaching it, fills it from b, and appends it to both the container
     * and batteryViews so later updates can find it by position.
     */
    private void addBatteryData(Battery b, int index, int size) {

        View batteryView = LayoutInflater.from(ctx).inflate(R.layout.view_battery, binding.batteryContainer, false);
        TextView title = batteryView.findViewById(R.id.battery_title);
        TextView temp = batteryView.findViewById(R.id.battery_temp);
        TextView salute = batteryView.findViewById(R.id.battery_wealth);
        TextView on = batteryView.findViewById(R.id.battery_on);
        TextView c1 = batteryView.findViewById(R.id.cell1);
        TextView c2 = batteryView.findViewById(R.id.cell2);
        TextView c3 = batteryView.findViewById(R.id.cell3);
        TextView c4 = batteryView.findViewById(R.id.cell4);

        // index is 1-based, coming from the caller's counter.
        title.setText(getString(R.string.battery) + " " + index);
        temp.setText(String.format("%.0f", b.temperatura) + " °");
        salute.setText(String.format("%.0f", b.salute) + " %");
        on.setText(b.getStatus());

        // Cell voltages are filled only for the "tech" user type; for other users the cell texts
        // keep their layout defaults.
        if (userType != null && userType.equals("tech")) {
            c1.setText("C1: " + b.cell1 + " V");
            c2.setText("C2: " + b.cell2 + " V");
            c3.setText("C3: " + b.cell3 + " V");
            c4.setText("C4: " + b.cell4 + " V");
        }


        // With a single battery, the numbered title is hidden.
        if (size == 1)
            title.setVisibility(View.GONE);
        binding.batteryContainer.addView(batteryView);
        batteryViews.add(batteryView);
    }

    /**
     * Builds two titled rows with no data for demo mode; they are not added to batteryViews.
     */
    private void setDemoBatteryData() {
        View v1 = LayoutInflater.from(ctx).inflate(R.layout.view_battery, binding.batteryContainer, false);
        TextView t = v1.findViewById(R.id.battery_title);
        t.setText(getString(R.string.battery) + " 1");
        binding.batteryContainer.addView(v1);

        View v2 = LayoutInflater.from(ctx).inflate(R.layout.view_battery, binding.batteryContainer, false);
        t = v2.findViewById(R.id.battery_title);
        t.setText(getString(R.string.battery) + " 2");
        binding.batteryContainer.addView(v2);
        demoLoaded = true;
    }

    /**
     * Updates an existing row in place instead of re-inflating it; the title is left as built.
     */
    private void editBatteryData(Battery b, int index) {
        View view = batteryViews.get(index);
        TextView temp = view.findViewById(R.id.battery_temp);
        TextView salute = view.findViewById(R.id.battery_wealth);
        TextView on = view.findViewById(R.id.battery_on);
        temp.setText(String.format("%.0f", b.temperatura) + " °");
        salute.setText(String.format("%.0f", b.salute) + " %");

        if (userType != null && userType.equals("tech")) {
            TextView c1 = view.findViewById(R.id.cell1);
            TextView c2 = view.findViewById(R.id.cell2);
            TextView c3 = view.findViewById(R.id.cell3);
            TextView c4 = view.findViewById(R.id.cell4);

            // Tech users see flags appended to the status only on these in-place updates; for
            // example, with dcdc and heater both true the text becomes the status followed by
            // "/DC/HT".
            String onStr = getString(b.getStatus());
            if(b.dcdc)
                onStr += "/DC";
            if(b.heater)
                onStr += "/HT";
            on.setText(onStr);


            c1.setText("C1: " + b.cell1 + " V");
            c2.setText("C2: " + b.cell2 + " V");
            c3.setText("C3: " + b.cell3 + " V");
            c4.setText("C4: " + b.cell4 + " V");
        }else{
            on.setText(b.getStatus());
        }

    }
}
