/*
 * Abstracts a resource that opens as a stream, lists names and reports a path.
 */
package com.brileto.color.phone.ringtone.flash;

import java.io.InputStream;

public interface ResourceSource {

    InputStream openStream();

    String[] listNames();

    String getPath();
}
