/*
 * Binds activity_panels, a ScrollView holding two EditText fields and a save button. bind checks
 * the button, then the first field, then the second. It throws a NullPointerException naming the
 * first id it does not find; otherwise it builds the binding around the cast root.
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

public final class ActivityPanelsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Its XML id is button_save_panels; the field uses the camelCase form of that name.
   */
  @NonNull
  public final AppCompatButton buttonSavePanels;

  @NonNull
  public final EditText editTextPanel1;

  @NonNull
  public final EditText editTextPanel2;

  private ActivityPanelsBinding(@NonNull ScrollView rootView,
      @NonNull AppCompatButton buttonSavePanels, @NonNull EditText editTextPanel1,
      @NonNull EditText editTextPanel2) {
    this.rootView = rootView;
    this.buttonSavePanels = buttonSavePanels;
    this.editTextPanel1 = editTextPanel1;
    this.editTextPanel2 = editTextPanel2;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPanelsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attach, so parent is never
    // dereferenced on this path.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPanelsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_panels, parent, false);
    if (attachToParent) {
      // Adding the root after inflating keeps the returned view the layout root; inflating with
      // attach set would return parent instead.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPanelsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.button_save_panels;
      AppCompatButton buttonSavePanels = ViewBindings.findChildViewById(rootView, id);
      if (buttonSavePanels == null) {
        break missingId;
      }

      // Example: a layout with the button but without editTextPanel1 passes the first check, sets
      // id to R.id.editTextPanel1, finds null and breaks to the throw.
      id = R.id.editTextPanel1;
      EditText editTextPanel1 = ViewBindings.findChildViewById(rootView, id);
      if (editTextPanel1 == null) {
        break missingId;
      }

      id = R.id.editTextPanel2;
      EditText editTextPanel2 = ViewBindings.findChildViewById(rootView, id);
      if (editTextPanel2 == null) {
        break missingId;
      }

      return new ActivityPanelsBinding((ScrollView) rootView, buttonSavePanels, editTextPanel1,
          editTextPanel2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The exception type is NullPointerException even though nothing null was dereferenced; the
    // view's name is carried only in the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
