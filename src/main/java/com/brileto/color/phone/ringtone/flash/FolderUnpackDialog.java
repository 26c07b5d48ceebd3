package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.util.TypedValue;

/**
 * Asks before a folder is unpacked (the action sheet's UNPACK): the folder's remove dialog with its
 * own texts. yes runs on the positive button, no on the negative one; both must be non-null.
 */
public class FolderUnpackDialog extends ConfirmDialog2 {

    public FolderUnpackDialog(Context context, Runnable yes, Runnable no) {
        super(context, yes, no);
    }

    @Override
    protected GuideText getTitleSpec() {
        final TypedValue value = new TypedValue();
        getResources().getValue(R.dimen.ib, value, true);
        return new GuideText(getResources().getString(R.string.folder_unpack_title), getResources().getColor(R.color.hp), value.getFloat());
    }

    @Override
    protected GuideText getDescSpec() {
        final TypedValue value = new TypedValue();
        getResources().getValue(R.dimen.i8, value, true);
        return new GuideText(getResources().getString(R.string.folder_unpack_desc), getResources().getColor(R.color.hp), value.getFloat());
    }

    @Override
    protected ButtonSpec getPositiveButtonSpec() {
        return new ButtonSpec(getResources().getColor(R.color.q6), android.graphics.Color.WHITE,
                getResources().getString(R.string.action_sheet_unpack), (int) getResources().getDimension(R.dimen.hn));
    }
}
