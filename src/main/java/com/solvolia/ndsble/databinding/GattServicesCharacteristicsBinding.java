/*
 * Wraps the inflated gatt_services_characteristics layout, whose root is a LinearLayout, with
 * typed references to its buttons and text views. inflate creates the tree and passes the root to
 * bind. bind checks each of the ten required ids in turn and builds the instance only if all of
 * them exist. Otherwise it throws an exception naming the first id it could not find.
 */
package com.solvolia.ndsble.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solvolia.ndsble.R;

/**
 * No view here is optional. Every field is non-null, because the constructor is reached only after
 * all lookups succeed.
 */
public final class GattServicesCharacteristicsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView appVersion;

  @NonNull
  public final Button buttonDat;

  @NonNull
  public final Button buttonFirmware;

  @NonNull
  public final Button buttonRdnOff;

  @NonNull
  public final Button buttonRdnOn;

  @NonNull
  public final TextView connectionState;

  @NonNull
  public final TextView dataAuth;

  @NonNull
  public final TextView dataDevices;

  @NonNull
  public final TextView dataValue;

  @NonNull
  public final TextView deviceAddress;

  private GattServicesCharacteristicsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView appVersion, @NonNull Button buttonDat, @NonNull Button buttonFirmware,
      @NonNull Button buttonRdnOff, @NonNull Button buttonRdnOn, @NonNull TextView connectionState,
      @NonNull TextView dataAuth, @NonNull TextView dataDevices, @NonNull TextView dataValue,
      @NonNull TextView deviceAddress) {
    this.rootView = rootView;
    this.appVersion = appVersion;
    this.buttonDat = buttonDat;
    this.buttonFirmware = buttonFirmware;
    this.buttonRdnOff = buttonRdnOff;
    this.buttonRdnOn = buttonRdnOn;
    this.connectionState = connectionState;
    this.dataAuth = dataAuth;
    this.dataDevices = dataDevices;
    this.dataValue = dataValue;
    this.deviceAddress = deviceAddress;
  }

  /**
   * Returns the root typed as LinearLayout, narrowing the View return type of ViewBinding.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GattServicesCharacteristicsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent requires a non-null parent, since the unattached root is then added with
   * parent.addView before binding.
   */
  @NonNull
  public static GattServicesCharacteristicsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.gatt_services_characteristics, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs even when the root is attached, so a failure leaves the root inside parent.
    return bind(root);
  }

  /**
   * Ids are checked in declared order. With both button_dat and data_value absent, the exception
   * names button_dat, because its check runs first.
   */
  @NonNull
  public static GattServicesCharacteristicsBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    // The return at the end of this block is its only normal exit. Reaching the code after it
    // means a break left id set to the absent view's id.
    missingId: {
      id = R.id.app_version;
      TextView appVersion = ViewBindings.findChildViewById(rootView, id);
      if (appVersion == null) {
        break missingId;
      }

      id = R.id.button_dat;
      Button buttonDat = ViewBindings.findChildViewById(rootView, id);
      if (buttonDat == null) {
        break missingId;
      }

      id = R.id.button_firmware;
      Button buttonFirmware = ViewBindings.findChildViewById(rootView, id);
      if (buttonFirmware == null) {
        break missingId;
      }

      id = R.id.button_rdn_off;
      Button buttonRdnOff = ViewBindings.findChildViewById(rootView, id);
      if (buttonRdnOff == null) {
        break missingId;
      }

      id = R.id.button_rdn_on;
      Button buttonRdnOn = ViewBindings.findChildViewById(rootView, id);
      if (buttonRdnOn == null) {
        break missingId;
      }

      id = R.id.connection_state;
      TextView connectionState = ViewBindings.findChildViewById(rootView, id);
      if (connectionState == null) {
        break missingId;
      }

      id = R.id.data_auth;
      TextView dataAuth = ViewBindings.findChildViewById(rootView, id);
      if (dataAuth == null) {
        break missingId;
      }

      id = R.id.data_devices;
      TextView dataDevices = ViewBindings.findChildViewById(rootView, id);
      if (dataDevices == null) {
        break missingId;
      }

      id = R.id.data_value;
      TextView dataValue = ViewBindings.findChildViewById(rootView, id);
      if (dataValue == null) {
        break missingId;
      }

      id = R.id.device_address;
      TextView deviceAddress = ViewBindings.findChildViewById(rootView, id);
      if (deviceAddress == null) {
        break missingId;
      }

      // The LinearLayout cast on the root runs only once all ten views were found.
      return new GattServicesCharacteristicsBinding((LinearLayout) rootView, appVersion, buttonDat,
          buttonFirmware, buttonRdnOff, buttonRdnOn, connectionState, dataAuth, dataDevices,
          dataValue, deviceAddress);
    }
    // Turns the id back into its resource name, so the exception text identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
