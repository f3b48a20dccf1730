/*
 * Lets the signed-in user change their name, surname, country and email on the server. onViewReady
 * fills the form from the intent extras and reads the stored user id. The button calls saveUser,
 * which checks the email and then calls userEdit. userEdit builds a User from the fields and
 * enqueues the edit call. Its callback closes the screen on success, or shows a toast and hides
 * the progress indicator.
 */
package com.solvolia.ndsble.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.solvolia.ndsble.R;
import com.solvolia.ndsble.databinding.ActivityUserEditBinding;
import com.solvolia.ndsble.model.User;
import com.solvolia.ndsble.utility.ServiceGenerator;
import com.solvolia.ndsble.utility.UserClient;
import com.solvolia.ndsble.utility.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserEditActivity extends BaseActivity {


    private static final String TAG = "UserActivity";
    private UserClient userClient;
    private Context ctx;
    /**
     * Zero means no stored user, and userEdit will not send a request while it stays 0.
     */
    private int userId = 0;
    private ActivityUserEditBinding binding;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        // binding is assigned before anything else because onViewReady and saveUser both read its
        // fields.
        binding = ActivityUserEditBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.signUpButton.setOnClickListener(view -> saveUser());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onViewReady(Bundle savedInstanceState, Intent intent) {
        super.onViewReady(savedInstanceState, intent);

        // The client is created here, so userEdit depends on onViewReady having run first.
        userClient = ServiceGenerator.createService(getApplicationContext());

        // The preference key "id" defaults to 0, so a missing or zero value leaves userId at 0.
        if(getPreferences().getInt("id", 0) != 0) userId = getPreferences().getInt("id", 0);

        String userName = intent.getStringExtra(UserActivity.USER_NAME);
        String userSurname = intent.getStringExtra(UserActivity.USER_SURNAME);
        String userCountry = intent.getStringExtra(UserActivity.USER_COUNTRY);
        String userEmail = intent.getStringExtra(UserActivity.USER_EMAIL);

        binding.editTextName.setText(userName);
        binding.editTextSurname.setText(userSurname);
        binding.editTextCountry.setText(userCountry);
        binding.editTextEmail.setText(userEmail);

        // The Retrofit callbacks are anonymous classes, so they use ctx, not this, to show toasts
        // from the activity.
        ctx = this;

        disableMenu();
        disableActions();
        showBackArrow();
        setupIndicator();
    }

    public void saveUser(){
        // Only the email is required; an empty name, surname or country is still sent as it is.
        if(binding.editTextEmail.getText().toString().isEmpty()){
            Toast.makeText(this, R.string.enter_email_address, Toast.LENGTH_SHORT).show();
        }else{
            userEdit();
        }
    }

    public void userEdit() {

        // The connection is checked first, so when offline no request is built and only a toast is
        // shown.
        if(Utils.isInternetConnected(this)) {

            if (userId != 0) {
                showIndicator();

                // Field values are read at click time, while the id comes from preferences, not
                // from the intent.
                User user = new User(userId,
                        binding.editTextName.getText().toString(),
                        binding.editTextSurname.getText().toString(),
                        binding.editTextCountry.getText().toString(),
                        binding.editTextEmail.getText().toString());

                Call<User> call = userClient.editUser(user);
                // enqueue runs the request off the main thread, and Retrofit on Android delivers
                // these callbacks on the main thread, so they can show toasts and call finish
                // directly.
                call.enqueue(new Callback<User>() {
                    @Override
                    public void onResponse(Call<User> call, Response<User> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            // A successful HTTP reply can still be a rejection: a status of
                            // exactly "false" shows an error and keeps the screen open, and any
                            // other status closes it.
                            if(response.body().getStatus().equals("false")) {
                                Toast.makeText(ctx, R.string.error, Toast.LENGTH_LONG).show();
                            }else {
                                finish();
                            }
                        } else {
                            // Non-2xx replies and replies with an empty body both end here.
                            Toast.makeText(ctx, R.string.error, Toast.LENGTH_LONG).show();
                        }
                        // This runs after every branch above, so the indicator is hidden whether
                        // or not the activity finished.
                        hideIndicator();
                    }

                    @Override
                    public void onFailure(Call<User> call, Throwable t) {
                        Log.d(TAG, String.valueOf(t.getMessage()));
                        // Network and conversion failures land here, and the message is logged
                        // before the toast.
                        Toast.makeText(ctx, R.string.user_not_found, Toast.LENGTH_SHORT).show();
                        hideIndicator();
                    }
                });
            } else {
                Toast.makeText(this, R.string.user_not_found, Toast.LENGTH_LONG).show();
            }
        }else{
            hideIndicator();
            Toast.makeText(this, R.string.internet_not_working, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow acts like the back button, and returning true marks the event as handled.
        onBackPressed();
        return true;
    }
}
