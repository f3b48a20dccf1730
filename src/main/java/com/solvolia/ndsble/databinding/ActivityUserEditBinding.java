/*
 * Binds the activity_user_edit layout, a ScrollView root holding name, surname, email and country
 * text fields and a button held in the field signUpButton. inflate builds the hierarchy and passes
 * it to bind, which finds the five views by ID one after another. The first missing view stops
 * binding with an exception naming its ID; otherwise the private constructor stores each view once
 * in a final field.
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

public final class ActivityUserEditBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final EditText editTextCountry;

  @NonNull
  public final AppCompatButton signUpButton;

  @NonNull
  public final EditText editTextName;

  @NonNull
  public final EditText editTextSurname;

  @NonNull
  public final EditText editTextEmail;

  private ActivityUserEditBinding(@NonNull ScrollView rootView, @NonNull EditText editTextCountry,
      @NonNull EditText editTextEmail, @NonNull EditText editTextName,
      @NonNull EditText editTextSurname, @NonNull AppCompatButton signUpButton) {
    this.rootView = rootView;
    this.editTextCountry = editTextCountry;
    this.editTextEmail = editTextEmail;
    this.editTextName = editTextName;
    this.editTextSurname = editTextSurname;
    this.signUpButton = signUpButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so the returned root is the layout's root; an explicit addView
    // follows only when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_user_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserEditBinding bind(@NonNull View rootView) {
    // Kept outside the labeled block so its last value, the ID that failed, is still available
    // after a break.
    int id;
    missingId: {
      // Five lookups follow; a null from any of them jumps straight past the return to the error
      // path.
      id = R.id.editTextCountry;
      EditText editTextCountry = ViewBindings.findChildViewById(rootView, id);
      if (editTextCountry == null) {
        break missingId;
      }

      id = R.id.editTextEmail;
      EditText editTextEmail = ViewBindings.findChildViewById(rootView, id);
      if (editTextEmail == null) {
        break missingId;
      }

      id = R.id.editTextName;
      EditText editTextName = ViewBindings.findChildViewById(rootView, id);
      if (editTextName == null) {
        break missingId;
      }

      id = R.id.editTextSurname;
      EditText editTextSurname = ViewBindings.findChildViewById(rootView, id);
      if (editTextSurname == null) {
        break missingId;
      }

      id = R.id.signUpButton;
      AppCompatButton signUpButton = ViewBindings.findChildViewById(rootView, id);
      if (signUpButton == null) {
        break missingId;
      }

      // Reached only when all five views were found; the cast requires the root to be a
      // ScrollView.
      return new ActivityUserEditBinding((ScrollView) rootView, editTextCountry, editTextEmail,
          editTextName, editTextSurname, signUpButton);
    }
    // Converts the failing ID to its full resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
