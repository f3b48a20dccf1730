/*
 * Checks that MainActivity started with no saved account passes the user on to SignInActivity.
 */
package com.solvolia.ndsble;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.solvolia.ndsble.activity.MainActivity;
import com.solvolia.ndsble.activity.SignInActivity;
import com.solvolia.ndsble.run.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void newUserIsSentToSignIn() {
        // Screens is made without stored preferences, so the app has no account id.
        Screens screens = new Screens();
        screens.start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        assertEquals(SignInActivity.class, screens.next().getClass());
    }
}
