/*
 * Binds the activity_datetime layout: the dateLabel and timeLabel texts and the syncronize_button
 * under a ScrollView root. Instances come only from bind, which inflate calls after building the
 * tree. bind checks the three IDs in order and throws on the first missing one, so a holder never
 * has a null field.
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

public final class ActivityDatetimeBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView dateLabel;

  @NonNull
  public final AppCompatButton syncronizeButton;

  @NonNull
  public final TextView timeLabel;

  /**
   * Private, so that bind is the only way to get an instance and its lookups cannot be skipped.
   */
  private ActivityDatetimeBinding(@NonNull ScrollView rootView, @NonNull TextView dateLabel,
      @NonNull AppCompatButton syncronizeButton, @NonNull TextView timeLabel) {
    this.rootView = rootView;
    this.dateLabel = dateLabel;
    this.syncronizeButton = syncronizeButton;
    this.timeLabel = timeLabel;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDatetimeBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the result is not attached and has no parent layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDatetimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_datetime, parent, false);
    // The inflater never attaches here, so this is the only attach; it requires a non-null parent
    // whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDatetimeBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    missingId: {
      id = R.id.dateLabel;
      TextView dateLabel = ViewBindings.findChildViewById(rootView, id);
      if (dateLabel == null) {
        break missingId;
      }

      // Checked second, so if both this button and timeLabel are absent, the error names
      // syncronize_button.
      id = R.id.syncronize_button;
      AppCompatButton syncronizeButton = ViewBindings.findChildViewById(rootView, id);
      if (syncronizeButton == null) {
        break missingId;
      }

      id = R.id.timeLabel;
      TextView timeLabel = ViewBindings.findChildViewById(rootView, id);
      if (timeLabel == null) {
        break missingId;
      }

      return new ActivityDatetimeBinding((ScrollView) rootView, dateLabel, syncronizeButton,
          timeLabel);
    }
    // Converts the failing ID into its resource name, so the exception message is readable rather
    // than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
