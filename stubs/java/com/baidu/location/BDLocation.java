// Stand-in for the Baidu location SDK: one position fix (bd09ll). A failed fix carries 4.9E-324 as
// latitude and longitude and no address, as the SDK reports it.
package com.baidu.location;

public class BDLocation {
	private final double latitude;
	private final double longitude;
	private final float radius;
	private final String addrStr;
	private final Address address;

	BDLocation(double latitude, double longitude, float radius, String addrStr, Address address) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		this.addrStr = addrStr;
		this.address = address;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}

	public String getCity() {
		return address.city;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public Address getAddress() {
		return address;
	}
}
