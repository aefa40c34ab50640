/*
 * Drives BillingActivity under Robolectric with the in-app billing bind intent routed to
 * UnpaidBillingService. The tests check that buy and restore stay disabled until the service
 * connection arrives, that billing errors become toasts except code 110, that "no thanks" finishes
 * the activity, and that a purchase sets the premium flag, thanks the user and closes.
 */
package com.mitaria.billing;

import android.content.ComponentName;
import android.content.Intent;
import android.widget.Button;

import com.android.vending.billing.UnpaidBillingService;
import com.mitaria.flashcards.english.fr.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BillingActivityTest {

    BillingActivity activity;

    @Before
    public void startWithTheStandInBillingService() {
        // Runs AsyncTask work inline on the calling thread, so background billing steps have
        // finished by the time the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // A bindService call with this intent now connects to UnpaidBillingService instead of
        // failing, so the activity receives a connected service.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "BillingService"), new UnpaidBillingService());
        activity = Robolectric.buildActivity(BillingActivity.class).create().get();
    }

    Button button(int id) {
        return (Button) activity.findViewById(id);
    }

    @Test
    public void buyAndRestoreWaitForBillingThenTheRefusalShowsTheError() {
        assertFalse(button(R.id.button_pro).isEnabled());
        assertFalse(button(R.id.button_retore).isEnabled());
        // Idling the main looper delivers the queued service connection; only after that are both
        // buttons enabled.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(button(R.id.button_pro).isEnabled());
        assertTrue(button(R.id.button_retore).isEnabled());

        button(R.id.button_pro).performClick();
        // The service answers both purchase and restore with code 101, shown as this toast, and
        // the premium flag stays false.
        assertEquals("Erreur de paiement 101", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        button(R.id.button_retore).performClick();
        assertEquals("Erreur de paiement 101", ShadowToast.getTextOfLatestToast());
        assertFalse(PurchaseManager.isPremiumVersion(activity));
    }

    @Test
    public void errorCode110ShowsNoToast() {
        // Code 110 is handled without a toast while other codes, such as 102, still show one; null
        // is passed as the second argument.
        activity.onBillingError(110, null);
        assertNull(ShadowToast.getTextOfLatestToast());
        activity.onBillingError(102, null);
        assertEquals("Erreur de paiement 102", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noThanksCloses() {
        button(R.id.button_no_thanks).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPurchaseSetsPremiumThanksAndCloses() {
        activity.onProductPurchased("pro_1", null);
        assertTrue(PurchaseManager.isPremiumVersion(activity));
        assertEquals("Merci pour votre achat !", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
