/*
 * Stateless wrapper that passes each string to a static Kisa_seed_cbc_Util method for encryption
 * or decryption, so calls need no order.
 */
package com.norbezo.chsu_abookn;

import java.io.UnsupportedEncodingException;

public class kisa {

    public String sencrypt(String xcomin) throws UnsupportedEncodingException
    {

        return  Kisa_seed_cbc_Util.getEncryptCipherText(xcomin);

    }
    public String sdecrypt(String xcomin) throws UnsupportedEncodingException{

        return Kisa_seed_cbc_Util.getOriginalString3(xcomin);

    }
    /**
     * Same call as sdecrypt, so both decryption methods return identical results.
     */
    public String sdecryptutf(String xcomin) throws UnsupportedEncodingException{

        return Kisa_seed_cbc_Util.getOriginalString3(xcomin);

    }
}
