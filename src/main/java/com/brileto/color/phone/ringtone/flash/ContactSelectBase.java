/*
 * Empty subclass of AppComponent.ActivityBase that adds no behavior of its own.
 */
package com.brileto.color.phone.ringtone.flash;

public class ContactSelectBase extends AppComponent.ActivityBase{
}
