/*
 * Base screen for the app's activities. onCreate installs a custom action bar (logo, menu,
 * notification and Bluetooth buttons), wires the Bluetooth button, and then calls the onViewReady
 * hook so subclasses can build their own content. A subclass whose layout holds a drawer calls
 * setupDrawer, which links the menu button and drawer callbacks through mSlideState, routes
 * navigation items to other activities, fills the drawer header from stored preferences and finds
 * the silent switch. clickEventSlide, closeDrawer and invalidateDrawer rely on fields that only
 * setupDrawer assigns. One progress dialog and one notification badge are created lazily and
 * reused for the activity's lifetime.
 */
package com.solvolia.ndsble.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.badge.BadgeUtils;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.solvolia.ndsble.R;
import com.solvolia.ndsble.utility.ContextUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Abstract, so each screen is a subclass that adds its own layout and behaviour in onViewReady.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private DrawerLayout mDrawerLayout;
    /**
     * Mirrors whether the drawer is open; only the drawer callbacks in setupDrawer change it, so
     * it stays false until then.
     */
    private boolean mSlideState = false;
    /**
     * Toolbar that hosts the custom action bar view; it is also handed to the drawer toggle.
     */
    private Toolbar parent;
    private ImageButton logoMenu;
    protected NavigationView drawerNavView;
    protected LinearProgressIndicator indicator;
    private ImageButton menuIcon, notificationIcon, bluetoothIcon;
    private LinearLayout actions;
    /**
     * Built on first use by showProgressDialog and kept so later calls update the same dialog.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Attached to the notification button once, on the first setupNotificationBadge call.
     */
    private BadgeDrawable badgeDrawable;

    /**
     * Stays null until setupDrawer looks it up inside the drawer menu.
     */
    protected SwitchCompat switchSilent;
    /**
     * Captured once in onCreate; unlike getLocale it is not reread later.
     */
    private String currentLocale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stored before any layout work, so getCurrentLocale reports the locale this instance was
        // created under.
        currentLocale = ContextUtils.getCurrentLocaleString(this);

        // These calls use getSupportActionBar() without a null check, so the activity's theme must
        // supply an action bar.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.action_bar_layout);
        getSupportActionBar().setElevation(0);

        View view = getSupportActionBar().getCustomView();
        // The custom view sits directly inside the action bar's Toolbar; clearing its navigation
        // icon, padding and insets lets the custom layout fill the full width.
        parent = (Toolbar) view.getParent();
        parent.setNavigationIcon(null);
        parent.setPadding(0, 0, 0, 0);
        parent.setContentInsetsAbsolute(0, 0);

        // Context.getColor(int) exists only from API 23, so older devices keep the Toolbar's
        // default background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            parent.setBackgroundColor(getColor(R.color.background));
        }

        logoMenu = view.findViewById(R.id.logo_menu);
        menuIcon = view.findViewById(R.id.action_bar_menu);
        notificationIcon = view.findViewById(R.id.action_bar_notifications);
        bluetoothIcon = view.findViewById(R.id.action_bar_bluetooth);

        actions = view.findViewById(R.id.actions_container);


        // Opens the Bluetooth screen; checkConnectionState controls whether this button is
        // visible.
        bluetoothIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), BluetoothActivity.class);
                startActivity(intent);
            }
        });

        // Runs last, after every action bar field is assigned, so subclasses may call
        // showBackArrow, disableMenu or hideBluetoothIcon from the hook.
        onViewReady(savedInstanceState, getIntent());
    }

    //  ===========================================================================

    protected void setupDrawer() {

        // The current content view must contain drawer_layout and side_nav_view, or these lookups
        // return null and the calls below throw.
        mDrawerLayout = findViewById(R.id.drawer_layout);

        // Used here as a DrawerListener that swaps the menu icon and keeps mSlideState in step
        // with the drawer; the two zeros are its open and close description resources.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this,
                mDrawerLayout, parent, 0, 0) {

            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);

                //  Change icon on close
                menuIcon.setImageResource(R.drawable.menu);
                // Updated only once the drawer has fully closed, so a tap during the animation
                // still sees the earlier state.
                mSlideState = false;
            }

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

                //  Change icon on open
                menuIcon.setImageResource(R.drawable.close);
                // Set only once the drawer has fully opened, which is what clickEventSlide and
                // closeDrawer read.
                mSlideState = true;
            }
        };

        mDrawerLayout.addDrawerListener(toggle);

        //  MENU press
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickEventSlide();
            }
        });

        //  NOTIFICATION press
        notificationIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), NotificationsActivity.class);
                startActivity(intent);
            }
        });

        //  Side menu
        drawerNavView = findViewById(R.id.side_nav_view);

        drawerNavView.setNavigationItemSelectedListener(
            new NavigationView.OnNavigationItemSelectedListener() {

                public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {

                    // Each known item id launches its activity; any other id, including the silent
                    // item, falls through and does nothing.
                    switch (menuItem.getItemId()) {
                        case R.id.nav_datetime: {
                            Intent intent = new Intent(getApplicationContext(), DatetimeActivity.class);
                            startActivity(intent);
                            break;
                        }
                        case R.id.nav_battery_settings: {
                            Intent intent = new Intent(getApplicationContext(), BatteryActivity.class);
                            startActivity(intent);
                            break;
                        }
                        case R.id.nav_bluetooth: {
                            Intent intent = new Intent(getApplicationContext(), BluetoothActivity.class);
                            startActivity(intent);
                            break;
                        }
                        case R.id.nav_nbus: {
                            Intent intent = new Intent(getApplicationContext(), NetworkActivity.class);
                            startActivity(intent);
                            break;
                        }
                        case R.id.nav_language: {
                            Intent intent = new Intent(getApplicationContext(), LanguageActivity.class);
                            startActivity(intent);
                            break;
                        }
                        case R.id.nav_charging_profile:{
                            Intent intent = new Intent(getApplicationContext(), ProfileActivity.class);
                            startActivity(intent);
                            break;
                        }
                        case R.id.nav_panels:{
                            Intent intent = new Intent(getApplicationContext(), PanelsActivity.class);
                            startActivity(intent);
                            break;
                        }
                    }

                    // Returning false tells NavigationView not to show the tapped item as
                    // selected.
                    return false;
                }
            });

        // Needs drawerNavView, which was assigned just above.
        setUserData();

        //  Silent switch shown inside the drawer menu item
        MenuItem switchItem = drawerNavView.getMenu().findItem(R.id.nav_silent);
        // The nav_silent menu item must have an action view containing switch_id; otherwise this
        // line throws a NullPointerException.
        switchSilent = MenuItemCompat.getActionView(switchItem).findViewById(R.id.switch_id);
    }

    //  ===========================================================================

    public void invalidateDrawer() {
        // Clearing first keeps the re-inflated menu from adding a second copy of every item;
        // drawerNavView must already be set by setupDrawer.
        drawerNavView.getMenu().clear();
        drawerNavView.inflateMenu(R.menu.drawer_menu);
    }

    //  ===========================================================================

    public void setUserData() {

        if (drawerNavView != null) {
            View headerView = drawerNavView.getHeaderView(0);
            if (headerView != null) {

                // "null" is the string used as the default, so a missing key, or a value stored as
                // the text "null", leaves the layout's own header text in place.
                if (!getPreferences().getString("email", "null").equals("null"))
                    ((TextView) headerView.findViewById(R.id.user_email)).setText(getPreferences().getString("email", "null"));

                if (!getPreferences().getString("name", "null").equals("null"))
                    ((TextView) headerView.findViewById(R.id.user_name)).setText(getPreferences().getString("name", "null"));

                //  User profile
                headerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplicationContext(), UserActivity.class);
                        intent.putExtra("DEMO_MODE", false);
                        startActivity(intent);
                    }
                });
            }
        }
    }

    //  ===========================================================================

    public void setDemoUserData() {

        if (drawerNavView != null) {
            View headerView = drawerNavView.getHeaderView(0);
            if (headerView != null) {

                ((TextView) headerView.findViewById(R.id.user_email)).setText("demo@company.example");
                ((TextView) headerView.findViewById(R.id.user_name)).setText("Demo User");

                //  User profile
                headerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplicationContext(), UserActivity.class);
                        intent.putExtra("DEMO_MODE", true);
                        startActivity(intent);
                    }
                });
            }
        }
    }

    //  ===========================================================================

    //  Install the indicator above the title bar
    public void setupIndicator() {

        // Stays null when the layout has no nds_top_progress view; the show and hide methods below
        // check for that.
        indicator = findViewById(R.id.nds_top_progress);
    }

    //  ===========================================================================

    public void setupNotificationBadge(int notifications) {
        // Created and attached only once; later calls just change the number. For example, calling
        // it with 3 shows "3", and a later call with 0 hides the badge while leaving it attached.
        if (badgeDrawable == null) {
            badgeDrawable = BadgeDrawable.create(this);
            BadgeUtils.attachBadgeDrawable(badgeDrawable, notificationIcon);
        }
        badgeDrawable.setNumber(notifications);
        badgeDrawable.setVisible(notifications > 0);
    }

    //  ===========================================================================

    public void clickEventSlide() {
        // The drawer must be placed on the END edge of the layout. mSlideState, not the drawer
        // itself, decides which way the click goes.
        if (mSlideState)
            mDrawerLayout.closeDrawer(Gravity.END);
        else
            mDrawerLayout.openDrawer(Gravity.END);
    }

    //  ===========================================================================

    public void closeDrawer() {
        // Does nothing when the drawer is already closed.
        if (mSlideState)
            mDrawerLayout.closeDrawer(Gravity.END);
    }

    //  ===========================================================================

    @Override
    protected void onDestroy() {
        // Dismisses any showing progress dialog before the activity's window is torn down.
        hideDialog();
        super.onDestroy();
    }

    //  ===========================================================================

    protected void hideKeyboard() {
        try {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

            // With no focused view there is no window token to use, so the keyboard is left alone.
            if (getCurrentFocus() != null)
                inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception ex) {
            Log.e("MultiBackStack", "Failed to add fragment to back stack", ex);
        }
    }

    //  ===========================================================================

    protected void onViewReady(Bundle savedInstanceState, Intent intent) {
    }

    //  ===========================================================================

    public void noInternetConnectionAvailable() {
        // Shown as a long toast using this activity as the context.
        showToast(getString(R.string.network_off), BaseActivity.this);
    }

    //  ===========================================================================

    //  Enable/disable back arrow button...

    protected void showBackArrow() {

        // setDisplayOptions replaces all flags with DISPLAY_SHOW_CUSTOM, and the next two calls
        // add home and up back in.
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        //  Change logo to small version...
        logoMenu.setImageResource(R.drawable.nds_dometic_internal);
        // Use padding to shift the logo
        logoMenu.setPadding(0, 0, 150, 0);
    }

    /**
     * Reverses showBackArrow: it hides the up arrow, restores the large logo and removes the
     * 150-pixel right padding.
     */
    protected void hideBackArrow() {

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
        }

        //  Change logo to large version...
        logoMenu.setImageResource(R.drawable.nds_dometic_top);
        // Use padding to shift the logo
        logoMenu.setPadding(0, 0, 0, 0);
    }

    //  ===========================================================================

    public void showProgressDialog(String title, String caption) {
        // Title, icon and style are set only when the dialog is first built.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);

            if (title != null)
                mProgressDialog.setTitle(title);

            mProgressDialog.setIcon(R.drawable.nbus);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // The Back key cancels the dialog, but a touch outside it does not.
            mProgressDialog.setCancelable(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
        }

        // While the dialog is showing, only the message changes. For example,
        // showProgressDialog("A", "x") followed by showProgressDialog("B", "y") leaves title A
        // with message y.
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.setTitle(title);
            mProgressDialog.setMessage(caption);
            mProgressDialog.show();
        } else
            mProgressDialog.setMessage(caption);
    }

    //  ===========================================================================

    public void hideDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
    }

    //  ===========================================================================

    public void hideDialogAfter(int delay) {
        // Showing is checked only when the timer is scheduled. The delay is in milliseconds and is
        // counted from this call.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    mProgressDialog.dismiss();
                }
            }, delay);
        }
    }

    //  ===========================================================================

    public boolean isDialogShowing() {
        // False both before the first showProgressDialog and after the dialog is dismissed.
        return (mProgressDialog != null && mProgressDialog.isShowing());
    }

    //  ===========================================================================

    public void showIndicator() {
        if (indicator != null)
            indicator.setVisibility(View.VISIBLE);
    }

    //  ===========================================================================

    public void hideIndicator() {
        // INVISIBLE keeps the bar's layout space, so the content below does not shift when it
        // hides.
        if (indicator != null)
            indicator.setVisibility(View.INVISIBLE);
    }

    //  ===========================================================================

    public void hideIndicatorAfter(int delay) {
        if (indicator != null) {
            // The hide is posted to the main looper so the view is changed on the UI thread. It is
            // never cancelled, so hideIndicatorAfter(2000) followed by showIndicator one second
            // later still hides the bar at two seconds.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    indicator.setVisibility(View.INVISIBLE);
                }
            }, delay);
        }
    }

    //  ===========================================================================

    protected void showAlertDialog(String title, String message) {

        // Non-cancelable, so the OK button is the only way to close the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);

        builder.setTitle(title);
        builder.setIcon(R.drawable.nbus);
        builder.setMessage(message);
        builder.setPositiveButton(this.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.cancel();
            }
        });

        builder.setCancelable(false);
        builder.show();
    }

    //  ===========================================================================

    protected void showToast(String message, Context context) {

        // A null context is logged instead of being passed to Toast.
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        } else {
            Log.e("showToast", "Context is null, cannot show toast.");
        }
    }

    public void showShortToast(String message, Context context){
        // Only a SecurityException from the toast is caught; it is printed and then ignored.
        try{
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }catch(SecurityException e){
            e.printStackTrace();
        }
    }

    //  ===========================================================================

    protected void disableMenu() {
        // GONE also frees the button's space in the action bar.
        menuIcon.setVisibility(View.GONE);
    }

    //  ===========================================================================

    protected void disableActions() {
        // Hides the whole group of right-hand action buttons at once.
        actions.setVisibility(View.GONE);
    }

    //  ===========================================================================

    protected void showBluetoothIcon() {
        bluetoothIcon.setVisibility(View.VISIBLE);
    }

    //  ===========================================================================

    protected void hideBluetoothIcon() {
        bluetoothIcon.setVisibility(View.GONE);
    }

    //  ===========================================================================

    public SharedPreferences getPreferences() {
        // One fixed private file is used by every subclass; setUserData reads the email and name
        // keys from it.
        return getSharedPreferences("com.solvolia.app", MODE_PRIVATE);
    }

    //  ===========================================================================

    public String getLocale() {
        // Reads the default shared preferences, a separate store from getPreferences(), and
        // returns the string "null" when no custom_locale has been saved.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        return prefs.getString("custom_locale", "null");
    }

    //  ===========================================================================

    //  Locale captured when the activity was created
    public String getCurrentLocale() {
        return currentLocale;
    }

    //  ===========================================================================

    //  Show the bluetooth shortcut only while disconnected

    public void checkConnectionState(int state) {

        // Every other state, such as connecting, connected or disconnecting, hides the Bluetooth
        // shortcut.
        if (state == BluetoothProfile.STATE_DISCONNECTED) {
            showBluetoothIcon();
        } else {
            hideBluetoothIcon();
        }
    }

    //  ===========================================================================

}
