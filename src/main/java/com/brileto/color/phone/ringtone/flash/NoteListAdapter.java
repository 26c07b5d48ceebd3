/*
 * Feeds a list view with notes, showing each one as the first line of its content and its
 * formatted edit time, plus an icon that setShowIcon shows or hides for every row. Rows are
 * recycled: a ViewHolder stored as the view's tag keeps the looked-up child views. Neither setter
 * refreshes the list, so the caller must call notifyDataSetChanged.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class NoteListAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private List<Note> notes;
	private boolean showIcon;
	
	public NoteListAdapter(List<Note> notes, Context context) {
		this.notes = notes;
		inflater = LayoutInflater.from(context);
	}

	public void setNotes(List<Note> notes) {
		this.notes = notes;
	}

	public void setShowIcon(boolean showIcon) {
		this.showIcon = showIcon;
	}

	@Override
	public int getCount() {
		return notes.size();
	}

	@Override
	public Object getItem(int position) {
		return notes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.nc, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.av9);
			holder.title = (TextView) convertView.findViewById(R.id.av7);
			holder.date = (TextView) convertView.findViewById(R.id.av8);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		 
		String content=notes.get(position).getContent();
		if (content != null) {
			// Only the first line is shown: "a\nb" becomes "a", and an empty string stays empty;
			// null content goes to setText as is.
			String[] lines = content.split("\n");
			if (lines.length > 0) {
				content = lines[0];
			}
		}
		holder.title.setText(content);
		
		String dateStr = DateFormatter.format(notes.get(position).getEditTime());
		holder.date.setText(dateStr);
		
		if (showIcon) {
			holder.icon.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the icon's space in the row layout.
			holder.icon.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
	
	class ViewHolder{
		TextView date, title;
		ImageView icon;
	}

}
