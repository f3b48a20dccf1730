/*
 * Binds the activity_user_password layout, a ScrollView root with old password, new password and
 * repeated new password fields and a submit button. inflate builds the views and passes the root
 * to bind. bind resolves the four children by ID, throwing on the first that cannot be found, and
 * otherwise stores them in final fields through the private constructor.
 */
package com.solvolia.ndsble.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solvolia.ndsble.R;

public final class ActivityUserPasswordBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final EditText newPassword;

  @NonNull
  public final EditText oldPassword;

  @NonNull
  public final EditText repeatNewPassword;

  @NonNull
  public final AppCompatButton submitButton;

  private ActivityUserPasswordBinding(@NonNull ScrollView rootView, @NonNull EditText newPassword,
      @NonNull EditText oldPassword, @NonNull EditText repeatNewPassword,
      @NonNull AppCompatButton submitButton) {
    this.rootView = rootView;
    this.newPassword = newPassword;
    this.oldPassword = oldPassword;
    this.repeatNewPassword = repeatNewPassword;
    this.submitButton = submitButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and then attaches by hand only when requested, so root is always the
    // layout's root view.
    View root = inflater.inflate(R.layout.activity_user_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserPasswordBinding bind(@NonNull View rootView) {
    // Tracks the ID of the current lookup; after a break it identifies the missing view.
    int id;
    missingId: {
      // Lookups run in constructor order, new, old, repeat, then submit, so with several views
      // absent the error names the first in this order.
      id = R.id.newPassword;
      EditText newPassword = ViewBindings.findChildViewById(rootView, id);
      if (newPassword == null) {
        break missingId;
      }

      id = R.id.oldPassword;
      EditText oldPassword = ViewBindings.findChildViewById(rootView, id);
      if (oldPassword == null) {
        break missingId;
      }

      id = R.id.repeatNewPassword;
      EditText repeatNewPassword = ViewBindings.findChildViewById(rootView, id);
      if (repeatNewPassword == null) {
        break missingId;
      }

      id = R.id.submitButton;
      AppCompatButton submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      // All four views were found; the cast throws ClassCastException unless the root is a
      // ScrollView.
      return new ActivityUserPasswordBinding((ScrollView) rootView, newPassword, oldPassword,
          repeatNewPassword, submitButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the resource name of the missing ID rather than its integer value.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
