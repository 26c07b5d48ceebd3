/*
 * Small file helpers that read a whole file as text or bytes, or replace a file's contents.
 * readFile turns every failure into an undeclared throw through sneakyThrow, while writeFile and
 * readBytes report failure through their return values.
 */
package com.brileto.color.phone.ringtone.flash;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

	private static Boolean cachedValue = null;

	public static String readFile(File f) {
		BufferedInputStream bytesBufferedInputStream;
		try {
			bytesBufferedInputStream = new BufferedInputStream(
				new FileInputStream(f));
			// The buffer is sized from f.length() and filled with a single read call; the bytes
			// are decoded with the platform default charset.
			byte[] bytes = new byte[(int) f.length()];
			bytesBufferedInputStream.read(bytes, 0, bytes.length);
			bytesBufferedInputStream.close();
			return new String(bytes);
		} catch (Throwable e) {
			// Applying throw to the call's result lets the compiler treat this path as ending;
			// sneakyThrow itself throws first.
			throw sneakyThrow(e);
		}
	}

	public static boolean writeFile(String path, byte[] data) {
		boolean result = false;
		File file = new File(path);
		FileOutputStream fileOutputStream = null;
		try {
			File parent = file.getParentFile();
			if (parent != null) {
				// Missing parent directories are created first. The result of mkdirs is not
				// checked, so a failure here surfaces as an IOException from the stream.
				parent.mkdirs();
			}
			// Passing false means overwrite: earlier content is replaced, and empty data leaves an
			// empty file.
			fileOutputStream = new FileOutputStream(file, false);

			fileOutputStream.write(data);
			fileOutputStream.flush();
			fileOutputStream.close();
			result = true;
		} catch (IOException e) {
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			// A failed write deletes the file so that no partial content remains, and false is
			// returned.
			file.delete();
		}
		return result;
	}

	// Rethrows any throwable, checked or not, without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is inferred as an unchecked type at the call site and the cast is erased at run time,
		// so checked exceptions pass through unchanged.
		throw (T) thrown;
	}

	/** The file's bytes as they are; null when it cannot be read. */
	public static byte[] readBytes(File f) {
		try (FileInputStream in = new FileInputStream(f)) {
			byte[] bytes = new byte[(int) f.length()];
			int off = 0;
			// Loops because a single read may return fewer bytes than requested. It stops early at
			// end of stream, leaving any unfilled tail of the array as zeros.
			while (off < bytes.length) {
				int n = in.read(bytes, off, bytes.length - off);
				if (n < 0) {
					break;
				}
				off += n;
			}
			return bytes;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
