package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;

public class ThemePromotionItem {
    public String packageName;
    public String displayName;
    public String shortDescription;
    public Icon icon;
    public String iconStyle;
    public String banner;
    public String background;

    ThemePromotionItem(Map<String, ?> raw) throws ThemePromotionConfig.ConfigException {
        packageName = LinkResolver.getString(raw, "PackageName");
        displayName = LinkResolver.getString(raw, "DisplayName");
        shortDescription = LinkResolver.getString(raw, "ShortDescription");
        icon = new Icon(LinkResolver.getString(raw, "Icon"));
        iconStyle = LinkResolver.getString(raw, "IconIstyle");
        banner = LinkResolver.getString(raw, "Banner");
        background = LinkResolver.getString(raw, "Background");

        // The icon is built before this check, so a missing icon is reported ahead of a missing
        // package or display name.
        validate();
    }

    private void validate() throws ThemePromotionConfig.ConfigException {
        if (TextUtils.isEmpty(packageName)) {
            throw new ThemePromotionConfig.ConfigException("No package name configured");
        }

        if (TextUtils.isEmpty(displayName)) {
            throw new ThemePromotionConfig.ConfigException("No display name configured");
        }
    }

    public static class Icon {
        public static final int TYPE_RESOURCE = 0; // represents local resources
        public static final int TYPE_URL = 1; // represents remote urls
        private String resource;
        public int type;

        private Icon(String resource) throws ThemePromotionConfig.ConfigException {
            if (TextUtils.isEmpty(resource)) {
                throw new ThemePromotionConfig.ConfigException("No icon resource configured");
            } else if (resource.startsWith("drawable://")) {
                type = TYPE_RESOURCE;
            } else {
                type = TYPE_URL; // Anything else is treated as a URL
            }

            this.resource = resource;
        }

        public Uri toUri() {
            Uri uri = null;
            switch (type) {
                case TYPE_URL:
                    uri = Uri.parse(resource);
                    break;

                case TYPE_RESOURCE:
                    Context context = AppContextHolder2.getContext();
                    String packageName = context.getPackageName();
                    String resName = resource.replace("drawable://", "");
                    uri = Uri.parse("android.resource://" + packageName + "/"
                            + context.getResources().getIdentifier(resName, "drawable",
                            packageName));
                    break;

                // type is public, so any value other than the two constants makes toUri return
                // null.
                default:
                    break;
            }

            return uri;
        }
    }

}
