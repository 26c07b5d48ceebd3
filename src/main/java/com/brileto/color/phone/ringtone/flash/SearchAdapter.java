/*
 * Lays out the search screen's results as one RecyclerView list built from sections. Each setter
 * stores a copy of its list in a SparseArray keyed by section type. refresh() flattens the
 * sections in SECTION_ORDER into the items list, adds title rows and a "more contacts" row, and
 * notifies the view. onCreateViewHolder picks a holder by view type, and onBindViewHolder fills it
 * by the item's type and sends each click to the OnSearchItemClickListener when one is set.
 * removeType and setNewsItems without refresh change only the stored sections, which are shown at
 * the next refresh().
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brileto.color.phone.ringtone.flash.desktop.search.theme.GamePromotionsScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * The search screen's result list. Items are kept in sections by their view type, in this order:
 * history (10), trending words (30), games (35), suggestions (15), local apps (60) and contacts
 * (70). Each setter replaces its section; removeType drops one.
 */
public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Set once the user has typed into the empty search field in this session. */
    public static boolean hasUserInput = false;

    /**
     * Receives the clicks of the result rows; each call is made only while a listener is set, so
     * clicks before setOnSearchItemClickListener do nothing.
     */
    public interface OnSearchItemClickListener {
        void showContactList();

        void onSuggestionClick(String suggestion);

        void onHistoryClick(String query);

        void onHistoryChanged();

        void onTrendingWordClick(String word, int cardPosition);

        void onTrendingRefresh();

        void onContactClick(long contactId);

        void onSmsClick(String number);

        void onAppClick(String packageName);
    }

    public interface Listener extends OnSearchItemClickListener {
    }

    /**
     * The order refresh() lays sections out in; a section type not listed here is stored but never
     * shown.
     */
    private static final int[] SECTION_ORDER = {10, 30, 35, 15, 60, 70};
    /** Section title rows (history with clear, trending with refresh) and the "more contacts" row. */
    private static final int TYPE_HISTORY_TITLE = 1010;
    /**
     * Each title type is 1000 plus its section's type, so it cannot clash with a section type in
     * the view type switches.
     */
    private static final int TYPE_TRENDING_TITLE = 1030;
    private static final int TYPE_MORE_CONTACTS = 1070;

    /**
     * A row with no data beyond its view type, used for the two title rows and the "more contacts"
     * row.
     */
    private static class SectionTitle implements ListItem {
        final int type;

        SectionTitle(int type) {
            this.type = type;
        }

        @Override
        public int getViewType() {
            return type;
        }
    }

    private final Context context;
    /**
     * The data behind each section, keyed by section type. items is rebuilt from it by refresh()
     * and is what the RecyclerView actually reads.
     */
    private final android.util.SparseArray<List<ListItem>> sections = new android.util.SparseArray<>();
    private final List<ListItem> items = new ArrayList<>();
    /**
     * Whether refresh() adds the "more contacts" row after the contacts; it is cleared whenever
     * the contacts section is removed or all sections are reset.
     */
    private boolean moreContacts;
    private OnSearchItemClickListener listener;

    public SearchAdapter(Context context) {
        this.context = context;
    }

    public void setOnSearchItemClickListener(OnSearchItemClickListener listener) {
        this.listener = listener;
    }

    public RecyclerView.ItemDecoration getItemDecoration() {
        // Puts 4 dp above and below every row, so 8 dp separate two rows; at density 2.5 that is
        // 10 px on each side.
        final int gap = (int) (4 * context.getResources().getDisplayMetrics().density);
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(0, gap, 0, gap);
            }
        };
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
    }

    public void setHistory(List<HeaderItem> history) {
        setSection(10, history);
    }

    public void setSuggestions(List<TitleItem> suggestions) {
        setSection(15, suggestions);
    }

    public void setTrendingWords(List<LinkItem> words) {
        setSection(30, words);
    }

    public void setGames(List<GameListItem> games) {
        setSection(35, games);
    }

    public void setLocalApps(List<CardItem> apps) {
        setSection(60, apps);
    }

    /**
     * Sets the contact rows. With refresh the list is rebuilt at once; with hasMore a row that
     * opens the full contact list follows them.
     */
    public void setNewsItems(List<NewsItem> contacts, boolean refresh, boolean hasMore) {
        moreContacts = hasMore;
        // Unlike the other setters this refreshes only when asked, so several changes can be shown
        // by one later refresh().
        sections.put(70, new ArrayList<ListItem>(contacts));
        if (refresh) {
            refresh();
        }
    }

    private void setSection(int type, List<? extends ListItem> section) {
        // The list is copied, so later changes to the caller's list reach the adapter only when it
        // is set again.
        sections.put(type, new ArrayList<ListItem>(section));
        refresh();
    }

    /**
     * Does not refresh: the change shows at the next refresh(), which setLimit and the history
     * clear row call right after.
     */
    public void removeType(int type) {
        sections.remove(type);
        if (type == 70) {
            moreContacts = false;
        }
    }

    /** Drops a section whose setting was switched off and shows the list without it. */
    public void setLimit(int type) {
        removeType(type);
        refresh();
    }

    public void reset() {
        sections.clear();
        moreContacts = false;
        refresh();
    }

    public void refresh() {
        items.clear();
        for (int type : SECTION_ORDER) {
            List<ListItem> section = sections.get(type);
            // Missing and empty sections are left out along with their titles. The exception is
            // trending words, whose title row and its refresh action stay even with no words.
            if (section == null || (section.isEmpty() && type != 30)) {
                continue;
            }
            if (type == 10) {
                items.add(new SectionTitle(TYPE_HISTORY_TITLE));
            } else if (type == 30) {
                items.add(new SectionTitle(TYPE_TRENDING_TITLE));
            }
            // For example, two history entries and three contacts with more set give: history
            // title, 2 history rows, 3 contact rows, more-contacts row, 7 rows in all.
            items.addAll(section);
            if (type == 70 && moreContacts) {
                items.add(new SectionTitle(TYPE_MORE_CONTACTS));
            }
        }
        // The whole list is redrawn, since adding or dropping a section shifts every row after it.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type comes from the item itself, and binding casts by that type, so each item
        // must report the type of the section it is put in.
        return items.get(position).getViewType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        switch (viewType) {
            case TYPE_HISTORY_TITLE:
            case TYPE_TRENDING_TITLE:
                return new LinearTextHolder(inflater.inflate(R.layout.panels_search_section_title, parent, false));
            case TYPE_MORE_CONTACTS:
                return new LabelHolder(inflater.inflate(R.layout.panels_search_label, parent, false));
            case 30:
                return new TagHolder(inflater.inflate(R.layout.panels_search_tag, parent, false));
            case 35:
                return new GamePromotionsHolder(inflater.inflate(R.layout.panels_search_games, parent, false));
            case 60:
            case 70:
                return new ResultHolder(inflater.inflate(R.layout.panels_search_result, parent, false));
            case 10:
            case 15:
            // History, suggestions and any unknown type share the icon-and-text row.
            default:
                return new IconTextHolder(inflater.inflate(R.layout.panels_search_icon_text, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ListItem item = items.get(position);
        switch (item.getViewType()) {
            case TYPE_HISTORY_TITLE: {
                LinearTextHolder h = (LinearTextHolder) holder;
                h.label.setText(R.string.panels_search_history);
                h.container.setOnClickListener(v -> {
                    // Clears the stored history, then drops and redraws the section so its title
                    // row goes too, and tells the listener.
                    SearchHistoryDao.clearHistory();
                    removeType(10);
                    refresh();
                    if (listener != null) {
                        listener.onHistoryChanged();
                    }
                });
                break;
            }
            case TYPE_TRENDING_TITLE: {
                LinearTextHolder h = (LinearTextHolder) holder;
                h.label.setText(R.string.panels_search_trending);
                h.container.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onTrendingRefresh();
                    }
                });
                break;
            }
            case TYPE_MORE_CONTACTS: {
                LabelHolder h = (LabelHolder) holder;
                h.label.setText(R.string.panels_search_more_contacts);
                h.itemView.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.showContactList();
                    }
                });
                break;
            }
            case 10: {
                final String query = ((HeaderItem) item).text;
                IconTextHolder h = (IconTextHolder) holder;
                h.icon.setImageResource(R.drawable.panels_search_history);
                h.title.setText(query);
                h.itemView.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onHistoryClick(query);
                    }
                });
                break;
            }
            case 15: {
                final Spanned title = ((TitleItem) item).title;
                IconTextHolder h = (IconTextHolder) holder;
                h.icon.setImageResource(R.drawable.panels_search_suggestion);
                h.title.setText(title);
                h.itemView.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onSuggestionClick(title.toString());
                    }
                });
                break;
            }
            case 30: {
                final String word = ((LinkItem) item).url;
                // The word's place among the trending words, not in the whole list; it picks the
                // tag style and is reported with the click.
                final int card = sections.get(30).indexOf(item);
                TagHolder h = (TagHolder) holder;
                h.tagText.setText(word);
                h.applyTagStyle(context, card);
                h.tagText.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onTrendingWordClick(word, card);
                    }
                });
                break;
            }
            case 35: {
                ((GamePromotionsHolder) holder).promotionsView.setGames(((GameListItem) item).games);
                break;
            }
            case 60: {
                final CardItem app = (CardItem) item;
                ResultHolder h = (ResultHolder) holder;
                h.icon.setImageDrawable(app.icon);
                h.title.setText(app.title);
                // Apps and contacts share ResultHolder, and holders are recycled between them, so
                // the contact-only subtitle and badge are hidden here and shown again for
                // contacts.
                h.subtitle.setVisibility(View.GONE);
                h.badge.setVisibility(View.GONE);
                h.itemView.setOnClickListener(v -> {
                    if (listener != null) {
                        // The app item's description field is what onAppClick receives as the
                        // package name.
                        listener.onAppClick(app.description);
                    }
                });
                break;
            }
            case 70: {
                final NewsItem contact = (NewsItem) item;
                ResultHolder h = (ResultHolder) holder;
                if (!TextUtils.isEmpty(contact.url)) {
                    // A contact with a photo URL shows that image; otherwise the default contact
                    // icon is used.
                    h.icon.setImageURI(Uri.parse(contact.url));
                } else {
                    h.icon.setImageResource(R.drawable.panels_search_contact);
                }
                h.title.setText(contact.title);
                h.subtitle.setVisibility(View.VISIBLE);
                h.subtitle.setText(contact.summary);
                h.badge.setVisibility(View.VISIBLE);
                h.badge.setImageResource(R.drawable.panels_search_sms);
                // The summary with its HTML markup stripped is the number that the message badge
                // hands to onSmsClick.
                final String number = Html.fromHtml(contact.summary.toString()).toString();
                h.contentView.setOnClickListener(v -> {
                    if (listener != null) {
                        // The contact's timestamp field is what onContactClick receives as the
                        // contact id.
                        listener.onContactClick(contact.timestamp);
                    }
                });
                h.badge.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onSmsClick(number);
                    }
                });
                break;
            }
            default:
                break;
        }
    }
}
