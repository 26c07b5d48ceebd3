/*
 * Ranks apps against a search query by fuzzy word matching. filterApps lowercases the query and
 * splits it into terms, then scores each app title with matchScore. It keeps apps scoring above
 * zero and returns their search keys from highest score down. Every term must hit some title word,
 * by prefix, by substring, or by a one-character difference in the word's leading characters.
 */
package com.brileto.color.phone.ringtone.flash;

import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FuzzyAppSearch extends AppSearchBase {
    @Override
    protected ArrayList<ComponentKey> filterApps(String searchQuery) {
        searchQuery = searchQuery.toLowerCase();
        String[] terms = SEPARATOR_PATTERN.split(searchQuery);

        ArrayList<Pair<ComponentKey, Integer>> matches = new ArrayList<>();
        for (AppInfo app : allApps) {
            int matchedCount = matchScore(app.title, terms);
            if (matchedCount > 0) {
                matches.add(Pair.create(app.toSearchResult(), matchedCount));
            }
        }
        // Collections.sort is stable, so apps with equal scores keep their order from allApps.
        Collections.sort(matches, new ScoreComparator());
        ArrayList<ComponentKey> result = new ArrayList<>();
        for (Pair<ComponentKey, Integer> entry : matches) {
            result.add(entry.first);
        }
        return result;
    }

    @Override
    public int matchScore(CharSequence title, String terms[]) {
        String[] words = SEPARATOR_PATTERN.split(title.toString().toLowerCase());
        int total = 0;
        for (int i = 0; i < terms.length; i++) {
            boolean stagedMatch = true;
            int score = 0;
            for (int j = 0; j < words.length; j++) {
                int termScore = 0;
                // Each word scores 16 for a prefix and 4 for a substring. For terms of three or
                // more characters, a word whose leading characters differ from the term by one
                // character scores 8. Example: title "Google Maps" with term "mop" gives "goo",
                // which has two mismatches, and "map", which has one, scoring 8.
                if (words[j].startsWith(terms[i])) {
                    termScore = 16;
                    stagedMatch = false;
                } else if (words[j].contains(terms[i])) {
                    termScore = 4;
                } else {
                    if (terms[i].length() >= 3) {
                        int prefixLength = Math.min(terms[i].length(), words[j].length());
                        String prefix = words[j].substring(0, prefixLength);
                        if (differsByOneChar(prefix, terms[i])) {
                            termScore = 8;
                        }
                    }
                }

                if (j == i) {
                    // A term at the same position as the word scores double
                    termScore *= 2;
                }
                score += termScore;
            }
            if (score <= 0) {
                // Every term has to match somewhere
                return 0;
            }

            if (stagedMatch) {
                // No word starts with the term: scale the score by the number of words
                score /= words.length;
            }
            // Continuing the example, "mop" scores 8 divided by 2 words, which is 4. "map" instead
            // starts "maps" and scores 16 with no division.
            total += score;
        }
        return total;
    }

    /**
     * Returns true if both strings have the same length and differ in at most one character.
     */
    private static boolean differsByOneChar(String word1, String word2) {
        // A word shorter than the term gives a shorter prefix, so the fuzzy case only applies to
        // words at least as long as the term.
        if (word1.length() != word2.length()) {
            return false;
        }

        int misMatch = 0;
        for (int j = 0; j < word1.length(); j++) {
            if (word1.charAt(j) != word2.charAt(j)) {
                misMatch++;
            }
            if (misMatch > 1) {
                return false;
            }
        }
        // Identical strings also return true. The caller reaches here only after startsWith has
        // failed, so in practice exactly one character differs.
        return true;
    }

    public FuzzyAppSearch(List<AppInfo> apps) {
        super(apps);
    }

    static class ScoreComparator implements Comparator<Pair<ComponentKey, Integer>> {

        private ScoreComparator() {}

        @Override
        public int compare(Pair<ComponentKey, Integer> o1, Pair<ComponentKey, Integer> o2) {
            return compareScores(o1, o2);
        }

        public int compareScores(Pair<ComponentKey, Integer> a, Pair<ComponentKey, Integer> b) {
            // b - a for descending
            return b.second - a.second;
        }
    }
}
