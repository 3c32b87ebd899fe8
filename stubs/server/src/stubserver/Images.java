package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Stand-in for the image host: every image is a plain PNG of one colour taken from a hash of its
 * file name.
 */
public class Images {

	static final int WIDTH = 320;
	static final int HEIGHT = 200;

	public static byte[] png(String name) {
		int h = name.hashCode();
		// Mid-range colours, so that white or black text on them stays readable.
		int r = 64 + (h & 0x7f), g = 64 + ((h >> 8) & 0x7f), b = 64 + ((h >> 16) & 0x7f);
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			DeflaterOutputStream z = new DeflaterOutputStream(raw);
			byte[] row = new byte[1 + WIDTH * 3];
			for (int x = 0; x < WIDTH; x++) {
				row[1 + x * 3] = (byte) r;
				row[2 + x * 3] = (byte) g;
				row[3 + x * 3] = (byte) b;
			}
			for (int y = 0; y < HEIGHT; y++)
				z.write(row);
			z.close();

			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(ihdr);
			d.writeInt(WIDTH);
			d.writeInt(HEIGHT);
			d.write(new byte[] { 8, 2, 0, 0, 0 }); // 8 bit, RGB, deflate, no filter, no interlace
			chunk(out, "IHDR", ihdr.toByteArray());
			chunk(out, "IDAT", raw.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		DataOutputStream d = new DataOutputStream(out);
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		d.writeInt(data.length);
		d.write(t);
		d.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		d.writeInt((int) crc.getValue());
	}
}
