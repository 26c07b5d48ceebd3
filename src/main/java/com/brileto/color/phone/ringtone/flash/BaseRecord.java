/*
 * RecordBase under another name, adding no members of its own.
 */
package com.brileto.color.phone.ringtone.flash;

public class BaseRecord extends RecordBase {
}
