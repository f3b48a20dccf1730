/*
 * Binds the activity_custom_profile layout: a save button, two SwitchCompat toggles, the
 * desulf_container LinearLayout and four EditText fields under a ScrollView root. inflate builds
 * the tree without letting the inflater attach it, optionally adds it to the parent itself, and
 * then passes it to bind. bind looks up the eight views one by one, in field order. It either
 * returns a holder with all of them or throws, naming the first ID that is not found. The fields
 * are public and final, so callers read views straight off the holder and cannot replace them.
 */
package com.solvolia.ndsble.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solvolia.ndsble.R;

public final class ActivityCustomProfileBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final AppCompatButton buttonSave;

  @NonNull
  public final SwitchCompat customDesulf;

  @NonNull
  public final SwitchCompat customMaint;

  /**
   * Typed as a plain LinearLayout, so only LinearLayout and View methods are available on it
   * without a cast.
   */
  @NonNull
  public final LinearLayout desulfContainer;

  @NonNull
  public final EditText editTextImax;

  @NonNull
  public final EditText editTextVabs;

  @NonNull
  public final EditText editTextVfloat;

  @NonNull
  public final EditText editTextVstart;

  private ActivityCustomProfileBinding(@NonNull ScrollView rootView,
      @NonNull AppCompatButton buttonSave, @NonNull SwitchCompat customDesulf,
      @NonNull SwitchCompat customMaint, @NonNull LinearLayout desulfContainer,
      @NonNull EditText editTextImax, @NonNull EditText editTextVabs,
      @NonNull EditText editTextVfloat, @NonNull EditText editTextVstart) {
    this.rootView = rootView;
    this.buttonSave = buttonSave;
    this.customDesulf = customDesulf;
    this.customMaint = customMaint;
    this.desulfContainer = desulfContainer;
    this.editTextImax = editTextImax;
    this.editTextVabs = editTextVabs;
    this.editTextVfloat = editTextVfloat;
    this.editTextVstart = editTextVstart;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCustomProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for an unattached root with no parent layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCustomProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is handed to the inflater only so that the root's layout attributes are resolved
    // against it. Passing false keeps the inflater from attaching; addView below attaches only
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_custom_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCustomProfileBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    // Each lookup writes its ID into id before searching, so a break leaves id on the view that
    // failed. With eight lookups, the first null wins and the later ones are never searched.
    missingId: {
      id = R.id.button_save;
      AppCompatButton buttonSave = ViewBindings.findChildViewById(rootView, id);
      if (buttonSave == null) {
        break missingId;
      }

      id = R.id.custom_desulf;
      SwitchCompat customDesulf = ViewBindings.findChildViewById(rootView, id);
      if (customDesulf == null) {
        break missingId;
      }

      id = R.id.custom_maint;
      SwitchCompat customMaint = ViewBindings.findChildViewById(rootView, id);
      if (customMaint == null) {
        break missingId;
      }

      id = R.id.desulf_container;
      LinearLayout desulfContainer = ViewBindings.findChildViewById(rootView, id);
      if (desulfContainer == null) {
        break missingId;
      }

      id = R.id.editTextImax;
      EditText editTextImax = ViewBindings.findChildViewById(rootView, id);
      if (editTextImax == null) {
        break missingId;
      }

      id = R.id.editTextVabs;
      EditText editTextVabs = ViewBindings.findChildViewById(rootView, id);
      if (editTextVabs == null) {
        break missingId;
      }

      id = R.id.editTextVfloat;
      EditText editTextVfloat = ViewBindings.findChildViewById(rootView, id);
      if (editTextVfloat == null) {
        break missingId;
      }

      id = R.id.editTextVstart;
      EditText editTextVstart = ViewBindings.findChildViewById(rootView, id);
      if (editTextVstart == null) {
        break missingId;
      }

      // The cast assumes the layout's top view is a ScrollView. Any other root type would throw
      // ClassCastException here, after all eight lookups had passed.
      return new ActivityCustomProfileBinding((ScrollView) rootView, buttonSave, customDesulf,
          customMaint, desulfContainer, editTextImax, editTextVabs, editTextVfloat, editTextVstart);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
