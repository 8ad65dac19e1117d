package com.brivovex.mobile.android.lib.bamnet_services.controlplane.profile;

/**
 * The profile property holds the name of the attribute and the value of that attribute.
 */
public class ProfileProperty {

    private String name;
    private ValueList value;
    private String createdDate;

    /**
     * The value list is copied into a new ValueList, so edits to the copy's list do not reach the
     * original. A null value list throws NullPointerException.
     */
    public ProfileProperty (ProfileProperty other) {
        this.name = other.name;
        this.value = new ValueList(other.value);
        this.createdDate = other.createdDate;
    }

    /**
     * Constructs the profile property with just the name and value list
     *
     * @param name the name of the property
     * @param value a value list (this is a GSON requirement for the backend)
     */
    public ProfileProperty(String name, ValueList value) {
        setName(name);
        setValue(value);
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ValueList getValue() {
        return value;
    }

    public void setValue(ValueList value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ProfileProperty that = (ProfileProperty) o;
        return name.equals(that.name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

}
