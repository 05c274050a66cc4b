/*
 * Wraps a platform Image and exposes its width and height to drawing code.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class Bitmap {

	public Bitmap(Image image) {
		this.image = image;
	}

	public final int getWidth() {
		return image.getWidth();
	}

	public final int getHeight() {
		return image.getHeight();
	}

	public final int width() {
		return getWidth();
	}

	public final int height() {
		return getHeight();
	}

	public Image image;
}
