/*
 * Keeps JSON data in the app's private files and reads app metadata. loadFromInternalFile reads
 * back a file that persistInternal wrote. persistInternal first deletes every private file whose
 * name starts with a given prefix, then writes the new JSON. mergeJSON copies top-level object
 * entries from one JSON object into another, and the other methods read the installed version code
 * and list raw resource names by reflection. All file and package access goes through
 * ContextProvider.getContext(), so that context must be set before any call. Failures are logged
 * and end as null, an empty list or a silent no-op, never as a thrown exception.
 */
package com.brivovex.mobile.android.lib.bamnet_services.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.brivovex.mobile.android.lib.bamnet_services.data.json.EZJSONObject;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class DataFactoryHelper {

	/**
	 * The TAG used for logging
	 */
	private static final String TAG = "DataFactoryHelper";

	/**
	 * method to fetch data from local file that might have been persisted earlier
	 * 
	 * @param pFileName
	 * @return
	 */
	public static JSONObject loadFromInternalFile(final String pFileName) {
		BufferedReader reader = null;
		FileInputStream inputStream = null;
		try {
			LogHelper.d(TAG, "fetch local data for file :" + pFileName);
			final StringBuilder jsonString = new StringBuilder();
			// Opens the file from the app's private files directory; a missing file throws here
			// and ends in the catch block, so the method returns null.
			inputStream = ContextProvider.getContext().openFileInput(pFileName);
			reader = new BufferedReader(new InputStreamReader(inputStream));

			String line;
			while ((line = reader.readLine()) != null) {
				// Each line is rejoined with a newline because readLine strips line endings; the
				// extra whitespace does not affect JSON parsing.
				jsonString.append(line).append("\n");
			}

			final JSONObject jsonObj = new EZJSONObject(jsonString.toString());
			return jsonObj;

		} catch (final Exception e) {
			// Any failure, whether I/O or malformed JSON, is only logged and falls through to the
			// null return below.
			LogHelper.e(TAG, "inside exception block of the loadFromInternalFile(): with filename:" + pFileName, e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (final Exception e) {
				}
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (final Exception e) {
				}
			}
		}
		return null;
	}

	/**
	 * method to persist the configuration information to local
	 * 
	 * @param pFileName
	 * @param pJson
	 */
	public static void persistInternal(final String pFileName, final JSONObject pJson, final String pPrefix) {

		FileOutputStream fos = null;
		BufferedWriter bufferedWriter = null;
		try {

			// first search if file is available for older version...if yes then delete
			final String[] names = ContextProvider.getContext().fileList();
			// Every private file whose name begins with pPrefix is removed, including one named
			// pFileName itself, so after a successful write only pFileName remains under that
			// prefix.
			for (final String name : names) {
				if (name.startsWith(pPrefix)) {
					LogHelper.d(TAG, "going to delete the old local file with name:" + name);
					ContextProvider.getContext().deleteFile(name);
				}
			}

			LogHelper.d(TAG, "going to create a new local file with name :" + pFileName);
			// MODE_PRIVATE replaces any existing content of the file rather than appending to it.
			fos = ContextProvider.getContext().openFileOutput(pFileName, Context.MODE_PRIVATE);
			bufferedWriter = new BufferedWriter(new OutputStreamWriter(fos));
			bufferedWriter.write(pJson.toString());
		} catch (final FileNotFoundException e) {
			LogHelper.e(TAG, "Error:", e);
		} catch (final IOException e) {
			LogHelper.e(TAG, "Error:", e);
		} catch (final Exception e) {
			LogHelper.e(TAG, "Error:", e);
		} finally {
			// Closing the writer is what flushes the buffered JSON text to the file, so this close
			// must run before the stream close below.
			if (bufferedWriter != null) {
				try {
					bufferedWriter.close();
				} catch (final Exception e) {
					LogHelper.e(TAG, "error persisting file");
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (final Exception e) {
					LogHelper.e(TAG, "error persisting file");
				}
			}
		}

	}

	public static void mergeJSON(final JSONObject pTargetConfig, final JSONObject pSourceConfig) {

		// A null source leaves the target unchanged.
		if (pSourceConfig == null) {
			LogHelper.d(TAG, "Source config is null...");
			return;
		}

		// take the source json and iterate over the keys and put in the
		// config file
		final Iterator<?> sourceKeys = pSourceConfig.keys();
		while (sourceKeys.hasNext()) {
			try {
				final String key = (String) sourceKeys.next();
				// Only object-valued entries are copied: a key whose value is not a JSON object
				// throws JSONException here, is skipped, and the loop moves on to the next key.
				final JSONObject tempObj = pSourceConfig.getJSONObject(key);
				// drop any existing entry before adding the new one
				pTargetConfig.put(key, null);
				LogHelper.d(TAG, "adding the object with key " + key + "  : with value: " + tempObj.toString());
				// Source entries replace target entries under the same key, while keys found only
				// in the target are kept.
				pTargetConfig.put(key, tempObj);
			} catch (final JSONException e) {
				LogHelper.d(TAG, "Error while getting the main source object..");
			}
		}
	}

	public static String getApplicationVersionCode() {
		String applicationVersion = null;
		try {
			final PackageInfo pInfo = ContextProvider.getContext().getPackageManager().getPackageInfo(ContextProvider.getContext().getPackageName(), 0);
			// versionCode is the integer build number of the installed package; it is returned as
			// a string, or null if the package lookup fails.
			applicationVersion = Integer.toString(pInfo.versionCode);
		} catch (final PackageManager.NameNotFoundException e) {
			LogHelper.e(TAG, "error while trying to fetch application label");
		}
		return applicationVersion;
	}

	public static ArrayList<String> getDataConfigFileNames(final String aResourceFilePrefix) {
		final ArrayList<String> dataConfigFileNames = new ArrayList<String>();
		final String packageName = EnvironmentConfiguration.getPackageName(ContextProvider.getContext());
		LogHelper.d(TAG, "package name is:" + packageName);
		Class rClass = null;
		try {
			// Raw resources are static fields of the generated nested class R.raw, whose binary
			// name uses '$'; if that class cannot be loaded, an empty list is returned.
			rClass = Class.forName(packageName + ".R$raw");
		} catch (final ClassNotFoundException e) {
			LogHelper.e(TAG, "error while loading R class:", e);
		}
		if (rClass == null) {
			return dataConfigFileNames;
		}
		final Field[] res_fields = rClass.getFields();

		for (final Field field : res_fields) {
			try {
				final String filename = field.getName();
				LogHelper.d(TAG, "file is :" + filename);
				if (filename.startsWith(aResourceFilePrefix)) {
					// Strips the prefix from each matching field name, e.g. prefix "data_" and
					// field "data_teams" give "teams"; fields without the prefix are ignored.
					final String ourFilePrefi = filename.substring(aResourceFilePrefix.length(), filename.length());
					dataConfigFileNames.add(ourFilePrefi);
				}
			} catch (final Exception e) {
				LogHelper.e(TAG, "Error while trying to fetch the raw file names:", e);
			}
		}

		return dataConfigFileNames;
	}
}
