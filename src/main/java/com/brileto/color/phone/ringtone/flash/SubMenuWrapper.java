/*
 * A menu whose addSubMenu adds an item through addInternal, attaches a new BaseEmojiView bound to
 * this menu and that item as its submenu, and returns it.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.view.SubMenu;

public class SubMenuWrapper extends MenuBase {

    public SubMenuWrapper(Context context) {
        super(context);
    }

    @Override
    public SubMenu addSubMenu(int group, int id, int categoryOrder, CharSequence title) {
        final MenuItemBase item = (MenuItemBase) addInternal(group, id, categoryOrder, title);
        final BaseEmojiView submenu = new BaseEmojiView(getContext(), this, item);
        item.setSubMenu(submenu);
        return submenu;
    }
}
