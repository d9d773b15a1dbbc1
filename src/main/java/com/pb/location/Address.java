package com.pb.location;

/**
 * The parts of a geocoder address the app shows and queries: the long address keeps one address
 * line per text line.
 */
public class Address {

	private String locality;
	private String country;
	private String longAddress;

	public Address(android.location.Address address) {
		locality = address.getLocality();
		country = address.getCountryName();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
			if (i > 0) sb.append('\n');
			sb.append(address.getAddressLine(i));
		}
		longAddress = sb.toString();
	}

	public String getLocality() {
		return locality;
	}

	public String getCountry() {
		return country;
	}

	public String getLongAddress() {
		return longAddress;
	}
}
