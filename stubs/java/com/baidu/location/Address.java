// Stand-in for the Baidu location SDK: the address parts of a fix.
package com.baidu.location;

public class Address {
	public final String city;
	public final String street;

	Address(String city, String street) {
		this.city = city;
		this.street = street;
	}
}
