/*
 * Offers two static helpers for downloaded items. One streams a file through SHA-1 and compares
 * the hex digest with an expected string. The other unpacks a zip archive into the folder beside
 * it. Both read in 1024-byte chunks and close their streams in finally blocks, so a failed read or
 * write still releases the files.
 */
package com.garmerix.bubbleburst;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * File checks and unpacking for downloaded items.
 */
public class FileSpecialOperations {

	/**
	 * @return whether the file's SHA-1, as hex, is the given one
	 */
	public static boolean verifyChecksum(String file, String sha1) throws NoSuchAlgorithmException, IOException {
		MessageDigest digest = MessageDigest.getInstance("SHA-1");
		InputStream in = new FileInputStream(file);
		try {
			byte[] data = new byte[1024];
			int length;
			while ((length = in.read(data)) != -1) {
				digest.update(data, 0, length);
			}
		} finally {
			in.close();
		}
		StringBuilder hex = new StringBuilder();
		// Each byte becomes two lowercase hex digits, and a negative byte such as -1 formats as
		// ff, so the 20-byte digest always yields 40 characters.
		for (byte b : digest.digest()) {
			hex.append(String.format("%02x", b));
		}
		// The comparison ignores case, so an uppercase expected digest still matches.
		return hex.toString().equalsIgnoreCase(sha1);
	}

	/**
	 * Unpacks every entry of the archive into the folder that holds the archive.
	 */
	public static void extractFolder(String zipFile) throws ZipException, IOException {
		// Making the path absolute first keeps getParentFile from returning null for a bare name
		// such as pack.zip.
		File folder = new File(zipFile).getAbsoluteFile().getParentFile();
		ZipFile zip = new ZipFile(zipFile);
		try {
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File target = new File(folder, entry.getName());
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				// An entry can arrive without entries for its directories, so its parents are
				// created before writing; for music/deep/song.ogg this creates music/deep.
				target.getParentFile().mkdirs();
				InputStream in = zip.getInputStream(entry);
				OutputStream out = new FileOutputStream(target);
				try {
					byte[] data = new byte[1024];
					int length;
					while ((length = in.read(data)) != -1) {
						out.write(data, 0, length);
					}
				} finally {
					in.close();
					out.close();
				}
			}
		} finally {
			zip.close();
		}
	}
}
