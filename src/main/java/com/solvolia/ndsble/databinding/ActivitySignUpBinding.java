/*
 * Holds typed references to the views of the activity_sign_up layout: the name, surname, email,
 * password and country fields, the privacy checkbox and text, and the sign-up button. Callers get
 * an instance through inflate, which builds the hierarchy and passes its root to bind, or call
 * bind directly on a hierarchy that is already inflated. bind looks up each required view by ID
 * and either builds the binding or throws, naming the first ID it could not find. Every field is
 * final and set once in the private constructor, so an instance keeps pointing at the views it was
 * bound against.
 */
package com.solvolia.ndsble.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solvolia.ndsble.R;

public final class ActivitySignUpBinding implements ViewBinding {
  /**
   * Top of the bound hierarchy, returned by getRoot; its type is ScrollView because bind casts the
   * view it receives to that type.
   */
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
  public final CheckBox privacyCheckBox;

  @NonNull
  public final TextView privacyTv;

  @NonNull
  public final EditText editTextEmail;

  @NonNull
  public final EditText editTextPassword;

  private ActivitySignUpBinding(@NonNull ScrollView rootView, @NonNull EditText editTextCountry,
      @NonNull EditText editTextEmail, @NonNull EditText editTextName,
      @NonNull EditText editTextPassword, @NonNull EditText editTextSurname,
      @NonNull CheckBox privacyCheckBox, @NonNull TextView privacyTv,
      @NonNull AppCompatButton signUpButton) {
    this.rootView = rootView;
    this.editTextCountry = editTextCountry;
    this.editTextEmail = editTextEmail;
    this.editTextName = editTextName;
    this.editTextPassword = editTextPassword;
    this.editTextSurname = editTextSurname;
    this.privacyCheckBox = privacyCheckBox;
    this.privacyTv = privacyTv;
    this.signUpButton = signUpButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySignUpBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so layout parameters declared on the layout's root element have no
    // container to resolve against, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySignUpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false and attaches by hand afterwards, so root is the
    // layout's own root and not parent; parent still supplies the layout parameters. When
    // attachToParent is true, parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_sign_up, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional addView, so if a required view is missing the exception is
    // thrown while root is already inside parent.
    return bind(root);
  }

  @NonNull
  public static ActivitySignUpBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after any break it still holds the ID whose
    // lookup failed, which the error message then reports.
    int id;
    // Each lookup leaves this block on the first null result; reaching the return means all eight
    // views were found.
    missingId: {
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

      id = R.id.editTextPassword;
      EditText editTextPassword = ViewBindings.findChildViewById(rootView, id);
      if (editTextPassword == null) {
        break missingId;
      }

      id = R.id.editTextSurname;
      EditText editTextSurname = ViewBindings.findChildViewById(rootView, id);
      if (editTextSurname == null) {
        break missingId;
      }

      id = R.id.privacyCheckBox;
      CheckBox privacyCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (privacyCheckBox == null) {
        break missingId;
      }

      id = R.id.privacyTv;
      TextView privacyTv = ViewBindings.findChildViewById(rootView, id);
      if (privacyTv == null) {
        break missingId;
      }

      id = R.id.signUpButton;
      AppCompatButton signUpButton = ViewBindings.findChildViewById(rootView, id);
      if (signUpButton == null) {
        break missingId;
      }

      // The cast expects the layout's root to be a ScrollView; any other root type throws
      // ClassCastException here, after every ID lookup has already succeeded.
      return new ActivitySignUpBinding((ScrollView) rootView, editTextCountry, editTextEmail,
          editTextName, editTextPassword, editTextSurname, privacyCheckBox, privacyTv,
          signUpButton);
    }
    // Turns the failing numeric ID into its full resource name, in the package:type/entry form, so
    // the message names the view instead of printing a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
