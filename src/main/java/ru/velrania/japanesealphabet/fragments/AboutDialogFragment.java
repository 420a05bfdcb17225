/*
 * Builds the about dialog, which shows the app version, a billing button whose label and enabled
 * state come from SkBilling, and a button that opens the app's store page. The billing button
 * starts no purchase itself: it broadcasts EVENT_BILLING_BUTTON_CLICK through SkEvents and closes
 * the dialog, leaving the rest to whatever observes that event.
 */
package ru.velrania.japanesealphabet.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import ru.velrania.japanesealphabet.R;
import ru.velrania.japanesealphabet.classes.SkBilling;
import ru.velrania.japanesealphabet.classes.SkEvents;
import ru.velrania.japanesealphabet.classes.models.SkEvent;

public class AboutDialogFragment extends DialogFragment {

    public static final String TAG = AboutDialogFragment.class.getName();
    /**
     * Shown as-is in app_version_name_view; it is not read from the installed package.
     */
    String versionName = "1.3.2";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Inflated with a null parent because AlertDialog.Builder.setView attaches it to the
        // dialog later.
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_about, null);

        ((TextView) view.findViewById(R.id.app_version_name_view)).setText(versionName);

        Button donationButton = view.findViewById(R.id.fragment_about_donation_button);

        // Once a donation is paid the label switches from turning off ads to a plain donation; the
        // click handler is the same in both cases.
        if (SkBilling.getInstance().isDonationPayed()) {
            donationButton.setText(R.string.donation);
        } else {
            donationButton.setText(R.string.turn_off_ads);
        }
        // Disabled until SkBilling reports ready; the state is read once, when the dialog is
        // built.
        donationButton.setEnabled(SkBilling.getInstance().isReady());
        donationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SkEvents.getInstance()
                        .sendEvent(SkEvent.EVENT_BILLING_BUTTON_CLICK, null);
                AboutDialogFragment.this.dismiss();
            }
        });

        Button googleMarketButton = view.findViewById(R.id.google_play_button);
        googleMarketButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW on the app_google_market URI lets the system pick an app to open the
                // store page.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(getString(R.string.app_google_market)));
                startActivity(intent);
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view)
                .setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        return builder.create();
    }
}
