/*
 * Wraps an inflated listitem_device layout in an object with direct references to its four
 * ImageViews and two TextViews. The inflate overloads only create the views and optionally attach
 * them. All lookup and validation happens in bind, which walks the six ids in a fixed order and
 * stops at the first one it cannot find. A returned binding therefore always holds every view, and
 * its root is the same LinearLayout that was passed to bind.
 */
package com.solvolia.ndsble.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solvolia.ndsble.R;

/**
 * View binding for the listitem_device layout.
 */
public final class ListitemDeviceBinding implements ViewBinding {

    /**
     * Typed as LinearLayout, so getRoot can return the concrete layout class rather than a plain
     * View.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView bluetoothIcon;

    @NonNull
    public final ImageView cibusIcon;

    @NonNull
    public final TextView deviceAddress;

    @NonNull
    public final ImageView deviceIcon;

    @NonNull
    public final TextView deviceName;

    @NonNull
    public final ImageView warningIcon;

    private ListitemDeviceBinding(LinearLayout rootView, ImageView bluetoothIcon,
                                  ImageView cibusIcon, TextView deviceAddress,
                                  ImageView deviceIcon, TextView deviceName,
                                  ImageView warningIcon) {
        this.rootView = rootView;
        this.bluetoothIcon = bluetoothIcon;
        this.cibusIcon = cibusIcon;
        this.deviceAddress = deviceAddress;
        this.deviceIcon = deviceIcon;
        this.deviceName = deviceName;
        this.warningIcon = warningIcon;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ListitemDeviceBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as calling the three-argument form with no parent and attaching off.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ListitemDeviceBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup parent,
                                                boolean attachToParent) {
        // The false here keeps the inflater from attaching the view itself, so bind receives the
        // row root and not the parent. Without it, bind would search and cast the parent instead.
        View view = inflater.inflate(R.layout.listitem_device, parent, false);
        if (attachToParent) {
            // The parent must be non-null whenever attaching is requested.
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ListitemDeviceBinding bind(@NonNull View rootView) {
        // Tracks the id currently being looked up, so the failure path below can name it. If
        // bluetooth_icon and cibus_icon are found but device_address is not, id ends as
        // R.id.device_address.
        int id;
        missingId:
        {
            id = R.id.bluetooth_icon;
            ImageView bluetoothIcon = ViewBindings.findChildViewById(rootView, id);
            if (bluetoothIcon == null) {
                break missingId;
            }

            id = R.id.cibus_icon;
            ImageView cibusIcon = ViewBindings.findChildViewById(rootView, id);
            if (cibusIcon == null) {
                break missingId;
            }

            id = R.id.device_address;
            TextView deviceAddress = ViewBindings.findChildViewById(rootView, id);
            if (deviceAddress == null) {
                break missingId;
            }

            id = R.id.device_icon;
            ImageView deviceIcon = ViewBindings.findChildViewById(rootView, id);
            if (deviceIcon == null) {
                break missingId;
            }

            id = R.id.device_name;
            TextView deviceName = ViewBindings.findChildViewById(rootView, id);
            if (deviceName == null) {
                break missingId;
            }

            id = R.id.warning_icon;
            ImageView warningIcon = ViewBindings.findChildViewById(rootView, id);
            if (warningIcon == null) {
                break missingId;
            }

            // Reached only when all six lookups succeeded. The cast fails with ClassCastException
            // for a root of any other type.
            return new ListitemDeviceBinding((LinearLayout) rootView, bluetoothIcon, cibusIcon,
                    deviceAddress, deviceIcon, deviceName, warningIcon);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // Reported as NullPointerException, whatever view type was missing.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
