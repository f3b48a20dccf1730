/*
 * Gives direct access to the view_battery layout, which has four battery TextViews, four cell
 * TextViews and a nested cellContainer LinearLayout. The inflate overloads create the tree and
 * pass it to bind. bind checks all nine ids in a fixed order and builds the binding only when
 * every one is present. Every field of a returned instance is non-null, and getRoot returns the
 * outer LinearLayout, which is a different view from cellContainer.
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
 * View binding for the view_battery layout.
 */
public final class ViewBatteryBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView batteryOn;

    @NonNull
    public final TextView batteryTemp;

    @NonNull
    public final TextView batteryTitle;

    @NonNull
    public final TextView batteryWealth;

    /**
     * The four cell fields are separate named views, not an array, so code that handles cells one
     * by one must refer to each field directly.
     */
    @NonNull
    public final TextView cell1;

    @NonNull
    public final TextView cell2;

    @NonNull
    public final TextView cell3;

    @NonNull
    public final TextView cell4;

    /**
     * A nested LinearLayout distinct from rootView, looked up by its own id like the text views.
     */
    @NonNull
    public final LinearLayout cellContainer;

    private ViewBatteryBinding(LinearLayout rootView, TextView batteryOn, TextView batteryTemp,
                               TextView batteryTitle, TextView batteryWealth, TextView cell1,
                               TextView cell2, TextView cell3, TextView cell4,
                               LinearLayout cellContainer) {
        this.rootView = rootView;
        this.batteryOn = batteryOn;
        this.batteryTemp = batteryTemp;
        this.batteryTitle = batteryTitle;
        this.batteryWealth = batteryWealth;
        this.cell1 = cell1;
        this.cell2 = cell2;
        this.cell3 = cell3;
        this.cell4 = cell4;
        this.cellContainer = cellContainer;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ViewBatteryBinding inflate(@NonNull LayoutInflater inflater) {
        // Equivalent to the three-argument form with a null parent and attaching disabled.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewBatteryBinding inflate(@NonNull LayoutInflater inflater,
                                             @Nullable ViewGroup parent,
                                             boolean attachToParent) {
        // The inflater is told not to attach, so the view returned is the battery layout root,
        // which bind requires.
        View view = inflater.inflate(R.layout.view_battery, parent, false);
        if (attachToParent) {
            // Calling with attachToParent true and a null parent throws NullPointerException.
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ViewBatteryBinding bind(@NonNull View rootView) {
        // Updated before each of the nine lookups, so it always holds the first missing id when
        // the block breaks. If cell3 is absent, id is R.id.cell3, cell4 and cell_container are not
        // searched, and the exception names cell3.
        int id;
        missingId:
        {
            id = R.id.battery_on;
            TextView batteryOn = ViewBindings.findChildViewById(rootView, id);
            if (batteryOn == null) {
                break missingId;
            }

            id = R.id.battery_temp;
            TextView batteryTemp = ViewBindings.findChildViewById(rootView, id);
            if (batteryTemp == null) {
                break missingId;
            }

            id = R.id.battery_title;
            TextView batteryTitle = ViewBindings.findChildViewById(rootView, id);
            if (batteryTitle == null) {
                break missingId;
            }

            id = R.id.battery_wealth;
            TextView batteryWealth = ViewBindings.findChildViewById(rootView, id);
            if (batteryWealth == null) {
                break missingId;
            }

            // The cells are searched from rootView, not from cellContainer, so they are found
            // wherever they sit below the root.
            id = R.id.cell1;
            TextView cell1 = ViewBindings.findChildViewById(rootView, id);
            if (cell1 == null) {
                break missingId;
            }

            id = R.id.cell2;
            TextView cell2 = ViewBindings.findChildViewById(rootView, id);
            if (cell2 == null) {
                break missingId;
            }

            id = R.id.cell3;
            TextView cell3 = ViewBindings.findChildViewById(rootView, id);
            if (cell3 == null) {
                break missingId;
            }

            id = R.id.cell4;
            TextView cell4 = ViewBindings.findChildViewById(rootView, id);
            if (cell4 == null) {
                break missingId;
            }

            id = R.id.cell_container;
            LinearLayout cellContainer = ViewBindings.findChildViewById(rootView, id);
            if (cellContainer == null) {
                break missingId;
            }

            // Reached only after all nine views were found. A root of a type other than
            // LinearLayout throws ClassCastException here.
            return new ViewBatteryBinding((LinearLayout) rootView, batteryOn, batteryTemp,
                    batteryTitle, batteryWealth, cell1, cell2, cell3, cell4, cellContainer);
        }
        // Maps the failing id to its resource entry name for the error text.
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown as NullPointerException regardless of which of the nine views was missing.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
