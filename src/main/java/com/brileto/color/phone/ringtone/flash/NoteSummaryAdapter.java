/*
 * Maps notes to rows like the list adapter but without an icon: each note shows its first content
 * line and formatted edit time, and recycled rows reuse the child views cached in a ViewHolder
 * tag. setNotes does not refresh the list by itself.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class NoteSummaryAdapter extends BaseAdapter {
	
	private List<Note> notes;
	private LayoutInflater inflater;
	
	public NoteSummaryAdapter(List<Note> notes, Context context) {
		this.notes = notes;
		inflater = LayoutInflater.from(context);
	}

	public void setNotes(List<Note> notes) {
		this.notes = notes;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating against parent without attaching it lets the row's layout parameters from
			// XML take effect.
			convertView = inflater.inflate(R.layout.nd, parent, false);
			holder.title = (TextView) convertView.findViewById(R.id.av7);
			holder.date = (TextView) convertView.findViewById(R.id.av8);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		String content = notes.get(position).getContent();
		if (content != null) {
			// split("\n") keeps the text before the first newline; a single-line note shows in
			// full.
			String[] lines = content.split("\n");
			if (lines.length > 0) {
				content = lines[0];
			}
		}
		
		holder.title.setText(content);
		String dateStr = DateFormatter.format(notes.get(position).getEditTime());
		holder.date.setText(dateStr);
		return convertView;
	}
	
	static class ViewHolder{
		TextView title, date;
	}

}
