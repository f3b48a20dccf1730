/*
 * Wraps the inflated fragment_solar layout, whose root is a ScrollView, and keeps one typed
 * reference per required child view, including the custom ArchProgressBar and a nested
 * ViewEmptyBinding. inflate builds the view tree and hands its root to bind. bind resolves each id
 * in order and calls the private constructor only when all of them were found. A caller holding an
 * already inflated root can call bind directly.
 */
package com.solvolia.ndsble.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solvolia.ndsble.R;
import com.solvolia.ndsble.utility.ArchProgressBar;

/**
 * Instances are immutable holders. Every field is assigned once and is non-null, because bind is
 * the only path to the constructor.
 */
public final class FragmentSolarBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView batteriaServiziImage;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final LinearLayout dataButton;

  /**
   * A nested binding, not a view. It is created from the raw empty_Layout view inside bind.
   */
  @NonNull
  public final ViewEmptyBinding emptyLayout;

  @NonNull
  public final LinearLayout motoreContainer;

  /**
   * Typed as ArchProgressBar, so the view with id steppedProgressBar must be of that class. A view
   * of another class fails the cast during bind.
   */
  @NonNull
  public final ArchProgressBar steppedProgressBar;

  @NonNull
  public final TextView suncontrolStatus;

  @NonNull
  public final TextView suncontrolWh;

  @NonNull
  public final TextView textCorrenteBm;

  @NonNull
  public final TextView textCorrenteBs;

  @NonNull
  public final TextView textTensioneBm;

  @NonNull
  public final TextView textTensioneBs;

  @NonNull
  public final TextView textTocBs;

  @NonNull
  public final LinearLayout tocContainer;

  @NonNull
  public final ImageView tocImage;

  private FragmentSolarBinding(@NonNull ScrollView rootView,
      @NonNull ImageView batteriaServiziImage, @NonNull LinearLayout container,
      @NonNull LinearLayout dataButton, @NonNull ViewEmptyBinding emptyLayout,
      @NonNull LinearLayout motoreContainer, @NonNull ArchProgressBar steppedProgressBar,
      @NonNull TextView suncontrolStatus, @NonNull TextView suncontrolWh,
      @NonNull TextView textCorrenteBm, @NonNull TextView textCorrenteBs,
      @NonNull TextView textTensioneBm, @NonNull TextView textTensioneBs,
      @NonNull TextView textTocBs, @NonNull LinearLayout tocContainer,
      @NonNull ImageView tocImage) {
    this.rootView = rootView;
    this.batteriaServiziImage = batteriaServiziImage;
    this.container = container;
    this.dataButton = dataButton;
    this.emptyLayout = emptyLayout;
    this.motoreContainer = motoreContainer;
    this.steppedProgressBar = steppedProgressBar;
    this.suncontrolStatus = suncontrolStatus;
    this.suncontrolWh = suncontrolWh;
    this.textCorrenteBm = textCorrenteBm;
    this.textCorrenteBs = textCorrenteBs;
    this.textTensioneBm = textTensioneBm;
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

  /**
   * Inflates without a parent, so the root is returned detached.
   */
  @NonNull
  public static FragmentSolarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent needs a non-null parent. The root is inflated unattached and then added
   * by hand, so inflate still returns the root rather than the parent.
   */
  @NonNull
  public static FragmentSolarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_solar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attachment, so a missing id throws with the root already inside parent.
    return bind(root);
  }

  /**
   * Lookups run in declared order, and the first absent id ends the search. For example, with
   * data_button and toc_image both absent, only data_button is named in the exception.
   */
  @NonNull
  public static FragmentSolarBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    // Leaving this block by break means id still holds the failed id, which the code after the
    // block reads.
    missingId: {
      id = R.id.batteriaServiziImage;
      ImageView batteriaServiziImage = ViewBindings.findChildViewById(rootView, id);
      if (batteriaServiziImage == null) {
        break missingId;
      }

      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.data_button;
      LinearLayout dataButton = ViewBindings.findChildViewById(rootView, id);
      if (dataButton == null) {
        break missingId;
      }

      id = R.id.empty_Layout;
      View emptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }
      // Built before the remaining lookups, so it runs even if a later lookup fails.
      ViewEmptyBinding binding_emptyLayout = ViewEmptyBinding.bind(emptyLayout);

      id = R.id.motore_container;
      LinearLayout motoreContainer = ViewBindings.findChildViewById(rootView, id);
      if (motoreContainer == null) {
        break missingId;
      }

      id = R.id.steppedProgressBar;
      // Uses the same generic lookup, so a view of a different class raises ClassCastException
      // here rather than the missing-id exception.
      ArchProgressBar steppedProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (steppedProgressBar == null) {
        break missingId;
      }

      id = R.id.suncontrol_status;
      TextView suncontrolStatus = ViewBindings.findChildViewById(rootView, id);
      if (suncontrolStatus == null) {
        break missingId;
      }

      id = R.id.suncontrol_wh;
      TextView suncontrolWh = ViewBindings.findChildViewById(rootView, id);
      if (suncontrolWh == null) {
        break missingId;
      }

      id = R.id.text_corrente_bm;
      TextView textCorrenteBm = ViewBindings.findChildViewById(rootView, id);
      if (textCorrenteBm == null) {
        break missingId;
      }

      id = R.id.text_corrente_bs;
      TextView textCorrenteBs = ViewBindings.findChildViewById(rootView, id);
      if (textCorrenteBs == null) {
        break missingId;
      }

      id = R.id.text_tensione_bm;
      TextView textTensioneBm = ViewBindings.findChildViewById(rootView, id);
      if (textTensioneBm == null) {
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

      // The ScrollView cast happens last, after every lookup has passed.
      return new FragmentSolarBinding((ScrollView) rootView, batteriaServiziImage, container,
          dataButton, binding_emptyLayout, motoreContainer, steppedProgressBar, suncontrolStatus,
          suncontrolWh, textCorrenteBm, textCorrenteBs, textTensioneBm, textTensioneBs, textTocBs,
          tocContainer, tocImage);
    }
    // Converts the numeric id to its resource name, so the message names the view rather than an
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
