package com.brivovex.mobile.android.fantasy.bts.core.api;

/**
 * Collection of all the api url's for quick access and reference.
 *
 */

public class ApiUrls {

  /**
   * Base URLs for each environment. Each ends with a slash, as Retrofit base URLs must.
   */
  public static final String BASE_URL_BETA = "http://beta.fantasy.example/";
  public static final String BASE_URL_QA = "http://qa.fantasy.example/";
  public static final String BASE_URL_PROD = "http://www.fantasy.example/";
}
