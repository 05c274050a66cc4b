/*
 * Fixed-size pool of ObjectGroup objects: allocate sizes it and sets count to the full size, add
 * fills slots in order with one of three kinds, and find returns the first slot with a matching
 * index.
 */
package unnamed;

public final class ObjectPool {
	private ObjectGroup[] items;
	private int nextFree;
	public int count;

	public final void allocate(int size) {
		items = new ObjectGroup[size];
		nextFree = 0;
		count = size;
	}

	public final void add(int index, int kind) {
		if (kind == 0) {
			items[nextFree] = new ScreenPanel();
		} else if (kind == 1) {
			items[nextFree] = new GameState();
		} else if (kind == 2) {
			items[nextFree] = new StagePanel();
		}

		items[nextFree].index = index;
		nextFree++;
	}

	public final ObjectGroup find(int index) {
		ObjectGroup found = null;
		for (int i = 0; i < count; ++i) {
			if (items[i].index == index) {
				found = items[i];
				break;
			}
		}

		return found;
	}

	public final ObjectGroup get(int slot) {
		return items[slot];
	}
}
