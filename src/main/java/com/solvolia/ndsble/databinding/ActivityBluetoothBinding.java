/*
 * Inflates or wraps the activity_bluetooth layout and holds typed references to its five buttons
 * and the device_name text, all under a ScrollView root. Callers either call inflate, which builds
 * the view tree and hands it to bind, or call bind on a tree they already have. bind finds each
 * child by ID in a fixed order and builds the holder only when every lookup succeeds. Otherwise it
 * throws a NullPointerException naming the first missing ID.
 */
package com.solvolia.ndsble.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solvolia.ndsble.R;

/**
 * The constructor is private, so instances come only from bind, and every field is non-null once
 * an object exists.
 */
public final class ActivityBluetoothBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final AppCompatButton buttonDisconnect;

  @NonNull
  public final AppCompatButton buttonNetworkOff;

  @NonNull
  public final AppCompatButton buttonNewDevice;

  @NonNull
  public final AppCompatButton buttonReport;

  @NonNull
  public final AppCompatButton buttonReset;

  @NonNull
  public final TextView deviceName;

  private ActivityBluetoothBinding(@NonNull ScrollView rootView,
      @NonNull AppCompatButton buttonDisconnect, @NonNull AppCompatButton buttonNetworkOff,
      @NonNull AppCompatButton buttonNewDevice, @NonNull AppCompatButton buttonReport,
      @NonNull AppCompatButton buttonReset, @NonNull TextView deviceName) {
    this.rootView = rootView;
    this.buttonDisconnect = buttonDisconnect;
    this.buttonNetworkOff = buttonNetworkOff;
    this.buttonNewDevice = buttonNewDevice;
    this.buttonReport = buttonReport;
    this.buttonReset = buttonReset;
    this.deviceName = deviceName;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBluetoothBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters from a container and is not
    // attached anywhere. The caller must then add getRoot() to a hierarchy or set it as content.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBluetoothBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false even when attachToParent is true. The parent only supplies
    // layout parameters here, and the attach happens in the next step. With attachToParent true,
    // parent must not be null, because addView is called on it.
    View root = inflater.inflate(R.layout.activity_bluetooth, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBluetoothBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    missingId: {
      id = R.id.button_disconnect;
      AppCompatButton buttonDisconnect = ViewBindings.findChildViewById(rootView, id);
      if (buttonDisconnect == null) {
        break missingId;
      }

      id = R.id.button_network_off;
      AppCompatButton buttonNetworkOff = ViewBindings.findChildViewById(rootView, id);
      if (buttonNetworkOff == null) {
        break missingId;
      }

      id = R.id.button_new_device;
      AppCompatButton buttonNewDevice = ViewBindings.findChildViewById(rootView, id);
      if (buttonNewDevice == null) {
        break missingId;
      }

      id = R.id.button_report;
      AppCompatButton buttonReport = ViewBindings.findChildViewById(rootView, id);
      if (buttonReport == null) {
        break missingId;
      }

      id = R.id.button_reset;
      AppCompatButton buttonReset = ViewBindings.findChildViewById(rootView, id);
      if (buttonReset == null) {
        break missingId;
      }

      id = R.id.device_name;
      TextView deviceName = ViewBindings.findChildViewById(rootView, id);
      if (deviceName == null) {
        break missingId;
      }

      return new ActivityBluetoothBinding((ScrollView) rootView, buttonDisconnect,
          buttonNetworkOff, buttonNewDevice, buttonReport, buttonReset, deviceName);
    }
    // getResourceName turns the numeric ID into its full resource name for the message. If both
    // button_report and device_name were absent, only button_report is reported, because it is
    // checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
