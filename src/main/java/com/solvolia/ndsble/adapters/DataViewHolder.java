/*
 * Holds the view references for one data row: name, address and two label-value text pairs.
 */
package com.solvolia.ndsble.adapters;

import android.widget.TextView;

class DataViewHolder {
    TextView deviceName;
    TextView deviceAddress;
    TextView v1Label;
    TextView v1Tv;
    TextView v2Label;
    TextView v2Tv;
}
