package com.brivovex.mobile.android.lib.bamnet_services.data;

import java.util.HashMap;

/**
 * Request name to template, as the request configs hold them.
 */
public class DataRequestTemplateMap extends HashMap<String, DataRequestTemplate> {
}
