/*
 * Binds activity_network, a LinearLayout holding the ListView devicesRv as its only required
 * child. bind throws a NullPointerException naming devicesRv's id when that view is absent.
 */
package com.solvolia.ndsble.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solvolia.ndsble.R;

public final class ActivityNetworkBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A ListView despite the Rv suffix, so it takes a ListAdapter such as a BaseAdapter subclass.
   */
  @NonNull
  public final ListView devicesRv;

  private ActivityNetworkBinding(@NonNull LinearLayout rootView, @NonNull ListView devicesRv) {
    this.rootView = rootView;
    this.devicesRv = devicesRv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNetworkBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached and without parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNetworkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_network, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNetworkBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // With a single lookup, the id in the exception can only be devicesRv's.
      id = R.id.devicesRv;
      ListView devicesRv = ViewBindings.findChildViewById(rootView, id);
      if (devicesRv == null) {
        break missingId;
      }

      return new ActivityNetworkBinding((LinearLayout) rootView, devicesRv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
