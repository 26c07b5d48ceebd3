/*
 * Finds out which package installed the running app by asking the package manager, and reports
 * both a missing and an empty answer as null. The anonymous provider turns a null lookup result
 * into an empty string. The provider is passed to the resolver field, and getInstallerPackageName
 * turns that empty string back into null.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;

public class InstallerPackageResolver {

    private final ValueResolver<String> resolver = new ValueResolver<>();
    private final InstallerPackageProvider<String> provider = new InstallerPackageProvider() {
        public String resolveInstallerPackageName(Context context) throws Exception {
            String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());

            // Mapping null to an empty string means this provider never returns null.
            return installerPackageName == null ? "" : installerPackageName;
        }

        @Override
        public Object resolve(Context context) throws Exception {
            return resolveInstallerPackageName(context);
        }
    };

    public String getInstallerPackageName(Context context) {
        String installerPackageName = null;
        try {
            installerPackageName = this.resolver.resolve(context, this.provider);
            // An empty value marks an unknown installer
            if ("".equals(installerPackageName)) {
                installerPackageName = null;
            }

        } catch (Exception e) {
            Logger2.getLogger().log("Fabric", "Failed to determine installer package name", e);
            installerPackageName = null;
        }
        return installerPackageName;
    }
}
