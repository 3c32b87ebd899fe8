/*
 * Exercises the offline-data cycle for one city key. A zip is written to the path getOfflineFile
 * gives, extracted into the data directory, read back through the section, detail and image-URL
 * lookups, and finally removed by deleteOfflineData.
 */
package es.quavoria.helpers;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class FileHelperTest {

	@Test
	public void readsSectionsDetailsAndImagesOfTheExtractedArchive() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(FileHelper.getOfflineFile(ctx, "murcia")));
		// Each pair is an entry name and its content, giving one section file, one detail file
		// under event/ and one image.
		String[][] entries = {{"events.json", "[{\"id\":\"7\"}]"}, {"event/7.json", "{\"id\":\"7\"}"}, {"images/a.png", "png"}};
		for (String[] e : entries) {
			zip.putNextEntry(new ZipEntry(e[0]));
			zip.write(e[1].getBytes("UTF-8"));
		}
		zip.close();

		FileHelper.extractZip(new ZipFile(FileHelper.getOfflineFile(ctx, "murcia")), FileHelper.getDataPathFile(ctx, "murcia"));

		assertEquals("[{\"id\":\"7\"}]", FileHelper.getOfflineJson(ctx, "murcia", "events"));
		// A section with no file in the archive gives null instead of throwing.
		assertNull(FileHelper.getOfflineJson(ctx, "murcia", "pois"));
		assertEquals("[{\"id\":\"7\"}]", FileHelper.getOfflineDetailJson(ctx, "murcia", "event", "7"));
		// An id with no matching item gives null.
		assertNull(FileHelper.getOfflineDetailJson(ctx, "murcia", "event", "8"));
		assertEquals("file://" + FileHelper.getDataPathFile(ctx, "murcia").getAbsolutePath() + "/images/a.png",
				ImageHelper.getOfflineUrl(ctx, "murcia", "http://localhost:8089/images/a.png"));

		// Deletion must remove both the extracted directory and the downloaded archive.
		FileHelper.deleteOfflineData(ctx, "murcia");
		assertFalse(FileHelper.getDataPathFile(ctx, "murcia").exists());
		assertFalse(FileHelper.getOfflineFile(ctx, "murcia").exists());
	}
}
