/*
 * Shows a screen offering one in-app product through BillingProcessor and sets the premium flag
 * when it is bought. onCreate builds the processor with this activity as its handler and leaves
 * the purchase and restore buttons disabled until onBillingInitialized reports readiness. A click
 * starts the purchase flow, whose result comes back through onActivityResult to the processor,
 * which then calls onProductPurchased or onBillingError; onDestroy releases the processor.
 */
package com.mitaria.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.mitaria.flashcards.english.fr.R;

public class BillingActivity extends Activity implements View.OnClickListener, BillingProcessor.IBillingHandler {

    private final static String TAG = "BillingActivity";

    /**
     * Only a purchase callback carrying exactly this product id grants premium access; any other
     * id is ignored in onProductPurchased.
     */
    private final static String PRODUCT_ID = "pro_1";

    private final static String LIC_KEY = "YOUR_GOOGLE_PLAY_LICENSE_KEY";

    private Button mNoThanksButton;
    private Button mPurchaseButton;
    private Button mRestoreButton;

    BillingProcessor bp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.billing_activity);

        // Passing this as the handler routes every billing callback below to this activity; the
        // processor is released again in onDestroy.
        bp = new BillingProcessor(this, LIC_KEY, this);

        mPurchaseButton = (Button) findViewById(R.id.button_pro);
        // Kept disabled so no purchase is requested before the processor is ready;
        // onBillingInitialized enables it together with the restore button.
        mPurchaseButton.setEnabled(false);
        mPurchaseButton.setOnClickListener(this);

        mRestoreButton = (Button) findViewById(R.id.button_retore);
        mRestoreButton.setEnabled(false);
        mRestoreButton.setOnClickListener(this);

        mNoThanksButton = (Button) findViewById(R.id.button_no_thanks);
        mNoThanksButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // The null check covers a destroy that happens before onCreate assigned the processor.
        if (bp != null) {
            bp.release();
        }
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        if (v == mPurchaseButton || v == mRestoreButton) {
            bp.purchase(this, PRODUCT_ID);
        } else if (v == mNoThanksButton) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The processor sees the result first; only results it does not claim fall through to the
        // default handling.
        if (!bp.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * IBillingHandler callbacks
     */

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        if (productId.equals(PRODUCT_ID)) {
            // Premium status is recorded through PurchaseManager before the toast and finish; the
            // application context is used because this activity finishes right after.
            PurchaseManager.setPremiumVersion(getApplicationContext(), true);
            Toast.makeText(getApplicationContext(), R.string.thank_you, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    public void onPurchaseHistoryRestored() {
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        // Error code 110 is only logged and shows no toast; every other code is shown appended to
        // the iab_error text, so code 3 gives that text followed by " 3".
        if (errorCode != 110) {
            String errorString = getString(R.string.iab_error) + " " + errorCode;
            Toast.makeText(getApplicationContext(), errorString, Toast.LENGTH_LONG).show();
        }

        Log.e(TAG, "onBillingError: " + Integer.toString(errorCode));
    }

    @Override
    public void onBillingInitialized() {
        /*
         * Called when BillingProcessor was initialized and it's ready to purchase
         */
        mPurchaseButton.setEnabled(true);
        mRestoreButton.setEnabled(true);
    }

}
