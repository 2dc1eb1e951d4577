/*
 * Stand-in for the outside 3D engine's texture: holds its size and settings. An image
 * stream is read only for its size (PNG header; other formats through BitmapFactory's bounds).
 * No GL upload.
 */
package com.threed.jpct;

import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Texture {
	private static boolean defaultMipmap = true;
	private static boolean default4bpp = false;

	private final int width, height;
	private final boolean alpha;
	private final RGBColor colour;
	private boolean mipmap = defaultMipmap;
	private boolean lowColour = default4bpp;
	private boolean keepPixels;

	public Texture(InputStream image, boolean alpha) {
		byte[] data = readAll(image);
		int[] size = size(data);
		width = size[0];
		height = size[1];
		this.alpha = alpha;
		colour = null;
	}

	/** A plain texture of one colour. */
	public Texture(int width, int height, RGBColor colour) {
		this.width = width;
		this.height = height;
		this.colour = colour;
		alpha = colour.alpha < 255;
	}

	private static byte[] readAll(InputStream in) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	private static int[] size(byte[] d) {
		if (d.length >= 24 && (d[0] & 0xff) == 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G') {
			return new int[] { int32(d, 16), int32(d, 20) };
		}
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(d, 0, d.length, o);
		return new int[] { Math.max(o.outWidth, 0), Math.max(o.outHeight, 0) };
	}

	private static int int32(byte[] d, int i) {
		return (d[i] & 0xff) << 24 | (d[i + 1] & 0xff) << 16 | (d[i + 2] & 0xff) << 8 | (d[i + 3] & 0xff);
	}

	/** Default mipmapping for new textures. */
	public static void defaultToMipmapping(boolean mipmap) {
		defaultMipmap = mipmap;
	}

	/** Default 4 bits per pixel for new textures. */
	public static void defaultTo4bpp(boolean lowColour) {
		default4bpp = lowColour;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/** 4 bits per pixel on/off. */
	public void enable4bpp(boolean lowColour) {
		this.lowColour = lowColour;
	}

	/** Keep the pixel data after upload on/off. */
	public void keepPixelData(boolean keep) {
		keepPixels = keep;
	}

	public void setMipmap(boolean mipmap) {
		this.mipmap = mipmap;
	}

	/** Bytes this texture takes in memory (4 per pixel). */
	int bytes() {
		return width * height * 4;
	}
}
