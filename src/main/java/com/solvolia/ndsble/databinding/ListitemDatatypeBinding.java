/*
 * Gives typed access to the views of the listitem_datatype layout. Either inflate overload builds
 * the view tree and passes it to bind, which fetches the five required TextViews below the root.
 * It then casts the root to LinearLayout and stores everything in one immutable instance. If any
 * of those views is absent, bind throws instead of returning a partial binding, so every public
 * field of a returned instance is non-null.
 */
package com.solvolia.ndsble.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solvolia.ndsble.R;

/**
 * View binding for the listitem_datatype layout.
 */
@SuppressWarnings("unused")
public final class ListitemDatatypeBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView deviceName;

    @NonNull
    public final TextView deviceV1;

    @NonNull
    public final TextView deviceV1Label;

    @NonNull
    public final TextView deviceV2;

    @NonNull
    public final TextView deviceV2Label;

    private ListitemDatatypeBinding(LinearLayout rootView,
                                    TextView deviceName,
                                    TextView deviceV1,
                                    TextView deviceV1Label,
                                    TextView deviceV2,
                                    TextView deviceV2Label) {
        this.rootView = rootView;
        this.deviceName = deviceName;
        this.deviceV1 = deviceV1;
        this.deviceV1Label = deviceV1Label;
        this.deviceV2 = deviceV2;
        this.deviceV2Label = deviceV2Label;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ListitemDatatypeBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent means the new root gets no layout params from a container and stays
        // detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ListitemDatatypeBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent,
                                                  boolean attachToParent) {
        // The inflater is always told not to attach, so it returns the item's own root rather than
        // the parent. Attaching happens separately below, and the parent, when given, only shapes
        // the layout params.
        View view = inflater.inflate(R.layout.listitem_datatype, parent, false);
        if (attachToParent) {
            // A true attachToParent with a null parent makes this call throw NullPointerException.
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ListitemDatatypeBinding bind(@NonNull View rootView) {
        // Assigned just before each lookup, so after a break it still holds the first view that
        // was not found. For example, a layout lacking device_v1 leaves id at R.id.device_v1, and
        // the three later lookups never run.
        int id;
        missingId:
        {
            id = R.id.device_name;
            TextView deviceName = ViewBindings.findChildViewById(rootView, id);
            if (deviceName == null) {
                break missingId;
            }

            id = R.id.device_v1;
            TextView deviceV1 = ViewBindings.findChildViewById(rootView, id);
            if (deviceV1 == null) {
                break missingId;
            }

            id = R.id.device_v1_label;
            TextView deviceV1Label = ViewBindings.findChildViewById(rootView, id);
            if (deviceV1Label == null) {
                break missingId;
            }

            id = R.id.device_v2;
            TextView deviceV2 = ViewBindings.findChildViewById(rootView, id);
            if (deviceV2 == null) {
                break missingId;
            }

            id = R.id.device_v2_label;
            TextView deviceV2Label = ViewBindings.findChildViewById(rootView, id);
            if (deviceV2Label == null) {
                break missingId;
            }

            // Throws ClassCastException if the root given to bind is not a LinearLayout.
            return new ListitemDatatypeBinding((LinearLayout) rootView, deviceName, deviceV1,
                    deviceV1Label, deviceV2, deviceV2Label);
        }
        // Converts the numeric id into its package:type/entry resource name so the exception
        // message is readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
