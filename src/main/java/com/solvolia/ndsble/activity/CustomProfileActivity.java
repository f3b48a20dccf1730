/*
 * Lets the user edit a custom profile passed in through ProfileActivity's extras and returns the
 * edited values to the caller. onViewReady reads three decimal values, a text value and two ON/OFF
 * switches from the intent and fills the form. save parses the fields, checks each against its
 * range, and on success sends them back with RESULT_OK before finishing. Any out-of-range or
 * unparsable field shows an alert and keeps the screen open.
 */
package com.solvolia.ndsble.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.solvolia.ndsble.R;
import com.solvolia.ndsble.databinding.ActivityCustomProfileBinding;

import java.text.DecimalFormat;

public class CustomProfileActivity extends BaseActivity {

    /**
     * One decimal in the default locale; e.g. 14.0 becomes "14,0" in a comma locale, and the
     * replace below turns it into "14.0".
     */
    private static final DecimalFormat df = new DecimalFormat("0.0");

    private ActivityCustomProfileBinding binding;

    private double Vabs;
    private double Vstart;
    private double Vfloat;
    private String imax;
    private String desulf;
    private String maint;
    /**
     * When set, the desulf checkbox container is hidden.
     */
    private boolean isLitio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        binding = ActivityCustomProfileBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.buttonSave.setOnClickListener(v -> {
            save();
        });
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onViewReady(Bundle savedInstanceState, @Nullable Intent intent) {
        super.onViewReady(savedInstanceState, intent);
        disableMenu();
        disableActions();
        showBackArrow();

        // Missing values default to 0 and show as "0.0", which save rejects unless edited.
        Vabs = intent.getDoubleExtra(ProfileActivity.EXTRAS_VABS, 0);
        Vstart = intent.getDoubleExtra(ProfileActivity.EXTRAS_VSTART, 0);
        Vfloat = intent.getDoubleExtra(ProfileActivity.EXTRAS_VFLOAT, 0);
        imax = intent.getStringExtra(ProfileActivity.EXTRAS_IMAX);
        desulf = intent.getStringExtra(ProfileActivity.EXTRAS_DESULF);
        maint = intent.getStringExtra(ProfileActivity.EXTRAS_MAINT);
        isLitio = intent.getBooleanExtra(ProfileActivity.EXTRAS_LITIO, false);

        binding.editTextVabs.setText(df.format(Vabs).replace(",", "."));
        binding.editTextVstart.setText(df.format(Vstart).replace(",", "."));
        binding.editTextVfloat.setText(df.format(Vfloat).replace(",", "."));
        binding.editTextImax.setText(imax);
        // A null switch value leaves the checkbox as the layout defines it; only the exact text
        // "ON" checks it.
        if(maint != null) {
            binding.customMaint.setChecked(maint.equals("ON"));
        }
        if(isLitio) {
            binding.desulfContainer.setVisibility(View.GONE);
        } else {
            binding.desulfContainer.setVisibility(View.VISIBLE);
            if(desulf != null) {
                binding.customDesulf.setChecked(desulf.equals("ON"));
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Parses each field after swapping a comma for a dot, so "13,5" becomes 13.5; empty fields
     * stay 0. Checks run in order VABS, VSTART, VFLOAT, IMAX and only the first failure is
     * reported: e.g. VABS 13.5 and VSTART 11 alerts for VSTART even if IMAX is also wrong. Bounds
     * are inclusive: 12 and 16 pass for the three voltages, 20 and 120 for IMAX.
     */
    public void save() {
        double v_abs = 0;
        double v_start = 0;
        double v_float = 0;
        int imax_int = 0;

        try {
            if(!binding.editTextVabs.getText().toString().equals("")){
                v_abs = Double.parseDouble(binding.editTextVabs.getText().toString().replace(",", "."));
            }
            if(!binding.editTextVstart.getText().toString().equals("")){
                v_start = Double.parseDouble(binding.editTextVstart.getText().toString().replace(",", "."));
            }
            if(!binding.editTextVfloat.getText().toString().equals("")){
                v_float = Double.parseDouble(binding.editTextVfloat.getText().toString().replace(",", "."));
            }
            if(!binding.editTextImax.getText().toString().equals("")){
                imax_int = Integer.parseInt(binding.editTextImax.getText().toString());
            }
        } catch (NumberFormatException e) {
            // Not a number ("." alone, too many digits): it and the fields after it stay 0, so a check below alerts
        }

        if (!(v_abs < 12) && !(v_abs > 16)) {
            if (!(v_start < 12) && !(v_start > 16)) {
                if (!(v_float < 12) && !(v_float > 16)) {
                    if (!(imax_int < 20) && !(imax_int > 120)) {
                        Intent intent = new Intent(this, ProfileActivity.class);
                        intent.putExtra(ProfileActivity.EXTRAS_VABS, v_abs);
                        intent.putExtra(ProfileActivity.EXTRAS_VSTART, v_start);
                        intent.putExtra(ProfileActivity.EXTRAS_VFLOAT, v_float);
                        // IMAX goes back as the field's raw text, not the parsed int, matching how
                        // it was received as a string.
                        intent.putExtra(ProfileActivity.EXTRAS_IMAX, binding.editTextImax.getText().toString());
                        intent.putExtra(ProfileActivity.EXTRAS_MAINT, binding.customMaint.isChecked() ? "ON" : "OFF");
                        // The desulf state is sent even when its container is hidden because
                        // isLitio is set.
                        intent.putExtra(ProfileActivity.EXTRAS_DESULF, binding.customDesulf.isChecked() ? "ON" : "OFF");
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else {
                        String message = getString(R.string.invalid_value_for, 20.0, 120.0, "IMAX");
                        showAlertDialog(getString(R.string.invalid_value_title), message);
                    }
                } else {
                    String message = getString(R.string.invalid_value_for, 12.0, 16.0, "VFLOAT");
                    showAlertDialog(getString(R.string.invalid_value_title), message);
                }
            } else {
                String message = getString(R.string.invalid_value_for, 12.0, 16.0, "VSTART");
                showAlertDialog(getString(R.string.invalid_value_title), message);
            }
        } else {
            String message = getString(R.string.invalid_value_for, 12.0, 16.0, "VABS");
            showAlertDialog(getString(R.string.invalid_value_title), message);
        }
    }
}
