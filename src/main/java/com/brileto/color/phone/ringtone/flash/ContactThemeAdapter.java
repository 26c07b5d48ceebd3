/*
 * Binds contacts into list rows that show the name, the assigned theme's name, an avatar and, when
 * selection is on, a checkbox. A row click flips the checkbox. The checkbox listener then stores
 * the state on the ContactItem and keeps a running count of selected rows. The count is reported
 * only when it moves between zero and one. Also supplies fast-scroller section names from each
 * name's sort key and per-row padding for the first and last rows. Theme names come from a list
 * loaded once when the adapter is built.
 */
package com.brileto.color.phone.ringtone.flash;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.vertical.color.phone.contact.RoundedLetterView;
import com.vertical.color.phone.fastscroller.FastScrollRecyclerView;

import java.util.List;

public class ContactThemeAdapter extends RecyclerView.Adapter<ContactThemeAdapter.ContactViewHolder>
		implements FastScrollRecyclerView.SectionNameProvider, FastScrollRecyclerView.ItemOffsetProvider {

	/**
	 * Avatar backgrounds are picked from these by the hash of the contact's number, so a number
	 * keeps its color across binds.
	 */
	private static int[] avatarColors = new int[]{
			0xFF4285F4, 0xFF757575, 0xFFFF6F00, 0xFF0D9D58, 0xFF4051B6,
			0xFF0297A8
	};
	private SelectionListener selectionListener;
	/**
	 * Held by reference; changes made by the caller show up only after the caller notifies the
	 * adapter.
	 */
	private final List<ContactItem> contacts;
	private final LayoutInflater inflater;
	private final int itemLayoutRes;
	private boolean selectable = true;
	private int basePadding;
	private int topPadding;
	private int bottomPadding;
	/**
	 * Starts at zero even if some contacts are already marked selected; it moves only through
	 * checkbox changes.
	 */
	private int selectedCount = 0;
	private boolean showThemeName = true;

	/**
	 * Loaded once in the constructor, so themes added later have no name shown until a new adapter
	 * is made.
	 */
	private List<CallScreenItem> themes;

	public ContactThemeAdapter(LayoutInflater inflater, List<ContactItem> contacts, int itemLayoutRes) {
		this.contacts = contacts;
		this.inflater = inflater;
		this.itemLayoutRes = itemLayoutRes;

		themes = CallScreenItem.loadThemes();
	}

	/**
	 * Rebinds every row only when the value actually changes, since binding is what shows or hides
	 * the checkbox.
	 */
	public void setSelectable(boolean selectable) {
		boolean changed = this.selectable != selectable;
		if (changed) {
			this.selectable = selectable;
			notifyDataSetChanged();
		}
	}

	@Deprecated
	public void setCompactMode(boolean isCompact) {
	}

	public interface SelectionListener {

		void onSelectedCountChanged(int newCount);
	}

	public void setBottomPadding(int bottomPadding) {
		this.bottomPadding = bottomPadding;
	}

	public void setTopPadding(int topPadding) {
		this.topPadding = topPadding;
	}

	public void setBasePadding(int padding) {
		this.basePadding = padding;
	}

	@Override
	public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View itemView = inflater.inflate(itemLayoutRes, parent, false);
		final ContactViewHolder holder = new ContactViewHolder(itemView);

		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When selection is off, clicks do nothing here; binding also makes the row not
				// clickable.
				if (selectable) {
					// Let checkbox update
					boolean newState = !holder.checkBox.isChecked();
					holder.checkBox.setChecked(newState);
				}
			}
		});

		holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				int position = holder.getAdapterPosition();
				// The holder may no longer map to an item, for example after removal, so the
				// change is ignored.
				if (position == RecyclerView.NO_POSITION) {
					return;
				}
				ContactItem contact = contacts.get(position);
				// Binding sets the box to the stored state; that is not a user change.
				if (contact.isSelected() == isChecked) {
					return;
				}
				contact.setSelected(isChecked);
				int preCount = selectedCount;
				if (isChecked) {
					selectedCount++;
				} else {
					selectedCount--;
				}
				// Example: going from 0 to 1 gives 0 + 1 = 1 and going from 1 to 0 gives 1 + 0 =
				// 1, so both notify; going from 1 to 2 gives 3, so no notification.
				boolean firstSelected = preCount + selectedCount <= 1;
				if (firstSelected) {
					notifySelectedCount(selectedCount);
				}
				Logger.info("ContactAdapter", "");
			}
		});

		return holder;
	}

	private void notifySelectedCount(int selectedCount) {
		if (selectionListener != null) {
			selectionListener.onSelectedCountChanged(selectedCount);
		}
	}

	@Override
	public void onBindViewHolder(ContactViewHolder holder, int position) {
		final ContactItem contact = contacts.get(position);
		holder.nameView.setText(contact.getName());

		if (showThemeName) {
			// Unknown or negative theme ids show an empty label.
			holder.themeView.setText(themeNameOf(contact.getThemeId()));
		} else {
			holder.themeView.setText("");
		}

		if (selectable) {
			holder.itemView.setClickable(true);
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.checkBox.setEnabled(true);
		} else {
			holder.itemView.setClickable(false);
			holder.checkBox.setVisibility(View.INVISIBLE);
			holder.checkBox.setEnabled(false);
		}

		// Selection is restored from the item on every bind; because the stored state already
		// equals the checked state, the listener returns without counting it.
		holder.checkBox.setChecked(contact.isSelected());

		String avatarUri = contact.getPhotoUri();
		if (!TextUtils.isEmpty(avatarUri)) {
			// If the photo cannot load, Glide shows the default contact picture instead.
			RequestOptions options = new RequestOptions()
					.error(R.drawable.acb_phone_contact_defualt_photo);
			RequestBuilder<Bitmap> thumbnailRequest = Glide.with(holder.avatarView).asBitmap()
					.apply(options).load(avatarUri);
			thumbnailRequest.into(holder.avatarView);
		} else {
			// Default image for contact
			Glide.with(holder.avatarView).clear(holder.avatarView);
			// Letter sections show the sort key as the avatar's title; other sections get the
			// default picture and no title.
			if (!ContactUtils.isNonLetterSection(getSectionName(position))) {
				holder.avatarView.setTitleText(getSectionName(position));
				holder.avatarView.setImageDrawable(null);
			} else {
				holder.avatarView.setTitleText("");
				holder.avatarView.setImageResource(R.drawable.acb_phone_contact_defualt_photo);
			}
		}

		int partIndex = Math.abs(contact.getNumber().hashCode());
		// Example: a hash of 13 gives 13 % 6 = 1, the second color.
		int bgColor = avatarColors[partIndex % avatarColors.length];

		holder.avatarView.setBackgroundColor(bgColor);
	}

	/**
	 * Negative ids return an empty name without scanning the theme list.
	 */
	private String themeNameOf(int themeId) {
		if (themeId >= 0) {
			for (CallScreenItem theme : themes) {
				if (theme.getThemeId() == themeId) {
					return theme.getThemeName();
				}
			}
		}
		return "";
	}

	@Override
	public int getItemCount() {
		return contacts.size();
	}

	public static class ContactViewHolder extends RecyclerView.ViewHolder {

		private TextView nameView;
		private TextView themeView;
		private RoundedLetterView avatarView;
		private CheckBox checkBox;

		public ContactViewHolder(View itemView) {
			super(itemView);
			nameView = itemView.findViewById(R.id.contact_name);
			avatarView = itemView.findViewById(R.id.contact_avatar);
			checkBox = itemView.findViewById(R.id.contact_select_box);
			themeView = itemView.findViewById(R.id.theme_name);
		}
	}

	// For fast scroller
	@Override
	public String getSectionName(int position) {
		ContactItem contact = contacts.get(position);
		String name = contact.getName();
		name = ContactUtils.getSortKey(name);
		return name;
	}

	public void setSelectionListener(SelectionListener listener) {
		selectionListener = listener;
	}

	@Override
	public int getItemPadding(RecyclerView parent, int position) {
		int padding = basePadding;
		if (position == 0) {
			padding += topPadding;
		} else if (position == getItemCount() - 1) {
			padding += bottomPadding;
		}
		return padding;
	}
}
