/*
 * Binds activity_recover_password, a ScrollView holding an EditText and a send button, into final
 * fields. bind resolves the text field before the button. It throws, naming whichever view it
 * finds absent first.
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

public final class ActivityRecoverPasswordBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final EditText editTextEmail;

  @NonNull
  public final AppCompatButton sendButton;

  private ActivityRecoverPasswordBinding(@NonNull ScrollView rootView,
      @NonNull EditText editTextEmail, @NonNull AppCompatButton sendButton) {
    this.rootView = rootView;
    this.editTextEmail = editTextEmail;
    this.sendButton = sendButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRecoverPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRecoverPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is false, the returned binding's root is not in any hierarchy until the
    // caller adds getRoot to one.
    View root = inflater.inflate(R.layout.activity_recover_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRecoverPasswordBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.editTextEmail;
      EditText editTextEmail = ViewBindings.findChildViewById(rootView, id);
      if (editTextEmail == null) {
        break missingId;
      }

      // If editTextEmail is present but sendButton is not, id ends as R.id.sendButton and the
      // message names that id.
      id = R.id.sendButton;
      AppCompatButton sendButton = ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      // The fields are final and set once here, so a binding keeps pointing at this view tree even
      // after the tree is detached.
      return new ActivityRecoverPasswordBinding((ScrollView) rootView, editTextEmail, sendButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
