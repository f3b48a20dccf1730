/*
 * Shows the signed-in user's profile and offers editing, password change and logout, fetching the
 * profile from the server by the id stored in shared preferences. Setup is split: onCreate
 * inflates the binding and attaches click listeners before calling super.onCreate, and onViewReady
 * reads the intent and preferences. In demo mode, fixed sample values are shown, the edit buttons
 * are hidden, and BluetoothLeService is bound so logout can turn demo mode off in the service; the
 * binding is released in onDestroy. Outside demo mode, onResume reloads the profile each time the
 * screen returns.
 */
package com.solvolia.ndsble.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.solvolia.ndsble.R;
import com.solvolia.ndsble.databinding.ActivityUserBinding;
import com.solvolia.ndsble.model.User;
import com.solvolia.ndsble.utility.ServiceGenerator;
import com.solvolia.ndsble.utility.UserClient;
import com.solvolia.ndsble.utility.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserActivity extends BaseActivity {

    private static final String TAG = UserActivity.class.getSimpleName();

    private ActivityUserBinding binding;
    /**
     * Extra keys under which editUser passes the currently displayed values to UserEditActivity.
     */
    public static final String USER_NAME = "USER_NAME";
    public static final String USER_SURNAME = "USER_SURNAME";
    public static final String USER_COUNTRY = "USER_COUNTRY";
    public static final String USER_EMAIL = "USER_EMAIL";
    /**
     * 0 means no signed-in user. loadUser then shows user_not_found instead of calling the server.
     */
    private int userId = 0;
    private Context ctx;
    private UserClient userClient;
    private Boolean demoMode = false;
    /**
     * Set only by mServiceConnection, which is bound only in demo mode. It stays null until the
     * asynchronous bind completes.
     */
    private BluetoothLeService mBluetoothLeService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        binding = ActivityUserBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.buttonLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });
        binding.buttonEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editUser();
            }
        });
        binding.buttonEditpassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editPassword();
            }
        });

        // super.onCreate is called last, after the content view and listeners are in place.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onViewReady(Bundle savedInstanceState, Intent intent) {
        super.onViewReady(savedInstanceState, intent);

        userClient = ServiceGenerator.createService(getApplicationContext());

        binding.appVersion.setText("1.1.4");

        // The preferences default of 0 matches the field's initial value, so a missing id leaves
        // userId at 0.
        if (this.getPreferences().getInt("id", 0) != 0) {
            userId = this.getPreferences().getInt("id", 0);
        }

        // Read from the intent given to onViewReady. Without the "DEMO_MODE" extra the screen runs
        // in normal mode.
        demoMode = intent.getBooleanExtra("DEMO_MODE", false);

        // Demo mode fills the fields with fixed sample values and hides both edit buttons. It
        // binds the service so logout can later switch demo mode off there.
        if (demoMode) {
            binding.userName.setText("Mario");
            binding.userSurname.setText("Rossi");
            binding.userCountry.setText("Germany");
            binding.userEmail.setText("demo@company.example");
            binding.buttonEdit.setVisibility(View.GONE);
            binding.buttonEditpassword.setVisibility(View.GONE);
            startConnection();
        }

        ctx = this;
        disableMenu();
        disableActions();
        showBackArrow();

        setupIndicator();
    }

    /**
     * Reloading on every resume means changes saved in UserEditActivity show up when the user
     * returns. Demo mode skips this so the sample values are not replaced.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!demoMode) {
            loadUser();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    private void startConnection() {
        Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
        // BIND_AUTO_CREATE starts the service if it is not already running.
        this.bindService(gattServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mBluetoothLeService = null;
        }
    };

    /**
     * Outcomes depend on the checks. Offline hides the indicator and shows internet_not_working. A
     * userId of 0 shows user_not_found without touching the indicator. Otherwise the indicator is
     * shown and hidden again in both callbacks.
     */
    public void loadUser() {
        if (Utils.isInternetConnected(this)) {
            if (userId != 0) {
                showIndicator();
                Call<User> call = userClient.getUser(userId);
                call.enqueue(new Callback<User>() {
                    @Override
                    public void onResponse(Call<User> call, Response<User> response) {
                        // Same acceptance rule as the sign-in and sign-up screens. The name field
                        // is filled from getNameShort rather than getName.
                        if (response.isSuccessful() && response.body() != null && !response.body().getStatus().equals("false")) {
                            User u = response.body();
                            binding.userName.setText(u.getNameShort());
                            binding.userSurname.setText(u.getSurname());
                            binding.userCountry.setText(u.getCountry());
                            binding.userEmail.setText(u.getEmail());
                        } else {
                            Toast toast = Toast.makeText(ctx, R.string.user_not_found, Toast.LENGTH_LONG);
                            toast.show();
                        }
                        hideIndicator();
                    }

                    @Override
                    public void onFailure(Call<User> call, Throwable t) {
                        Toast toast = Toast.makeText(UserActivity.this, R.string.error, Toast.LENGTH_SHORT);
                        toast.show();
                        // Logs the Throwable's cause, which may print "null" when no cause is
                        // attached.
                        Log.d(TAG, String.valueOf(t.getCause()));
                        hideIndicator();
                    }
                });
            } else {
                Toast toast = Toast.makeText(this, R.string.user_not_found, Toast.LENGTH_LONG);
                toast.show();
            }
        } else {
            hideIndicator();
            Toast toast = Toast.makeText(this, R.string.internet_not_working, Toast.LENGTH_LONG);
            toast.show();
        }
    }

    /**
     * Outside demo mode, a confirmation dialog guards logout; Cancel has no listener and only
     * dismisses it. In demo mode, the screen closes at once after turning demo mode off in the
     * service, which is skipped if the bind has not completed yet.
     */
    public void logout() {
        if (!demoMode) {
            AlertDialog.Builder builder = new AlertDialog.Builder(UserActivity.this, R.style.NdsAlertDialog);
            builder.setTitle(R.string.alertTitle);
            builder.setIcon(R.drawable.nbus);
            builder.setMessage(R.string.logout_warning);
            builder.setPositiveButton(this.getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,  int which) {
                    // Putting null for a SharedPreferences string removes that key, so later reads
                    // return their defaults. id is reset to 0 and has_ble_password to false, which
                    // clears the stored device and BLE password along with the account.
                    SharedPreferences.Editor editor = getPreferences().edit();
                    editor.putInt("id", 0);
                    editor.putString("email", null);
                    editor.putString("name", null);
                    editor.putString("ble_password", null);
                    editor.putBoolean("has_ble_password", false);
                    editor.putString("device_address", null);
                    editor.putString("device_name", null);
                    editor.putString("type", null);
                    editor.commit();
                    finish();
                }
            });
            builder.setNegativeButton(this.getString(R.string.cancel), null);
            builder.show();
        } else {
            if (mBluetoothLeService != null) {
                mBluetoothLeService.setDemoMode(false);
            }
            finish();
        }
    }

    /**
     * Passes the text currently on screen, so the edit form starts from the result of the last
     * loadUser, or from empty fields if it has not finished yet.
     */
    public void editUser() {

        Intent intent = new Intent(ctx, UserEditActivity.class);
        intent.putExtra(USER_NAME, binding.userName.getText().toString());
        intent.putExtra(USER_SURNAME, binding.userSurname.getText().toString());
        intent.putExtra(USER_COUNTRY, binding.userCountry.getText().toString());
        intent.putExtra(USER_EMAIL, binding.userEmail.getText().toString());
        startActivity(intent);
    }

    public void editPassword() {
        Intent intent = new Intent(ctx, UserPasswordActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding only in demo mode matches startConnection, which is called only in demo mode.
        if (demoMode) {
            unbindService(mServiceConnection);
        }
    }
}
