package com.dralatix.analytics;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * A random id made at the first call and kept in the file INSTALLATION, so it stays the same
 * for this installation of the application.
 */
public class Installation {

	private static final String INSTALLATION = "INSTALLATION";

	/**
	 * Synchronized so that two first calls cannot both write a new id.
	 */
	public static synchronized String id(Context context) {
		File file = new File(context.getFilesDir(), INSTALLATION);
		try {
			// Only the first call writes the id; later calls read the same file back.
			if (!file.exists()) {
				FileOutputStream out = new FileOutputStream(file);
				out.write(UUID.randomUUID().toString().getBytes("UTF-8"));
				out.close();
			}
			FileInputStream in = new FileInputStream(file);
			byte[] bytes = new byte[(int) file.length()];
			int read = in.read(bytes);
			in.close();
			return new String(bytes, 0, read, "UTF-8");
		} catch (IOException e) {
			// I/O failures surface as an unchecked exception.
			throw new RuntimeException(e);
		}
	}
}
