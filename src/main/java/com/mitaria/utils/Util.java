/*
 * Helpers for the flashcard UI: parsing a pipe-separated string into a CardElem, a yes/no feedback
 * dialog that opens an email chooser with device and app details, and a single-button info dialog.
 */
package com.mitaria.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.mitaria.billing.PurchaseManager;
import com.mitaria.flashcards.english.fr.CardElem;
import com.mitaria.flashcards.english.fr.R;

public class Util {

    public static CardElem getCardElemFromString(String elemString) {
        // The pipe is escaped because split takes a regex, and trailing empty fields are dropped,
        // so "a|b||" yields 2 parts.
        String parts[] = elemString.split("\\|");
        if (parts.length == 4) {
            // The middle fields are swapped: "w|x|y|z" becomes CardElem("w", "y", "x", "z").
            return new CardElem(parts[0], parts[2], parts[1], parts[3]);
        } else if (parts.length == 2) {
            return new CardElem(parts[0], parts[1]);
        } else if (parts.length == 3) {
            // Three parts keep the same swap and use an empty fourth field.
            return new CardElem(parts[0], parts[2], parts[1], "");
        } else {
            // Any other count, including one part or more than four, gives an empty card.
            return new CardElem("", "");
        }
    }

    private static void sendEmail(Context context) {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/html");

        String deviceInfo = "\n\n---------------\n";
        deviceInfo += Build.MANUFACTURER+" - "+Build.MODEL+" - "+Build.BRAND + "\n";
        deviceInfo += "Android version: "+Build.VERSION.RELEASE+"\n";


        String appVersion = "v.";
        PackageManager manager = context.getPackageManager();

        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            appVersion += info.versionName;
        } catch (Exception e) {
            // If the lookup fails, the version stays "v." and the email is still sent.
            e.printStackTrace();
        }

        String subject = context.getText(R.string.feedback_email_subject).toString();
        // The premium marker is added to both the subject and the body version text.
        if (PurchaseManager.isPremiumVersion(context)) {
            subject += " PLUS";
            appVersion += " PLUS";
        }

        // The body ends up as the separator line, the device lines, a space, then the version.
        appVersion = deviceInfo + " " + appVersion;

        String to = context.getText(R.string.feedback_email).toString();

        i.putExtra(Intent.EXTRA_SUBJECT, subject);
        i.putExtra(Intent.EXTRA_EMAIL, new String[] {to});
        i.putExtra(Intent.EXTRA_TEXT, appVersion);

        // The chooser lets the user pick the mail app; only subject, recipient and plain body are
        // filled in.
        context.startActivity(Intent.createChooser(i, "email"));
    }

    public static void sendFeedbackEmail(final Context context) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Not cancelable, so the dialog closes only through the yes or no button.
        builder.setMessage(context.getString(R.string.feedback_email_contents))
                .setCancelable(false)
                .setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        sendEmail(context);
                    }
                })
                .setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }

    public static void showInfoDialog(final Context context, int msgId) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // msgId must be a string resource id, since it is resolved through getString.
        builder.setMessage(context.getString(msgId))
                .setCancelable(false)
                .setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }

}
