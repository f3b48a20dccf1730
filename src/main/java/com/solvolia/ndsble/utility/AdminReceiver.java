package com.solvolia.ndsble.utility;

import android.app.admin.DeviceAdminReceiver;

// Device admin component of kiosk mode (KioskActivity)
public class AdminReceiver extends DeviceAdminReceiver {
}
