/*
 * Binds the activity_language layout, a LinearLayout root with six RadioButtons, into one object
 * with a final field per button. inflate builds the view tree and bind resolves the buttons. A
 * binding is created only once all six buttons have been found.
 */
package com.solvolia.ndsble.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solvolia.ndsble.R;

public final class ActivityLanguageBinding implements ViewBinding {
  /**
   * The same view that was passed to bind, kept so getRoot can hand it back with its concrete
   * type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton dutch;

  @NonNull
  public final RadioButton eng;

  @NonNull
  public final RadioButton esp;

  @NonNull
  public final RadioButton fra;

  @NonNull
  public final RadioButton ger;

  @NonNull
  public final RadioButton ita;

  private ActivityLanguageBinding(@NonNull LinearLayout rootView, @NonNull RadioButton dutch,
      @NonNull RadioButton eng, @NonNull RadioButton esp, @NonNull RadioButton fra,
      @NonNull RadioButton ger, @NonNull RadioButton ita) {
    this.rootView = rootView;
    this.dutch = dutch;
    this.eng = eng;
    this.esp = esp;
    this.fra = fra;
    this.ger = ger;
    this.ita = ita;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLanguageBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while not attaching lets the inflater give the root layout params from parent
    // when a parent is given.
    View root = inflater.inflate(R.layout.activity_language, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLanguageBinding bind(@NonNull View rootView) {
    int id;
    // A labeled block replaces a chain of nested ifs. Any failed lookup jumps past the return to
    // the throw below, with id set to that lookup's id.
    missingId: {
      id = R.id.dutch;
      RadioButton dutch = ViewBindings.findChildViewById(rootView, id);
      if (dutch == null) {
        break missingId;
      }

      id = R.id.eng;
      RadioButton eng = ViewBindings.findChildViewById(rootView, id);
      if (eng == null) {
        break missingId;
      }

      id = R.id.esp;
      RadioButton esp = ViewBindings.findChildViewById(rootView, id);
      if (esp == null) {
        break missingId;
      }

      id = R.id.fra;
      RadioButton fra = ViewBindings.findChildViewById(rootView, id);
      if (fra == null) {
        break missingId;
      }

      id = R.id.ger;
      RadioButton ger = ViewBindings.findChildViewById(rootView, id);
      if (ger == null) {
        break missingId;
      }

      id = R.id.ita;
      RadioButton ita = ViewBindings.findChildViewById(rootView, id);
      if (ita == null) {
        break missingId;
      }

      // The arguments follow the constructor's order. Since all six share one type, swapping two
      // here would compile and silently swap their fields.
      return new ActivityLanguageBinding((LinearLayout) rootView, dutch, eng, esp, fra, ger, ita);
    }
    // Example: if only fra is missing, the lookups for dutch, eng and esp pass, id holds R.id.fra,
    // and the message ends with that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
