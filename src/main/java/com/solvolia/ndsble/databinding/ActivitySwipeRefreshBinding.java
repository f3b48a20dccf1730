/*
 * Wraps the activity_swipe_refresh layout, whose root view is itself the SwipeRefreshLayout
 * exposed as swipeContainer, so getRoot and swipeContainer return the same object. inflate creates
 * the hierarchy and hands it to bind, which only checks for null and casts; no child lookups take
 * place.
 */
package com.solvolia.ndsble.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.solvolia.ndsble.R;

public final class ActivitySwipeRefreshBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final SwipeRefreshLayout swipeContainer;

  private ActivitySwipeRefreshBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull SwipeRefreshLayout swipeContainer) {
    this.rootView = rootView;
    this.swipeContainer = swipeContainer;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySwipeRefreshBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySwipeRefreshBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is passed as false and done by hand below; attachToParent true with a null parent
    // fails in addView.
    View root = inflater.inflate(R.layout.activity_swipe_refresh, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySwipeRefreshBinding bind(@NonNull View rootView) {
    // No ID lookup runs here that would fail on a null root, so the check is made explicitly and
    // names the parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the view passed in is not a SwipeRefreshLayout.
    SwipeRefreshLayout swipeContainer = (SwipeRefreshLayout) rootView;

    return new ActivitySwipeRefreshBinding((SwipeRefreshLayout) rootView, swipeContainer);
  }
}
