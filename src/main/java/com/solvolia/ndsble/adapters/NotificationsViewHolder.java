/*
 * Holds the title, message and device icon views for one notification row.
 */
package com.solvolia.ndsble.adapters;

import android.widget.ImageView;
import android.widget.TextView;

class NotificationsViewHolder {
    TextView notificationTitle;
    TextView notificationMessage;
    ImageView deviceIcon;

}
