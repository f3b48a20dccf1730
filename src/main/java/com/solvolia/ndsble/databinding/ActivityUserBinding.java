/*
 * Binds the activity_user layout: a LinearLayout root holding text views for the app version and
 * the user's name, surname, email and country, plus edit, edit-password and logout buttons.
 * inflate builds the hierarchy from the layout resource and passes it to bind. bind looks up each
 * view by ID in a fixed order and stops at the first one that is absent. The resulting object
 * exposes each view as a final public field, set once by the private constructor.
 */
package com.solvolia.ndsble.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solvolia.ndsble.R;

public final class ActivityUserBinding implements ViewBinding {
  /**
   * Root of the bound hierarchy; bind casts the view it receives to LinearLayout to fill this
   * field.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView appVersion;

  @NonNull
  public final AppCompatButton buttonEdit;

  @NonNull
  public final AppCompatButton buttonEditpassword;

  @NonNull
  public final AppCompatButton buttonLogout;

  @NonNull
  public final TextView userCountry;

  @NonNull
  public final TextView userEmail;

  @NonNull
  public final TextView userName;

  @NonNull
  public final TextView userSurname;

  private ActivityUserBinding(@NonNull LinearLayout rootView, @NonNull TextView appVersion,
      @NonNull AppCompatButton buttonEdit, @NonNull AppCompatButton buttonEditpassword,
      @NonNull AppCompatButton buttonLogout, @NonNull TextView userCountry,
      @NonNull TextView userEmail, @NonNull TextView userName, @NonNull TextView userSurname) {
    this.rootView = rootView;
    this.appVersion = appVersion;
    this.buttonEdit = buttonEdit;
    this.buttonEditpassword = buttonEditpassword;
    this.buttonLogout = buttonLogout;
    this.userCountry = userCountry;
    this.userEmail = userEmail;
    this.userName = userName;
    this.userSurname = userSurname;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so root stays the layout's own root view; attaching is then done
    // by hand only when asked, and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so that after a break it names the view that was not
    // found.
    int id;
    missingId: {
      // Lookups run in the order of the constructor parameters; when several views are absent,
      // only the first in this order is reported.
      id = R.id.app_version;
      TextView appVersion = ViewBindings.findChildViewById(rootView, id);
      if (appVersion == null) {
        break missingId;
      }

      id = R.id.button_edit;
      AppCompatButton buttonEdit = ViewBindings.findChildViewById(rootView, id);
      if (buttonEdit == null) {
        break missingId;
      }

      id = R.id.button_editpassword;
      AppCompatButton buttonEditpassword = ViewBindings.findChildViewById(rootView, id);
      if (buttonEditpassword == null) {
        break missingId;
      }

      id = R.id.button_logout;
      AppCompatButton buttonLogout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLogout == null) {
        break missingId;
      }

      id = R.id.user_country;
      TextView userCountry = ViewBindings.findChildViewById(rootView, id);
      if (userCountry == null) {
        break missingId;
      }

      id = R.id.user_email;
      TextView userEmail = ViewBindings.findChildViewById(rootView, id);
      if (userEmail == null) {
        break missingId;
      }

      id = R.id.user_name;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.user_surname;
      TextView userSurname = ViewBindings.findChildViewById(rootView, id);
      if (userSurname == null) {
        break missingId;
      }

      // All eight lookups succeeded; the cast throws ClassCastException if the root is not a
      // LinearLayout.
      return new ActivityUserBinding((LinearLayout) rootView, appVersion, buttonEdit,
          buttonEditpassword, buttonLogout, userCountry, userEmail, userName, userSurname);
    }
    // Resolves the failing ID to its resource name, so the message shows a readable entry name
    // rather than the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here keeps the rule that a returned binding has every field non-null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
