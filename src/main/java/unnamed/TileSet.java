/*
 * The image store of a Clock. Image id n is the PNG resource "/" + images + n + ".png"; built as
 * TileSet("i", "p", "d") that is /i0.png, /i1.png, ... (one PNG per image id, drawn whole from its
 * top-left corner). The "p" and "d" names are not read. addTile marks an image id as needed;
 * isReady loads the marked images, spread over layer calls (all at once when layer is 0 or 1), and
 * returns true once every marked image is loaded or has failed to load.
 */
package unnamed;

public final class TileSet {
	public int layer;
	public Bitmap[] shapes;
	public int[] anchorX;
	public int[] anchorY;
	private String images;
	private boolean[] wanted;
	private boolean[] tried;
	private int pending;
	private int steps;

	public TileSet(String images, String palettes, String data) {
		this.images = images;
		reset();
	}

	public final void addTile(short id) {
		if (id < 0) {
			return;
		}
		if (id >= wanted.length) {
			int size = id + 16;
			Bitmap[] newShapes = new Bitmap[size];
			int[] newX = new int[size];
			int[] newY = new int[size];
			boolean[] newWanted = new boolean[size];
			boolean[] newTried = new boolean[size];
			System.arraycopy(shapes, 0, newShapes, 0, shapes.length);
			System.arraycopy(anchorX, 0, newX, 0, anchorX.length);
			System.arraycopy(anchorY, 0, newY, 0, anchorY.length);
			System.arraycopy(wanted, 0, newWanted, 0, wanted.length);
			System.arraycopy(tried, 0, newTried, 0, tried.length);
			shapes = newShapes;
			anchorX = newX;
			anchorY = newY;
			wanted = newWanted;
			tried = newTried;
		}
		if (!wanted[id]) {
			wanted[id] = true;
			if (!tried[id]) {
				++pending;
			}
		}
	}

	public final boolean isReady() {
		if (pending == 0) {
			steps = 0;
			return true;
		}
		int left = layer - steps;
		int count = left > 1 ? (pending + left - 1) / left : pending;
		for (int id = 0; id < wanted.length && count > 0; ++id) {
			if (wanted[id] && !tried[id]) {
				tried[id] = true;
				shapes[id] = Display2.loadImage(0, "/" + images + id + ".png");
				if (shapes[id] != null) {
					anchorX[id] = shapes[id].getWidth();
					anchorY[id] = shapes[id].getHeight();
				}
				--pending;
				--count;
			}
		}
		++steps;
		if (pending == 0) {
			steps = 0;
			return true;
		}
		return false;
	}

	public final void clear() {
		for (int id = wanted.length - 1; id >= 0; --id) {
			shapes[id] = null;
			anchorX[id] = 0;
			anchorY[id] = 0;
			wanted[id] = false;
			tried[id] = false;
		}
		pending = 0;
		steps = 0;
	}

	public final void reset() {
		shapes = new Bitmap[0];
		anchorX = new int[0];
		anchorY = new int[0];
		wanted = new boolean[0];
		tried = new boolean[0];
		pending = 0;
		steps = 0;
	}
}
