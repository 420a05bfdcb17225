/*
 * Shows a thank-you dialog after a donation, choosing one of two layouts from a boolean passed to
 * newInstance. onCreateDialog reads that flag from the arguments bundle, inflates the matching
 * layout into an AlertDialog, and adds a single close button that cancels the dialog. Because the
 * flag is kept in the arguments bundle, it is still there when the fragment system recreates the
 * dialog.
 */
package ru.velrania.japanesealphabet.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import ru.velrania.japanesealphabet.R;

public class BillingThanksDialogFragment extends DialogFragment {

    public static final String TAG = BillingThanksDialogFragment.class.getName();
    private static final String ARG_ADDITIONAL_PAYED = "additional_payed";

    public static BillingThanksDialogFragment newInstance(boolean additionalPayed) {

        Bundle args = new Bundle();
        args.putBoolean(ARG_ADDITIONAL_PAYED, additionalPayed);
        BillingThanksDialogFragment fragment = new BillingThanksDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();

        // Use the Builder class for convenient dialog construction
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        View view;
        // A missing bundle or a missing key both fall back to false, so the plain thanks layout is
        // used unless the flag was explicitly set to true.
        if (args != null && args.getBoolean(ARG_ADDITIONAL_PAYED, false)) {
            view = layoutInflater.inflate(R.layout.dialog_donate_additional_thanks, null);
        } else {
            view = layoutInflater.inflate(R.layout.dialog_donate_thanks, null);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view).setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        // Create the AlertDialog object and return it
        return builder.create();
    }
}
