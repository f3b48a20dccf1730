/*
 * Wraps the inflated fragment_dcdc layout and hands out typed, non-null references to its views,
 * so callers avoid repeated lookups. An instance comes from inflate, which builds the view tree
 * and passes its root to bind, or from bind called directly on an existing tree. bind resolves
 * each required id under the root and then either calls the private constructor with all of the
 * views or throws, naming the first id it could not find. The object holds only these final
 * references, so once obtained it can be read freely but stays tied to the one view tree it was
 * built from.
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
 * The private constructor means an instance can only come from bind, and bind checks every lookup
 * before constructing, which is what makes the non-null annotations on the fields hold.
 */
public final class FragmentDcdcBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot. bind casts the root it receives to ScrollView, so a
   * root of any other class fails with ClassCastException, and only after all child lookups have
   * succeeded.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout acDcStatusContainer;

  @NonNull
  public final TextView acdcCurrent;

  @NonNull
  public final TextView acdcStatus;

  @NonNull
  public final ImageView batteriaServiziImage;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView dcdcCurrent;

  @NonNull
  public final TextView dcdcStatus;

  /**
   * Holds a nested binding rather than a View, so callers reach the views of the empty_Layout
   * subtree through that binding's fields.
   */
  @NonNull
  public final ViewEmptyBinding emptyLayout;

  @NonNull
  public final LinearLayout motoreContainer;

  @NonNull
  public final LinearLayout serviziContainer;

  @NonNull
  public final LinearLayout serviziContainerSmall;

  @NonNull
  public final LinearLayout statusContainer;

  /**
   * Typed as ArchProgressBar. If the view under R.id.steppedProgressBar is of another class, the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ArchProgressBar steppedProgressBar;

  @NonNull
  public final TextView textCorrenteBm;

  @NonNull
  public final TextView textCorrenteBs;

  @NonNull
  public final TextView textCorrenteBsSmall;

  @NonNull
  public final TextView textTensioneBm;

  @NonNull
  public final TextView textTensioneBs;

  @NonNull
  public final TextView textTensioneBsSmall;

  @NonNull
  public final TextView textTocBs;

  @NonNull
  public final LinearLayout tocContainer;

  @NonNull
  public final ImageView tocImage;

  /**
   * Only stores the references and does no checking, relying on bind to have already rejected any
   * null.
   */
  private FragmentDcdcBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout acDcStatusContainer, @NonNull TextView acdcCurrent,
      @NonNull TextView acdcStatus, @NonNull ImageView batteriaServiziImage,
      @NonNull LinearLayout container, @NonNull TextView dcdcCurrent, @NonNull TextView dcdcStatus,
      @NonNull ViewEmptyBinding emptyLayout, @NonNull LinearLayout motoreContainer,
      @NonNull LinearLayout serviziContainer, @NonNull LinearLayout serviziContainerSmall,
      @NonNull LinearLayout statusContainer, @NonNull ArchProgressBar steppedProgressBar,
      @NonNull TextView textCorrenteBm, @NonNull TextView textCorrenteBs,
      @NonNull TextView textCorrenteBsSmall, @NonNull TextView textTensioneBm,
      @NonNull TextView textTensioneBs, @NonNull TextView textTensioneBsSmall,
      @NonNull TextView textTocBs, @NonNull LinearLayout tocContainer, @NonNull ImageView tocImage) {
    this.rootView = rootView;
    this.acDcStatusContainer = acDcStatusContainer;
    this.acdcCurrent = acdcCurrent;
    this.acdcStatus = acdcStatus;
    this.batteriaServiziImage = batteriaServiziImage;
    this.container = container;
    this.dcdcCurrent = dcdcCurrent;
    this.dcdcStatus = dcdcStatus;
    this.emptyLayout = emptyLayout;
    this.motoreContainer = motoreContainer;
    this.serviziContainer = serviziContainer;
    this.serviziContainerSmall = serviziContainerSmall;
    this.statusContainer = statusContainer;
    this.steppedProgressBar = steppedProgressBar;
    this.textCorrenteBm = textCorrenteBm;
    this.textCorrenteBs = textCorrenteBs;
    this.textCorrenteBsSmall = textCorrenteBsSmall;
    this.textTensioneBm = textTensioneBm;
    this.textTensioneBs = textTensioneBs;
    this.textTensioneBsSmall = textTensioneBsSmall;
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
   * Shortcut with no parent and no attaching; without a parent the inflater does not apply the
   * root's layout parameters from the XML.
   */
  @NonNull
  public static FragmentDcdcBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A non-null parent is used to build the root's layout params even when attachToParent is false.
   * Passing true requires a non-null parent, since parent.addView would otherwise throw
   * NullPointerException.
   */
  @NonNull
  public static FragmentDcdcBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false and attaches by hand below, so the returned View is the layout root
    // itself rather than the parent, which is the view bind needs.
    View root = inflater.inflate(R.layout.fragment_dcdc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after attaching, so with attachToParent true the parent already holds the
    // view even if bind then throws.
    return bind(root);
  }

  /**
   * Works on any tree whose root is a ScrollView containing every id below, whether it came from
   * inflate or from elsewhere. ViewBindings.findChildViewById searches only beneath rootView, not
   * rootView itself, and returns null when rootView is not a ViewGroup, so such a root fails on
   * the first id.
   */
  @NonNull
  public static FragmentDcdcBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the first missing view can be reported below.
    int id;
    // Labeled block: any failed lookup breaks out past the return, so control reaches the throw
    // only when a view is missing, with id still holding that view's id. For example, if
    // acdc_current and toc_image are both absent, the break at acdc_current fires first and only
    // that id is reported.
    missingId: {
      id = R.id.ac_dc_status_container;
      LinearLayout acDcStatusContainer = ViewBindings.findChildViewById(rootView, id);
      if (acDcStatusContainer == null) {
        break missingId;
      }

      id = R.id.acdc_current;
      TextView acdcCurrent = ViewBindings.findChildViewById(rootView, id);
      if (acdcCurrent == null) {
        break missingId;
      }

      id = R.id.acdc_status;
      TextView acdcStatus = ViewBindings.findChildViewById(rootView, id);
      if (acdcStatus == null) {
        break missingId;
      }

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

      id = R.id.dcdc_current;
      TextView dcdcCurrent = ViewBindings.findChildViewById(rootView, id);
      if (dcdcCurrent == null) {
        break missingId;
      }

      id = R.id.dcdc_status;
      TextView dcdcStatus = ViewBindings.findChildViewById(rootView, id);
      if (dcdcStatus == null) {
        break missingId;
      }

      id = R.id.empty_Layout;
      View emptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }
      // The nested binding is built as soon as empty_Layout is found, so it runs before the
      // remaining ids, from motore_container on, are checked.
      ViewEmptyBinding binding_emptyLayout = ViewEmptyBinding.bind(emptyLayout);

      id = R.id.motore_container;
      LinearLayout motoreContainer = ViewBindings.findChildViewById(rootView, id);
      if (motoreContainer == null) {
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

      id = R.id.status_container;
      LinearLayout statusContainer = ViewBindings.findChildViewById(rootView, id);
      if (statusContainer == null) {
        break missingId;
      }

      id = R.id.steppedProgressBar;
      ArchProgressBar steppedProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (steppedProgressBar == null) {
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

      // Reached only when every lookup returned non-null. The cast of rootView to ScrollView
      // happens here, after all the searches.
      return new FragmentDcdcBinding((ScrollView) rootView, acDcStatusContainer, acdcCurrent,
          acdcStatus, batteriaServiziImage, container, dcdcCurrent, dcdcStatus, binding_emptyLayout,
          motoreContainer, serviziContainer, serviziContainerSmall, statusContainer,
          steppedProgressBar, textCorrenteBm, textCorrenteBs, textCorrenteBsSmall, textTensioneBm,
          textTensioneBs, textTensioneBsSmall, textTocBs, tocContainer, tocImage);
    }
    // getResourceName turns the numeric id into a "package:type/entry" string, so a missing
    // toc_image is reported as "<package>:id/toc_image" rather than as a number.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception carries the resolved name, so a layout that lacks a required view fails at
    // inflate or bind time instead of at a later use of a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
