/*
 * Parses a JSON document from a stream into plain Java values: LinkedHashMap for objects,
 * ArrayList for arrays, and Boolean, Integer, Double or String for scalars. The first bytes are
 * compared with magicHeader. On a match the rest of the stream is AES-decrypted and then
 * zlib-inflated before parsing; otherwise the header bytes are put back in front and the stream is
 * read as plain UTF-8 JSON. readValue, readObject and readArray recurse over the JsonReader
 * tokens.
 */
package com.brileto.color.phone.ringtone.flash;

import android.util.JsonReader;
import android.util.JsonToken;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.SequenceInputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.SecretKeySpec;

public final class JsonStreamParser {
    private static byte[] magicHeader = {65, 67, 66, 74, 65, 1, 0};

    /**
     * Returns null on any read, encoding or parse failure, and closes the JsonReader, which also
     * closes the stream chain beneath it.
     */
    private static Object readAndParse(InputStream stream) {
        byte[] header = new byte[magicHeader.length];
        JsonReader jsonReader = null;
        Object jsonObject = null;

        try {
            stream.read(header);
        } catch (IOException e) {
            return jsonObject;
        }

        InputStream jsonStream;
        if (headerMatches(header, magicHeader)) {
            // Decryption comes first because the decrypted bytes are the compressed data that the
            // inflater expects.
            jsonStream = decryptStream(stream);
            jsonStream = inflateStream(jsonStream);
        } else {
            ByteArrayInputStream headerInputStream = new ByteArrayInputStream(header);
            // The header bytes have already been consumed, so they are chained back in front of
            // the remaining stream to keep the plain JSON whole.
            jsonStream = new SequenceInputStream(headerInputStream, stream);
        }

        try {
            jsonReader = new JsonReader(new InputStreamReader(jsonStream, "UTF-8"));
            jsonObject = readValue(jsonReader);
        } catch (UnsupportedEncodingException e) {
            return null;
        } catch (IOException e) {
            return null;
        } catch (JsonParseException e) {
            return null;
        } finally {
            if (jsonReader != null) {
                try {
                    jsonReader.close();
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }

        }

        return jsonObject;
    }

    public static Map<String, Object> parse(InputStream stream) {
        Object jsonObject = readAndParse(stream);
        // A top-level value that is not an object, or any failure, yields an empty map rather than
        // null.
        return jsonObject != null && jsonObject instanceof Map ? (Map<String, Object>)jsonObject : new LinkedHashMap<>();
    }

    private static Map readObject(JsonReader jsonReader) throws IOException, JsonParseException {
        Map<String, Object> map = new LinkedHashMap<>();
        jsonReader.beginObject();

        while(jsonReader.hasNext()) {
            String name = jsonReader.nextName();
            Object value = readValue(jsonReader);
            // Keys whose value is JSON null, or a number that parses as neither int nor double,
            // are left out of the map.
            if (value != null) {
                map.put(name, value);
            }
        }

        jsonReader.endObject();
        return map;
    }

    private static Object readValue(JsonReader jsonReader) throws IOException, JsonParseException {
        Object value = null;
        JsonToken jsonToken = jsonReader.peek();
        switch (jsonToken) {
            case BEGIN_OBJECT:
                value = readObject(jsonReader);
                break;
            case BEGIN_ARRAY:
                value = readArray(jsonReader);
                break;
            case BOOLEAN:
                value = jsonReader.nextBoolean();
                break;
            case NUMBER:
                // Numbers are read as text and tried first as int, then as double: "42" becomes
                // Integer 42, "3.5" becomes Double 3.5, and "10000000000" overflows int and
                // becomes Double 1.0E10.
                String number = jsonReader.nextString();

                try {
                    value = Integer.parseInt(number);
                } catch (NumberFormatException e1) {
                    try {
                        value = Double.parseDouble(number);
                    } catch (NumberFormatException e2) {
                        value = null;
                    }
                }
                break;
            case STRING:
                value = jsonReader.nextString();
                break;
            case NULL:
                jsonReader.nextNull();
                value = null;
                break;
            default:
                // Reached for tokens such as NAME or END_DOCUMENT where a value is expected;
                // readAndParse turns the exception into a null result.
                throw new JsonParseException("Invalid jsonToke : " + jsonToken);
        }

        return value;
    }

    private static List readArray(JsonReader jsonReader) throws IOException, JsonParseException {
        ArrayList arrayList = new ArrayList();
        jsonReader.beginArray();

        while(jsonReader.hasNext()) {
            Object value = readValue(jsonReader);
            // As in readObject, null elements are dropped, so the list can be shorter than the
            // JSON array.
            if (value != null) {
                arrayList.add(value);
            }
        }

        jsonReader.endArray();
        return arrayList;
    }

    private static boolean headerMatches(byte[] header, byte[] fileHeader) {
        // The header buffer is sized from magicHeader, so for the only caller the byte loop is
        // what decides.
        if (header.length != fileHeader.length) {
            return false;
        } else {
            for(int i = 0; i < fileHeader.length; ++i) {
                if (header[i] != fileHeader[i]) {
                    return false;
                }
            }

            return true;
        }
    }

    private static InputStream decryptStream(InputStream input) {
        InputStream cipherInputStream = null;
        if (input != null) {
            String keySource = "Iu[Ki}96TZp]pri/";
            StringBuilder builder = new StringBuilder();
            // The key is keySource with its first two four-character blocks swapped and its last
            // two swapped, then encoded as UTF-8.
            builder.append(keySource.subSequence(4, 8)).append(keySource.subSequence(0, 4)).append(keySource.subSequence(12, 16)).append(keySource.subSequence(8, 12));

            try {
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
                SecretKeySpec secretKey = new SecretKeySpec(builder.toString().getBytes("UTF-8"), "AES");
                // Mode 2 is Cipher.DECRYPT_MODE; if the cipher setup throws, the trace is printed
                // and null is returned.
                cipher.init(2, secretKey);
                cipherInputStream = new CipherInputStream(input, cipher);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }

        return cipherInputStream;
    }

    private static InputStream inflateStream(InputStream input) {
        // A null input from a failed decryption is passed on as null.
        return input == null ? null : new InflaterInputStream(input, new Inflater());
    }

    static class JsonParseException extends Exception {
        JsonParseException(String message) {
            super(message);
        }
    }
}
