package com.melvelor.common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a reply body to the end as UTF-8 text.
 */
public class StreamTool {

	/**
	 * The stream is read to its end but not closed. A null stream or a read error gives "".
	 */
	public static String InputStreamToString(InputStream is) {
		if (is == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		try {
			while ((len = is.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return new String(out.toByteArray(), "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}
}
