/*
 * Gives typed, non-null access to the views of the activity_battery layout, whose root is a
 * ScrollView. Either inflate overload loads the layout and passes its root to bind. bind looks up
 * each required child by id and builds the binding only when all of them are found. If one is
 * missing, bind throws a NullPointerException naming that id, so a layout edit that drops or
 * renames a view fails at bind time rather than later when the field is used.
 */
package com.solvolia.ndsble.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solvolia.ndsble.R;

public final class ActivityBatteryBinding implements ViewBinding {
  /**
   * The view passed to bind, returned by getRoot; it is typed as ScrollView because bind casts it
   * to that.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final SwitchCompat agm;

  @NonNull
  public final TextView agmLabel;

  @NonNull
  public final AppCompatButton down;

  @NonNull
  public final EditText editTextAh;

  @NonNull
  public final SwitchCompat gel;

  @NonNull
  public final TextView gelLabel;

  @NonNull
  public final SwitchCompat litio;

  @NonNull
  public final AppCompatButton up;

  @NonNull
  public final SwitchCompat wet;

  @NonNull
  public final TextView wetLabel;

  private ActivityBatteryBinding(@NonNull ScrollView rootView, @NonNull SwitchCompat agm,
      @NonNull TextView agmLabel, @NonNull AppCompatButton down, @NonNull EditText editTextAh,
      @NonNull SwitchCompat gel, @NonNull TextView gelLabel, @NonNull SwitchCompat litio,
      @NonNull AppCompatButton up, @NonNull SwitchCompat wet, @NonNull TextView wetLabel) {
    this.rootView = rootView;
    this.agm = agm;
    this.agmLabel = agmLabel;
    this.down = down;
    this.editTextAh = editTextAh;
    this.gel = gel;
    this.gelLabel = gelLabel;
    this.litio = litio;
    this.up = up;
    this.wet = wet;
    this.wetLabel = wetLabel;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBatteryBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is built without parent-derived layout params and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBatteryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, even when attachToParent is true. Attaching is done by addView
    // below, so the view handed to bind is the layout root and not the parent. parent must be
    // non-null when attachToParent is true, or addView throws.
    View root = inflater.inflate(R.layout.activity_battery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBatteryBinding bind(@NonNull View rootView) {
    int id;
    // Each check assigns id before its lookup, so breaking out of this block leaves id holding the
    // view that was not found. The lookups run in this order, so when several views are absent the
    // first one is reported.
    missingId: {
      id = R.id.agm;
      SwitchCompat agm = ViewBindings.findChildViewById(rootView, id);
      if (agm == null) {
        break missingId;
      }

      id = R.id.agmLabel;
      TextView agmLabel = ViewBindings.findChildViewById(rootView, id);
      if (agmLabel == null) {
        break missingId;
      }

      id = R.id.down;
      AppCompatButton down = ViewBindings.findChildViewById(rootView, id);
      if (down == null) {
        break missingId;
      }

      id = R.id.editTextAh;
      EditText editTextAh = ViewBindings.findChildViewById(rootView, id);
      if (editTextAh == null) {
        break missingId;
      }

      id = R.id.gel;
      SwitchCompat gel = ViewBindings.findChildViewById(rootView, id);
      if (gel == null) {
        break missingId;
      }

      id = R.id.gelLabel;
      TextView gelLabel = ViewBindings.findChildViewById(rootView, id);
      if (gelLabel == null) {
        break missingId;
      }

      id = R.id.litio;
      SwitchCompat litio = ViewBindings.findChildViewById(rootView, id);
      if (litio == null) {
        break missingId;
      }

      id = R.id.up;
      AppCompatButton up = ViewBindings.findChildViewById(rootView, id);
      if (up == null) {
        break missingId;
      }

      id = R.id.wet;
      SwitchCompat wet = ViewBindings.findChildViewById(rootView, id);
      if (wet == null) {
        break missingId;
      }

      id = R.id.wetLabel;
      TextView wetLabel = ViewBindings.findChildViewById(rootView, id);
      if (wetLabel == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ScrollView; any other root type makes this throw
      // ClassCastException.
      return new ActivityBatteryBinding((ScrollView) rootView, agm, agmLabel, down, editTextAh, gel,
          gelLabel, litio, up, wet, wetLabel);
    }
    // Turns the numeric id into its package:type/entry name for the message, for example
    // com.solvolia.ndsble:id/wetLabel when only wetLabel is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
