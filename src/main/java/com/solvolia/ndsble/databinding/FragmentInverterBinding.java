/*
 * Wraps the inflated fragment_inverter layout, whose root is a ScrollView, and keeps one typed
 * reference to each required child view. Callers can inflate the layout through inflate, which
 * then calls bind, or they can pass an already inflated root straight to bind. bind resolves every
 * required id in a fixed order and builds the nested ViewEmptyBinding for the empty_Layout view.
 * Only after that does it call the private constructor, so an instance exists only when all views
 * were found. The object holds no state beyond these final references.
 */
package com.solvolia.ndsble.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButtonToggleGroup;
import com.solvolia.ndsble.R;

/**
 * Each public field below is final and non-null for the life of the instance, because the
 * constructor is reached only from bind after every lookup has succeeded.
 */
public final class FragmentInverterBinding implements ViewBinding {
  /**
   * Root of the inflated layout. It is private and exposed only through getRoot, which returns it
   * typed as ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button autoClima;

  @NonNull
  public final MaterialButtonToggleGroup climaModeButton;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final Button cooling;

  @NonNull
  public final AppCompatButton down;

  @NonNull
  public final AppCompatButton downFan;

  @NonNull
  public final Button dry;

  @NonNull
  public final EditText editTextTemperature;

  /**
   * Holds a binding object rather than a view. The raw view found under empty_Layout is passed to
   * ViewEmptyBinding.bind inside bind, and the result is stored here.
   */
  @NonNull
  public final ViewEmptyBinding emptyLayout;

  @NonNull
  public final SwitchCompat externalLight;

  @NonNull
  public final ImageView fanImage;

  @NonNull
  public final LinearLayout freshjetContainer;

  @NonNull
  public final SwitchCompat freshjetStatus;

  @NonNull
  public final Button heating;

  @NonNull
  public final SwitchCompat internalLight;

  @NonNull
  public final LinearLayout inverterContianer;

  @NonNull
  public final SwitchCompat inverterStatus;

  @NonNull
  public final TextView maxPower;

  @NonNull
  public final LinearLayout motoreContainer;

  @NonNull
  public final LinearLayout serviziContainer;

  @NonNull
  public final TextView textCorrenteBm;

  @NonNull
  public final TextView textCorrenteBs;

  @NonNull
  public final TextView textTensioneBm;

  @NonNull
  public final TextView textTensioneBs;

  @NonNull
  public final AppCompatButton up;

  @NonNull
  public final AppCompatButton upFan;

  @NonNull
  public final TextView vacOut;

  @NonNull
  public final Button ventilation;

  /**
   * Only stores references and checks nothing, so the non-null guarantee rests entirely on bind,
   * its sole caller.
   */
  private FragmentInverterBinding(@NonNull ScrollView rootView, @NonNull Button autoClima,
      @NonNull MaterialButtonToggleGroup climaModeButton, @NonNull LinearLayout container,
      @NonNull Button cooling, @NonNull AppCompatButton down, @NonNull AppCompatButton downFan,
      @NonNull Button dry, @NonNull EditText editTextTemperature,
      @NonNull ViewEmptyBinding emptyLayout, @NonNull SwitchCompat externalLight,
      @NonNull ImageView fanImage, @NonNull LinearLayout freshjetContainer,
      @NonNull SwitchCompat freshjetStatus, @NonNull Button heating,
      @NonNull SwitchCompat internalLight, @NonNull LinearLayout inverterContianer,
      @NonNull SwitchCompat inverterStatus, @NonNull TextView maxPower,
      @NonNull LinearLayout motoreContainer, @NonNull LinearLayout serviziContainer,
      @NonNull TextView textCorrenteBm, @NonNull TextView textCorrenteBs,
      @NonNull TextView textTensioneBm, @NonNull TextView textTensioneBs, @NonNull AppCompatButton up,
      @NonNull AppCompatButton upFan, @NonNull TextView vacOut, @NonNull Button ventilation) {
    this.rootView = rootView;
    this.autoClima = autoClima;
    this.climaModeButton = climaModeButton;
    this.container = container;
    this.cooling = cooling;
    this.down = down;
    this.downFan = downFan;
    this.dry = dry;
    this.editTextTemperature = editTextTemperature;
    this.emptyLayout = emptyLayout;
    this.externalLight = externalLight;
    this.fanImage = fanImage;
    this.freshjetContainer = freshjetContainer;
    this.freshjetStatus = freshjetStatus;
    this.heating = heating;
    this.internalLight = internalLight;
    this.inverterContianer = inverterContianer;
    this.inverterStatus = inverterStatus;
    this.maxPower = maxPower;
    this.motoreContainer = motoreContainer;
    this.serviziContainer = serviziContainer;
    this.textCorrenteBm = textCorrenteBm;
    this.textCorrenteBs = textCorrenteBs;
    this.textTensioneBm = textTensioneBm;
    this.textTensioneBs = textTensioneBs;
    this.up = up;
    this.upFan = upFan;
    this.vacOut = vacOut;
    this.ventilation = ventilation;
  }

  /**
   * Satisfies ViewBinding with the narrower ScrollView return type, so callers get the root
   * without casting it.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment. The root comes back detached, and the caller must
   * add it to a hierarchy itself.
   */
  @NonNull
  public static FragmentInverterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent requires a non-null parent, because the root is then added with
   * parent.addView.
   */
  @NonNull
  public static FragmentInverterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, so LayoutInflater returns the layout root itself
    // rather than the parent. A given parent still lets the inflater build layout params for the
    // root.
    View root = inflater.inflate(R.layout.fragment_inverter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs whether or not the root was attached. A missing id therefore throws after the root
    // may already sit inside parent.
    return bind(root);
  }

  /**
   * Resolves ids in a fixed order and stops at the first one not found. For example, if both
   * cooling and dry are missing, only cooling is reported, because its check comes first.
   */
  @NonNull
  public static FragmentInverterBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    // Locals declared inside this block go out of scope after it, so only id carries information
    // out. The return at the block's end is the sole success exit.
    missingId: {
      id = R.id.auto_clima;
      // findChildViewById searches beneath rootView, so rootView's own id is not matched. The
      // field type is applied through a generic cast, so a view of a different class fails here
      // with ClassCastException instead of the missing-id error.
      Button autoClima = ViewBindings.findChildViewById(rootView, id);
      if (autoClima == null) {
        break missingId;
      }

      id = R.id.climaModeButton;
      MaterialButtonToggleGroup climaModeButton = ViewBindings.findChildViewById(rootView, id);
      if (climaModeButton == null) {
        break missingId;
      }

      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.cooling;
      Button cooling = ViewBindings.findChildViewById(rootView, id);
      if (cooling == null) {
        break missingId;
      }

      id = R.id.down;
      AppCompatButton down = ViewBindings.findChildViewById(rootView, id);
      if (down == null) {
        break missingId;
      }

      id = R.id.downFan;
      AppCompatButton downFan = ViewBindings.findChildViewById(rootView, id);
      if (downFan == null) {
        break missingId;
      }

      id = R.id.dry;
      Button dry = ViewBindings.findChildViewById(rootView, id);
      if (dry == null) {
        break missingId;
      }

      id = R.id.editTextTemperature;
      EditText editTextTemperature = ViewBindings.findChildViewById(rootView, id);
      if (editTextTemperature == null) {
        break missingId;
      }

      id = R.id.empty_Layout;
      // Fetched as a plain View and handed to ViewEmptyBinding.bind below.
      View emptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }
      // The nested binding is built at once, before the remaining lookups. It therefore runs even
      // when a later id turns out to be missing and the whole bind fails.
      ViewEmptyBinding binding_emptyLayout = ViewEmptyBinding.bind(emptyLayout);

      id = R.id.externalLight;
      SwitchCompat externalLight = ViewBindings.findChildViewById(rootView, id);
      if (externalLight == null) {
        break missingId;
      }

      id = R.id.fanImage;
      ImageView fanImage = ViewBindings.findChildViewById(rootView, id);
      if (fanImage == null) {
        break missingId;
      }

      id = R.id.freshjet_container;
      LinearLayout freshjetContainer = ViewBindings.findChildViewById(rootView, id);
      if (freshjetContainer == null) {
        break missingId;
      }

      id = R.id.freshjet_status;
      SwitchCompat freshjetStatus = ViewBindings.findChildViewById(rootView, id);
      if (freshjetStatus == null) {
        break missingId;
      }

      id = R.id.heating;
      Button heating = ViewBindings.findChildViewById(rootView, id);
      if (heating == null) {
        break missingId;
      }

      id = R.id.internalLight;
      SwitchCompat internalLight = ViewBindings.findChildViewById(rootView, id);
      if (internalLight == null) {
        break missingId;
      }

      id = R.id.inverter_contianer;
      LinearLayout inverterContianer = ViewBindings.findChildViewById(rootView, id);
      if (inverterContianer == null) {
        break missingId;
      }

      id = R.id.inverter_status;
      SwitchCompat inverterStatus = ViewBindings.findChildViewById(rootView, id);
      if (inverterStatus == null) {
        break missingId;
      }

      id = R.id.max_power;
      TextView maxPower = ViewBindings.findChildViewById(rootView, id);
      if (maxPower == null) {
        break missingId;
      }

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

      id = R.id.up;
      AppCompatButton up = ViewBindings.findChildViewById(rootView, id);
      if (up == null) {
        break missingId;
      }

      id = R.id.upFan;
      AppCompatButton upFan = ViewBindings.findChildViewById(rootView, id);
      if (upFan == null) {
        break missingId;
      }

      id = R.id.vac_out;
      TextView vacOut = ViewBindings.findChildViewById(rootView, id);
      if (vacOut == null) {
        break missingId;
      }

      id = R.id.ventilation;
      Button ventilation = ViewBindings.findChildViewById(rootView, id);
      if (ventilation == null) {
        break missingId;
      }

      // The ScrollView cast runs only after all lookups succeed, so a root of another type fails
      // with ClassCastException rather than a missing-id error.
      return new FragmentInverterBinding((ScrollView) rootView, autoClima, climaModeButton,
          container, cooling, down, downFan, dry, editTextTemperature, binding_emptyLayout,
          externalLight, fanImage, freshjetContainer, freshjetStatus, heating, internalLight,
          inverterContianer, inverterStatus, maxPower, motoreContainer, serviziContainer,
          textCorrenteBm, textCorrenteBs, textTensioneBm, textTensioneBs, up, upFan, vacOut,
          ventilation);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message names
    // the view instead of an integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so callers never receive a partially bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
