package com.brivovex.mobile.android.lib.bamnet_services.controlplane.profile;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Holds the value list as a JSON array. This is the way it is due to GSON's
 * reflecting on the object and a requirement
 *
 */
public class ValueList extends ArrayList<String> {

    /**
     * This constructs an empty value list with no parameters
     */
    public ValueList() {
    }

    /**
     * Constructs the (GSON driven) value list from a collection
     *
     * @param collection the collection (of string) to be passed in
     */
    public ValueList(Collection<? extends String> collection) {
        super(collection);
    }

    /**
     * Creates a value list by adding a value to it
     *
     * @param value the value to add
     */
    public ValueList(String value) {
        // Always holds exactly one element, which may itself be null.
        add(value);
    }

    /**
     * Gets the first value
     *
     * @return the first value in the list
     */
    public String first() {
        // Gives null for an empty list instead of throwing IndexOutOfBoundsException.
        return size() == 0 ? null : get(0);
    }
}
