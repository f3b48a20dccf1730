/*
 * Binds activity_report, a LinearLayout holding a start button, a ProgressBar, a status TextView
 * and the TextView textPercentuale. inflate builds the tree and bind resolves the four children in
 * a fixed order. bind throws a NullPointerException naming the first missing id, so callers get
 * either a complete binding or an exception.
 */
package com.solvolia.ndsble.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solvolia.ndsble.R;

public final class ActivityReportBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton buttonStart;

  /**
   * Found by R.id.progressBar, the same id name activity_main uses. Each binding searches only
   * under its own root, so the two do not clash.
   */
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView statusTv;

  /**
   * The field drops the underscore of the XML id text_percentuale.
   */
  @NonNull
  public final TextView textPercentuale;

  private ActivityReportBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton buttonStart, @NonNull ProgressBar progressBar,
      @NonNull TextView statusTv, @NonNull TextView textPercentuale) {
    this.rootView = rootView;
    this.buttonStart = buttonStart;
    this.progressBar = progressBar;
    this.statusTv = statusTv;
    this.textPercentuale = textPercentuale;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Errors in the layout XML surface here as exceptions from the inflater, before bind runs.
    View root = inflater.inflate(R.layout.activity_report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReportBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The order is button, bar, status, then text, and this order decides which id the error
      // names when several views are missing.
      id = R.id.button_start;
      AppCompatButton buttonStart = ViewBindings.findChildViewById(rootView, id);
      if (buttonStart == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.status_tv;
      TextView statusTv = ViewBindings.findChildViewById(rootView, id);
      if (statusTv == null) {
        break missingId;
      }

      id = R.id.text_percentuale;
      TextView textPercentuale = ViewBindings.findChildViewById(rootView, id);
      if (textPercentuale == null) {
        break missingId;
      }

      return new ActivityReportBinding((LinearLayout) rootView, buttonStart, progressBar, statusTv,
          textPercentuale);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
