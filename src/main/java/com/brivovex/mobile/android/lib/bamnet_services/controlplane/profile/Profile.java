package com.brivovex.mobile.android.lib.bamnet_services.controlplane.profile;

import com.google.gson.annotations.SerializedName;

/**
 *  The profile object is what is returned as the result of many of the profile
 *  service interactions such as of of the getProfile calls.
 *
 */
public class Profile {

    public static final String FIRST_NAME = "firstName";
    public static final String LAST_NAME = "lastName";
    public static final String ZIPCODE = "zipcode";
    public static final String NEWSLETTER = "optin";
    public static final String RATING_TV = "pc_max_rating_tv";
    public static final String RATING_MOVIE = "pc_max_rating_movie";
    public static final String UNVERIFIED_EMAIL = "unverified_email";

    public static final String YES = "y";
    public static final String NO = "n";

    /**
     * Accessors below tolerate a null list and create one on demand when adding.
     */
    @SerializedName("profileProperty")
    private ProfilePropertyList properties;

    public Profile() {
        properties = new ProfilePropertyList();
    }

    public Profile(Profile profile) {
        properties = new ProfilePropertyList(profile.properties);
    }


    /**
     * Gets a profile property
     *
     * @param name the name of the property to get
     * @return the found property or null
     */

    public ProfileProperty get(String name) {
        if (properties != null) {
            for (ProfileProperty p : properties) {
                // Names compare exactly and the first match wins; a null name throws
                // NullPointerException.
                if (name.equals(p.getName()))
                    return p;
            }
        }
        return null;
    }

    /**
     * Adds a profile property
     *
     * @param property the property to add.
     */
    public void add(ProfileProperty property) {
        // Adding never leaves two properties with the same name, because it goes through replace.
        replace(property);
    }

    /**
     * Removes a profile property before adding.
     *
     * @param profileProperty the profile property to add
     */
    private void replace(ProfileProperty profileProperty) {
        if (properties == null)
            properties = new ProfilePropertyList();
        // ProfileProperty.equals compares names only, so this drops an existing property with the
        // same name whatever its value.
        properties.remove(profileProperty);
        // The new or replaced property always ends up last in the list.
        properties.add(profileProperty);
    }

    /**
     * Adds a profile property
     *
     * @param name the name of the property to add
     * @param value the value of the property to add
     */
    public void add(String name, String value) {
        ProfileProperty p = new ProfileProperty(name, new ValueList(value));
        replace(p);
    }

    /**
     * Adds a profile property as a string.
     *
     * @param name the name of the property
     * @param value the boolean of the property.
     */
    public void add(String name, boolean value) {
        // Stored as "y" or "n"; getBooleanValue reads "y" back as true and "n" as false.
        ProfileProperty p = new ProfileProperty(name, new ValueList(value ? Profile.YES : Profile.NO));
        replace(p);
    }

    /**
     * Sets the TV rating under the property "pc_max_rating_tv".
     *
     * @param value the value of the parental control value for tv
     */
    public void setTvParentalControls(String value) {
        // Hyphens are stripped, so "TV-MA" is stored as "TVMA". A null value throws
        // NullPointerException.
        add(RATING_TV, value.replace("-", ""));
    }

    /**
     * Sets the movie rating under the property "pc_max_rating_movie"
     *
     * @param value the value of the parental control value for the property
     */
    public void setMovieParentalControls(String value) {
        add(RATING_MOVIE, value.replace("-", ""));
    }

    /**
     * Gets the tv parental control value
     *
     * @return the value of the tv parental control value
     */
    public String getTvParentalControls() {
        return getValue(RATING_TV);
    }

    /**
     * Gets the movie parental control rating
     *
     * @return the value of the movie parental control value
     */
    public String getMovieParentalControls() {
        return getValue(RATING_MOVIE);
    }

    /**
     * Gets the value of this named parameter
     *
     * @param name the name of the parameter.
     * @return the first value if there are more than one
     */
    public String getValue(String name) {
        ProfileProperty p = get(name);
        if (p != null) {
            ValueList values = p.getValue();
            // A missing property, a null list and an empty list all give null; extra values beyond
            // the first are ignored.
            if (values != null && values.size() != 0) {
                return values.first();
            }
        }
        return null;
    }

    /**
     * Gets the value of this named parameter
     *
     * @param name the name of the parameter
     * @return the boolean value of the parameter
     */
    public boolean getBooleanValue(String name) {
        String v = getValue(name);
        // Case-insensitive match against "1", "yes", "y", "true" and "on". A missing property or
        // any other text, including "n", gives false.
        return ("1".equalsIgnoreCase(v) || "yes".equalsIgnoreCase(v) || "y".equalsIgnoreCase(v) || "true".equalsIgnoreCase(v) || "on".equalsIgnoreCase(v));
    }
}
