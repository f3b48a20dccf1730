/*
 * Binds activity_main, whose root is a DrawerLayout, exposing a notification text, its container,
 * a progress bar and the side NavigationView. bind checks those four in a fixed order and throws
 * on the first absent one. The constructor is private and called only from bind, so a binding
 * never holds a null field.
 */
package com.solvolia.ndsble.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.navigation.NavigationView;
import com.solvolia.ndsble.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final TextView notificationText;

  @NonNull
  public final LinearLayout notificationView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final NavigationView sideNavView;

  private ActivityMainBinding(@NonNull DrawerLayout rootView, @NonNull TextView notificationText,
      @NonNull LinearLayout notificationView, @NonNull ProgressBar progressBar,
      @NonNull NavigationView sideNavView) {
    this.rootView = rootView;
    this.notificationText = notificationText;
    this.notificationView = notificationView;
    this.progressBar = progressBar;
    this.sideNavView = sideNavView;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      // Only reached with attachToParent true, where parent must be non-null; the root is added
      // with the params the inflater derived from parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.notificationText;
      TextView notificationText = ViewBindings.findChildViewById(rootView, id);
      if (notificationText == null) {
        break missingId;
      }

      id = R.id.notificationView;
      LinearLayout notificationView = ViewBindings.findChildViewById(rootView, id);
      if (notificationView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The XML id side_nav_view maps to the camelCase field sideNavView, while the R.id constant
      // keeps the underscored name.
      id = R.id.side_nav_view;
      NavigationView sideNavView = ViewBindings.findChildViewById(rootView, id);
      if (sideNavView == null) {
        break missingId;
      }

      // rootView must itself be a DrawerLayout; the children found above may sit at any depth
      // beneath it.
      return new ActivityMainBinding((DrawerLayout) rootView, notificationText, notificationView,
          progressBar, sideNavView);
    }
    // id always holds one of the R.id constants set above, since this line is reached only through
    // a break that follows an assignment.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
