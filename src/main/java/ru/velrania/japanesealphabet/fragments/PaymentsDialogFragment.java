/*
 * Dialog offering a donation and a rewarded video that grants a bonus, driven by SkEvents.
 * Creating the dialog sends EVENT_VIDEO_AD_LOAD; the video button stays disabled until
 * EVENT_VIDEO_AD_LOADED arrives, and the loading, started, rewarded, failed and closed events then
 * update the progress bar, button text and result line. Closing a video requests another load, so
 * the cycle repeats while the dialog observes events. The donation button is enabled only if
 * SkBilling is ready; a tap sends a billing event and dismisses the dialog.
 */
package ru.velrania.japanesealphabet.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import java.util.Observable;
import java.util.Observer;

import ru.velrania.japanesealphabet.R;
import ru.velrania.japanesealphabet.classes.SkAppStorage;
import ru.velrania.japanesealphabet.classes.SkBilling;
import ru.velrania.japanesealphabet.classes.SkEvents;
import ru.velrania.japanesealphabet.classes.models.SkEvent;

public class PaymentsDialogFragment extends DialogFragment implements Observer, View.OnClickListener {

    public static final String TAG = PaymentsDialogFragment.class.getName();

    private Button mDonationButton;
    private Button mRewardedVideoAdButton;
    private ProgressBar mProgressBar;
    /**
     * Hidden until a reward event arrives, then shows the formatted success text.
     */
    private TextView mBonusResultTextView;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_fragment_payments, null);
        mDonationButton = view.findViewById(R.id.donation_button);
        mDonationButton.setOnClickListener(this);
        // Readiness is read once here; the donation button is not re-enabled if billing becomes
        // ready later.
        mDonationButton.setEnabled(SkBilling.getInstance().isReady());
        mRewardedVideoAdButton = view.findViewById(R.id.rewarded_video_ad_button);
        mBonusResultTextView = view.findViewById(R.id.bonus_result_text_view);
        mProgressBar = view.findViewById(R.id.rewarded_video_progress_bar);

        mRewardedVideoAdButton.setOnClickListener(this);
        // Disabled until EVENT_VIDEO_AD_LOADED reports a video to show.
        mRewardedVideoAdButton.setEnabled(false);
        mProgressBar.setVisibility(View.GONE);
        mBonusResultTextView.setVisibility(View.GONE);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity())
                .setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        dialogBuilder.setView(view);
        // onAttach runs before onCreateDialog, so this dialog is already observing when the load
        // request goes out and can receive the resulting events.
        SkEvents.getInstance().sendEvent(SkEvent.EVENT_VIDEO_AD_LOAD, null);
        return dialogBuilder.create();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        SkEvents.getInstance().addObserver(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops event delivery once the dialog is detached from its activity.
        SkEvents.getInstance().deleteObserver(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.donation_button: {
                SkEvents.getInstance().sendEvent(SkEvent.EVENT_BILLING_BUTTON_CLICK, null);
                // The dialog closes right after the event is sent.
                dismiss();
                break;
            }
            case R.id.rewarded_video_ad_button: {
                SkEvents.getInstance().sendEvent(SkEvent.EVENT_VIDEO_AD_SHOW, null);
                break;
            }
        }
    }


    @Override
    public void update(Observable observable, Object data) {
        if (!(data instanceof SkEvent)) return;
        SkEvent skEvent = (SkEvent) data;
        switch (skEvent.getType()) {
            case SkEvent.EVENT_VIDEO_AD_STARTED: {
                // Disabled while a video plays so a second show request cannot be sent.
                mRewardedVideoAdButton.setEnabled(false);
                break;
            }

            case SkEvent.EVENT_VIDEO_AD_LOADED: {
                // INVISIBLE rather than GONE keeps the bar's space, so the layout does not shift
                // between loading and loaded.
                mProgressBar.setVisibility(View.INVISIBLE);
                // Label depends on whether a bonus is already active: watch when no bonus end date
                // is stored, watch_more when one is.
                if (SkAppStorage.getInstance().getBonusEndDate() == null) {
                    mRewardedVideoAdButton.setText(getText(R.string.watch));
                } else {
                    mRewardedVideoAdButton.setText(R.string.watch_more);
                }
                mRewardedVideoAdButton.setEnabled(true);
                break;
            }

            case SkEvent.EVENT_VIDEO_AD_REWARDED: {
                mBonusResultTextView.setTextColor(
                        ContextCompat.getColor(getActivity(), R.color.colorAnswerDone));
                // The string resource is formatted with the event argument, then parsed by
                // Html.fromHtml so its markup renders as styled text.
                mBonusResultTextView.setText(
                        Html.fromHtml(String.format(
                                getString(R.string.bonus_fragment_success), skEvent.getArg())));
                mBonusResultTextView.setVisibility(View.VISIBLE);
                break;
            }

            case SkEvent.EVENT_VIDEO_AD_FAILED: {
                // The label changes to the nothing text and the enabled state is left as it was.
                mProgressBar.setVisibility(View.INVISIBLE);
                mRewardedVideoAdButton.setText(R.string.nothing);
                break;
            }

            case SkEvent.EVENT_VIDEO_AD_LOADING: {
                mProgressBar.setVisibility(View.VISIBLE);
                mRewardedVideoAdButton.setText(R.string.search_bonus);
                break;
            }

            case SkEvent.EVENT_VIDEO_AD_CLOSED: {
                // Each closed video triggers a new load request, which leads to fresh LOADING and
                // LOADED events for the next video.
                SkEvents.getInstance().sendEvent(SkEvent.EVENT_VIDEO_AD_LOAD, null);
            }
        }
    }

}
