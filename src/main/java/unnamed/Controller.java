/*
 * A stage's script for one linked sprite (section 3 of /L<mode>). Each Frame is a trigger: it fires
 * once the linked sprite's posX reaches values[0] (key 10021; an empty list fires at once), then
 * waits offset ticks (10022) and posts its message (10023-10027) as event type size (10018): type 4
 * to the linked sprite, type 2 to the stage's group, other types to the world. flipX (10028 = 1):
 * the frame starts armed; flipY (10029 = 1): it re-arms when the sprite is back before values[0].
 * Nothing fires until link is called.
 */
package unnamed;

public final class Controller {
	public int id;
	public Stage owner;
	private Frame[] frames;
	private int count;
	private boolean[] armed;
	private int[] delays;
	private Sprite linked;

	public final void setCount(int size) {
		frames = new Frame[size];
		armed = new boolean[size];
		delays = new int[size];
		count = 0;
	}

	public final void add(Frame frame) {
		frames[count] = frame;
		armed[count] = frame.flipX;
		delays[count] = -1;
		++count;
	}

	public final void link(Sprite sprite) {
		linked = sprite;
	}

	public final void tick() {
		if (linked == null) {
			return;
		}
		for (int i = 0; i < count; ++i) {
			Frame frame = frames[i];
			boolean reached = frame.values == null || frame.values.length == 0
					|| linked.posX >= frame.values[0];
			if (armed[i] && reached && delays[i] < 0) {
				armed[i] = false;
				delays[i] = frame.offset;
			} else if (!armed[i] && !reached && frame.flipY && delays[i] < 0) {
				armed[i] = true;
			}
			if (delays[i] == 0) {
				EventQueue.post(0, frame.size, frame.source, 0, 0, owner.background, linked, linked);
			}
			if (delays[i] >= 0) {
				--delays[i];
			}
		}
	}

	public final void release() {
		frames = null;
		armed = null;
		delays = null;
		count = 0;
		linked = null;
		owner = null;
	}
}
