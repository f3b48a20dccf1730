/*
 * Binds the fragment_battery layout, a ScrollView root with battery text fields and labels, their
 * container layouts, two images, a progress bar and an included empty-state layout. inflate builds
 * the hierarchy and passes its root to bind. bind resolves seventeen views by ID in a fixed order,
 * stopping at the first one that is missing. The included layout is found as a plain View and
 * handed to ViewEmptyBinding.bind, so its own children are reached through the nested binding held
 * in emptyLayout, not through fields here. Every field is final and set once by the private
 * constructor.
 */
package com.solvolia.ndsble.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solvolia.ndsble.R;

public final class FragmentBatteryBinding implements ViewBinding {
  /**
   * Root of the bound hierarchy; bind casts the view it receives to ScrollView to fill this field.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView batteriaServiziImage;

  @NonNull
  public final TextView batteryCharge;

  @NonNull
  public final LinearLayout batteryChargeContainer;

  @NonNull
  public final TextView batteryChargeLabel;

  @NonNull
  public final LinearLayout batteryContainer;

  @NonNull
  public final TextView batteryStatus;

  @NonNull
  public final TextView batteryWh;

  @NonNull
  public final TextView batteryWhLabel;

  /**
   * A LinearLayout found by the ID container; it is a child of the root, not the root ScrollView.
   */
  @NonNull
  public final LinearLayout container;

  /**
   * A nested binding rather than a view: the included layout's root is its getRoot, and views
   * inside the include are fields of that object.
   */
  @NonNull
  public final ViewEmptyBinding emptyLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView textCorrenteBs;

  @NonNull
  public final TextView textSocBs;

  @NonNull
  public final TextView textTensioneBs;

  @NonNull
  public final TextView textTocBs;

  @NonNull
  public final LinearLayout tocContainer;

  @NonNull
  public final ImageView tocImage;

  private FragmentBatteryBinding(@NonNull ScrollView rootView,
      @NonNull ImageView batteriaServiziImage, @NonNull TextView batteryCharge,
      @NonNull LinearLayout batteryChargeContainer, @NonNull TextView batteryChargeLabel,
      @NonNull LinearLayout batteryContainer, @NonNull TextView batteryStatus,
      @NonNull TextView batteryWh, @NonNull TextView batteryWhLabel,
      @NonNull LinearLayout container, @NonNull ViewEmptyBinding emptyLayout,
      @NonNull ProgressBar progressBar, @NonNull TextView textCorrenteBs,
      @NonNull TextView textSocBs, @NonNull TextView textTensioneBs, @NonNull TextView textTocBs,
      @NonNull LinearLayout tocContainer, @NonNull ImageView tocImage) {
    this.rootView = rootView;
    this.batteriaServiziImage = batteriaServiziImage;
    this.batteryCharge = batteryCharge;
    this.batteryChargeContainer = batteryChargeContainer;
    this.batteryChargeLabel = batteryChargeLabel;
    this.batteryContainer = batteryContainer;
    this.batteryStatus = batteryStatus;
    this.batteryWh = batteryWh;
    this.batteryWhLabel = batteryWhLabel;
    this.container = container;
    this.emptyLayout = emptyLayout;
    this.progressBar = progressBar;
    this.textCorrenteBs = textCorrenteBs;
    this.textSocBs = textSocBs;
    this.textTensioneBs = textTensioneBs;
    this.textTocBs = textTocBs;
    this.tocContainer = tocContainer;
    this.tocImage = tocImage;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBatteryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBatteryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so root is the layout's root view; attaching happens by hand below and
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_battery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBatteryBinding bind(@NonNull View rootView) {
    // Holds the ID currently being looked up, so after a break it still names the view that was
    // not found.
    int id;
    // Each of the seventeen lookups breaks out of this block on a null result; only when all
    // succeed is the return reached.
    missingId: {
      // Lookups follow the constructor's parameter order, so with several views absent only the
      // first in this order is reported.
      id = R.id.batteriaServiziImage;
      ImageView batteriaServiziImage = ViewBindings.findChildViewById(rootView, id);
      if (batteriaServiziImage == null) {
        break missingId;
      }

      id = R.id.battery_charge;
      TextView batteryCharge = ViewBindings.findChildViewById(rootView, id);
      if (batteryCharge == null) {
        break missingId;
      }

      id = R.id.battery_charge_container;
      LinearLayout batteryChargeContainer = ViewBindings.findChildViewById(rootView, id);
      if (batteryChargeContainer == null) {
        break missingId;
      }

      id = R.id.battery_charge_label;
      TextView batteryChargeLabel = ViewBindings.findChildViewById(rootView, id);
      if (batteryChargeLabel == null) {
        break missingId;
      }

      id = R.id.battery_container;
      LinearLayout batteryContainer = ViewBindings.findChildViewById(rootView, id);
      if (batteryContainer == null) {
        break missingId;
      }

      id = R.id.battery_status;
      TextView batteryStatus = ViewBindings.findChildViewById(rootView, id);
      if (batteryStatus == null) {
        break missingId;
      }

      id = R.id.battery_wh;
      TextView batteryWh = ViewBindings.findChildViewById(rootView, id);
      if (batteryWh == null) {
        break missingId;
      }

      id = R.id.battery_wh_label;
      TextView batteryWhLabel = ViewBindings.findChildViewById(rootView, id);
      if (batteryWhLabel == null) {
        break missingId;
      }

      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.empty_Layout;
      // Looked up as a plain View because the include is bound through ViewEmptyBinding rather
      // than stored directly.
      View emptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }
      // Called only after the null check above, so ViewEmptyBinding.bind always receives a found
      // view; any exception it throws passes straight out of this method.
      ViewEmptyBinding binding_emptyLayout = ViewEmptyBinding.bind(emptyLayout);

      // From here id again tracks the remaining lookups; the included layout's binding has already
      // been built above.
      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.text_corrente_bs;
      TextView textCorrenteBs = ViewBindings.findChildViewById(rootView, id);
      if (textCorrenteBs == null) {
        break missingId;
      }

      id = R.id.text_soc_bs;
      TextView textSocBs = ViewBindings.findChildViewById(rootView, id);
      if (textSocBs == null) {
        break missingId;
      }

      id = R.id.text_tensione_bs;
      TextView textTensioneBs = ViewBindings.findChildViewById(rootView, id);
      if (textTensioneBs == null) {
        break missingId;
      }

      id = R.id.text_toc_bs;
      TextView textTocBs = ViewBindings.findChildViewById(rootView, id);
      if (textTocBs == null) {
        break missingId;
      }

      id = R.id.toc_container;
      LinearLayout tocContainer = ViewBindings.findChildViewById(rootView, id);
      if (tocContainer == null) {
        break missingId;
      }

      id = R.id.toc_image;
      ImageView tocImage = ViewBindings.findChildViewById(rootView, id);
      if (tocImage == null) {
        break missingId;
      }

      // The cast requires the root to be a ScrollView; the constructor receives the nested binding
      // for the include instead of its raw view.
      return new FragmentBatteryBinding((ScrollView) rootView, batteriaServiziImage, batteryCharge,
          batteryChargeContainer, batteryChargeLabel, batteryContainer, batteryStatus, batteryWh,
          batteryWhLabel, container, binding_emptyLayout, progressBar, textCorrenteBs, textSocBs,
          textTensioneBs, textTocBs, tocContainer, tocImage);
    }
    // Converts the failing numeric ID to its full resource name so the message names the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means a returned FragmentBatteryBinding never has a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
