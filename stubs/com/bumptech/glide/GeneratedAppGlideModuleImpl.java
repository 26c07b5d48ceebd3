// Stands in for the class that Glide's annotation processor generates for an app with an
// AppGlideModule (the build runs javac without annotation processors): it hands Glide the app's
// module, LauncherGlide.
package com.bumptech.glide;

import android.content.Context;
import android.support.annotation.NonNull;

import com.brileto.color.phone.ringtone.flash.glide.LauncherGlide;

import java.util.Collections;
import java.util.Set;

final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final LauncherGlide appGlideModule = new LauncherGlide();

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }
}
