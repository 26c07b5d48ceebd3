package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The selling-point alert: the downloaded picture, the description and the button of the alert
 * the remote config names. The button runs the tip's action (open the theme or wallpaper) and
 * closes the alert; the close mark only closes it.
 */
public class SellingPointDialog extends Dialog {
    private final SellingPointTip tip;

    public SellingPointDialog(Context context, SellingPointTip tip) {
        super(context);
        this.tip = tip;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.panels_selling_point);
        ((ImageView) findViewById(R.id.panels_selling_point_picture)).setImageDrawable(tip.createDrawable(getContext()));
        ((TextView) findViewById(R.id.panels_selling_point_description)).setText(tip.description);
        Button button = (Button) findViewById(R.id.panels_selling_point_button);
        button.setText(tip.buttonText);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = getContext();
                tip.onAlertClicked(context instanceof Activity ? (Activity) context : getOwnerActivity());
                dismiss();
            }
        });
        findViewById(R.id.panels_selling_point_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
