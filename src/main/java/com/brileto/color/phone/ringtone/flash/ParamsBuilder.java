/*
 * Base for fluent event builders: addParam passes each pair through the shared EventParams
 * validation and returns the builder cast to T, so calls can chain.
 */
package com.brileto.color.phone.ringtone.flash;

import java.util.Map;

public abstract class ParamsBuilder<T extends ParamsBuilder> {

    final EventValidator validator = new EventValidator(20, 100, Logger2.getLogger());

    final EventParams params = new EventParams(validator);

    final EventValidator sanitizer = validator;

    Map<String, Object> getParams() {
        return params.params;
    }

    public T addParam(String key, String value) {
        params.add(key, value);
        return (T) this;
    }
}
