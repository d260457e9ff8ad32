// Stand-in for the Baidu location SDK: how the client locates. Only the scan span changes what the
// stand-in does (1000 ms or more: a fix every span while started; less: one fix per start); fixes are
// always bd09ll with an address.
package com.baidu.location;

public class LocationClientOption {
	private int scanSpan;

	public void setOpenGps(boolean openGps) {
	}

	public void setAddrType(String addrType) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	int getScanSpan() {
		return scanSpan;
	}
}
