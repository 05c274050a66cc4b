/*
 * Carries an x/y offset and, in the five-argument form, an index and a private copy of a frame
 * array; getFrame returns -1 when there is no array or slot is past its end.
 */
package unnamed;

public final class Message2 {
	public int offsetX;
	public int offsetY;
	public int index = -1;
	private int[] frameIndices = null;

	public Message2(int x, int y) {
		offsetX = x;
		offsetY = y;
	}

	public Message2(int x, int y, int reserved, int index, int[] frames) {
		offsetX = x;
		offsetY = y;
		this.index = index;
		frameIndices = new int[frames.length];
		System.arraycopy(frames, 0, frameIndices, 0, frames.length);
	}

	public final int getFrame(int slot) {
		return frameIndices != null && slot < frameIndices.length ? frameIndices[slot]
				: -1;
	}
}
