/*
 * A SectionedAppsList.MergeCondition that refuses to merge any pair of groups, whatever their
 * positions or the item count.
 */
package com.brileto.color.phone.ringtone.flash;

final class NeverMergeCondition implements SectionedAppsList.MergeCondition {

    @Override
    public boolean shouldMerge(SectionedAppsList.ItemGroup g1, SectionedAppsList.ItemGroup g2, int g1PosInList,
                            int g2PosInList, int allItemsCount) {
        return false;
    }
}
