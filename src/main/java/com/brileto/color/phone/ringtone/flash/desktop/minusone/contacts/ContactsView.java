/*
 * Binds one call record to a row showing an avatar and a display name. bindContact first tries the
 * record's photo URI through MediaStore. If there is no URI or loading throws, it draws a circular
 * letter avatar whose fill color comes from the last character of the number. In both cases it
 * sets the name text.
 */
package com.brileto.color.phone.ringtone.flash.desktop.minusone.contacts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.CallRecord;
import com.brileto.color.phone.ringtone.flash.DimenUtils;
import com.selvivo.view.ShapeImageView;

import java.util.Random;

public class ContactsView extends LinearLayout {
    /**
     * Ten colors, one for each last digit 0 to 9.
     */
    private static final String[] avatarColors = new String[]{
            "#233143",
            "#53d0b0",
            "#f95959",
            "#fad05b",
            "#6b60c5",
            "#659cc8",
            "#455d7a",
            "#54968f",
            "#f28fac",
            "#7044af"};
    private ShapeImageView avatarView;
    private TextView nameView;

    public ContactsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Views are looked up once after inflation; bindContact needs them set before it runs.
        this.avatarView = (ShapeImageView) this.findViewById(R.id.n8);
        this.nameView = (TextView) this.findViewById(R.id.n9);
    }

    public void bindContact(CallRecord contact) {
        // If the photo fails to load, the error is logged and the letter avatar is drawn instead.
        boolean photoLoaded = false;
        if (contact.getPhotoUri() != null) {
            Uri mPhoneUri = Uri.parse(contact.getPhotoUri());
            Bitmap mPhoto;
            try {
                mPhoto = MediaStore.Images.Media.getBitmap(this.getContext().getContentResolver(), mPhoneUri);
                this.avatarView.setImageBitmap(mPhoto);
                photoLoaded = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!photoLoaded) {
            String phoneNumber = contact.getNumber();
            int colorIndex;
            if (phoneNumber != null && phoneNumber.length() > 0) {
                // A digit maps straight to its index, so '7' gives 7. Any other last character
                // gives an out-of-range value that pickColor folds back: '#' gives 35 - 48 = -13,
                // then 13 % 10 = 3.
                char c = phoneNumber.charAt(phoneNumber.length() - 1);
                colorIndex = c - '0';
            } else {
                // Without a number the color is random, so it can differ between binds of the same
                // record.
                colorIndex = new Random().nextInt(10);
            }
            this.drawLetterAvatar(contact.getDisplayName(), colorIndex);
        }
        this.nameView.setText(contact.getDisplayName());
    }

    /**
     * Draws the first character of name, upper-cased, in white and centered on a filled circle of
     * radius 28dp inside a 56dp square bitmap; name must have at least one character.
     */
    private void drawLetterAvatar(String name, int colorIndex) {
        String letter = name.substring(0, 1).toUpperCase();
        Bitmap mBitmap = Bitmap.createBitmap(DimenUtils.dpToPx(56.0F), DimenUtils.dpToPx(56.0F), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(mBitmap);
        Paint circlePaint = new Paint();
        Paint textPaint = new Paint();
        // Top and bottom are given swapped, but centerY only averages them, so it is still half
        // the bitmap height.
        Rect textRect = new Rect(0, mBitmap.getHeight(), mBitmap.getWidth(), 0);
        circlePaint.setAntiAlias(true);
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.parseColor("#FFFFFF"));
        textPaint.setTextSize(DimenUtils.dpToPx(28.0F));
        circlePaint.setColor(Color.parseColor(this.pickColor(colorIndex)));
        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
        // Font top is negative and bottom positive, so subtracting their half-sum from the
        // vertical center moves the baseline until the glyph box is centered.
        int baseline = textRect.centerY() - fontMetrics.top / 2 - fontMetrics.bottom / 2;
        textPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawCircle((float) mBitmap.getWidth() / 2.0F, (float) mBitmap.getHeight() / 2.0F, (float) DimenUtils.dpToPx(28.0F), circlePaint);
        canvas.drawText(letter, textRect.centerX(), (float) baseline, textPaint);
        canvas.save();
        this.avatarView.setImageBitmap(mBitmap);
    }

    /**
     * Indexes 0 to 9 pass unchanged; anything else is made non-negative and reduced modulo the
     * array length.
     */
    private String pickColor(int colorIndex) {
        if (colorIndex < 0 || colorIndex > avatarColors.length - 1) {
            colorIndex = Math.abs(colorIndex) % avatarColors.length;
        }

        return avatarColors[colorIndex];
    }
}
