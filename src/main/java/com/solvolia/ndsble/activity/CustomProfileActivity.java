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

    private static final DecimalFormat df = new DecimalFormat("0.0");

    private ActivityCustomProfileBinding binding;

    private double Vabs;
    private double Vstart;
    private double Vfloat;
    private String imax;
    private String desulf;
    private String maint;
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

        Vabs = intent.getDoubleExtra("PROFILE_VABS", 0);
        Vstart = intent.getDoubleExtra("PROFILE_VSTART", 0);
        Vfloat = intent.getDoubleExtra("PROFILE_VFLOAT", 0);
        imax = intent.getStringExtra("PROFILE_IMAX");
        desulf = intent.getStringExtra("PROFILE_DESULF");
        maint = intent.getStringExtra("PROFILE_MAINT");
        isLitio = intent.getBooleanExtra("PROFILE_LITIO", false);

        binding.editTextVabs.setText(df.format(Vabs).replace(",", "."));
        binding.editTextVstart.setText(df.format(Vstart).replace(",", "."));
        binding.editTextVfloat.setText(df.format(Vfloat).replace(",", "."));
        binding.editTextImax.setText(imax);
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
                        intent.putExtra("PROFILE_VABS", v_abs);
                        intent.putExtra("PROFILE_VSTART", v_start);
                        intent.putExtra("PROFILE_VFLOAT", v_float);
                        intent.putExtra("PROFILE_IMAX", binding.editTextImax.getText().toString());
                        intent.putExtra("PROFILE_MAINT", binding.customMaint.isChecked() ? "ON" : "OFF");
                        intent.putExtra("PROFILE_DESULF", binding.customDesulf.isChecked() ? "ON" : "OFF");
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
