/*
 * Maps a city key to two locations under the app's private files dir and works with them:
 * extraction, reads of extracted JSON and removal of both. Reads return null instead of throwing
 * when a file is absent or unreadable, so callers test for null. The zip must be extracted with
 * extractZip into the getDataPathFile folder before the offline getters find anything.
 */
package es.quavoria.helpers;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The offline archive of a city, kept in the app's files dir: the downloaded zip "<key>.zip" and
 * the folder "<key>" it is extracted into. The archive holds one "<section>.json" per list, detail
 * entries "<type>/<id>.json" and images under "images/".
 */
public class FileHelper {

	/**
	 * Example: key "abc" gives <files>/abc.zip, beside the folder <files>/abc that getDataPathFile
	 * names.
	 */
	public static File getOfflineFile(Context ctx, String key) {
		return new File(ctx.getFilesDir(), key + ".zip");
	}

	public static String getOfflineFilePath(Context ctx, String key) {
		return getOfflineFile(ctx, key).getAbsolutePath();
	}

	public static File getDataPathFile(Context ctx, String key) {
		return new File(ctx.getFilesDir(), key);
	}

	/**
	 * Extracts every entry of zip below dir, creating the folders it needs.
	 */
	public static void extractZip(ZipFile zip, File dir) throws IOException {
		// The finally closes the zip even when an entry fails, so the caller must not use it
		// afterwards.
		try {
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				// Entry names are relative paths, so a nested entry such as images/a.png lands
				// below dir in the same layout.
				File file = new File(dir, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				// A zip need not list folder entries before their files, so each file's parent
				// folders are created here.
				file.getParentFile().mkdirs();
				InputStream in = zip.getInputStream(entry);
				OutputStream out = new FileOutputStream(file);
				copy(in, out);
				out.close();
				in.close();
			}
		} finally {
			zip.close();
		}
	}

	/**
	 * The text of the section's file ("<section>.json"), or null when it was not extracted.
	 */
	public static String getOfflineJson(Context ctx, String key, String section) {
		// Example: section "pois" reads <files>/<key>/pois.json.
		return readFile(new File(getDataPathFile(ctx, key), section + ".json"));
	}

	/**
	 * The detail entry "<type>/<id>.json" wrapped as a one-element JSON array, or null when absent.
	 */
	public static String getOfflineDetailJson(Context ctx, String key, String type, String id) {
		String json = readFile(new File(new File(getDataPathFile(ctx, key), type), id + ".json"));
		// Brackets make a single object read as a one-element array: {"id":1} becomes [{"id":1}].
		return json == null ? null : "[" + json + "]";
	}

	/**
	 * Removes the downloaded zip and everything extracted from it.
	 */
	public static void deleteOfflineData(Context ctx, String key) {
		getOfflineFile(ctx, key).delete();
		// The folder is removed recursively because File.delete fails on a non-empty directory.
		delete(getDataPathFile(ctx, key));
	}

	private static void delete(File file) {
		// listFiles gives null for a plain file or a missing path, which ends the recursion there.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	private static String readFile(File file) {
		if (!file.exists())
			return null;
		try {
			InputStream in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out);
			in.close();
			// Bytes are decoded as UTF-8 whatever the device's default charset.
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		// read returns -1 only at end of stream; each shorter read writes just its n bytes.
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
	}
}
