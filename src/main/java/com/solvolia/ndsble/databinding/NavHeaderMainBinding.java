/*
 * Gives typed access to the nav_header_main layout's two TextViews and its LinearLayout root.
 * inflate builds the tree, optionally attaches it, then always calls bind. bind looks up
 * user_email before user_name and stops at the first absent one.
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
 * View binding for the nav_header_main layout.
 */
public final class NavHeaderMainBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView userEmail;

    @NonNull
    public final TextView userName;

    /**
     * Private, so a binding exists only after bind has found both text views.
     */
    private NavHeaderMainBinding(LinearLayout rootView, TextView userEmail, TextView userName) {
        this.rootView = rootView;
        this.userEmail = userEmail;
        this.userName = userName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static NavHeaderMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NavHeaderMainBinding inflate(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup parent,
                                               boolean attachToParent) {
        // Attaching is kept off here so the returned view is the header itself, which bind then
        // searches and casts.
        View view = inflater.inflate(R.layout.nav_header_main, parent, false);
        if (attachToParent) {
            // Throws NullPointerException if attachToParent is true but parent is null.
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static NavHeaderMainBinding bind(@NonNull View rootView) {
        // Records the id being sought. If user_email is missing, user_name is never searched and
        // the error names user_email.
        int id;
        missingId:
        {
            id = R.id.user_email;
            TextView userEmail = ViewBindings.findChildViewById(rootView, id);
            if (userEmail == null) {
                break missingId;
            }

            id = R.id.user_name;
            TextView userName = ViewBindings.findChildViewById(rootView, id);
            if (userName == null) {
                break missingId;
            }

            // The root must be a LinearLayout, or this cast throws ClassCastException.
            return new NavHeaderMainBinding((LinearLayout) rootView, userEmail, userName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // Raised as NullPointerException, with the resource name of the missing id in the text.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
