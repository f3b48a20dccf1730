/*
 * Robolectric tests that drive the sign-in, sign-up, recovery, profile, password and logout
 * screens against the portal from PortalStub. They check both what the screens show and what the
 * portal stored. setUp points ServiceGenerator at that portal through a system property and seeds
 * one user; tearDown stops the portal. Screens starts activities and follows the screens they open
 * (next) or return to (back), while click waits for each portal answer.
 */
package com.solvolia.ndsble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.solvolia.ndsble.activity.MainActivity;
import com.solvolia.ndsble.activity.RecoverPasswordActivity;
import com.solvolia.ndsble.activity.SignInActivity;
import com.solvolia.ndsble.activity.SignUpActivity;
import com.solvolia.ndsble.activity.UserActivity;
import com.solvolia.ndsble.activity.UserEditActivity;
import com.solvolia.ndsble.activity.UserPasswordActivity;
import com.solvolia.ndsble.run.Screens;
import com.solvolia.ndsble.stubs.PortalStub;
import com.solvolia.ndsble.utility.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    private PortalStub portal;
    private Screens screens;
    private SharedPreferences prefs;
    private int annId;

    @Before
    public void setUp() throws Exception {
        portal = PortalStub.start();
        // ServiceGenerator reads this property in every createService, so it must be set before
        // any screen calls the portal.
        System.setProperty("ndsble.portal.url", portal.baseUrl());
        annId = portal.addUser("ann@nds.it", "secret", "Ann");
        portal.user("ann@nds.it").addProperty("cognome", "Rossi");
        portal.user("ann@nds.it").addProperty("nazione", "Italy");
        // Sign-in stores this property in the preferences as ble_password.
        portal.user("ann@nds.it").addProperty("pw_ble", "123456");
        screens = new Screens();
        // The preferences file where the app keeps the session; the tests read and write it
        // directly.
        prefs = screens.app.getSharedPreferences("com.solvolia.app", Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() {
        portal.stop();
    }

    private static void type(Activity a, int id, String text) {
        EditText field = a.findViewById(id);
        shadowOf(a).setCurrentFocus(field);
        field.setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    // clicks and waits for the screen to close, a toast or a dialog; returns the toast's text or the dialog's
    private static String click(Activity a, int id) {
        // Resetting first means an earlier toast or dialog cannot end the wait.
        ShadowToast.reset();
        ShadowDialog.reset();
        a.findViewById(id).performClick();
        Screens.waitFor(() -> a.isFinishing() || ShadowToast.getTextOfLatestToast() != null
                || (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()), 5000);
        // A toast takes precedence over a dialog. null means the screen closed with neither, or
        // the limit of 5000 ran out.
        if (ShadowToast.getTextOfLatestToast() != null) return ShadowToast.getTextOfLatestToast();
        if (ShadowDialog.getLatestDialog() != null) return Screens.texts(a).toString();
        return null;
    }

    private Activity signIn() {
        screens.start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        return screens.next();
    }

    private Activity profile() {
        // UserActivity loads the user whose id is in the preferences, so the id is written first.
        prefs.edit().putInt("id", annId).commit();
        Activity user = screens.start(UserActivity.class, new Intent().putExtra("DEMO_MODE", false));
        // The fields fill only after the portal answers, so the test waits for the email before
        // reading anything.
        Screens.waitFor(() -> text(user, R.id.user_email).equals("ann@nds.it"), 5000);
        return user;
    }

    @Test
    public void signUp() {
        signIn().findViewById(R.id.signUpButton).performClick();
        Activity signUp = screens.next();
        assertEquals(SignUpActivity.class, signUp.getClass());
        type(signUp, R.id.editTextName, "Bea");
        type(signUp, R.id.editTextSurname, "Verdi");
        type(signUp, R.id.editTextEmail, "ann@nds.it");
        type(signUp, R.id.editTextPassword, "pw1");
        ((CheckBox) signUp.findViewById(R.id.privacyCheckBox)).setChecked(true);
        // The email already belongs to the seeded user, so the portal refuses it and the dialog
        // carries email_error.
        assertTrue(click(signUp, R.id.signUpButton).contains(signUp.getString(R.string.email_error)));
        type(signUp, R.id.editTextEmail, "bea@nds.it");
        click(signUp, R.id.signUpButton);
        // The portal receives the MD5 of the password, not the password itself.
        assertEquals(Utils.md5("pw1"), portal.user("bea@nds.it").get("password").getAsString());
        screens.back();
        // The second back returns to MainActivity, which now shows the new account.
        Activity main = screens.back();
        assertEquals(MainActivity.class, main.getClass());
        // Sign-up also signs in: the id the portal assigned is saved, and the header shows name
        // and surname joined by a space.
        assertEquals(portal.user("bea@nds.it").get("id").getAsInt(), prefs.getInt("id", 0));
        assertEquals("Bea Verdi", text(main, R.id.user_name));
    }

    @Test
    public void signInWithWrongThenRightPassword() {
        Activity signIn = signIn();
        type(signIn, R.id.editTextUsername, "ann@nds.it");
        type(signIn, R.id.editTextPassword, "wrong");
        // A wrong password makes click return exactly the signInError text.
        assertEquals(signIn.getString(R.string.signInError), click(signIn, R.id.signInButton));
        type(signIn, R.id.editTextPassword, "secret");
        click(signIn, R.id.signInButton);
        Activity main = screens.back();
        // After sign-in, the preferences hold the portal's id, the type "user" and the pw_ble
        // property.
        assertEquals(annId, prefs.getInt("id", 0));
        assertEquals("user", prefs.getString("type", null));
        assertEquals("123456", prefs.getString("ble_password", null));
        assertEquals("ann@nds.it", text(main, R.id.user_email));
        assertEquals("Ann Rossi", text(main, R.id.user_name));
    }

    @Test
    public void recoverShowsThePortalsError() {
        signIn().findViewById(R.id.recoverButton).performClick();
        Activity recover = screens.next();
        assertEquals(RecoverPasswordActivity.class, recover.getClass());
        type(recover, R.id.editTextEmail, "nobody@nds.it");
        // For an unknown email, the text comes from the portal's answer, not from a string
        // resource.
        assertTrue(click(recover, R.id.sendButton).contains("Email not found"));
        type(recover, R.id.editTextEmail, "ann@nds.it");
        click(recover, R.id.sendButton);
        // A known email closes the screen, and the flow ends back at SignInActivity.
        assertTrue(recover.isFinishing());
        assertEquals(SignInActivity.class, screens.back().getClass());
    }

    @Test
    public void profileShowsThePortalsDataAndEdits() {
        Activity user = profile();
        assertEquals("Ann", text(user, R.id.user_name));
        assertEquals("Rossi", text(user, R.id.user_surname));
        assertEquals("Italy", text(user, R.id.user_country));
        user.findViewById(R.id.button_edit).performClick();
        Activity edit = screens.next();
        assertEquals(UserEditActivity.class, edit.getClass());
        assertEquals("Rossi", text(edit, R.id.editTextSurname));
        type(edit, R.id.editTextCountry, "Spain");
        // The edit screen reuses the signUpButton id for its save button.
        click(edit, R.id.signUpButton);
        // The country reaches the portal under the key nazione.
        assertEquals("Spain", portal.user("ann@nds.it").get("nazione").getAsString());
        screens.back();
        // The profile screen shows the edited country once it is back in front.
        assertTrue(Screens.waitFor(() -> text(user, R.id.user_country).equals("Spain"), 5000));
    }

    @Test
    public void changePassword() {
        profile().findViewById(R.id.button_editpassword).performClick();
        Activity password = screens.next();
        assertEquals(UserPasswordActivity.class, password.getClass());
        type(password, R.id.oldPassword, "secret");
        type(password, R.id.newPassword, "better");
        type(password, R.id.repeatNewPassword, "better");
        // Success returns the password_success text and closes the screen; the portal then holds
        // the MD5 of the new password.
        assertEquals(password.getString(R.string.password_success), click(password, R.id.submitButton));
        assertTrue(password.isFinishing());
        assertEquals(Utils.md5("better"), portal.user("ann@nds.it").get("password").getAsString());
    }

    @Test
    public void logoutSendsTheUserToSignIn() {
        // Seeds a signed-in session with a paired hub, so the test can see logout clear both;
        // clicking the navigation header then opens UserActivity.
        prefs.edit().putInt("id", annId).putString("email", "ann@nds.it").putString("name", "Ann Rossi")
                .putString("device_name", "NDS hub").putString("device_address", "C0:FF:EE:00:00:01").commit();
        Activity main = screens.start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        ((NavigationView) main.findViewById(R.id.side_nav_view)).getHeaderView(0).performClick();
        Activity user = screens.next();
        assertEquals(UserActivity.class, user.getClass());
        // Logout first asks for confirmation with logout_warning; nothing is cleared until the
        // positive button is pressed.
        assertTrue(click(user, R.id.button_logout).contains(user.getString(R.string.logout_warning)));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the main looper run the work that the confirmation starts before the checks.
        Screens.idle();
        assertTrue(user.isFinishing());
        // Logout resets id to 0 and removes the stored device name.
        assertEquals(0, prefs.getInt("id", -1));
        assertNull(prefs.getString("device_name", null));
        screens.back();
        // Back on MainActivity with no user, the app opens SignInActivity.
        assertEquals(SignInActivity.class, screens.next().getClass());
    }

    @Test
    public void checksBeforeThePortal() {
        Activity signIn = signIn();
        // The checks run in order: an empty email is reported before a missing password.
        assertEquals(signIn.getString(R.string.enter_email_address), click(signIn, R.id.signInButton));
        type(signIn, R.id.editTextUsername, "ann@nds.it");
        assertEquals(signIn.getString(R.string.enter_password), click(signIn, R.id.signInButton));

        Activity signUp = screens.start(SignUpActivity.class, new Intent());
        // An address without @ gets the same enter_email_address message as an empty one.
        type(signUp, R.id.editTextEmail, "bea.nds.it");
        assertEquals(signUp.getString(R.string.enter_email_address), click(signUp, R.id.signUpButton));
        type(signUp, R.id.editTextEmail, "bea@nds.it");
        assertEquals(signUp.getString(R.string.enter_password), click(signUp, R.id.signUpButton));
        type(signUp, R.id.editTextPassword, "pw1");
        // With the privacy box unticked, sign-up stops with privacy_alert.
        assertTrue(click(signUp, R.id.signUpButton).contains(signUp.getString(R.string.privacy_alert)));

        Activity recover = screens.start(RecoverPasswordActivity.class, new Intent());
        type(recover, R.id.editTextEmail, "ann.nds.it");
        assertEquals(recover.getString(R.string.enter_email_address), click(recover, R.id.sendButton));

        prefs.edit().putInt("id", annId).commit();
        Activity password = screens.start(UserPasswordActivity.class, new Intent());
        assertEquals(password.getString(R.string.enter_password), click(password, R.id.submitButton));
        type(password, R.id.oldPassword, "wrong");
        type(password, R.id.newPassword, "better");
        type(password, R.id.repeatNewPassword, "bettr");
        // A repeat that does not match gives new_password_match before the old password is
        // checked.
        assertEquals(password.getString(R.string.new_password_match), click(password, R.id.submitButton));
        type(password, R.id.repeatNewPassword, "better");
        // A wrong old password gives password_error.
        assertEquals(password.getString(R.string.password_error), click(password, R.id.submitButton));
        // The stored hash is still the seeded password's after the wrong attempt.
        assertEquals(Utils.md5("secret"), portal.user("ann@nds.it").get("password").getAsString());
    }
}
