/*
 * A mutable pair of public int bounds, min and max, which the constructor sets together.
 */
package com.jalvatra.settings;

public final class PortRange {

	public int max;
	public int min;
	
	public PortRange(int min, int max) {
		this.min = min;
		this.max = max;
	}
}
