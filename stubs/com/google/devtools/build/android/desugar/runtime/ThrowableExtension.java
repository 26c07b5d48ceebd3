package com.google.devtools.build.android.desugar.runtime;

/**
 * Stands in for the desugar runtime's ThrowableExtension (Android's D8/desugar rewrites
 * try-with-resources and printStackTrace calls to it for old API levels). On this host the
 * Throwable's own methods do the work.
 */
public final class ThrowableExtension {
    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }

    public static void addSuppressed(Throwable target, Throwable suppressed) {
        target.addSuppressed(suppressed);
    }
}
