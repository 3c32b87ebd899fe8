// Stand-in for Google Maps' Tile (used by android-maps-utils' heat maps).
package com.google.android.gms.maps.model;

public class Tile {

	public final int width;
	public final int height;
	public final byte[] data;

	public Tile(int width, int height, byte[] data) {
		this.width = width;
		this.height = height;
		this.data = data;
	}
}
