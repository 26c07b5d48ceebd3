/*
 * Supplies the layouts, icon placement and buttons for a FloatingDialog. inflateContent attaches
 * layout i2 under the parent, while createView builds a separate title and description body from
 * hm. setupIcon picks one of two icon slots and hides the other. bindButtons labels and wires the
 * two buttons after the superclass has bound its own. Subclasses change the result by overriding
 * the text, string id, click and icon-side hooks.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.dialog.FloatingDialog;

public abstract class BaseIconDialog extends FloatingDialog {

    private TextView titleView;
    private TextView descView;

    public BaseIconDialog(Context context, boolean requestShowInPlace) {
        super(context, requestShowInPlace);
    }

    @Override
    public View inflateContent(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.i2, parent);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        final View contentView = inflater.inflate(R.layout.hm, parent, false);
        titleView = (TextView) ViewUtils.findView(contentView, R.id.k2);
        descView = (TextView) ViewUtils.findView(contentView, R.id.k3);
        setDialogTitle(getDialogTitle());
        setDialogDesc(getDialogDesc());
        return contentView;
    }

    @Override
    public void setupIcon() {
        iconView = (ImageView) ViewUtils.findView(contentView, isIconOnLeft() ? R.id.ty : R.id.af7);
        View spaceView = ViewUtils.findView(contentView, !isIconOnLeft() ? R.id.ty : R.id.af7);
        spaceView.setVisibility(View.GONE);
    }

    @Override
    public boolean isCancelable() {
        return true;
    }

    protected void setDialogTitle(CharSequence title) {
        if (!TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }
    }

    protected void setDialogDesc(CharSequence desc) {
        if (!TextUtils.isEmpty(desc)) {
            descView.setVisibility(View.VISIBLE);
            descView.setText(desc);
        } else {
            descView.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindButtons(final Context context) {
        super.bindButtons(context);
        Button btnAccept = (Button) ViewUtils.findView(contentView, R.id.u1);
        Button btnNegative = (Button) ViewUtils.findView(contentView, R.id.u2);
        if (btnAccept != null) {
            btnAccept.setText(getPositiveButtonStringId());
            btnAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPositiveClick(v);
                }
            });
        }
        if (btnNegative != null) {
            btnNegative.setText(getNegativeButtonStringId());
            btnNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onNegativeClick(v);
                    GuideManager.getInstance().next();
                }
            });
        }
    }

    protected int getPositiveButtonStringId() {
        return R.string.zv;
    }

    protected int getNegativeButtonStringId() {
        return R.string.ki;
    }

    protected void onPositiveClick(View btn) {
        dismiss();
    }

    protected void onNegativeClick(View btn) {

    }

    protected boolean isIconOnLeft() {
        return false;
    }

    protected CharSequence getDialogDesc() {
        return "";
    }

    protected CharSequence getDialogTitle() {
        return "";
    }

}
