// Stands in for androidx.work.ExistingWorkPolicy, under the obfuscated name the code uses.
package com.brileto.color.phone.ringtone.flash;

public enum qp {
    REPLACE,
    KEEP
}
