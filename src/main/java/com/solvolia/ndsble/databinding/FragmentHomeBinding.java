/*
 * Gives the fragment_home layout a typed handle. inflate builds the view tree and forwards its
 * root to bind, and bind looks up each required id beneath that root before calling the private
 * constructor. A single missing id stops construction and raises an exception naming it, so a
 * returned instance has every field filled. Besides the full-size views, the layout has separate
 * views whose names end in Small, and both variants are required. The binding holds nothing but
 * final references, so it stays bound to the one tree it was built from.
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
import com.solvolia.ndsble.utility.ArchProgressBar;

/**
 * The private constructor leaves bind as the only path to an instance, which is why the non-null
 * annotations on the fields hold.
 */
public final class FragmentHomeBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the root it receives to ScrollView, so a tree with any other
   * root class throws ClassCastException once all child lookups have passed.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView batteriaServiziImage;

  /**
   * Each Small field is looked up under its own id and is as mandatory as its full-size
   * counterpart, so removing either one from the layout makes bind throw.
   */
  @NonNull
  public final ImageView batteriaServiziImageSmall;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final LinearLayout dcdcContainer;

  /**
   * Not a view but the nested binding for the empty_Layout subtree; the inner views of that
   * subtree are reached through its fields.
   */
  @NonNull
  public final ViewEmptyBinding emptyLayout;

  @NonNull
  public final LinearLayout motoreContainer;

  /**
   * A platform ProgressBar, distinct from steppedProgressBar below, which uses the ArchProgressBar
   * type. The view under each id must match its declared type, or the assignment in bind throws
   * ClassCastException.
   */
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final LinearLayout serviziContainer;

  @NonNull
  public final LinearLayout serviziContainerSmall;

  @NonNull
  public final ArchProgressBar steppedProgressBar;

  @NonNull
  public final LinearLayout suncontrolContainer;

  @NonNull
  public final TextView textCorrenteBm;

  @NonNull
  public final TextView textCorrenteBs;

  @NonNull
  public final TextView textCorrenteBsSmall;

  @NonNull
  public final TextView textCorrenteDcdc;

  @NonNull
  public final TextView textCorrenteSc;

  @NonNull
  public final TextView textSocBs;

  @NonNull
  public final TextView textStatoDcdc;

  @NonNull
  public final TextView textStatoSc;

  @NonNull
  public final TextView textTensioneBm;

  @NonNull
  public final TextView textTensioneBs;

  @NonNull
  public final TextView textTensioneBsSmall;

  @NonNull
  public final TextView textTocBs;

  @NonNull
  public final TextView textTocBsSmall;

  @NonNull
  public final LinearLayout tocContainer;

  @NonNull
  public final LinearLayout tocContainerSmall;

  @NonNull
  public final ImageView tocImage;

  @NonNull
  public final ImageView tocImageSmall;

  /**
   * Assigns the arguments without checks; bind has already rejected nulls, so no check is repeated
   * here.
   */
  private FragmentHomeBinding(@NonNull ScrollView rootView,
      @NonNull ImageView batteriaServiziImage, @NonNull ImageView batteriaServiziImageSmall,
      @NonNull LinearLayout container, @NonNull LinearLayout dcdcContainer,
      @NonNull ViewEmptyBinding emptyLayout, @NonNull LinearLayout motoreContainer,
      @NonNull ProgressBar progressBar, @NonNull LinearLayout serviziContainer,
      @NonNull LinearLayout serviziContainerSmall, @NonNull ArchProgressBar steppedProgressBar,
      @NonNull LinearLayout suncontrolContainer, @NonNull TextView textCorrenteBm,
      @NonNull TextView textCorrenteBs, @NonNull TextView textCorrenteBsSmall,
      @NonNull TextView textCorrenteDcdc, @NonNull TextView textCorrenteSc,
      @NonNull TextView textSocBs, @NonNull TextView textStatoDcdc, @NonNull TextView textStatoSc,
      @NonNull TextView textTensioneBm, @NonNull TextView textTensioneBs,
      @NonNull TextView textTensioneBsSmall, @NonNull TextView textTocBs,
      @NonNull TextView textTocBsSmall, @NonNull LinearLayout tocContainer,
      @NonNull LinearLayout tocContainerSmall, @NonNull ImageView tocImage,
      @NonNull ImageView tocImageSmall) {
    this.rootView = rootView;
    this.batteriaServiziImage = batteriaServiziImage;
    this.batteriaServiziImageSmall = batteriaServiziImageSmall;
    this.container = container;
    this.dcdcContainer = dcdcContainer;
    this.emptyLayout = emptyLayout;
    this.motoreContainer = motoreContainer;
    this.progressBar = progressBar;
    this.serviziContainer = serviziContainer;
    this.serviziContainerSmall = serviziContainerSmall;
    this.steppedProgressBar = steppedProgressBar;
    this.suncontrolContainer = suncontrolContainer;
    this.textCorrenteBm = textCorrenteBm;
    this.textCorrenteBs = textCorrenteBs;
    this.textCorrenteBsSmall = textCorrenteBsSmall;
    this.textCorrenteDcdc = textCorrenteDcdc;
    this.textCorrenteSc = textCorrenteSc;
    this.textSocBs = textSocBs;
    this.textStatoDcdc = textStatoDcdc;
    this.textStatoSc = textStatoSc;
    this.textTensioneBm = textTensioneBm;
    this.textTensioneBs = textTensioneBs;
    this.textTensioneBsSmall = textTensioneBsSmall;
    this.textTocBs = textTocBs;
    this.textTocBsSmall = textTocBsSmall;
    this.tocContainer = tocContainer;
    this.tocContainerSmall = tocContainerSmall;
    this.tocImage = tocImage;
    this.tocImageSmall = tocImageSmall;
  }

  /**
   * Meets the ViewBinding contract with the narrower ScrollView return type, so callers can use
   * ScrollView methods without a cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with a null parent and no attaching; without a parent the
   * inflater ignores the root's XML layout parameters.
   */
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A non-null parent supplies layout params for the root even when attachToParent is false.
   * Passing true with a null parent makes parent.addView throw NullPointerException.
   */
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed to false so inflate returns the layout's own root, not the parent,
    // which is the view bind expects; attaching is then done by hand.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The view is added to the parent before bind runs, so if a required id is missing the
    // exception is thrown with the view already attached.
    return bind(root);
  }

  /**
   * Lookups use ViewBindings.findChildViewById, which searches the children of rootView and their
   * descendants but not rootView itself. It returns null for every id when rootView is not a
   * ViewGroup, so such a root fails on the first id, batteriaServiziImage.
   */
  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the first missing view can be reported below.
    int id;
    // Every failed check jumps to the end of this block, skipping the return, and id then names
    // the lookup that failed. The order of lookups decides what is reported: with both container
    // and toc_image_small missing, only container appears in the message.
    missingId: {
      id = R.id.batteriaServiziImage;
      ImageView batteriaServiziImage = ViewBindings.findChildViewById(rootView, id);
      if (batteriaServiziImage == null) {
        break missingId;
      }

      id = R.id.batteriaServiziImageSmall;
      ImageView batteriaServiziImageSmall = ViewBindings.findChildViewById(rootView, id);
      if (batteriaServiziImageSmall == null) {
        break missingId;
      }

      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.dcdc_container;
      LinearLayout dcdcContainer = ViewBindings.findChildViewById(rootView, id);
      if (dcdcContainer == null) {
        break missingId;
      }

      id = R.id.empty_Layout;
      View emptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }
      // The nested binding is built right after empty_Layout is found, so it is created before the
      // remaining ids, from motore_container on, have been checked.
      ViewEmptyBinding binding_emptyLayout = ViewEmptyBinding.bind(emptyLayout);

      id = R.id.motore_container;
      LinearLayout motoreContainer = ViewBindings.findChildViewById(rootView, id);
      if (motoreContainer == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.servizi_container;
      LinearLayout serviziContainer = ViewBindings.findChildViewById(rootView, id);
      if (serviziContainer == null) {
        break missingId;
      }

      id = R.id.servizi_container_small;
      LinearLayout serviziContainerSmall = ViewBindings.findChildViewById(rootView, id);
      if (serviziContainerSmall == null) {
        break missingId;
      }

      id = R.id.steppedProgressBar;
      // findChildViewById returns whatever type the variable declares, so a view of another class
      // under this id fails on this line rather than at the final constructor call.
      ArchProgressBar steppedProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (steppedProgressBar == null) {
        break missingId;
      }

      id = R.id.suncontrol_container;
      LinearLayout suncontrolContainer = ViewBindings.findChildViewById(rootView, id);
      if (suncontrolContainer == null) {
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

      id = R.id.text_corrente_bs_small;
      TextView textCorrenteBsSmall = ViewBindings.findChildViewById(rootView, id);
      if (textCorrenteBsSmall == null) {
        break missingId;
      }

      id = R.id.text_corrente_dcdc;
      TextView textCorrenteDcdc = ViewBindings.findChildViewById(rootView, id);
      if (textCorrenteDcdc == null) {
        break missingId;
      }

      id = R.id.text_corrente_sc;
      TextView textCorrenteSc = ViewBindings.findChildViewById(rootView, id);
      if (textCorrenteSc == null) {
        break missingId;
      }

      id = R.id.text_soc_bs;
      TextView textSocBs = ViewBindings.findChildViewById(rootView, id);
      if (textSocBs == null) {
        break missingId;
      }

      id = R.id.text_stato_dcdc;
      TextView textStatoDcdc = ViewBindings.findChildViewById(rootView, id);
      if (textStatoDcdc == null) {
        break missingId;
      }

      id = R.id.text_stato_sc;
      TextView textStatoSc = ViewBindings.findChildViewById(rootView, id);
      if (textStatoSc == null) {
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

      id = R.id.text_tensione_bs_small;
      TextView textTensioneBsSmall = ViewBindings.findChildViewById(rootView, id);
      if (textTensioneBsSmall == null) {
        break missingId;
      }

      id = R.id.text_toc_bs;
      TextView textTocBs = ViewBindings.findChildViewById(rootView, id);
      if (textTocBs == null) {
        break missingId;
      }

      id = R.id.text_toc_bs_small;
      TextView textTocBsSmall = ViewBindings.findChildViewById(rootView, id);
      if (textTocBsSmall == null) {
        break missingId;
      }

      id = R.id.toc_container;
      LinearLayout tocContainer = ViewBindings.findChildViewById(rootView, id);
      if (tocContainer == null) {
        break missingId;
      }

      id = R.id.toc_container_small;
      LinearLayout tocContainerSmall = ViewBindings.findChildViewById(rootView, id);
      if (tocContainerSmall == null) {
        break missingId;
      }

      id = R.id.toc_image;
      ImageView tocImage = ViewBindings.findChildViewById(rootView, id);
      if (tocImage == null) {
        break missingId;
      }

      id = R.id.toc_image_small;
      ImageView tocImageSmall = ViewBindings.findChildViewById(rootView, id);
      if (tocImageSmall == null) {
        break missingId;
      }

      // Reached only after every lookup has succeeded; rootView is cast to ScrollView at this
      // point.
      return new FragmentHomeBinding((ScrollView) rootView, batteriaServiziImage,
          batteriaServiziImageSmall, container, dcdcContainer, binding_emptyLayout, motoreContainer,
          progressBar, serviziContainer, serviziContainerSmall, steppedProgressBar,
          suncontrolContainer, textCorrenteBm, textCorrenteBs, textCorrenteBsSmall,
          textCorrenteDcdc, textCorrenteSc, textSocBs, textStatoDcdc, textStatoSc, textTensioneBm,
          textTensioneBs, textTensioneBsSmall, textTocBs, textTocBsSmall, tocContainer,
          tocContainerSmall, tocImage, tocImageSmall);
    }
    // id holds the failing lookup, and getResourceName formats it as "package:type/entry"; a
    // missing text_soc_bs, for example, becomes "<package>:id/text_soc_bs".
    String missingId = rootView.getResources().getResourceName(id);
    // The NullPointerException carries the resolved name, so a layout that lacks a required view
    // fails at inflate or bind time, not when a field is later used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
