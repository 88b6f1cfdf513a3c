/*
 * Compresses files to GZIP and decompresses them back, through a shared instance created on first
 * use. Each method streams the data in 1 KB chunks. The File overload signals failure by returning
 * null. The path-based methods check their arguments first and wrap IO failures in
 * UncheckedIOException.
 */
package com.belvivo.common.framework.helpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GZipHelper {
	private static GZipHelper instance;

	private GZipHelper() {
	}

	/**
	 * The instance is created on the first call and reused on every later call.
	 */
	public static GZipHelper getInstance(){
		if (instance == null) {
			instance = new GZipHelper();
		}
		return instance;
	}

	public File compressGzipFile(File file) {
		if (file == null) {
			throw new IllegalArgumentException("File cannot be null");
		}
		// The archive is placed beside the source with .gz appended, e.g. /data/log.txt becomes
		// /data/log.txt.gz.
		String compressedPath = file.getAbsolutePath() + ".gz";
		FileInputStream fis = null;
		FileOutputStream fos = null;
		GZIPOutputStream gzipOS = null;
		try {
			fis = new FileInputStream(file.getAbsolutePath());
			fos = new FileOutputStream(compressedPath);
			gzipOS = new GZIPOutputStream(fos);
			byte[] buffer = new byte[1024];
			int len;
			while((len=fis.read(buffer)) != -1){
				gzipOS.write(buffer, 0, len);
			}
			// Closing the GZIP stream first writes its trailer and closes fos, so the archive is
			// complete before its File is returned.
			gzipOS.close();
			fos.close();
			fis.close();
		} catch (IOException e) {
			// The caller gets null instead of a missing or truncated archive.
			e.printStackTrace();
			return null;
		}
		return new File(compressedPath);
	}

	public void compressGzipFile(String originalPath, String compressedPath) {
		if (originalPath == null || originalPath.isEmpty()) {
			throw new IllegalArgumentException("Path to original file can neither be null nor empty");
		}
		if (compressedPath == null || compressedPath.isEmpty()) {
			throw new IllegalArgumentException("Path to new GZip file can neither be null nor empty");
		}
		FileInputStream fis = null;
		FileOutputStream fos = null;
		GZIPOutputStream gzipOS = null;
		try {
			fis = new FileInputStream(originalPath);
			// Any existing file at compressedPath is overwritten.
			fos = new FileOutputStream(compressedPath);
			gzipOS = new GZIPOutputStream(fos);
			byte[] buffer = new byte[1024];
			int len;
			while((len=fis.read(buffer)) != -1){
				gzipOS.write(buffer, 0, len);
			}
			gzipOS.close();
			fos.close();
			fis.close();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void decompressGzipFile(String gzipFile, String newFile) {
		if (gzipFile == null || gzipFile.isEmpty()) {
			throw new IllegalArgumentException("Path to GZip file can neither be null nor empty");
		}
		if (newFile == null || newFile.isEmpty()) {
			throw new IllegalArgumentException("Path to new decompressed file can neither be null nor empty");
		}
		FileInputStream fis = null;
		GZIPInputStream gis = null;
		FileOutputStream fos = null;
		try {
			fis = new FileInputStream(gzipFile);
			// The GZIP header is read in the constructor, so an input that is not GZIP fails here
			// with an IOException.
			gis = new GZIPInputStream(fis);
			fos = new FileOutputStream(newFile);
			byte[] buffer = new byte[1024];
			int len;
			// read returns decompressed bytes, so len counts output bytes, not compressed ones.
			while((len = gis.read(buffer)) != -1){
				fos.write(buffer, 0, len);
			}
			fos.close();
			gis.close();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
