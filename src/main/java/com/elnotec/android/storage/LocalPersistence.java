/*
 * Stores and loads Java-serialized objects in the app's private files, one object per file name.
 * Writing replaces the file; reading returns null when the file is missing or cannot be
 * deserialized.
 */
package com.elnotec.android.storage;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Local persistence functions
 */
public class LocalPersistence {
	public static final String DEAL_PREFIX = "deal_";

	public static void writeObjectToFile(Context context, Object object, String filename) {
		ObjectOutputStream objectOut = null;
		try {
			// MODE_PRIVATE replaces any existing file of that name and keeps it readable by this
			// app only.
			FileOutputStream fileOut = context.openFileOutput(filename, Context.MODE_PRIVATE);
			objectOut = new ObjectOutputStream(fileOut);
			objectOut.writeObject(object);
			fileOut.getFD().sync();

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closing the object stream also closes the file stream beneath it.
			if(objectOut != null) {
				try {
					objectOut.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * The caller must cast the result; null means no file, an I/O error or an unknown class.
	 */
	public static Object readObjectFromFile(Context context, String filename) {
		ObjectInputStream objectIn = null;
		FileInputStream fileIn = null;
		Object object = null;
		try {
			fileIn = context.getApplicationContext().openFileInput(filename);
			objectIn = new ObjectInputStream(fileIn);
			object = objectIn.readObject();
		} catch (FileNotFoundException e) {
			// A missing file simply yields null
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			// Closing objectIn closes fileIn too; the else branch covers a file that opened but
			// whose stream header failed to read.
			if(objectIn != null) {
				try {
					objectIn.close();
				} catch (IOException e) {
				}
			} else if(fileIn != null) {
				try {
					fileIn.close();
				} catch (IOException e) {
				}
			}
		}
		return object;
	}

}
