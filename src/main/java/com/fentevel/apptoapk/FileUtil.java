package com.fentevel.apptoapk;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public class FileUtil {

	/**
	 * Renames the file at path to newName inside the same folder and returns the renamed file;
	 * throws when the rename fails or a file of that name already exists.
	 */
	public static File renameFile(Context context, String path, String newName) throws IOException {
		File file = new File(path);
		File renamed = new File(file.getParentFile(), newName);
		// The exists check runs first because renameTo can replace an existing target on some
		// platforms. A file of that name stays untouched.
		if (renamed.exists() || !file.renameTo(renamed)) {
			throw new IOException("Could not rename " + path + " to " + newName);
		}
		return renamed;
	}

	public static void deleteFile(String path) {
		new File(path).delete();
	}
}
