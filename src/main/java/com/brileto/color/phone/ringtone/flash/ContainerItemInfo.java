package com.brileto.color.phone.ringtone.flash;

/**
 * A desktop item that stands for a container of the launcher rather than an app (item type 6),
 * such as the all-apps entry ("all.apps"): containerType names which one.
 */
public class ContainerItemInfo extends ItemInfo {

    public String containerType;

    public ContainerItemInfo(String containerType) {
        this.itemType = 6;
        this.containerType = containerType;
    }
}
