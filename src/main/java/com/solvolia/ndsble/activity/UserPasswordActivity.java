/*
 * Lets the signed-in user change their password on the server. The submit button calls
 * submitButton, which requires all three fields and a matching repeat, then calls passwordEdit.
 * passwordEdit hashes both passwords with Utils.md5 and enqueues editUserPassword. The reply's
 * status string selects the message: "error", "password" and "false" each keep the screen open,
 * and any other status reports success and finishes. userClient and userId are set in onViewReady,
 * so both methods depend on it having run.
 */
package com.solvolia.ndsble.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.solvolia.ndsble.R;
import com.solvolia.ndsble.databinding.ActivityUserPasswordBinding;
import com.solvolia.ndsble.model.User;
import com.solvolia.ndsble.utility.ServiceGenerator;
import com.solvolia.ndsble.utility.UserClient;
import com.solvolia.ndsble.utility.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserPasswordActivity extends BaseActivity {


    private static final String TAG = "UserActivity";
    private UserClient userClient;
    private Context ctx;
    /**
     * Zero means no stored user id, and passwordEdit then only shows user_not_found.
     */
    private int userId = 0;
    private ActivityUserPasswordBinding binding;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        // binding is assigned first because onViewReady and submitButton read its fields.
        binding = ActivityUserPasswordBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.submitButton.setOnClickListener(view -> submitButton());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onViewReady(Bundle savedInstanceState, Intent intent) {
        super.onViewReady(savedInstanceState, intent);

        userClient = ServiceGenerator.createService(getApplicationContext());

        // The id is read from the same "id" preference key as the profile edit screen, with 0 as
        // the default.
        if(getPreferences().getInt("id", 0) != 0) userId = getPreferences().getInt("id", 0);

        // The anonymous callbacks use ctx to reach the activity for their toasts.
        ctx = this;

        disableMenu();
        disableActions();
        showBackArrow();
        setupIndicator();
    }

    public void submitButton(){
        // If any one of the three fields is empty, the check stops here, before the match test
        // runs.
        if(binding.oldPassword.getText().toString().isEmpty() || binding.newPassword.getText().toString().isEmpty() || binding.repeatNewPassword.getText().toString().isEmpty()){
            Toast.makeText(this, R.string.enter_password, Toast.LENGTH_SHORT).show();
        }else if(!binding.newPassword.getText().toString().equals(binding.repeatNewPassword.getText().toString())) {
            Toast.makeText(this, R.string.new_password_match, Toast.LENGTH_SHORT).show();
        }else{
            passwordEdit();
        }
    }

    public void passwordEdit() {

        if(Utils.isInternetConnected(this)) {

            if (userId != 0) {
                showIndicator();
                // The arguments go in the order id, new password hash, old password hash. Swapping
                // the last two would send the old password as the new one. Only the hashes are
                // stored in the User.
                User user = new User(userId,
                        Utils.md5(binding.newPassword.getText().toString()),
                        Utils.md5(binding.oldPassword.getText().toString()));

                Call<User> call = userClient.editUserPassword(user);
                call.enqueue(new Callback<User>() {
                    @Override
                    public void onResponse(Call<User> call, Response<User> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            // Known statuses are tested in turn, and any status other than these
                            // three falls through to success.
                            if(response.body().getStatus().equals("error")) {
                                Toast.makeText(ctx, R.string.error, Toast.LENGTH_LONG).show();
                            }else if(response.body().getStatus().equals("password")) {
                                Toast.makeText(ctx, R.string.password_error, Toast.LENGTH_LONG).show();
                            }else if(response.body().getStatus().equals("false")) {
                                Toast.makeText(ctx, R.string.user_not_found, Toast.LENGTH_LONG).show();
                            }else {
                                // The toast is shown before finish, so the confirmation stays on
                                // screen after the activity closes.
                                Toast.makeText(ctx, R.string.password_success, Toast.LENGTH_LONG).show();
                                finish();
                            }

                        } else {
                            Toast.makeText(ctx, R.string.error, Toast.LENGTH_LONG).show();
                        }
                        // The indicator is hidden after every response branch, including the one
                        // that finished the activity.
                        hideIndicator();
                    }

                    @Override
                    public void onFailure(Call<User> call, Throwable t) {
                        Log.d(TAG, String.valueOf(t.getMessage()));
                        // Transport or conversion failures end here and show network_error after
                        // logging the message.
                        Toast.makeText(ctx, R.string.network_error, Toast.LENGTH_SHORT).show();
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
        // The up arrow behaves like back, and returning true consumes the event.
        onBackPressed();
        return true;
    }
}
