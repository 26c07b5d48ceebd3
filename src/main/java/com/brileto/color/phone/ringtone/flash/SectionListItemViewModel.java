/*
 * Represents a section header row in the debugger list. It wraps its text in a SpannedString, has
 * no subtitle and reports the SECTION view type.
 */
package com.brileto.color.phone.ringtone.flash;

import android.text.SpannedString;

public class SectionListItemViewModel
        extends ListItemViewModel
{
    public SectionListItemViewModel(String text)
    {
        // The text field is inherited from ListItemViewModel.
        this.text = new SpannedString( text );
    }

    @Override
    public SpannedString getText()
    {
        return text;
    }

    @Override
    public SpannedString getSubtitle()
    {
        // A section header never has a subtitle.
        return null;
    }

    @Override
    public int getViewType()
    {
        return Type.SECTION.getValue();
    }

    @Override
    public String toString()
    {
        return "SectionListItemViewModel{" +
                "text=" + text +
                '}';
    }
}
