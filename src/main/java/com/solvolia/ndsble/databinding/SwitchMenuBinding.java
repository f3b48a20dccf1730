/*
 * Binds the switch_menu layout, a LinearLayout holding one SwitchCompat. inflate creates the view,
 * optionally attaches it, and always delegates to bind, which requires the switch_id view and
 * throws when it is absent.
 */
package com.solvolia.ndsble.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solvolia.ndsble.R;

/**
 * View binding for the switch_menu layout.
 */
public final class SwitchMenuBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final SwitchCompat switchId;

    private SwitchMenuBinding(LinearLayout rootView, SwitchCompat switchId) {
        this.rootView = rootView;
        this.switchId = switchId;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static SwitchMenuBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SwitchMenuBinding inflate(@NonNull LayoutInflater inflater,
                                            @Nullable ViewGroup parent,
                                            boolean attachToParent) {
        // Passing false keeps the return value as the layout root. bind casts that root to
        // LinearLayout, which would fail or misbehave if the parent came back instead.
        View view = inflater.inflate(R.layout.switch_menu, parent, false);
        if (attachToParent) {
            // When attachToParent is true, parent must not be null, or this throws
            // NullPointerException.
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static SwitchMenuBinding bind(@NonNull View rootView) {
        // With only one lookup, id is R.id.switch_id whenever the error path runs.
        int id;
        missingId:
        {
            id = R.id.switch_id;
            SwitchCompat switchId = ViewBindings.findChildViewById(rootView, id);
            if (switchId == null) {
                break missingId;
            }

            // A root that is not a LinearLayout makes this cast throw ClassCastException.
            return new SwitchMenuBinding((LinearLayout) rootView, switchId);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // The message names the missing resource by entry name rather than by number.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
