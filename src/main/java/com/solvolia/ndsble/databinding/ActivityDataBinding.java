/*
 * Binds the activity_data layout, exposing its dataDescriptionTv text and devicesRv ListView under
 * a LinearLayout root. inflate creates the view tree and forwards it to bind. bind checks both IDs
 * in order and throws a NullPointerException naming the first one it cannot find.
 */
package com.solvolia.ndsble.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solvolia.ndsble.R;

public final class ActivityDataBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dataDescriptionTv;

  @NonNull
  public final ListView devicesRv;

  private ActivityDataBinding(@NonNull LinearLayout rootView, @NonNull TextView dataDescriptionTv,
      @NonNull ListView devicesRv) {
    this.rootView = rootView;
    this.dataDescriptionTv = dataDescriptionTv;
    this.devicesRv = devicesRv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false the returned root is detached and parent may be null. With true,
    // parent is required, because addView is called on it directly.
    View root = inflater.inflate(R.layout.activity_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDataBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    missingId: {
      id = R.id.dataDescriptionTv;
      TextView dataDescriptionTv = ViewBindings.findChildViewById(rootView, id);
      if (dataDescriptionTv == null) {
        break missingId;
      }

      id = R.id.devicesRv;
      ListView devicesRv = ViewBindings.findChildViewById(rootView, id);
      if (devicesRv == null) {
        break missingId;
      }

      // Reached only when both lookups returned non-null. The root must be a LinearLayout, or this
      // cast throws ClassCastException.
      return new ActivityDataBinding((LinearLayout) rootView, dataDescriptionTv, devicesRv);
    }
    // Converts the failing int ID to its resource name, so the exception text identifies the view,
    // not a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
