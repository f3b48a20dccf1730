/*
 * Shows the notifications returned by DATAManager in a list, with an empty-state text and a back
 * arrow. onViewReady builds the adapter and data manager and fills the list once, and onResume
 * refills it each time the screen comes back to the foreground.
 */
package com.solvolia.ndsble.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solvolia.ndsble.adapters.NotificationsAdapter;
import com.solvolia.ndsble.controller.DATAManager;
import com.solvolia.ndsble.databinding.ActivityNotificationsBinding;
import com.solvolia.ndsble.model.Notification;

import java.util.ArrayList;

public class NotificationsActivity extends BaseActivity {

    private static final String TAG = "NotificationsActivity";
    private ActivityNotificationsBinding binding;
    private DATAManager dataManager;
    private NotificationsAdapter notificationsListAdapter;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The binding is inflated and set as the content view before super.onCreate, so the views
        // already exist when the base class continues.
        binding = ActivityNotificationsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onViewReady(Bundle savedInstanceState, Intent intent) {
        super.onViewReady(savedInstanceState, intent);
        disableMenu();
        showBackArrow();
        context = this;
        // The adapter and data manager must exist before printNotifications runs, because it uses
        // both.
        notificationsListAdapter = new NotificationsAdapter(this);
        binding.notificationsRv.setAdapter(notificationsListAdapter);
        dataManager = new DATAManager();
        printNotifications();
        binding.notificationsRv.setEmptyView(binding.emptyNotificationsTv);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow goes through the normal back handling, and returning true marks the
        // event handled.
        onBackPressed();
        return true;
    }

    public void printNotifications(){
        // This depends on onViewReady having set dataManager and notificationsListAdapter. If it
        // is called earlier, both fields are still null.
        ArrayList<Notification> messagesList = dataManager.getNotifications();
        notificationsListAdapter.addAll(messagesList);
        // After addAll, notifyDataSetChanged makes the list redraw with the new rows.
        notificationsListAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        printNotifications();
    }

}
