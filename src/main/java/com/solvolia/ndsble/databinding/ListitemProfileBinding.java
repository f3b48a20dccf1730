/*
 * Provides typed handles for the listitem_profile layout: one AppCompatButton and four TextViews
 * under a LinearLayout root. Inflation and binding are split so a view produced elsewhere can be
 * bound too. Both inflate overloads create the tree, optionally attach it, then hand it to bind.
 * bind checks the five ids in sequence and either returns a complete binding or throws naming the
 * first absent id, so callers never see null fields.
 */
package com.solvolia.ndsble.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solvolia.ndsble.R;

/**
 * View binding for the listitem_profile layout.
 */
public final class ListitemProfileBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    /**
     * Looked up as an AppCompatButton. Code that sets a listener or text on it can rely on that
     * type without casting.
     */
    @NonNull
    public final AppCompatButton customizeProfile;

    @NonNull
    public final TextView desulfLabel;

    @NonNull
    public final TextView vabsLabel;

    @NonNull
    public final TextView vfloatLabel;

    @NonNull
    public final TextView vstartLabel;

    private ListitemProfileBinding(LinearLayout rootView, AppCompatButton customizeProfile,
                                   TextView desulfLabel, TextView vabsLabel, TextView vfloatLabel,
                                   TextView vstartLabel) {
        this.rootView = rootView;
        this.customizeProfile = customizeProfile;
        this.desulfLabel = desulfLabel;
        this.vabsLabel = vabsLabel;
        this.vfloatLabel = vfloatLabel;
        this.vstartLabel = vstartLabel;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ListitemProfileBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attaching. The returned root has no parent layout
        // params until it is added somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ListitemProfileBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false guarantees the returned view is the row itself, so
        // the later bind and cast see the expected root.
        View view = inflater.inflate(R.layout.listitem_profile, parent, false);
        if (attachToParent) {
            // Needs parent to be non-null when attachToParent is true, or it throws
            // NullPointerException.
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ListitemProfileBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress. Because the assignment comes before each search,
        // a break leaves it on the missing view. With vabsLabel absent, the message names
        // vabsLabel, and vfloatLabel and vstartLabel are never searched.
        int id;
        missingId:
        {
            id = R.id.customize_profile;
            AppCompatButton customizeProfile = ViewBindings.findChildViewById(rootView, id);
            if (customizeProfile == null) {
                break missingId;
            }

            id = R.id.desulfLabel;
            TextView desulfLabel = ViewBindings.findChildViewById(rootView, id);
            if (desulfLabel == null) {
                break missingId;
            }

            id = R.id.vabsLabel;
            TextView vabsLabel = ViewBindings.findChildViewById(rootView, id);
            if (vabsLabel == null) {
                break missingId;
            }

            id = R.id.vfloatLabel;
            TextView vfloatLabel = ViewBindings.findChildViewById(rootView, id);
            if (vfloatLabel == null) {
                break missingId;
            }

            id = R.id.vstartLabel;
            TextView vstartLabel = ViewBindings.findChildViewById(rootView, id);
            if (vstartLabel == null) {
                break missingId;
            }

            // All five lookups succeeded. The root must be a LinearLayout for this cast to pass.
            return new ListitemProfileBinding((LinearLayout) rootView, customizeProfile, desulfLabel,
                    vabsLabel, vfloatLabel, vstartLabel);
        }
        // Converts the failing integer id into its resource entry name for the exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
