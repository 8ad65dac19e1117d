package com.brivovex.mobile.android.lib.bamnet_services.controlplane;

/*
  * The user data object that is embedded in the access token.
  *
  */

public class UserData {

    /**
     * Field names must match the JSON keys in the token payload, since Gson maps them by name.
     */
    String userid;
    String pc_max_rating_tv;
    String pc_max_rating_movie;
    String email;

    public String getUserid() {
        return userid;
    }

    public String getMaxTvRatingString() {
        return pc_max_rating_tv;
    }

    public String getMaxMovieRatingString() {
        return pc_max_rating_movie;
    }

    public String getEmail () {
        return email;
    }
}
