/*
 * Holds the view references for one network row: two text fields and four icons.
 */
package com.solvolia.ndsble.adapters;

import android.widget.ImageView;
import android.widget.TextView;

class NetworkViewHolder {
    TextView deviceName;
    TextView deviceAddress;
    ImageView deviceIcon;
    ImageView bluetoothIcon;
    ImageView warningIcon;
    ImageView cibusIcon;

}
