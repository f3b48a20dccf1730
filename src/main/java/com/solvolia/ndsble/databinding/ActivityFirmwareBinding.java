/*
 * Binds the activity_firmware layout: a start button, a ProgressBar, a Chronometer and six
 * TextViews under a ScrollView root. inflate produces the view tree and passes it to bind. bind
 * resolves the nine child views in order and either returns a holder with all of them or throws
 * NullPointerException naming the first absent ID. The holder does not drive the progress bar or
 * the timer; it only exposes them as typed references.
 */
package com.solvolia.ndsble.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solvolia.ndsble.R;

public final class ActivityFirmwareBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final AppCompatButton buttonStart;

  @NonNull
  public final TextView deviceName;

  /**
   * Exposed as ProgressBar rather than View, so progress methods can be called without a cast.
   */
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView receivingLabel;

  @NonNull
  public final TextView sendingLabel;

  @NonNull
  public final TextView statusLabel;

  @NonNull
  public final TextView textPercentuale;

  /**
   * The holder only stores this Chronometer; starting it, stopping it and setting its base are
   * left to the caller.
   */
  @NonNull
  public final Chronometer timer;

  @NonNull
  public final TextView titleLabel;

  /**
   * Private: bind is the single factory, so no instance has a null field.
   */
  private ActivityFirmwareBinding(@NonNull ScrollView rootView,
      @NonNull AppCompatButton buttonStart, @NonNull TextView deviceName,
      @NonNull ProgressBar progressBar, @NonNull TextView receivingLabel,
      @NonNull TextView sendingLabel, @NonNull TextView statusLabel,
      @NonNull TextView textPercentuale, @NonNull Chronometer timer, @NonNull TextView titleLabel) {
    this.rootView = rootView;
    this.buttonStart = buttonStart;
    this.deviceName = deviceName;
    this.progressBar = progressBar;
    this.receivingLabel = receivingLabel;
    this.sendingLabel = sendingLabel;
    this.statusLabel = statusLabel;
    this.textPercentuale = textPercentuale;
    this.timer = timer;
    this.titleLabel = titleLabel;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFirmwareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFirmwareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attachToRoot false makes the inflater return the inflated layout itself, not the
    // parent; with true it would return the parent. The manual addView below then gives the same
    // tree. parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_firmware, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFirmwareBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    // The nine lookups run top to bottom. For example, if statusLabel and timer are both absent,
    // id still holds R.id.statusLabel when the block exits, so that is the ID reported.
    missingId: {
      id = R.id.button_start;
      AppCompatButton buttonStart = ViewBindings.findChildViewById(rootView, id);
      if (buttonStart == null) {
        break missingId;
      }

      id = R.id.device_name;
      TextView deviceName = ViewBindings.findChildViewById(rootView, id);
      if (deviceName == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.receivingLabel;
      TextView receivingLabel = ViewBindings.findChildViewById(rootView, id);
      if (receivingLabel == null) {
        break missingId;
      }

      id = R.id.sendingLabel;
      TextView sendingLabel = ViewBindings.findChildViewById(rootView, id);
      if (sendingLabel == null) {
        break missingId;
      }

      id = R.id.statusLabel;
      TextView statusLabel = ViewBindings.findChildViewById(rootView, id);
      if (statusLabel == null) {
        break missingId;
      }

      id = R.id.text_percentuale;
      TextView textPercentuale = ViewBindings.findChildViewById(rootView, id);
      if (textPercentuale == null) {
        break missingId;
      }

      id = R.id.timer;
      Chronometer timer = ViewBindings.findChildViewById(rootView, id);
      if (timer == null) {
        break missingId;
      }

      id = R.id.title_label;
      TextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      return new ActivityFirmwareBinding((ScrollView) rootView, buttonStart, deviceName, progressBar,
          receivingLabel, sendingLabel, statusLabel, textPercentuale, timer, titleLabel);
    }
    // Builds the message from the resource name of the failing ID rather than its integer, so the
    // error shows which layout entry is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
