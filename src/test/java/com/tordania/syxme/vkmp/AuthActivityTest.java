/*
 * Drives AuthActivity under Robolectric against a StandInServer that each test starts afresh and
 * sets as the hosts the app calls. Each test types into whichever step view sits first in
 * content_block and taps its button through submit. submit then polls with waitFor until the
 * expected title, message or finish appears, because the answer is handled on the main looper
 * after the request. Results are read from the activity's result code, from the STORAGEX shared
 * preferences, or through a VkAuthClient built on the same application.
 */
package com.tordania.syxme.vkmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.auth.step.VkAuthClient;


import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** The login screen against the sign-in stand-in (stubs/standin), step by step as a person goes. */
@RunWith(RobolectricTestRunner.class)
public class AuthActivityTest {
    /**
     * Started in setUp and stopped in tearDown, so each test has its own running server.
     */
    private StandInServer server;
    private AuthActivity activity;

    @Before
    public void setUp() {
        // Port 0 lets the system choose a free port. The server is up and set as the hosts before
        // the activity is built, so whatever the activity calls during setup already reaches it.
        server = StandInServer.start(0).useAsHosts();
        // setup() carries the activity through create, start and resume, so the login step is
        // already in content_block when a test begins.
        activity = Robolectric.buildActivity(AuthActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** the step now shown in content_block */
    private View step() {
        // Looked up on every call, so it always reads the step shown now and not one held from
        // before a step change.
        return ((ViewGroup) activity.findViewById(R.id.content_block)).getChildAt(0);
    }

    private String text(int id) {
        // Throws a ClassCastException if the view is not a TextView, and a NullPointerException if
        // the current step has no view with that id.
        return ((TextView) step().findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        // Only VISIBLE counts; INVISIBLE and GONE both read as not shown.
        return step().findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** types into the step's field and taps its button, then lets the worker and the main looper run */
    private void submit(String value, BooleanSupplier until) {
        ((EditText) step().findViewById(R.id.value)).setText(value);
        // The click sends the step's value. waitFor then gives the answer time to arrive and be
        // handled on the main looper.
        step().findViewById(R.id.button).performClick();
        waitFor(until);
    }

    private void waitFor(BooleanSupplier until) {
        // At most 500 rounds of about 10 ms, roughly five seconds. The loop ends early once the
        // condition holds, but it does not fail when time runs out, so a timeout shows up in the
        // assertions that follow.
        for (int i = 0; i < 500 && !until.getAsBoolean(); i++) {
            // Runs the tasks posted to the main looper so far, which is where the activity changes
            // its step or finishes.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One more idle after the loop runs anything posted together with the change it waited
        // for, or during the last sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SharedPreferences prefs() {
        // The same file and mode that Device.signIn writes the sign-in into.
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.tordania.syxme.vkmp.STORAGEX", Context.MODE_PRIVATE);
    }

    @Test
    public void rightLoginAndPasswordStoreTheTokenTheClientReads() {
        // The first submit leaves the login step; the wait ends on the password step's title.
        submit("anna@example.org", () -> text(R.id.title).equals("Введите пароль"));
        // The second submit ends when the activity finishes, as a successful sign-in leads to.
        submit("anna-pass", activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // A fresh client on the same application reads back what the activity stored, so the
        // checks cover the stored form and not the activity's memory.
        VkAuthClient client = new VkAuthClient(RuntimeEnvironment.getApplication());
        assertTrue(client.loadAuth2());
        // Only the prefix with the user id is checked; the rest of the token is not.
        assertTrue(client.authStore.accessToken.startsWith("tok-101-"));
        assertEquals("101", client.authStore.userId);
        assertEquals("ex-anna", client.authStore.exchangeToken);
    }

    @Test
    public void theKeyboardsDoneActionSubmitsThePassword() {
        // Reaches the password step as the first test does.
        submit("anna@example.org", () -> text(R.id.title).equals("Введите пароль"));
        EditText password = (EditText) step().findViewById(R.id.value);
        password.setText("anna-pass");
        // The keyboard's Done action goes to the password field instead of a button click. waitFor
        // is called on its own because submit would click the button.
        password.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void showingAndHidingThePasswordMasksItAgain() {
        submit("anna@example.org", () -> text(R.id.title).equals("Введите пароль"));
        EditText password = (EditText) step().findViewById(R.id.value);
        // Two taps show the password and then hide it again, so the field must end with the
        // password transformation.
        step().findViewById(R.id.show_hide_password).performClick();
        step().findViewById(R.id.show_hide_password).performClick();

        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void wrongPasswordShowsTheErrorAndStays() {
        // A phone number is accepted as the login, just as an email address is.
        submit("+79990000101", () -> text(R.id.title).equals("Введите пароль"));
        // A failed try ends with both the message and the button visible again, and that is what
        // the wait looks for.
        submit("not-the-pass", () -> shown(R.id.info) && shown(R.id.button));

        assertFalse(activity.isFinishing());
        assertEquals("Введите пароль", text(R.id.title));
        assertEquals("Username or password is incorrect", text(R.id.info));
        // The empty default means the failed try wrote nothing under "b".
        assertEquals("", prefs().getString("b", ""));
    }

    @Test
    public void emptyLoginIsRefusedOnTheLoginStep() {
        // A value of blanks only is refused as an empty login; the wait ends as soon as the
        // message shows.
        submit("  ", () -> shown(R.id.info));

        assertFalse(activity.isFinishing());
        assertEquals("Введите телефон или почту", text(R.id.info));
        // The noLogin view belongs to the login step, so finding it shows the screen stayed there.
        assertTrue(step().findViewById(R.id.noLogin) != null);
    }

    @Test
    public void userAskedForACodeGetsTheCodeStepAndItsCodeSignsIn() {
        submit("boris@example.org", () -> text(R.id.title).equals("Введите пароль"));
        // For this account the right password leads to the code step instead of a finish. Its
        // description shows a masked phone number.
        submit("boris-pass", () -> text(R.id.title).equals("Введите код из смс"));
        assertTrue(text(R.id.description).contains("+7 *** *** ** 02"));

        // A wrong code keeps the code step and shows the message. The right code is then sent on
        // the same step and finishes the activity.
        submit("111111", () -> shown(R.id.info) && shown(R.id.button));
        assertEquals("Incorrect code", text(R.id.info));
        submit("424242", activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // au_ID holds the user id of the account that signed in.
        assertEquals("102", prefs().getString("au_ID", ""));
    }

    @Test
    public void captchaIsShownInTheStepAndItsAnswerGoesWithTheNextTry() {
        submit("vera@example.org", () -> text(R.id.title).equals("Введите пароль"));
        // Found before the password try and kept, so the wait below checks this view's drawable.
        ImageView picture = (ImageView) activity.findViewById(R.id.content_block).findViewById(R.id.captcha_image);
        // The first try with the right password is answered with a captcha. The wait ends when the
        // block is shown and its picture has been loaded.
        submit("vera-pass", () -> shown(R.id.captcha_block) && picture.getDrawable() != null);
        assertTrue(picture.getDrawable() != null);

        ((EditText) step().findViewById(R.id.captcha_value)).setText("k7m2");
        // The answer is typed before the same password is submitted again, so it goes with that
        // try.
        submit("vera-pass", activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("103", prefs().getString("au_ID", ""));
    }

    @Test
    public void continueWithoutLoginStoresNoLogin() {
        // No wait follows, because the activity finishes at once without an answer from the
        // server.
        step().findViewById(R.id.noLogin).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // NO_LOGIN is stored under "ex", the key that holds the exchange value after a sign-in.
        assertEquals("NO_LOGIN", prefs().getString("ex", ""));
    }

    @Test
    public void mainActivityWithoutASessionOpensTheLoginScreen() throws InterruptedException {
        // There is no Device.signIn here, so MainActivity finds no stored session.
        Device.sharedStorage();
        Device.bindPlayback();
        MainActivity main = Device.startMain();
        Intent next = null;
        // Polls up to 500 times at about 10 ms for the first activity started. If none comes, next
        // stays null and the assertion below ends in a NullPointerException.
        for (int i = 0; i < 500 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(main).getNextStartedActivity();
            Thread.sleep(10);
        }

        assertEquals(AuthActivity.class.getName(), next.getComponent().getClassName());
    }
}
