/*
 * Holds three byte arrays that CipherUtils creates when the instance is built, and uses them to
 * turn text into URL-safe Base64 ciphertext and back. Both methods swallow any exception and
 * return null on failure, and decrypt also returns null for null input.
 */
package com.brileto.color.phone.ringtone.flash;

import android.util.Base64;

public final class CryptoHelper {
    private static final String TAG = CryptoHelper.class.getSimpleName();
    public final byte[] salt = CipherUtils.generateSecret();
    public byte[] iv = CipherUtils.randomBytes(16);
    public final byte[] key = CipherUtils.randomBytes(8);

    CryptoHelper() {
    }

    final String encrypt(String seed, String clear) {
        String outStr = null;
        try {
            byte[] saltBytes = CipherUtils.encodeKey(this.salt);
            byte[] ivBytes = CipherUtils.encodeKey(this.iv);
            // The cipher key material is built by joining the encoded salt, then the encoded key,
            // then the encoded iv, in that order.
            byte[] result = CipherUtils.encrypt(CipherUtils.concat(CipherUtils.concat(saltBytes, CipherUtils.encodeKey(this.key)), ivBytes), clear, seed);
            StringBuilder sb = new StringBuilder();
            // Flag 8 is Base64.URL_SAFE, the same flag decrypt passes when decoding.
            sb.append(new String(Base64.encode(result, 8)));
            outStr = sb.toString();
        } catch (Exception e) {
        }
        return outStr;
    }

    final String decrypt(String enc) {
        String outStr = null;
        if (enc != null) {
            try {
                outStr = EncodingUtils.toText(CipherUtils.decrypt(Base64.decode(enc, Base64.URL_SAFE), this.salt, this.iv));
            } catch (Exception e) {
            }
        }
        return outStr;
    }
}
