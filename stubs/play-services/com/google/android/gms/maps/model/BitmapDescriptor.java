// Stand-in for Google Maps' BitmapDescriptor: keeps the bitmap or the drawable resource id.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptor {

	private final Bitmap bitmap;
	private final int resourceId;

	BitmapDescriptor(Bitmap bitmap, int resourceId) {
		this.bitmap = bitmap;
		this.resourceId = resourceId;
	}

	/** Stand-in only (for tests): the bitmap given to fromBitmap, else null. */
	public Bitmap getBitmap() {
		return bitmap;
	}

	/** Stand-in only (for tests): the resource id given to fromResource, else 0. */
	public int getResourceId() {
		return resourceId;
	}
}
