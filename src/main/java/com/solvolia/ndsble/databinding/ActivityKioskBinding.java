/*
 * Binds the activity_kiosk layout, exposing buttonToggleKiosk and imageView under a
 * ConstraintLayout root. Callers either inflate it, which builds the tree and calls bind, or call
 * bind on an existing tree. bind throws NullPointerException naming the first of the two IDs it
 * cannot find.
 */
package com.solvolia.ndsble.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solvolia.ndsble.R;

public final class ActivityKioskBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton buttonToggleKiosk;

  @NonNull
  public final ImageView imageView;

  private ActivityKioskBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton buttonToggleKiosk, @NonNull ImageView imageView) {
    this.rootView = rootView;
    this.buttonToggleKiosk = buttonToggleKiosk;
    this.imageView = imageView;
  }

  /**
   * Returns ConstraintLayout rather than the View type declared by ViewBinding, so callers get
   * ConstraintLayout methods without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityKioskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityKioskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters here. The attach, if requested, is done by addView,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_kiosk, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityKioskBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    missingId: {
      // Checked first, so if both views are absent the error names button_toggle_kiosk.
      id = R.id.button_toggle_kiosk;
      AppCompatButton buttonToggleKiosk = ViewBindings.findChildViewById(rootView, id);
      if (buttonToggleKiosk == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException even though
      // both child lookups passed.
      return new ActivityKioskBinding((ConstraintLayout) rootView, buttonToggleKiosk, imageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
