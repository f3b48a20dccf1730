/*
 * Binds the view_empty layout, whose RelativeLayout root also serves as the emptyContainer field.
 * inflate creates and optionally attaches the tree, then calls bind. bind casts the root once,
 * then requires the image and two text views below it. The result is one binding in which getRoot
 * and emptyContainer refer to the same object.
 */
package com.solvolia.ndsble.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solvolia.ndsble.R;

/**
 * View binding for the view_empty layout; the root view doubles as the empty container.
 */
public final class ViewEmptyBinding implements ViewBinding {

    @NonNull
    private final RelativeLayout rootView;

    /**
     * Same object as rootView; changes made through either reference affect the same view.
     */
    @NonNull
    public final RelativeLayout emptyContainer;

    @NonNull
    public final ImageView emptyImage;

    @NonNull
    public final TextView emptyText;

    @NonNull
    public final TextView emptyTitle;

    private ViewEmptyBinding(RelativeLayout rootView, RelativeLayout emptyContainer,
                             ImageView emptyImage, TextView emptyText, TextView emptyTitle) {
        this.rootView = rootView;
        this.emptyContainer = emptyContainer;
        this.emptyImage = emptyImage;
        this.emptyText = emptyText;
        this.emptyTitle = emptyTitle;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ViewEmptyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewEmptyBinding inflate(@NonNull LayoutInflater inflater,
                                           @Nullable ViewGroup parent,
                                           boolean attachToParent) {
        // Attaching is left off so the returned view is the RelativeLayout root, which bind casts
        // and reuses as the container.
        View view = inflater.inflate(R.layout.view_empty, parent, false);
        if (attachToParent) {
            // A null parent with attachToParent true throws NullPointerException here.
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ViewEmptyBinding bind(@NonNull View rootView) {
        // The cast runs before any lookup, so a root that is not a RelativeLayout throws
        // ClassCastException even if the child views exist. The container is taken from the root
        // itself rather than found by id.
        RelativeLayout emptyContainer = (RelativeLayout) rootView;

        // Tracks the lookup in progress. A missing empty_text, for example, leaves id at
        // R.id.empty_text, and empty_title is never searched.
        int id;
        missingId:
        {
            id = R.id.empty_image;
            ImageView emptyImage = ViewBindings.findChildViewById(rootView, id);
            if (emptyImage == null) {
                break missingId;
            }

            id = R.id.empty_text;
            TextView emptyText = ViewBindings.findChildViewById(rootView, id);
            if (emptyText == null) {
                break missingId;
            }

            id = R.id.empty_title;
            TextView emptyTitle = ViewBindings.findChildViewById(rootView, id);
            if (emptyTitle == null) {
                break missingId;
            }

            // The same RelativeLayout is passed twice, once as the root and once as the container.
            return new ViewEmptyBinding(emptyContainer, emptyContainer, emptyImage, emptyText,
                    emptyTitle);
        }
        // Gives the missing view's resource entry name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
