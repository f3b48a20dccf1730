/*
 * Holds the name and address text views for one device row.
 */
package com.solvolia.ndsble.adapters;

import android.widget.TextView;

class DeviceViewHolder {
    TextView deviceName;
    TextView deviceAddress;
}
