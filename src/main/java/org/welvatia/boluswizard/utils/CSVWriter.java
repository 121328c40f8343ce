/*
 * Writes semicolon-separated rows to a stream in the encoding named by a string resource, falling
 * back to the platform default when that encoding is unsupported; close must be called to flush.
 */
package org.welvatia.boluswizard.utils;

import android.content.Context;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

import org.welvatia.boluswizard.R;

public class CSVWriter {
	private final StringBuilder mBuilder;
	private BufferedWriter mWriter;
	
	public CSVWriter(Context context, OutputStream output_stream) {
		try {
			mWriter = new BufferedWriter(new OutputStreamWriter(output_stream, context.getString(R.string.csv_encoding)));
		} catch (UnsupportedEncodingException e) {
			mWriter = new BufferedWriter(new OutputStreamWriter(output_stream));
		}
		mBuilder = new StringBuilder();
	}

	public void addRow(String... col) throws IOException {
		try {
			for (String cell : col) {
				if (cell != null) {
					// A cell holding a quote, a semicolon or a line break is quoted with its inner
					// quotes doubled, so a"b becomes "a""b". Null cells are skipped and add no
					// separator.
					if (cell.indexOf('"') >= 0 || cell.indexOf(';') >= 0 || cell.indexOf('\n') >= 0 || cell.indexOf('\r') >= 0)
						mBuilder.append('"').append(cell.replace("\"", "\"\"")).append('"');
					else
						mBuilder.append(cell);
					mBuilder.append(';');
				}
			}
			if (mBuilder.length() > 0)
				mBuilder.deleteCharAt(mBuilder.length() - 1);
			mBuilder.append('\n');
			mWriter.write(mBuilder.toString());
		} finally {
			// Reset even when the write fails, so the next row starts empty.
			mBuilder.setLength(0);
		}
	}

	public void close() throws IOException {
		mWriter.flush();
		mWriter.close();
	}
}
