// Stands in for androidx.work.ExistingWorkPolicy.
package androidx.work;

public enum ExistingWorkPolicy {
    REPLACE,
    KEEP
}
