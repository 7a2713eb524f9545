package app.protocol;

/**
 * The second cipher of packaged documents (marker "01170711"). Its data is hidden from a reader:
 * this build has no key for it and decodes nothing; such a document reads as missing.
 */
public class AesCipher {

    public static byte[] decrypt(byte[] data, String key, String header) {
        return null;
    }
}
