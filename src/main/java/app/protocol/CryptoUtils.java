/*
 * Wraps byte payloads with AES-128 in CBC mode and unwraps them, using a header prefix to mark
 * data that is already encrypted. encrypt writes the header, then the ciphertext, then a 16-byte
 * random IV; decrypt takes the IV from the tail and the ciphertext from between the header and the
 * IV. Both use the MD5 digest of the UTF-8 key string as the AES key, so the same key and header
 * must be passed to both.
 */
package app.protocol;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {

    /**
     * Null data gives false instead of the exception that startsWith would throw.
     */
    public static boolean startsWithKey(byte[] data, String key) {
        return data == null ? false : startsWith(data, CodecUtil.encodeUtf8(key));
    }

    /**
     * An empty key always matches, and data shorter than the key never does.
     */
    public static boolean startsWith(byte[] data, byte[] key) {
        boolean result = false;
        if (data.length >= key.length) {
            result = true;
            for (int i = 0; i < key.length; i++) {
                if (key[i] != data[i]) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

    public static byte[] encrypt(byte[] data, String key, String header) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {


        final byte[] keyBlock = CodecUtil.encodeUtf8(header);
        // Data that already starts with a non-empty header is returned unchanged, so calling
        // encrypt twice does not wrap it twice; with an empty header every input is encrypted.
        if (keyBlock.length > 0 && startsWith(data, keyBlock)) {
            return data;
        } else {
            MessageDigest md5 = MessageDigest.getInstance("md5");
            md5.update(CodecUtil.encodeUtf8(key));

            // MD5 yields 16 bytes, so the key is always AES-128.
            final byte[] keyByte = md5.digest();

            final byte[] v = new byte[16];
            new SecureRandom().nextBytes(v);

            SecretKeySpec keySpec = new SecretKeySpec(keyByte, "AES");
            IvParameterSpec ivSpec = new IvParameterSpec(v);

            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            // PKCS5 padding rounds up to the next 16-byte block: 20 bytes of data give 32 bytes,
            // and with a 2-byte header the output is 2 + 32 + 16 = 50 bytes.
            final byte[] encrypt = cipher.doFinal(data);
            // Layout: header + cipher text + iv
            outputStream.write(keyBlock);
            outputStream.write(encrypt);
            outputStream.write(v);

            return outputStream.toByteArray();
        }
    }

    public static byte[] decrypt(byte[] data, String key, String header) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        final byte[] keyBlock = CodecUtil.encodeUtf8(header);
        // Input without the header is returned as it is; an empty header means every input is
        // decrypted.
        if (keyBlock.length == 0 || startsWith(data, keyBlock)) {
            MessageDigest md5 = MessageDigest.getInstance("md5");
            md5.update(CodecUtil.encodeUtf8(key));
            final byte[] keyByte = md5.digest();

            final byte[] v = new byte[16];
            System.arraycopy(data, data.length - v.length, v, 0, v.length);

            // For the 50-byte example this is 50 - 2 - 16 = 32; input shorter than the header plus
            // 16 bytes makes the size negative and throws.
            final byte[] originData = new byte[data.length - keyBlock.length - v.length];
            System.arraycopy(data, keyBlock.length, originData, 0, originData.length);

            SecretKeySpec keySpec = new SecretKeySpec(keyByte, "AES");
            IvParameterSpec ivSpec = new IvParameterSpec(v);
            final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            return cipher.doFinal(originData);
        } else {
            return data;
        }
    }
}
