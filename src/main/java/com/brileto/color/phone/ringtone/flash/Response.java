package com.brileto.color.phone.ringtone.flash;

/**
 * A parsed server reply of an ApiRequest3; each request defines its own.
 */
interface Response {
}
