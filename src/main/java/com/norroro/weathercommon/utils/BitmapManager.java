/*
 * Caches decoded bitmaps by resource id and counts references to each. getBitmap decodes a bitmap
 * on its first use, or again after it has been fully released, and raises the count; recycleBitmap
 * lowers the count and recycles the bitmap when the count reaches zero. release recycles every
 * cached bitmap whatever its count. Nodes stay in the map after recycling, so a later getBitmap
 * decodes again.
 */
package com.norroro.weathercommon.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;

import com.norroro.weathercommon.obj.IManager;

public class BitmapManager implements IManager {
	public Context context;
	private SparseArray<BmpNode> bitmaps = new SparseArray<>();

	public BitmapManager(Context context) {
		this.context = context;
	}

	@Override
	public void init() {
	}

	@Override
	public void release() {
		for (int i = bitmaps.size() - 1; i >= 0; i--) {
			bitmaps.valueAt(i).recycle();
		}
		// Dropping every node means that counts start fresh after release.
		bitmaps.clear();
	}

	public Bitmap getBitmap(int bmpId) {
		BmpNode bmpNode = bitmaps.get(bmpId);
		if (bmpNode == null) {
			bmpNode = new BmpNode(bmpId);
			bitmaps.put(bmpId, bmpNode);
		}
		return bmpNode.acquire();
	}

	public void recycleBitmap(int bmpId) {
		final BmpNode bmpNode = bitmaps.get(bmpId);
		if (bmpNode != null) {
			bmpNode.release();
		}
	}

	private class BmpNode {
		int resId;
		int refCount;
		Bitmap bitmap;

		BmpNode(int bmpId) {
			resId = bmpId;
		}

		Bitmap acquire() {
			if (bitmap == null) {
				bitmap = AnimationUtils.decodeBitmap(context, resId);
				// Resets the count so that negative counts left by extra releases do not carry
				// over.
				refCount = 0;
			}
			refCount += 1;
			return bitmap;
		}

		void release() {
			refCount -= 1;
			if (bitmap != null && refCount <= 0) {
				// The field is cleared before recycling, so the node never holds a recycled
				// bitmap.
				final Bitmap tmp = bitmap;
				bitmap = null;
				tmp.recycle();
			}
		}

		void recycle() {
			refCount = 0;
			if ( bitmap != null) {
				bitmap.recycle();
				bitmap = null;
			}
		}
	}
}
