/*
 * A stack of sprites with their ids. allocate fixes the capacity and put does not grow it. peek
 * gives the last one pushed, and findChild gives the earliest with an id, or null.
 */
package unnamed;

public final class SpriteRegistry {
	private Sprite[] sprites;
	private int[] ids;
	private int top;

	public final void clear() {
		sprites = null;
		ids = null;
		top = 0;
	}

	public final void allocate(int size) {
		sprites = new Sprite[size];
		ids = new int[size];
		top = 0;
	}

	public final void put(int id, Sprite sprite) {
		ids[top] = id;
		sprites[top] = sprite;
		++top;
	}

	public final Sprite peek() {
		return top < 1 ? null : sprites[top - 1];
	}

	public final Sprite findChild(int id) {
		for (int i = 0; i < top; ++i) {
			if (ids[i] == id) {
				return sprites[i];
			}
		}
		return null;
	}
}
