/*
 * Reads and writes the single private "QMPreferences" store. Every helper reaches it through
 * getPreferences, so a null context falls back to Globals.context. Writes use commit. The
 * encrypted pair stores AES ciphertext as Base64 text under the given key. A value can be read
 * back only through getEncryptedStringSharedPreferences, and only if it was written by
 * putEncryptedStringSharedPreferences.
 */
package com.dralatix.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.dralatix.quickstart.configuration.Globals;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The application's shared preferences; a null context falls back to Globals.context.
 */
public class QMSharePreferenceUtility {

	private static final String PREFERENCES_NAME = "QMPreferences";

	private static SharedPreferences getPreferences(Context ctx) {
		return (ctx != null ? ctx : Globals.context).getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	public static boolean getBooleanSharedPreferences(Context ctx, String key) {
		return getBooleanSharedPreferences(ctx, key, false);
	}

	public static boolean getBooleanSharedPreferences(Context ctx, String key, boolean defaultValue) {
		return getPreferences(ctx).getBoolean(key, defaultValue);
	}

	public static void putBooleanSharedPreferences(Context ctx, String key, boolean value) {
		// commit writes synchronously and returns whether it succeeded; that result is ignored
		// here and in the other put methods.
		getPreferences(ctx).edit().putBoolean(key, value).commit();
	}

	public static String getStringSharedPreferences(Context ctx, String key) {
		return getStringSharedPreferences(ctx, key, "");
	}

	public static String getStringSharedPreferences(Context ctx, String key, String defaultValue) {
		return getPreferences(ctx).getString(key, defaultValue);
	}

	public static void putStringSharedPreferences(Context ctx, String key, String value) {
		getPreferences(ctx).edit().putString(key, value).commit();
	}

	public static float getFloatSharedPreferences(Context ctx, String key, float defaultValue) {
		return getPreferences(ctx).getFloat(key, defaultValue);
	}

	public static void putFloatSharedPreferences(Context ctx, String key, float value) {
		getPreferences(ctx).edit().putFloat(key, value).commit();
	}

	public static void putIntSharedPreferences(Context ctx, String key, int value) {
		getPreferences(ctx).edit().putInt(key, value).commit();
	}

	/** Reads a value stored with putEncryptedStringSharedPreferences, or the default. */
	public static String getEncryptedStringSharedPreferences(Context ctx, String key, String defaultValue) {
		String stored = getPreferences(ctx).getString(key, null);
		if (stored == null) {
			return defaultValue;
		}
		try {
			// Any failure, such as text that is not Base64 or a plain value stored with
			// putStringSharedPreferences, returns the default instead of throwing.
			return new String(getCipher(ctx, Cipher.DECRYPT_MODE).doFinal(Base64.decode(stored, Base64.NO_WRAP)), "UTF-8");
		} catch (Exception e) {
			return defaultValue;
		}
	}

	/** Stores the value AES-encrypted with a key derived from the package name. */
	public static void putEncryptedStringSharedPreferences(Context ctx, String key, String value) {
		try {
			// A null value throws inside the try and is rethrown as IllegalStateException.
			byte[] encrypted = getCipher(ctx, Cipher.ENCRYPT_MODE).doFinal(value.getBytes("UTF-8"));
			putStringSharedPreferences(ctx, key, Base64.encodeToString(encrypted, Base64.NO_WRAP));
		} catch (Exception e) {
			throw new IllegalStateException("Unable to encrypt preference " + key, e);
		}
	}

	private static Cipher getCipher(Context ctx, int mode) throws Exception {
		String packageName = (ctx != null ? ctx : Globals.context).getPackageName();
		// SHA-256 gives 32 bytes, and only the first 16 are used below, so the key is AES-128 and
		// depends only on the package name.
		byte[] key = MessageDigest.getInstance("SHA-256").digest(packageName.getBytes("UTF-8"));
		// ECB uses no IV, so the same value under the same package always produces the same stored
		// text.
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key, 0, 16, "AES"));
		return cipher;
	}

	/**
	 * Removes plain and encrypted entries alike, since both are stored as strings under the key.
	 */
	public static void removeKey(Context ctx, String key) {
		getPreferences(ctx).edit().remove(key).commit();
	}
}
