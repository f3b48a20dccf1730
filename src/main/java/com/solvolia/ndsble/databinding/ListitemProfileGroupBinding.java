/*
 * Binds the listitem_profile_group layout, which has a title TextView and a SwitchCompat. inflate
 * creates and optionally attaches the views, then delegates to bind. bind finds both ids under the
 * root and throws on the first one missing, so a returned binding always has a usable title and
 * switch.
 */
package com.solvolia.ndsble.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solvolia.ndsble.R;

/**
 * View binding for the listitem_profile_group layout.
 */
public final class ListitemProfileGroupBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView listTitle;

    /**
     * Typed as SwitchCompat, so checked state and its listeners are reachable without a cast.
     */
    @NonNull
    public final SwitchCompat profileSwitch;

    private ListitemProfileGroupBinding(LinearLayout rootView, TextView listTitle,
                                        SwitchCompat profileSwitch) {
        this.rootView = rootView;
        this.listTitle = listTitle;
        this.profileSwitch = profileSwitch;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ListitemProfileGroupBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ListitemProfileGroupBinding inflate(@NonNull LayoutInflater inflater,
                                                      @Nullable ViewGroup parent,
                                                      boolean attachToParent) {
        // The inflater is told not to attach, so the returned view is the group row and not the
        // parent it may be added to.
        View view = inflater.inflate(R.layout.listitem_profile_group, parent, false);
        if (attachToParent) {
            // A null parent here throws NullPointerException, so attaching requires a parent.
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ListitemProfileGroupBinding bind(@NonNull View rootView) {
        // Set before each search, so it names the missing view on failure. If listTitle is found
        // but profileSwitch is not, id holds R.id.profileSwitch when the block is left.
        int id;
        missingId:
        {
            id = R.id.listTitle;
            TextView listTitle = ViewBindings.findChildViewById(rootView, id);
            if (listTitle == null) {
                break missingId;
            }

            id = R.id.profileSwitch;
            SwitchCompat profileSwitch = ViewBindings.findChildViewById(rootView, id);
            if (profileSwitch == null) {
                break missingId;
            }

            // The root cast fails with ClassCastException when the view passed to bind is not a
            // LinearLayout.
            return new ListitemProfileGroupBinding((LinearLayout) rootView, listTitle, profileSwitch);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // The message carries the resource name of the id that was not found.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
