package com.solvolia.ndsble.run;

import android.app.Activity;
import android.content.Intent;

import com.solvolia.ndsble.activity.MainActivity;
import com.solvolia.ndsble.stubs.PortalStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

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
        String mode = System.getProperty("start.mode", "new");
        screens.start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        Activity screen = screens.next();
        if (mode.equals("demo")) {
            screen.findViewById(com.solvolia.ndsble.R.id.demoModeButton).performClick();
            screen = screens.back();
            Screens.waitFor(() -> false, 1500);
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
