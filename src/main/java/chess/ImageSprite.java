/*
 * Wraps an Image loaded from a resource together with its size, which stays 0 until a load
 * succeeds.
 */
package chess;

import java.io.IOException;

import javax.microedition.lcdui.Image;

final class ImageSprite {
	public Image image = null;
	int height;
	int width = 0;

	ImageSprite(String filename) {
		height = 0;
		load(filename);
	}
	ImageSprite() {
		height = 0;
	}

	/**
	 * Returns 0 on success or -1 on IOException, leaving earlier fields unchanged.
	 */
	public final int load(String filename) {
		try {
			image = Image.createImage(filename);
			width = image.getWidth();
			height = image.getHeight();
			return 0;
		} catch (IOException e) {
			return -1;
		}
	}

	public final int getHeight() {
		return height;
	}

	public final int getWidth() {
		return width;
	}

}
