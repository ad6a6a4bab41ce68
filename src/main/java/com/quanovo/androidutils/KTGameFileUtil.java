/*
 * Saves and loads single objects with Java serialization. Both methods are synchronized on the
 * class, so within a process a read never overlaps a write.
 */
package com.quanovo.androidutils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class KTGameFileUtil {
	/**
	 * read file
	 */
	public static synchronized Object readFile(String path, String filename) {
		ObjectInputStream inputStream = null;
		FileInputStream fileInputStream = null;
		try {
			// The name is made by plain concatenation, so path must end with a separator.
			File file = new File(path + filename);
			
			if (file.exists() == false)
				return null;

			fileInputStream = new FileInputStream(file);
			
			inputStream = new ObjectInputStream(fileInputStream);

			// Null is returned for a missing file and for any read or deserialization failure
			// alike, so callers cannot tell the two apart.
			return inputStream.readObject();
		} catch (Exception e) {
			return null;
		} finally {
			if (fileInputStream != null) {
				try {
					if (inputStream != null)
						inputStream.close();
					fileInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * write file
	 */
	public static synchronized void writeFile(String path, String filename,
			Object object) {
		// Writes only while external storage is mounted, whatever path points to. Otherwise the
		// call silently does nothing.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File destDir = new File(path);
			if (!destDir.exists())
				destDir.mkdirs();

			File file = new File(destDir, filename);
			FileOutputStream fileOutputStream = null;
			ObjectOutputStream objectOutStream = null;
			try {
				// The old file is deleted before rewriting, so a failure after this point leaves
				// the file missing or partly written.
				file.delete();
				file.createNewFile();
				fileOutputStream = new FileOutputStream(file);

				objectOutStream = new ObjectOutputStream(fileOutputStream);
				objectOutStream.writeObject(object);
				objectOutStream.close();
				fileOutputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (fileOutputStream != null) {
					try {

						if (objectOutStream != null)
							objectOutStream.close();
						fileOutputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
