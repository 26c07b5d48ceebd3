/*
 * Request subclass that fixes the method to PUT and passes every other argument straight to
 * BaseRequest.
 */
package com.brileto.color.phone.ringtone.flash;

public class PutRequest extends BaseRequest {
    public PutRequest(RequestContext requestContext, String url, String tag, ResponseListener responseListener) {
    super(requestContext, url, tag, responseListener, HttpMethod.PUT);
  }
}
