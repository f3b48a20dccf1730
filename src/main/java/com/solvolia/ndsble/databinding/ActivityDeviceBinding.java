/*
 * Binds the activity_device layout: four buttons, eight TextViews, an ImageView, an EditText and
 * two LinearLayout containers, all under a ScrollView root. inflate builds the view tree and hands
 * it to bind. bind performs sixteen lookups in a fixed order and constructs the holder only if all
 * succeed; otherwise it throws NullPointerException with the name of the first missing ID. The two
 * containers are exposed alongside the other views, so callers can act on a whole group through
 * one reference.
 */
package com.solvolia.ndsble.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solvolia.ndsble.R;

/**
 * Holds only the view references found at bind time, in final fields. Inflating the layout again
 * needs a new holder.
 */
public final class ActivityDeviceBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final AppCompatButton buttonDowngrade;

  @NonNull
  public final AppCompatButton buttonGraphic;

  @NonNull
  public final AppCompatButton buttonSearchFirmware;

  @NonNull
  public final AppCompatButton buttonUpgrade;

  @NonNull
  public final TextView deviceAddress;

  @NonNull
  public final TextView deviceFirmware;

  /**
   * A LinearLayout, not a TextView. Like serialContainer, it is found by ID like any other view,
   * so it must carry its own ID in the layout.
   */
  @NonNull
  public final LinearLayout deviceGraphicContainer;

  @NonNull
  public final TextView deviceGraphicVersion;

  @NonNull
  public final TextView deviceIad;

  @NonNull
  public final ImageView deviceIcon;

  @NonNull
  public final TextView deviceModel;

  @NonNull
  public final TextView deviceName;

  @NonNull
  public final TextView deviceSerial;

  /**
   * The only editable view here. It is found through R.id.editTextSerial, whose camelCase ID
   * differs from the snake_case IDs around it, so a rename in the layout must match exactly.
   */
  @NonNull
  public final EditText editTextSerial;

  @NonNull
  public final TextView firmwareLabel;

  @NonNull
  public final LinearLayout serialContainer;

  /**
   * Parameter order matches the field order and the order of lookups in bind. Several parameters
   * share the type TextView, so swapping two arguments would still compile and bind the wrong
   * views.
   */
  private ActivityDeviceBinding(@NonNull ScrollView rootView,
      @NonNull AppCompatButton buttonDowngrade, @NonNull AppCompatButton buttonGraphic,
      @NonNull AppCompatButton buttonSearchFirmware, @NonNull AppCompatButton buttonUpgrade,
      @NonNull TextView deviceAddress, @NonNull TextView deviceFirmware,
      @NonNull LinearLayout deviceGraphicContainer, @NonNull TextView deviceGraphicVersion,
      @NonNull TextView deviceIad, @NonNull ImageView deviceIcon, @NonNull TextView deviceModel,
      @NonNull TextView deviceName, @NonNull TextView deviceSerial,
      @NonNull EditText editTextSerial, @NonNull TextView firmwareLabel,
      @NonNull LinearLayout serialContainer) {
    this.rootView = rootView;
    this.buttonDowngrade = buttonDowngrade;
    this.buttonGraphic = buttonGraphic;
    this.buttonSearchFirmware = buttonSearchFirmware;
    this.buttonUpgrade = buttonUpgrade;
    this.deviceAddress = deviceAddress;
    this.deviceFirmware = deviceFirmware;
    this.deviceGraphicContainer = deviceGraphicContainer;
    this.deviceGraphicVersion = deviceGraphicVersion;
    this.deviceIad = deviceIad;
    this.deviceIcon = deviceIcon;
    this.deviceModel = deviceModel;
    this.deviceName = deviceName;
    this.deviceSerial = deviceSerial;
    this.editTextSerial = editTextSerial;
    this.firmwareLabel = firmwareLabel;
    this.serialContainer = serialContainer;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach: the caller receives a detached ScrollView from getRoot().
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed for attachToRoot, so when attachToParent is true the addView below is
    // the only attach and happens once. parent must then be non-null.
    View root = inflater.inflate(R.layout.activity_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    // With sixteen sequential lookups, a layout missing several views reports only the earliest in
    // this order. For example, if both device_icon and serial_container are absent, the message
    // names device_icon. serial_container shows up only after device_icon is restored.
    missingId: {
      id = R.id.button_downgrade;
      AppCompatButton buttonDowngrade = ViewBindings.findChildViewById(rootView, id);
      if (buttonDowngrade == null) {
        break missingId;
      }

      id = R.id.button_graphic;
      AppCompatButton buttonGraphic = ViewBindings.findChildViewById(rootView, id);
      if (buttonGraphic == null) {
        break missingId;
      }

      id = R.id.button_search_firmware;
      AppCompatButton buttonSearchFirmware = ViewBindings.findChildViewById(rootView, id);
      if (buttonSearchFirmware == null) {
        break missingId;
      }

      id = R.id.button_upgrade;
      AppCompatButton buttonUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (buttonUpgrade == null) {
        break missingId;
      }

      id = R.id.device_address;
      TextView deviceAddress = ViewBindings.findChildViewById(rootView, id);
      if (deviceAddress == null) {
        break missingId;
      }

      id = R.id.device_firmware;
      TextView deviceFirmware = ViewBindings.findChildViewById(rootView, id);
      if (deviceFirmware == null) {
        break missingId;
      }

      id = R.id.device_graphic_container;
      LinearLayout deviceGraphicContainer = ViewBindings.findChildViewById(rootView, id);
      if (deviceGraphicContainer == null) {
        break missingId;
      }

      id = R.id.device_graphic_version;
      TextView deviceGraphicVersion = ViewBindings.findChildViewById(rootView, id);
      if (deviceGraphicVersion == null) {
        break missingId;
      }

      id = R.id.device_iad;
      TextView deviceIad = ViewBindings.findChildViewById(rootView, id);
      if (deviceIad == null) {
        break missingId;
      }

      id = R.id.device_icon;
      ImageView deviceIcon = ViewBindings.findChildViewById(rootView, id);
      if (deviceIcon == null) {
        break missingId;
      }

      id = R.id.device_model;
      TextView deviceModel = ViewBindings.findChildViewById(rootView, id);
      if (deviceModel == null) {
        break missingId;
      }

      id = R.id.device_name;
      TextView deviceName = ViewBindings.findChildViewById(rootView, id);
      if (deviceName == null) {
        break missingId;
      }

      id = R.id.device_serial;
      TextView deviceSerial = ViewBindings.findChildViewById(rootView, id);
      if (deviceSerial == null) {
        break missingId;
      }

      id = R.id.editTextSerial;
      EditText editTextSerial = ViewBindings.findChildViewById(rootView, id);
      if (editTextSerial == null) {
        break missingId;
      }

      id = R.id.firmware_label;
      TextView firmwareLabel = ViewBindings.findChildViewById(rootView, id);
      if (firmwareLabel == null) {
        break missingId;
      }

      id = R.id.serial_container;
      LinearLayout serialContainer = ViewBindings.findChildViewById(rootView, id);
      if (serialContainer == null) {
        break missingId;
      }

      // Reached only after all sixteen lookups returned non-null. The cast to ScrollView throws
      // ClassCastException if the layout root is another type.
      return new ActivityDeviceBinding((ScrollView) rootView, buttonDowngrade, buttonGraphic,
          buttonSearchFirmware, buttonUpgrade, deviceAddress, deviceFirmware,
          deviceGraphicContainer, deviceGraphicVersion, deviceIad, deviceIcon, deviceModel,
          deviceName, deviceSerial, editTextSerial, firmwareLabel, serialContainer);
    }
    // getResourceName turns the int ID into its package-qualified name, for example that of
    // device_iad, so the thrown message shows which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
