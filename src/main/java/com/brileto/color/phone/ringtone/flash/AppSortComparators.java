/*
 * Builds one shared set of comparators for sorting launcher items, package names and shortcut
 * entries; getInstance creates it once and reuses it. Name ordering for items and package strings
 * goes through compareNames, which uses one locale collator captured at construction. The type
 * comparator puts items of type 6 after all other items and groups them by the rank table filled
 * by initTypeOrder. Other items fall back to the item comparator.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.util.SparseIntArray;

import java.text.Collator;
import java.util.Comparator;

public class AppSortComparators {
    /**
     * Holds the single instance; getInstance creates it on the first call.
     */
    private static AppSortComparators instance = null;

    private final AppRecencyComparator<ItemInfo> itemComparator;
    private final Comparator<String> packageNameComparator;
    private final Comparator<ShortcutInfo2> defaultComparator;
    private final Comparator<ShortcutInfo2> orderComparator;
    private final Comparator<ItemInfo> typeComparator;

    private final SparseIntArray typeOrder = new SparseIntArray();
    private final Collator collator;

    /**
     * Only the first call's context is used to build the comparators; later calls return the same
     * object and ignore their argument.
     */
    public static AppSortComparators getInstance(Context context) {
        if (instance == null) {
            instance = new AppSortComparators(context);
        }

        return instance;
    }

    /**
     * The collator must exist before any comparator calls compareNames, and the rank table must be
     * filled before typeComparator runs, so both are set up first.
     */
    private AppSortComparators(Context context) {
        collator = Collator.getInstance();
        initTypeOrder();

        itemComparator = new AppRecencyComparator<ItemInfo>(context) {
            public int compare(ItemInfo lhs, ItemInfo rhs) {
                return compareRecency(lhs, rhs);
            }

            @Override
            public final int compareRecency(ItemInfo lhs, ItemInfo rhs) {
                final String lt1 = lhs.title.toString();
                final String lt2 = rhs.title.toString();
                int result = compareNames(lt1, lt2);
                if (result == 0 && lhs instanceof AppInfo && rhs instanceof AppInfo) {
                    // Tie breaker to have multiple AppInfo with same title ordered in a stable order
                    AppInfo l1 = (AppInfo) lhs;
                    AppInfo l2 = (AppInfo) rhs;
                    result = l1.sortKey.compareTo(l2.sortKey);

                    // Compare in recency only when the previous 2 keys are the same
                    if (result == 0) {
                        result = super.compareRecency(lhs, rhs);
                    }
                }
                return result;
            }
        };

        packageNameComparator = new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return compareStrings(lhs, rhs);
            }
            int compareStrings(String lhs, String rhs) {
                return compareNames(lhs, rhs);
            }
        };

        defaultComparator = new Comparator<ShortcutInfo2>() {
            @Override
            public int compare(ShortcutInfo2 lhs, ShortcutInfo2 rhs) {
                return compareWeight(lhs, rhs);
            }
            int compareWeight(ShortcutInfo2 lhs, ShortcutInfo2 rhs) {
                // Sorts by weight in descending order: weights 5 and 3 give -1, so the weight-5
                // entry comes first; equal weights give 0.
                return rhs.weight > lhs.weight ? 1 : rhs.weight < lhs.weight ? -1 : 0;
            }
        };

        orderComparator = new Comparator<ShortcutInfo2>() {

            @Override
            public int compare(ShortcutInfo2 lhs, ShortcutInfo2 rhs) {
                return comparePosition(lhs, rhs);
            }
            int comparePosition(ShortcutInfo2 lhs, ShortcutInfo2 rhs) {
                // Sorts by position in ascending order: positions 2 and 7 give -5, so position 2
                // sorts first.
                return lhs.position - rhs.position;
            }
        };

        typeComparator = new Comparator<ItemInfo>() {
            @Override
            public int compare(ItemInfo lhs, ItemInfo rhs) {
                return compareItems(lhs, rhs);
            }
            int compareItems(ItemInfo lhs, ItemInfo rhs) {
                // Items whose itemType is 6 must be AppShortcutInfo, or the cast below throws
                // ClassCastException.
                final boolean lhsIsShortcut = lhs.itemType == 6;
                final boolean rhsIsShortcut = rhs.itemType == 6;
                // For two type-6 items the typeOrder ranks decide: typeId 4 has rank 2 and typeId
                // 8 has rank 5, so the result is -3. A typeId missing from the table reads as 0
                // from SparseIntArray and sorts before every listed type.
                if (lhsIsShortcut != rhsIsShortcut) {
                    // Shortcuts are ordered after apps
                    return lhsIsShortcut ? 1 : -1;

                } else if (lhsIsShortcut) {
                    // We compare shortcuts using their type id to ensure that all shortcuts of the
                    // same type are added together
                    return typeOrder.get(((AppShortcutInfo) lhs).typeId) -
                            typeOrder.get(((AppShortcutInfo) rhs).typeId);

                } else {
                    // Neither item has type 6, so ordering falls back to title, then sort key,
                    // then recency.
                    return itemComparator.compareRecency(lhs, rhs);
                }
            }
        };
    }

    private void initTypeOrder() {
        // The size check keeps the ranks from being added twice. Ranks run from 1 to 5 in
        // insertion order, which leaves 0 for ids not in the table.
        if (typeOrder.size() == 0) {
            int index = 1;
            typeOrder.put(10, index++);
            typeOrder.put(4, index++);
            typeOrder.put(5, index++);
            typeOrder.put(7, index++);
            typeOrder.put(8, index++);
        }
    }

    public Comparator<ItemInfo> getItemComparator() {
        return itemComparator;
    }

    public Comparator<String> getPackageNameComparator() {
        return packageNameComparator;
    }

    public Comparator<ShortcutInfo2> getDefaultComparator() {
        return defaultComparator;
    }

    public Comparator<ShortcutInfo2> getOrderComparator() {
        return orderComparator;
    }

    public Comparator<ItemInfo> getTypeComparator() {
        return typeComparator;
    }

    int compareNames(String lhs, String rhs) {
        // An empty string counts as not starting with a letter or digit, the same as a leading
        // symbol.
        boolean isLhsLetterOrDigit = lhs.length() > 0 && Character.isLetterOrDigit(lhs.codePointAt(0));
        boolean isRhsLetterOrDigit = rhs.length() > 0 && Character.isLetterOrDigit(rhs.codePointAt(0));
        int result;
        // Names that start with a letter or digit sort before all others, so "Zoo" against "#tag"
        // gives -1. When both names or neither start that way, the locale collator decides.
        if (isLhsLetterOrDigit && !isRhsLetterOrDigit) {
            result = -1;
        } else if (!isLhsLetterOrDigit && isRhsLetterOrDigit) {
            result = 1;
        } else {
            result = collator.compare(lhs, rhs);
        }
        return result;
    }
}
