/*
 * Encrypts strings to Base64 text, and decrypts Base64 text back to strings, with one fixed key
 * and IV. Both public methods go through seed, which builds a fresh cipher on each call, so calls
 * share no cipher state.
 */
package com.norbezo.chsu_abookn;

import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

import java.io.UnsupportedEncodingException;
import java.util.Base64;

// KISA SEED-128 CBC, PKCS#7 padding, UTF-8 text, standard Base64 (no '-' in the alphabet).
// The key and IV are shared with the servers (stubs/ uses this class).
public class Kisa_seed_cbc_Util {

    /**
     * Sixteen bytes, the 128-bit key length SEED needs.
     */
    private static final byte[] pbszUserKey = {0x2c, 0x1E, 0x6D, 0x7a, 0x5b, 0x6C, 0x4A, 0x5B, 0x16, 0x4b, 0x50, 0x5B, 0x73, 0x35, 0x3C, 0x57};
    /**
     * Sixteen bytes, one SEED block, the IV length CBC requires.
     */
    private static final byte[] pbszIV = {0x27, 0x28, 0x27, 0x6d, 0x2d, 0x28, 0x27, 0x28, 0x27, 0x28, 0x27, 0x6d, 0x28, 0x27, 0x28, 0x27};

    /**
     * getOutputSize is only an upper bound, so the result is cut to the bytes actually written.
     * Padding always adds 1 to 16 bytes, so encrypting 5 bytes gives 16 and encrypting 16 bytes
     * gives 32. Any cipher or padding failure returns an empty array instead of throwing.
     */
    private static byte[] seed(boolean encrypt, byte[] in) {
        PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new CBCBlockCipher(new SEEDEngine()));
        cipher.init(encrypt, new ParametersWithIV(new KeyParameter(pbszUserKey), pbszIV));
        byte[] out = new byte[cipher.getOutputSize(in.length)];
        try {
            int len = cipher.processBytes(in, 0, in.length, out, 0);
            len += cipher.doFinal(out, len);
            byte[] res = new byte[len];
            System.arraycopy(out, 0, res, 0, len);
            return res;
        } catch (Exception e) {
            return new byte[0];
        }
    }

    public static String getEncryptCipherText(String str) throws UnsupportedEncodingException {
        return Base64.getEncoder().encodeToString(seed(true, str.getBytes("UTF-8")));
    }

    /**
     * Surrounding whitespace is trimmed and the MIME decoder tolerates line breaks. Base64 the
     * decoder rejects, or a decryption that fails in seed, gives an empty string.
     */
    public static String getOriginalString3(String str) throws UnsupportedEncodingException {
        byte[] in;
        try {
            in = Base64.getMimeDecoder().decode(str.trim());
        } catch (IllegalArgumentException e) {
            return "";
        }
        return new String(seed(false, in), "UTF-8");
    }
}
