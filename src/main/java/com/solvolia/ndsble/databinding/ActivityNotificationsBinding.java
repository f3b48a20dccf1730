/*
 * Binds activity_notifications, a LinearLayout root holding the TextView emptyNotificationsTv and
 * the ListView notificationsRv. inflate creates the view tree and bind resolves both children.
 * bind throws with the name of whichever child it finds missing first, and it checks the text
 * before the list.
 */
package com.solvolia.ndsble.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solvolia.ndsble.R;

public final class ActivityNotificationsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Non-null in any built binding, because bind throws before construction when this view is
   * absent.
   */
  @NonNull
  public final TextView emptyNotificationsTv;

  @NonNull
  public final ListView notificationsRv;

  private ActivityNotificationsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView emptyNotificationsTv, @NonNull ListView notificationsRv) {
    this.rootView = rootView;
    this.emptyNotificationsTv = emptyNotificationsTv;
    this.notificationsRv = notificationsRv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNotificationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNotificationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching; parent, when given, only supplies the root's layout params.
    View root = inflater.inflate(R.layout.activity_notifications, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNotificationsBinding bind(@NonNull View rootView) {
    int id;
    // emptyNotificationsTv is looked up first, so when both views are missing the message names it
    // and not the list.
    missingId: {
      id = R.id.emptyNotificationsTv;
      TextView emptyNotificationsTv = ViewBindings.findChildViewById(rootView, id);
      if (emptyNotificationsTv == null) {
        break missingId;
      }

      id = R.id.notificationsRv;
      ListView notificationsRv = ViewBindings.findChildViewById(rootView, id);
      if (notificationsRv == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a LinearLayout.
      return new ActivityNotificationsBinding((LinearLayout) rootView, emptyNotificationsTv,
          notificationsRv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
