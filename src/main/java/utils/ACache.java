/*
 * Keeps UTF-8 strings as one file per key in an ACache folder under the app's files directory; an
 * absent key reads as null and I/O errors are rethrown unchecked.
 */
package utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Strings kept by key in the app's files. */
public class ACache {
	private final File dir;

	private ACache(File dir) {
		this.dir = dir;
		dir.mkdirs();
	}

	public static ACache get(Context context) {
		return new ACache(new File(context.getFilesDir(), "ACache"));
	}

	public void put(String key, String value) {
		try {
			Files.write(file(key).toPath(), value.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public String getAsString(String key) {
		try {
			return file(key).isFile() ? new String(Files.readAllBytes(file(key).toPath()), StandardCharsets.UTF_8) : null;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private File file(String key) {
		// Files are named by key.hashCode(), so keys sharing a hash overwrite each other.
		return new File(dir, String.valueOf(key.hashCode()));
	}
}
