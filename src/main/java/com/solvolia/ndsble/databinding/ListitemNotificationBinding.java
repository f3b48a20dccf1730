/*
 * Binds the listitem_notification layout to three typed fields: one ImageView and two TextViews,
 * plus the LinearLayout root. A call to inflate produces the view tree and always ends in bind.
 * The order matters because bind is the only place that checks that device_icon,
 * notification_message and notification_title exist. Callers may also call bind directly on a view
 * they already inflated.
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
 * View binding for the listitem_notification layout.
 */
public final class ListitemNotificationBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView deviceIcon;

    @NonNull
    public final TextView notificationMessage;

    @NonNull
    public final TextView notificationTitle;

    /**
     * Private, so instances only come from bind, after every view has been found.
     */
    private ListitemNotificationBinding(LinearLayout rootView, ImageView deviceIcon,
                                        TextView notificationMessage, TextView notificationTitle) {
        this.rootView = rootView;
        this.deviceIcon = deviceIcon;
        this.notificationMessage = notificationMessage;
        this.notificationTitle = notificationTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ListitemNotificationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ListitemNotificationBinding inflate(@NonNull LayoutInflater inflater,
                                                      @Nullable ViewGroup parent,
                                                      boolean attachToParent) {
        // Passing false returns the inflated row itself. This matters because bind needs the row,
        // not the container, as its root.
        View view = inflater.inflate(R.layout.listitem_notification, parent, false);
        if (attachToParent) {
            // A null parent combined with attachToParent true throws NullPointerException here.
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ListitemNotificationBinding bind(@NonNull View rootView) {
        // The labeled block below lets any failed lookup jump straight to the error path with id
        // still set. A missing notification_title, for example, leaves id equal to
        // R.id.notification_title.
        int id;
        missingId:
        {
            id = R.id.device_icon;
            ImageView deviceIcon = ViewBindings.findChildViewById(rootView, id);
            if (deviceIcon == null) {
                break missingId;
            }

            id = R.id.notification_message;
            TextView notificationMessage = ViewBindings.findChildViewById(rootView, id);
            if (notificationMessage == null) {
                break missingId;
            }

            id = R.id.notification_title;
            TextView notificationTitle = ViewBindings.findChildViewById(rootView, id);
            if (notificationTitle == null) {
                break missingId;
            }

            // The root must be a LinearLayout, otherwise this cast throws ClassCastException.
            return new ListitemNotificationBinding((LinearLayout) rootView, deviceIcon,
                    notificationMessage, notificationTitle);
        }
        // Looks up the entry name for the failing id, so the message shows the layout id rather
        // than a bare number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
