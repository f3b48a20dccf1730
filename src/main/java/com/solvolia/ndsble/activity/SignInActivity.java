/*
 * Collects an email and password, checks them, and signs the user in through the UserClient that
 * ServiceGenerator builds, then finishes with RESULT_OK so the caller can continue. On success,
 * the response's id, email, name, type and, where one applies, a BLE password go into the private
 * shared preferences that getPreferences returns. Password recovery and sign-up open through
 * mStartForResult, and if either returns RESULT_OK this screen also finishes with RESULT_OK. Back
 * presses are ignored, so the screen closes only after a successful result or through the
 * demo-mode button.
 */
package com.solvolia.ndsble.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.solvolia.ndsble.R;
import com.solvolia.ndsble.databinding.ActivitySignInBinding;
import com.solvolia.ndsble.model.Login;
import com.solvolia.ndsble.model.User;
import com.solvolia.ndsble.utility.ServiceGenerator;
import com.solvolia.ndsble.utility.UserClient;
import com.solvolia.ndsble.utility.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignInActivity extends AppCompatActivity {

    private ActivitySignInBinding binding;
    /**
     * Used only to hide the soft keyboard just before the sign-in request is sent.
     */
    private InputMethodManager inputManager;

    private UserClient userClient;

    private ProgressDialog mProgressDialog;

    /**
     * Progress bar inside the custom action bar. processSignIn shows it, and userlogin hides it
     * again on every outcome: success, rejection, network failure and no connection.
     */
    private LinearProgressIndicator indicator;

    /**
     * Set in onCreate so the anonymous callbacks can build result intents without qualifying the
     * outer instance.
     */
    private Context ctx;

    /**
     * When true, the sign-up and sign-in buttons do nothing and the demo button opens
     * KioskActivity instead of returning to the caller.
     */
    private Boolean demoMode = false;
    /**
     * Registered as a field initializer because registerForActivityResult must run before the
     * activity reaches STARTED. Registering it later, in a click handler, would throw.
     */
    private final ActivityResultLauncher<Intent> mStartForResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // Only RESULT_OK is passed on. A cancelled recovery or sign-up leaves the user
                    // on this screen.
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent mainIntent = new Intent(ctx, MainActivity.class);
                        setResult(Activity.RESULT_OK, mainIntent);
                        finish();
                    }
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySignInBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        ctx = this;

        inputManager = (InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE);

        // Replaces the title with the shared action_bar_layout. Clearing the navigation icon,
        // padding and content insets on the parent Toolbar lets the custom view span the full
        // width.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.action_bar_layout);

        getSupportActionBar().setElevation(0);
        View view = getSupportActionBar().getCustomView();
        // The cast assumes AppCompat places the custom view directly inside a Toolbar, which is
        // how it lays out a custom action-bar view.
        Toolbar parent = (Toolbar) view.getParent();
        parent.setNavigationIcon(null);
        parent.setPadding(0, 0, 0, 0);
        parent.setContentInsetsAbsolute(0, 0);

        LinearLayout actions = view.findViewById(R.id.actions_container);
        // The action buttons and the logo button are hidden because nothing they lead to makes
        // sense before sign-in.
        actions.setVisibility(View.GONE);

        indicator = view.findViewById(R.id.nds_progress);
        ImageButton logoBtn = view.findViewById(R.id.logo_menu);
        logoBtn.setVisibility(View.GONE);

        userClient = ServiceGenerator.createService(getApplicationContext());

        // "null" is the default used as a marker for a missing key. Logging out removes the key,
        // so the read then returns this default and the field stays empty. Because processSignIn
        // saves the email before the request, even a failed attempt pre-fills it next time.
        if (!getPreferences().getString("email", "null").equals("null")) {
            binding.editTextUsername.setText(getPreferences().getString("email", "null"));
        }

        binding.recoverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToRecover();
            }
        });

        binding.signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToSignUp();
            }
        });

        binding.demoModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDemoMode();
            }
        });

        binding.signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processSignIn();
            }
        });
    }

    /**
     * Swallowing Back keeps the user here until sign-in or demo mode produces a result for the
     * caller.
     */
    @Override
    public void onBackPressed() {
        // do nothing
    }

    public void goToRecover() {
        Intent intent = new Intent(getApplicationContext(), RecoverPasswordActivity.class);
        mStartForResult.launch(intent);
    }

    public void goToSignUp() {
        if (!demoMode) {
            Intent intent = new Intent(getApplicationContext(), SignUpActivity.class);
            mStartForResult.launch(intent);
        }
    }

    /**
     * When demoMode is false, returns RESULT_OK with EXTRAS_DEMO_MODE set to true, so the caller
     * receives the demo flag instead of a signed-in user.
     */
    public void startDemoMode() {
        if (demoMode) {
            Intent intent = new Intent(this, KioskActivity.class);
            startActivity(intent);
        } else {
            Intent mainIntent = new Intent(ctx, MainActivity.class);
            mainIntent.putExtra(MainActivity.EXTRAS_DEMO_MODE, true);
            setResult(Activity.RESULT_OK, mainIntent);
            finish();
        }
    }

    /**
     * Checks run in order and only the first failure is shown: empty email, then empty password.
     * Only when both are filled does it save the email, show the indicator and hide the keyboard.
     */
    public void processSignIn() {
        if (demoMode) {
            // sign-in is disabled in demo mode
        } else {
            if (binding.editTextUsername.getText().toString().isEmpty()) {
                Toast toast = Toast.makeText(this, R.string.enter_email_address, Toast.LENGTH_SHORT);
                toast.show();
            } else if (binding.editTextPassword.getText().toString().isEmpty()) {
                Toast toast = Toast.makeText(this, R.string.enter_password, Toast.LENGTH_SHORT);
                toast.show();
            } else {
                SharedPreferences.Editor editor = getPreferences().edit();
                editor.putString("email", binding.editTextUsername.getText().toString());
                // commit writes synchronously, so the email is stored before the network call
                // starts.
                editor.commit();

                indicator.setVisibility(View.VISIBLE);
                inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);

                userlogin();
            }
        }
    }

    /**
     * Sends the email with Utils.md5 of the password, never the typed password itself. The request
     * runs asynchronously, and Retrofit on Android delivers the callbacks on the main thread, so
     * they may touch views directly.
     */
    public void userlogin() {
        if (Utils.isInternetConnected(this)) {
            String md5pwd = Utils.md5(binding.editTextPassword.getText().toString());
            Login login = new Login(binding.editTextUsername.getText().toString(), md5pwd);

            Call<User> call = userClient.signin(login);
            call.enqueue(new Callback<User>() {
                @Override
                public void onResponse(Call<User> call, Response<User> response) {
                    // Success needs three things: an HTTP 2xx, a non-null body, and a status that
                    // is not the string "false". Any other response, including HTTP error codes,
                    // falls to the signInError toast.
                    if (response.isSuccessful() && response.body() != null && !response.body().getStatus().equals("false")) {
                        indicator.setVisibility(View.GONE);
                        SharedPreferences.Editor editor = getPreferences().edit();
                        editor.putInt("id", response.body().getId());
                        editor.putString("email", response.body().getEmail());
                        editor.putString("name", response.body().getName());
                        String type = response.body().getType();
                        editor.putString("type", type);
                        // The user type decides the BLE password. For "tech" users a fixed string
                        // is stored with has_ble_password set to true. For other users the keys
                        // change only when the server sent a non-empty value; an empty value
                        // leaves any previously stored ble_password and flag untouched.
                        if (type.equals("tech")) {
                            editor.putString("ble_password", "TECH_BLE_PASSWORD_PLACEHOLDER");
                            editor.putBoolean("has_ble_password", true);
                        } else {
                            String ble_password = response.body().getBlePassword();
                            if (!ble_password.equals("")) {
                                editor.putString("ble_password", ble_password);
                                editor.putBoolean("has_ble_password", true);
                            }
                        }

                        // Written synchronously so the caller finds the stored id and BLE password
                        // as soon as it sees RESULT_OK.
                        editor.commit();
                        Intent mainIntent = new Intent(ctx, MainActivity.class);
                        setResult(Activity.RESULT_OK, mainIntent);
                        finish();
                    } else {
                        indicator.setVisibility(View.GONE);
                        Toast toast = Toast.makeText(SignInActivity.this, R.string.signInError, Toast.LENGTH_LONG);
                        toast.show();
                    }
                }

                @Override
                public void onFailure(Call<User> call, Throwable t) {
                    indicator.setVisibility(View.GONE);
                    // String.valueOf turns a null message into the text "null" instead of failing
                    // inside Log.d.
                    Log.d("LOGIN", String.valueOf(t.getMessage()));
                    Toast toast = Toast.makeText(SignInActivity.this, R.string.network_error, Toast.LENGTH_SHORT);
                    toast.show();
                }
            });
        } else {
            // The indicator was already made visible by processSignIn, so it must be hidden here
            // as well.
            indicator.setVisibility(View.GONE);
            Toast toast = Toast.makeText(this, R.string.internet_not_working, Toast.LENGTH_LONG);
            toast.show();
        }
    }

    /**
     * SignUpActivity and UserActivity open the same preferences file name, so keys written here
     * such as "id", "email" and "ble_password" are the ones they read and clear.
     */
    public SharedPreferences getPreferences() {
        return getSharedPreferences("com.solvolia.app", Context.MODE_PRIVATE);
    }
}
