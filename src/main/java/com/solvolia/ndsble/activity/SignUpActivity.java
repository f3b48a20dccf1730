/*
 * Registers a new account: it checks the entered email, password and privacy consent, then posts a
 * User built from the form fields through UserClient.signup. While the request runs, the progress
 * indicator is shown and the sign-up button is disabled; each outcome hides the indicator and
 * turns the button back on, except an email-error reply, which leaves the indicator visible. On
 * success, the returned id, email, name and any BLE password are stored in the same shared
 * preferences SignInActivity uses. The activity then finishes with RESULT_OK, which
 * SignInActivity's result callback turns into its own RESULT_OK. An "email" error from the server
 * shows a dedicated dialog; other failures show a toast.
 */
package com.solvolia.ndsble.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.solvolia.ndsble.R;
import com.solvolia.ndsble.databinding.ActivitySignUpBinding;
import com.solvolia.ndsble.model.User;
import com.solvolia.ndsble.utility.ServiceGenerator;
import com.solvolia.ndsble.utility.UserClient;
import com.solvolia.ndsble.utility.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignUpActivity extends AppCompatActivity {

    private ActivitySignUpBinding binding;
    private InputMethodManager inputManager;

    private UserClient userClient;

    /**
     * Progress bar found in the custom action bar; shown when the request starts and hidden on
     * each outcome except an email-error reply.
     */
    private LinearProgressIndicator indicator;

    private Context ctx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySignUpBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();
        setContentView(view);

        ctx = this;
        inputManager = (InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE);

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.action_bar_layout);

        getSupportActionBar().setElevation(0);
        View abview = getSupportActionBar().getCustomView();

        ImageButton logobtn = abview.findViewById(R.id.logo_menu);
        // Unlike the sign-in screen, the logo button stays visible here with its own image.
        logobtn.setImageResource(R.drawable.nds_dometic_internal);

        Toolbar parent = (Toolbar) abview.getParent();
        parent.setNavigationIcon(null);
        // setPadding takes pixels, so the 50-unit side padding is not scaled for screen density.
        parent.setPadding(50, 0, 50, 0);
        parent.setContentInsetsAbsolute(0, 0);

        LinearLayout actions = abview.findViewById(R.id.actions_container);
        actions.setVisibility(View.GONE);

        indicator = abview.findViewById(R.id.nds_progress);

        userClient = ServiceGenerator.createService(getApplicationContext());

        // Linkify.ALL turns web addresses, email addresses, phone numbers and map addresses in the
        // privacy text into links. Without LinkMovementMethod, tapping those links would do
        // nothing.
        Linkify.addLinks(binding.privacyTv, Linkify.ALL);
        binding.privacyTv.setMovementMethod(LinkMovementMethod.getInstance());

        binding.signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSignUp();
            }
        });
    }

    /**
     * Validation runs in order and stops at the first failure. An empty email or one without "@"
     * shows a toast; for example, "a.b" fails and "a@b" passes. An empty password comes next. A
     * cleared privacy checkbox then shows a dialog. Name, surname and country are not checked and
     * may be sent empty.
     */
    public void saveSignUp() {
        if (binding.editTextEmail.getText().toString().isEmpty() || (!binding.editTextEmail.getText().toString().contains("@"))) {
            Toast toast = Toast.makeText(this, R.string.enter_email_address, Toast.LENGTH_SHORT);
            toast.show();
        } else if (binding.editTextPassword.getText().toString().isEmpty()) {
            Toast toast = Toast.makeText(this, R.string.enter_password, Toast.LENGTH_SHORT);
            toast.show();
        } else if (!binding.privacyCheckBox.isChecked()) {
            // The keyboard is hidden first so it does not cover the consent dialog.
            inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx, R.style.NdsAlertDialog);
            builder.setTitle(R.string.alertTitle);
            builder.setIcon(R.drawable.nbus);
            builder.setMessage(R.string.privacy_alert);
            builder.setPositiveButton(this.getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,  int which) {
                    dialog.cancel();
                }
            });
            builder.show();
        } else {
            indicator.setVisibility(View.VISIBLE);
            inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
            // The button stays disabled until the callback or the offline branch re-enables it, so
            // repeated taps cannot send duplicate sign-ups.
            binding.signUpButton.setEnabled(false);
            userSignUp();
        }
    }

    public void userSignUp() {
        if (Utils.isInternetConnected(this)) {
            // Only the MD5 of the password is sent, the same hashing SignInActivity applies, so
            // the stored value matches what sign-in later sends.
            String md5pwd = Utils.md5(binding.editTextPassword.getText().toString());

            User user = new User(binding.editTextName.getText().toString(), binding.editTextSurname.getText().toString(), binding.editTextCountry.getText().toString(), binding.editTextEmail.getText().toString(), md5pwd, "nds");

            Call<User> call = userClient.signup(user);
            call.enqueue(new Callback<User>() {
                @Override
                public void onResponse(Call<User> call, Response<User> response) {
                    // Re-enabled before the branches so every server response lets the user try
                    // again.
                    binding.signUpButton.setEnabled(true);
                    // Success uses the same rule as sign-in: HTTP 2xx, a body, and a status other
                    // than "false". Unlike sign-in, no "type" key is stored and the BLE password
                    // is kept only when non-empty.
                    if (response.isSuccessful() && response.body() != null && !response.body().getStatus().equals("false")) {
                        indicator.setVisibility(View.GONE);
                        SharedPreferences.Editor editor = getPreferences().edit();
                        editor.putInt("id", response.body().getId());
                        editor.putString("email", response.body().getEmail());
                        editor.putString("name", response.body().getName());
                        String ble_password = response.body().getBlePassword();
                        if (!ble_password.equals("")) {
                            editor.putString("ble_password", ble_password);
                            editor.putBoolean("has_ble_password", true);
                        }
                        editor.commit();
                        // The result intent names SignInActivity, but only the RESULT_OK code
                        // matters to SignInActivity's mStartForResult callback, which then
                        // finishes itself with RESULT_OK.
                        Intent mainIntent = new Intent(ctx, SignInActivity.class);
                        setResult(Activity.RESULT_OK, mainIntent);
                        finish();
                    } else if (response.isSuccessful() && response.body() != null && response.body().getError().equals("email")) {
                        indicator.setVisibility(View.GONE);
                        AlertDialog.Builder builder = new AlertDialog.Builder(ctx, R.style.NdsAlertDialog);
                        builder.setTitle(R.string.alertTitle);
                        builder.setIcon(R.drawable.nbus);
                        builder.setMessage(R.string.email_error);
                        builder.setPositiveButton(SignUpActivity.this.getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,  int which) {
                                dialog.cancel();
                            }
                        });
                        builder.show();
                    } else {
                        indicator.setVisibility(View.GONE);
                        Toast toast = Toast.makeText(SignUpActivity.this, R.string.signUpError, Toast.LENGTH_LONG);
                        toast.show();
                    }
                }

                @Override
                public void onFailure(Call<User> call, Throwable t) {
                    indicator.setVisibility(View.GONE);
                    Log.d("LOGIN", String.valueOf(t.getMessage()));
                    Toast toast = Toast.makeText(SignUpActivity.this, R.string.network_error, Toast.LENGTH_SHORT);
                    toast.show();
                    // The request never completed, so the button must be re-enabled here or the
                    // form would stay locked.
                    binding.signUpButton.setEnabled(true);
                }
            });
        } else {
            // saveSignUp already disabled the button and showed the indicator, so both are reset
            // when there is no connection.
            indicator.setVisibility(View.GONE);
            Toast toast = Toast.makeText(this, R.string.internet_not_working, Toast.LENGTH_LONG);
            toast.show();
            binding.signUpButton.setEnabled(true);
        }
    }

    public SharedPreferences getPreferences() {
        return getSharedPreferences("com.solvolia.app", Context.MODE_PRIVATE);
    }
}
