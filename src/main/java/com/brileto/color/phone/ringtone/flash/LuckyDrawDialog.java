/*
 * Shows a scratched card's clover count in an alert. When the alert is dismissed inside the lucky
 * draw screen, it resets the scratch view to a fresh full mask and then asks the layout to update
 * the reward.
 */
package com.brileto.color.phone.ringtone.flash;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.brileto.color.phone.ringtone.flash.game.luckydraw.LuckyDrawActivity;
import com.brileto.color.phone.ringtone.flash.game.luckydraw.LuckyDrawLayout;
import com.brileto.color.phone.ringtone.flash.game.luckydraw.ScratchView;

/**
 * The result of a scratched card: how many lucky clovers it held (argument "symbol number").
 * Closing it deals the next card.
 */
public class LuckyDrawDialog extends BaseDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int clovers = getArguments().getInt("symbol number");
        // Zero uses its own string; any other count is both the plural quantity and the format
        // argument, so 3 selects the plural form and prints 3.
        String message = clovers == 0 ? getString(R.string.lucky_draw_result_none)
                : getResources().getQuantityString(R.plurals.lucky_draw_result, clovers, clovers);
        return new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton(R.string.lucky_draw_result_next, null)
                .create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (!(getActivity() instanceof LuckyDrawActivity)) {
            return;
        }
        LuckyDrawLayout layout = ((LuckyDrawActivity) getActivity()).luckyDrawLayout;
        ScratchView scratchView = layout.eraseView.scratchView;
        // Makes a new mask at the view's current size and sets the fill flag, touch flag and
        // erased share back to their start values, so the next card begins unscratched.
        scratchView.createMask(scratchView.getWidth(), scratchView.getHeight());
        scratchView.maskFilled = false;
        scratchView.firstTouch = true;
        scratchView.erasePercent = 0;
        scratchView.invalidate();
        layout.updateReward();
    }
}
