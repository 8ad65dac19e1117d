package com.brivovex.mobile.android.lib.bamnet_services.identity;

/**
 * A feature an identity is entitled to, known by its name.
 */
public class Feature {

	private final String name;

	public Feature(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Feature && name != null && name.equals(((Feature) o).name);
	}

	@Override
	public int hashCode() {
		return name == null ? 0 : name.hashCode();
	}
}
