/*
 * A RecyclerView that shows a fixed list of sample email addresses, each one masked, formatted
 * into string resource bvl and partly coloured. The adapter reports a thousand times as many rows
 * as addresses and wraps positions with modulo, so the list seems endless while
 * AnnouncementScroller scrolls it through scrollHandler.
 */
package com.brileto.color.phone.ringtone.flash.game.luckydraw;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class AnnouncementView extends RecyclerView {

    /**
     * Bound to the looper of the thread that builds the view. AnnouncementScroller posts itself
     * here.
     */
    Handler scrollHandler = new Handler();

    public AnnouncementView(Context context) {
        this(context, null);
    }

    public AnnouncementView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressWarnings("WeakerAccess")
    public AnnouncementView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // LinearLayoutManager defaults to vertical, so a positive dy in smoothScrollBy moves the
        // rows up.
        setLayoutManager(new LinearLayoutManager(getContext()));
        setAdapter(new AnnouncementAdapter());
    }

    final class AnnouncementAdapter extends Adapter {

        /**
         * Filled once in the constructor. Binding reads it modulo its size.
         */
        private List<String> emails = new ArrayList<>();

        @Override
        public EmailViewHolder onCreateViewHolder(ViewGroup parent,
                                                  int viewType) {
            return new EmailViewHolder(LayoutInflater.from(
                    parent.getContext()).inflate(R.layout.m8, parent, false));
        }

        AnnouncementAdapter() {
            emails.add("sunnyday0101@mail.example");
            emails.add("bluesky2020@mail.example");
            emails.add("greenleaf@mail.example");
            emails.add("happystar4455@mail.example");
            emails.add("quietriver1969@mail.example");
            emails.add("goldenhoop245@mail.example");
            emails.add("redmaple274@mail.example");
            emails.add("teamplayer@mail.example");
            emails.add("officecrew@mail.example");
            emails.add("silverfox@mail.example");
            emails.add("stormcloud2011@mail.example");
            emails.add("brightmoon18@mail.example");
            emails.add("oceanwave4923@mail.example");
            emails.add("swiftarrow9204@mail.example");
            emails.add("northwind0912@mail.example");
            emails.add("mountainpeak2243@mail.example");
            emails.add("fastbreak334@mail.example");
            emails.add("stardust@mail.example");
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            EmailViewHolder viewHolder = (EmailViewHolder) holder;

            if (emails.size() == 0) {
                return;
            }
            // Example: with 18 addresses, position 37 shows the address at index 1.
            String email = emails.get(position % emails.size());
            // Mask the five characters before '@'
            Pattern r = Pattern.compile("[a-z0-9.]{5}@");
            // Only the last five characters before '@' are replaced, so a six-character local part
            // keeps its first character. A local part shorter than five, or one with a character
            // other than a lowercase letter, digit or dot among those five, is shown unchanged.
            String desensitization = r.matcher(email).replaceAll("***@");
            String text = getResources().getString(R.string.bvl, desensitization);

            SpannableString spanString = new SpannableString(text);
            // The colour goes only on the first place where the masked address appears word for
            // word in the formatted text. If it does not appear, the text is shown plain.
            boolean hasFind = text.indexOf(desensitization) >= 0;
            if (hasFind) {
                ForegroundColorSpan span = new ForegroundColorSpan(0xFFFF6C00);
                spanString.setSpan(span, text.indexOf(desensitization), text.indexOf(desensitization) + desensitization.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            viewHolder.messageText.setText(spanString);
        }

        @Override
        public int getItemCount() {
            // With 18 addresses this gives 18000 rows. An empty list gives zero rows, so the bind
            // method is never reached.
            return emails.size() * 1000;
        }
    }

    /**
     * Looks up the message TextView once per inflated row, so binding does not search the view
     * tree.
     */
    final class EmailViewHolder extends ViewHolder {
        TextView messageText;

        @SuppressWarnings("WeakerAccess")
        public EmailViewHolder(View itemView) {
            super(itemView);

            messageText = (TextView) itemView.findViewById(R.id.aui);
        }
    }
}
