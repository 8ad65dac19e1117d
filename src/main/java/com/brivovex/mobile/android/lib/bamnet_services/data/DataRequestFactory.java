package com.brivovex.mobile.android.lib.bamnet_services.data;

import android.content.Context;
import android.content.res.Resources;

import com.brivovex.mobile.android.lib.bamnet_services.data.gson.GsonFactory;
import com.brivovex.mobile.android.lib.bamnet_services.util.ContextProvider;
import com.brivovex.mobile.android.lib.bamnet_services.util.DataFactoryHelper;
import com.brivovex.mobile.android.lib.bamnet_services.util.EnvironmentConfiguration;
import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

/**
 * Managed data request factory. Manages interactions with template and config
 * loading.
 */
public class DataRequestFactory {
	private static final String TAG = "DataRequestFactory";

	/**
	 * Installs the shared instance that the static helpers use. Call it before any of them:
	 * getDataRequest checks for it and throws IllegalStateException, and the other static helpers
	 * assume it is set.
	 */
	public static void setDataRequestFactory(DataRequestFactory dataRequestFactory) {
		DataRequestFactory.dataRequestFactory = dataRequestFactory;
	}

	/**
	 * Shared factory used by the static helper methods.
	 */
	private static DataRequestFactory dataRequestFactory;

	/**
	 * Empty template.
	 */
	private static final DataRequestTemplate EMPTY = new DataRequestTemplate();

	/**
	 * Name of the main data request config.
	 */
	private static final String MAIN_DATA_CONFIG_FILE_NAME = "datarequestconfig_main";
	/**
	 * Prefix for other data request config files.
	 */
	private static final String DATA_CONFIG_FILE_NAME_PREFIX = "datarequestconfig_";

	/** Prefix for local combined data request config file. */
	private static final String DATA_CONFIG_LOCAL_FILE_NAME_PREFIX = "datarequestconfiglocal_";

	/**
	 * Context from which to load config files.
	 */
	private final Context context;

	private final EnvironmentConfiguration environmentConfiguration;

	/**
	 * Current template map, combined from all loaded configs.
	 */
	private final DataRequestTemplateMap templateMap;

	/**
	 * Configs are loaded here, so the templates are ready as soon as the constructor returns.
	 */
	public DataRequestFactory(Context context, EnvironmentConfiguration environmentConfiguration) {
		this.context = context;
		this.environmentConfiguration = environmentConfiguration;
		templateMap = new DataRequestTemplateMap();
		loadConfigs();
	}

	/**
	 * @param name
	 * @param localizedKey
	 *            (optional)
	 * @return the request, or null if no template has that name
	 */
	public DataRequest getRequest(final String name, final String localizedKey) {
		final String environmentName = environmentConfiguration.getEnvironmentName();
		// The "default" template is the base layer, and the named template is layered over it.
		// When there is no default, EMPTY stands in so the base layer sets nothing.
		DataRequestTemplate envTemplate = getTemplate("default");
		if (envTemplate == null)
			envTemplate = EMPTY;
		final DataRequestTemplate template = getTemplate(name);
		// An unknown name gives null rather than a request built from the default alone.
		if (template == null)
			return null;
		return template.toDataRequest(envTemplate, environmentName, localizedKey);

	}

	public DataRequest getRequest(final String name) {
		return getRequest(name, null);
	}

	/**
	 * Loads the template for the specified name if one exists.
	 * 
	 * @param name
	 */
	private DataRequestTemplate getTemplate(final String name) {
		// check our current configs.
		return templateMap.get(name);
	}

	/**
	 * Adds or creates a template in the current map.
	 * 
	 * @param inputMap
	 */
	public void addTemplates(final DataRequestTemplateMap inputMap) {
		if (inputMap != null)
			for (final Map.Entry<String, DataRequestTemplate> entry : inputMap.entrySet()) {

				final String name = entry.getKey();
				final DataRequestTemplate inputTemplate = entry.getValue();
				final DataRequestTemplate existingTemplate = templateMap.get(name);

				// The first map to supply a name keeps its template object and takes its name from
				// the map key. Later maps only copy their non-null fields into it, so later loads
				// win field by field.
				if (existingTemplate == null) {
					inputTemplate.setName(name);
					templateMap.put(name, inputTemplate);
				} else {
					existingTemplate.override(inputTemplate);
				}

			}
	}

	/**
	 * Loads all configs.
	 */
	private void loadConfigs() {

		// A cached combined file, keyed by app version code, skips raw loading entirely. Raw
		// config changes only take effect after the version code changes or
		// deleteLocalCombinedDataRequestConfig runs.
		if (!readCombinedDataRequestConfigFromDisk()) {

			// Prefixed files go first and main goes last, so main's non-null fields override
			// theirs.
			addAllConfigsFromRaw();
			addMainConfigFromRaw();
			writeCombinedDataRequestConfigToDisk();
		}

	}

	/**
	 * Adds the static included main config file if one exists.
	 */
	private void addMainConfigFromRaw() {
		// A missing main resource is ignored, but any read error in addAllConfigsFromRaw fails
		// construction.
		try {
			addTemplates(readFromRaw(MAIN_DATA_CONFIG_FILE_NAME));
		} catch (Resources.NotFoundException e) {
			// Simply ignore if there is no main config file (only used for
			// basic settings).
		}
	}

	/**
	 * Loads all raw configs other than the main one. This includes any of the
	 * raw files with the prefix
	 */

	private void addAllConfigsFromRaw() {

		final String packageName = EnvironmentConfiguration.getPackageName(ContextProvider.getContext());
		LogHelper.d(TAG, "package name is:" + packageName);

		Class<?> rawClass;
		try {
			// The raw resource class is looked up by name; if it is missing, construction fails
			// with a RuntimeException.
			rawClass = Class.forName(packageName + ".R$raw");
		} catch (final ClassNotFoundException e) {
			throw new RuntimeException("error while loading R class:", e);
		}

		for (final Field field : rawClass.getFields()) {
			final String fieldName = field.getName();
			try {
				// Class.getFields has no guaranteed order, so when keys overlap between these
				// files the winner is not fixed.
				if (fieldName.startsWith(DATA_CONFIG_FILE_NAME_PREFIX) && !fieldName.equals(MAIN_DATA_CONFIG_FILE_NAME)) {
					addTemplates(readFromRaw(fieldName));
				}

			} catch (final Exception e) {
				throw new RuntimeException("Error while trying to read raw file: " + fieldName, e);
			}
		}

	}

	/**
	 * Reads a config from a static raw file.
	 * 
	 * @param fileName
	 */
	private DataRequestTemplateMap readFromRaw(final String fileName) {
		InputStream inputStream = null;
		try {

			final Resources resources = context.getResources();

			// getIdentifier returns 0 for an unknown name, and openRawResource then throws
			// Resources.NotFoundException, which addMainConfigFromRaw relies on.
			inputStream = resources.openRawResource(resources.getIdentifier(fileName, "raw", context.getPackageName()));
			final Gson gson = GsonFactory.getInstance();
			final DataRequestTemplateMap templateMap = gson.fromJson(new BufferedReader(new InputStreamReader(inputStream)),
					DataRequestTemplateMap.class);

			return templateMap;

		} finally {
			closeQuietly(inputStream);
		}

	}

	/**
	 * Reads the combined config from a file.
	 * 
	 * @return false if the file could not be read
	 */
	private boolean readCombinedDataRequestConfigFromDisk() {

		// For version code 42 the file is "datarequestconfiglocal_42".
		final String fileName = DATA_CONFIG_LOCAL_FILE_NAME_PREFIX + DataFactoryHelper.getApplicationVersionCode();

		DataRequestTemplateMap overrideMap;
		FileInputStream inputStream = null;
		try {
			inputStream = context.openFileInput(fileName);
			final Gson gson = GsonFactory.getInstance();
			overrideMap = gson.fromJson(new BufferedReader(new InputStreamReader(inputStream)), DataRequestTemplateMap.class);

		} catch (final IOException | JsonParseException e) {
			// I/O failures, including a missing file, and unreadable or empty content return
			// false and so trigger a rebuild from raw.
			return false;
		} finally {
			closeQuietly(inputStream);
		}
		if (overrideMap == null)
			return false;
		addTemplates(overrideMap);
		return true;

	}

	/**
	 * Saves the templateMap.
	 * <p>
	 * The combined map has already been created in addTemplates, so just need
	 * to write it out.
	 */
	public void writeCombinedDataRequestConfigToDisk() {
		// Writes the whole live map, including URLs set by overloadURL, so they persist across
		// launches with the same version code. Failures are only logged.
		final String fileName = DATA_CONFIG_LOCAL_FILE_NAME_PREFIX + DataFactoryHelper.getApplicationVersionCode();

		FileOutputStream fileOutputStream = null;
		try {
			final Gson gson = GsonFactory.getInstance();
			final String jsonString = gson.toJson(templateMap);
			fileOutputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);

			final BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(fileOutputStream));
			writer.write(jsonString);
			writer.flush();

		} catch (final IOException e) {
			LogHelper.e(TAG, "Unable to save " + fileName, e); // just log the
																// error
		} finally {
			closeQuietly(fileOutputStream);
		}

	}

	/**
	 * Deletes only the current version's file and returns true if it existed. The next
	 * construction rebuilds from raw.
	 */
	public static boolean deleteLocalCombinedDataRequestConfig(Context context) {
		final String fileName = DATA_CONFIG_LOCAL_FILE_NAME_PREFIX + DataFactoryHelper.getApplicationVersionCode();
		return context.deleteFile(fileName);
	}

	@Deprecated
	public static DataRequest getDataRequest(final String dataRequestTemplateId) {
		return getDataRequest(dataRequestTemplateId, null);
	}

	@Deprecated
	public static DataRequest getDataRequest(final String dataRequestTemplateId, final String localizedKey) {
		if (dataRequestFactory == null) {
			throw new IllegalStateException("must call DataRequestFactory.setDataRequestFactory()");
		}
		return dataRequestFactory.getRequest(dataRequestTemplateId, localizedKey);
	}


	@Deprecated
	public static void mergeSourceConfigWithOverrides(final JSONObject sourceResponse) {

		final Gson gson = GsonFactory.getInstance();

		final DataRequestTemplateMap templateMap = gson.fromJson(sourceResponse instanceof JSONObject ? JSONObjectInstrumentation
				.toString((JSONObject) sourceResponse) : sourceResponse.toString(), DataRequestTemplateMap.class);
		// Merged into the live map first, then persisted so the merge survives a restart.
		dataRequestFactory.addTemplates(templateMap);
		dataRequestFactory.writeCombinedDataRequestConfigToDisk();
	}

	/**
	 * Used to overload a dataRequestTemplate with a new Url so this value is
	 * used for any fetches using this template. Also will store the new URL in
	 * and local persisted override template which will be used each time the app
	 * launches.
	 * 
	 * @param templateId
	 * @param newDataUrl
	 * @return the template's resulting url, or newDataUrl if no template exists
	 * @throws Exception
	 */
	public static synchronized String overloadURL(final String templateId, final String newDataUrl)
			throws Exception {

		// For an unknown templateId, newDataUrl is returned unchanged and nothing is stored.
		String returnUrl = newDataUrl;
		final DataRequestTemplate template = dataRequestFactory.getTemplate(templateId);
		if (template != null) {
			template.setOverrideUrl(newDataUrl);
			// save it to the local config so we use it each time the user
			// launches
			dataRequestFactory.writeCombinedDataRequestConfigToDisk();
			// getUrl prefers overrideUrl, so this is newDataUrl, or the template's own url if
			// newDataUrl is null.
			returnUrl = template.getUrl();
		}
		return returnUrl;
	}

	public static ArrayList<String> getDataUrls() {
		final ArrayList<String> urls = new ArrayList<String>();
		for (final Map.Entry<String, DataRequestTemplate> entry : dataRequestFactory.templateMap.entrySet()) {
			// Each entry is "name~~url", where url is the override if one is set.
			urls.add(entry.getKey() + "~~" + entry.getValue().getUrl());
		}
		return urls;
	}

	/**
	 * Does nothing.
	 */
	public static synchronized void refreshDataRequests() {

	}

	/**
	 * Accepts null and swallows close errors.
	 */
	private static void closeQuietly(Closeable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (Exception e) {
			// too bad
		}
	}

}
