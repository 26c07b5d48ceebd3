/*
 * SafeBundle under another name, used as the event payload type.
 */
package com.brileto.color.phone.ringtone.flash;

public class EventData2 extends SafeBundle {
}
