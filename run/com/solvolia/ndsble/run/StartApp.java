/*
 * Launches MainActivity under Robolectric against the local portal and reports the screen it ends
 * on, with its visible texts on standard output and its drawing in a PNG. The portal URL, and in
 * paired mode the account, permissions and preferences, are all set before any activity is
 * created; then next() follows the screen MainActivity asks for.
 */
package com.solvolia.ndsble.run;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.solvolia.ndsble.activity.MainActivity;
import com.solvolia.ndsble.stubs.HubStub;
import com.solvolia.ndsble.stubs.PortalStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * The start command: runs MainActivity under Robolectric as the launcher would, with the portal
 * stand-in, follows the screens it opens, prints the texts on the last one and writes a PNG of it.
 * start.mode: new (default), demo or paired; start.png: where the PNG goes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        PortalStub portal = PortalStub.start();
        System.setProperty("ndsble.portal.url", portal.baseUrl());
        Screens screens = new Screens();
        // Any mode other than "paired" or "demo" runs like "new": nothing is seeded and the first
        // opened screen is reported.
        String mode = System.getProperty("start.mode", "new");
        if (mode.equals("paired")) {
            HubStub hub = new HubStub("C0:FF:EE:00:00:01", "secret").start();
            int id = portal.addUser("ann@nds.it", "secret", "Ann");
            portal.user("ann@nds.it").addProperty("device", hub.address);
            portal.user("ann@nds.it").addProperty("pw_ble", hub.password);
            shadowOf(screens.app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
            // The keys match those ScanActivity saves after a successful access; commit() writes
            // them synchronously, before MainActivity starts.
            screens.app.getSharedPreferences("com.solvolia.app", Context.MODE_PRIVATE).edit().putInt("id", id)
                    .putString("email", "ann@nds.it").putString("name", "Ann").putString("type", "user")
                    .putString("ble_password", hub.password).putBoolean("has_ble_password", true)
                    .putString("device_name", hub.name).putString("device_address", hub.address).commit();
        }
        screens.start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        Activity screen = screens.next();
        if (mode.equals("demo")) {
            screen.findViewById(com.solvolia.ndsble.R.id.demoModeButton).performClick();
            // back() pops the top screen, passes its result down and returns the screen below it.
            screen = screens.back();
            // The condition is never true, so this just runs the looper and background threads for
            // 1.5 seconds and returns false.
            Screens.waitFor(() -> false, 1500);
        } else if (mode.equals("paired")) {
            // the tabs refresh their values every second
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        String png = System.getProperty("start.png", "target/screen.png");
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        for (String text : Screens.texts(screen)) {
            System.out.println("  " + text);
        }
        Screens.png(screen, png);
        System.out.println("PNG: " + png);
        portal.stop();
    }
}
