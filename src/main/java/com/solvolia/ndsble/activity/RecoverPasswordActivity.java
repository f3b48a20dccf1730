/*
 * Collects an email address and sends it, with the current locale code, to a password recovery
 * request through a Retrofit client, closing the screen on success. onCreate sets up the custom
 * action bar, hides its action buttons, takes the progress indicator from it and creates the
 * client. The send button calls sendData, which checks the text, shows the indicator, hides the
 * keyboard and disables the button before recoverPassword runs. Every outcome (success, server
 * error, network failure or no connection) hides the indicator and re-enables the button.
 */
package com.solvolia.ndsble.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.solvolia.ndsble.R;
import com.solvolia.ndsble.databinding.ActivityRecoverPasswordBinding;
import com.solvolia.ndsble.model.EmailPost;
import com.solvolia.ndsble.model.StringResponse;
import com.solvolia.ndsble.utility.ContextUtils;
import com.solvolia.ndsble.utility.ServiceGenerator;
import com.solvolia.ndsble.utility.UserClient;
import com.solvolia.ndsble.utility.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RecoverPasswordActivity extends AppCompatActivity {

    private ActivityRecoverPasswordBinding binding;

    private LinearProgressIndicator indicator;
    private UserClient userClient;
    private InputMethodManager inputManager;
    private Context ctx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityRecoverPasswordBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        ctx = this;

        inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        /* TOOLBAR */
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.action_bar_layout);
        getSupportActionBar().setElevation(0);

        View myCustomView = getSupportActionBar().getCustomView();

        ImageButton logoView = myCustomView.findViewById(R.id.logo_menu);
        logoView.setImageResource(R.drawable.nds_dometic_internal);
        Toolbar parent = (Toolbar) myCustomView.getParent();
        parent.setNavigationIcon(null);
        parent.setPadding(50, 0, 50, 0);
        parent.setContentInsetsAbsolute(0, 0);

        LinearLayout actions = myCustomView.findViewById(R.id.actions_container);
        actions.setVisibility(View.GONE);

        indicator = myCustomView.findViewById(R.id.nds_progress);

        userClient = ServiceGenerator.createService(getApplicationContext());
        binding.sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendData();
            }
        });

    }

    public void sendData(){

        // The only check is non-empty text containing "@", so "a@" passes and "abc" shows the
        // toast.
        if (binding.editTextEmail.getText().toString().isEmpty() || !binding.editTextEmail.getText().toString().contains("@")){
            Toast.makeText(this, R.string.enter_email_address, Toast.LENGTH_SHORT).show();
        } else {
            indicator.setVisibility(View.VISIBLE);
            // The button is disabled before the request so a second tap cannot send a duplicate
            // request while one is pending.
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            binding.sendButton.setEnabled(false);
            recoverPassword();
        }

    }

    public void recoverPassword(){
        // Connectivity is checked first; without it no request is made and the else branch resets
        // the UI at once.
        if (Utils.isInternetConnected(this)) {
            String code = ContextUtils.getCurrentLocaleString(this);
            EmailPost emailPost = new EmailPost(binding.editTextEmail.getText().toString(),code);
            // enqueue runs the request off the main thread, and Retrofit on Android delivers
            // onResponse and onFailure back on the main thread, so the views can be touched
            // directly.
            userClient.recoverPassword(emailPost).enqueue(new Callback<StringResponse>() {
                @Override
                public void onResponse(@NonNull Call<StringResponse> call, @NonNull Response<StringResponse> response) {
                    binding.sendButton.setEnabled(true);
                    // Success needs an HTTP success code, a body, and a status other than the
                    // string "false"; a 200 reply whose status is "false" goes to the error
                    // branch.
                    if (response.isSuccessful() && response.body() != null && !response.body().status.equals("false")) {
                        indicator.setVisibility(View.GONE);
                        finish();
                    } else {
                        indicator.setVisibility(View.GONE);
                        // The server's own error text is shown in a dialog when present; otherwise
                        // only a generic error toast appears.
                        if (response.body() != null && response.body().error != null){
                            AlertDialog.Builder builder = new AlertDialog.Builder(ctx,R.style.NdsAlertDialog);
                            builder.setTitle(R.string.alertTitle);
                            builder.setIcon(R.drawable.nbus);
                            builder.setMessage(response.body().error);
                            builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                            builder.show();
                        } else {
                            Toast.makeText(ctx, R.string.error, Toast.LENGTH_LONG).show();
                        }
                    }
                }
                @Override
                public void onFailure(@NonNull Call<StringResponse> call, @NonNull Throwable t) {
                    indicator .setVisibility(View.GONE);
                    // String.valueOf makes a null exception message log as "null".
                    Log.d("RECOVER",String.valueOf(t.getMessage()));
                    Toast.makeText(ctx,R.string.network_error,Toast.LENGTH_SHORT).show();
                    binding.sendButton.setEnabled(true);
                }
            });
        }
        else {
            indicator.setVisibility(View.GONE);
            Toast.makeText(this, R.string.internet_not_working, Toast.LENGTH_LONG).show();
            binding.sendButton.setEnabled(true);
        }
    }

}
