/*
 * Exposes the Kisa_seed_cbc_Util encrypt and decrypt calls, logging an
 * UnsupportedEncodingException and returning "" instead. Callers must treat "" as failure; other
 * runtime exceptions still pass through.
 */
package com.norbezo.chsu_abookn;

import android.util.Log;

import java.io.UnsupportedEncodingException;

// kisa와 같은 SEED 방식, 예외를 던지지 않음
public class ShinCrypt {

	public String sencrypt(String xcomin) {
		try {
			return Kisa_seed_cbc_Util.getEncryptCipherText(xcomin);
		} catch (UnsupportedEncodingException e) {
			Log.e("shin", e.toString());
			return "";
		}
	}

	public String sdecrypt(String xcomin) {
		try {
			return Kisa_seed_cbc_Util.getOriginalString3(xcomin);
		} catch (UnsupportedEncodingException e) {
			Log.e("shin", e.toString());
			return "";
		}
	}
}
