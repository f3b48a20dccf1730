/*
 * Binds activity_sign_in, a ScrollView holding two EditText fields and four AppCompatButtons. Both
 * inflate overloads end in bind, which looks up the six children under the root. A binding is
 * returned only when all six resolve. The lookups run in alphabetical order by id, from
 * demoModeButton to signUpButton, and the first absent one is named in the exception.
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

public final class ActivitySignInBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final AppCompatButton demoModeButton;

  /**
   * Password comes before username in the field, constructor and lookup order; these three orders
   * must stay in step when a view is added.
   */
  @NonNull
  public final EditText editTextPassword;

  @NonNull
  public final EditText editTextUsername;

  @NonNull
  public final AppCompatButton recoverButton;

  @NonNull
  public final AppCompatButton signInButton;

  @NonNull
  public final AppCompatButton signUpButton;

  /**
   * Private, so bind is the only way to get an instance, and bind passes every argument only after
   * checking it is non-null.
   */
  private ActivitySignInBinding(@NonNull ScrollView rootView,
      @NonNull AppCompatButton demoModeButton, @NonNull EditText editTextPassword,
      @NonNull EditText editTextUsername, @NonNull AppCompatButton recoverButton,
      @NonNull AppCompatButton signInButton, @NonNull AppCompatButton signUpButton) {
    this.rootView = rootView;
    this.demoModeButton = demoModeButton;
    this.editTextPassword = editTextPassword;
    this.editTextUsername = editTextUsername;
    this.recoverButton = recoverButton;
    this.signInButton = signInButton;
    this.signUpButton = signUpButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySignInBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySignInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater size the root from parent's layout
    // params, while addView below does any attaching.
    View root = inflater.inflate(R.layout.activity_sign_in, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySignInBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.demoModeButton;
      AppCompatButton demoModeButton = ViewBindings.findChildViewById(rootView, id);
      if (demoModeButton == null) {
        break missingId;
      }

      id = R.id.editTextPassword;
      EditText editTextPassword = ViewBindings.findChildViewById(rootView, id);
      if (editTextPassword == null) {
        break missingId;
      }

      id = R.id.editTextUsername;
      EditText editTextUsername = ViewBindings.findChildViewById(rootView, id);
      if (editTextUsername == null) {
        break missingId;
      }

      id = R.id.recoverButton;
      AppCompatButton recoverButton = ViewBindings.findChildViewById(rootView, id);
      if (recoverButton == null) {
        break missingId;
      }

      id = R.id.signInButton;
      AppCompatButton signInButton = ViewBindings.findChildViewById(rootView, id);
      if (signInButton == null) {
        break missingId;
      }

      id = R.id.signUpButton;
      AppCompatButton signUpButton = ViewBindings.findChildViewById(rootView, id);
      if (signUpButton == null) {
        break missingId;
      }

      // Argument order matters here. The two EditTexts share a type, as do the four buttons, so a
      // mix-up would compile and bind the wrong views.
      return new ActivitySignInBinding((ScrollView) rootView, demoModeButton, editTextPassword,
          editTextUsername, recoverButton, signInButton, signUpButton);
    }
    // Example: with only signUpButton removed from the XML, five lookups succeed and the message
    // names the resource for R.id.signUpButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
