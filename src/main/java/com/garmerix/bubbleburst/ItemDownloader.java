/*
 * Downloads a file on a background thread and checks that the byte count matches the expected
 * size, then hands it to FileSpecialOperations.extractFolder and deletes it. A size mismatch
 * raises WrongSizeException, which starts another full download; other I/O failures are only
 * printed.
 */
package com.garmerix.bubbleburst;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.zip.ZipException;

public class ItemDownloader extends AsyncTask<String, Float, Long> {
	// A download of the wrong size is fetched again, up to this many tries in all.
	private static final int MAX_TRIES = 3;
	/**
	 * Counts size mismatches across retries for this task.
	 */
	private int tries;

	@Override
	protected Long doInBackground(String... parameters) {
		// Parameters are the URL, the destination path and the expected byte count as a decimal
		// string, which parseInt rejects in any other form.
		downloadFileWithCatch(parameters[0], parameters[1],
				Integer.parseInt(parameters[2]));
		return null;
	}

	private void downloadFileWithCatch(String fileURL, String file,
			int finalSize) {
		try {
			downloadFile(fileURL, file, finalSize);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (ZipException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (WrongSizeException e) {
			e.printStackTrace();
			// Retries by recursion and overwrites the same file: tries becomes 1 and 2 on the
			// first two mismatches, and 3 on the third, which ends the attempts.
			if (++tries < MAX_TRIES) {
				downloadFileWithCatch(fileURL, file, finalSize);
			}
		}

	}

	private void downloadFile(String fileURL, String fileLocation,
			int finalSize) throws MalformedURLException, IOException,
			ZipException, WrongSizeException {
		BufferedInputStream in = new BufferedInputStream(
				new URL(fileURL).openStream());
		File file = new File(fileLocation);
		// Creates missing parent folders so the output stream can open the path.
		if (file.getParentFile() != null && !file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream fos = new FileOutputStream(fileLocation);
		BufferedOutputStream bout = new BufferedOutputStream(fos, 1024);
		byte[] data = new byte[1024];
		int length = 0;
		int lengthThusFar = 0;
		try {
			while ((length = in.read(data, 0, 1024)) != -1) {
				bout.write(data, 0, length);
				lengthThusFar += length;
			}
		} finally {
			// Streams close even when a read or write fails, before the size check runs.
			in.close();
			bout.close();
			fos.close();
		}
		// Only the total number of bytes read is compared, and it must match exactly before
		// extraction.
		if (lengthThusFar != finalSize) {
			throw new WrongSizeException("Wrong amount of data was downloaded for " + fileLocation + ", but no IO exception so need to try redownloading.");			
		} else {
			FileSpecialOperations.extractFolder(fileLocation);
			if(file.exists()){
				file.delete();
			}
		}

	}

}
