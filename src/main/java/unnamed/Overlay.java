/*
 * A stage's timed script (section 4 of /L<mode>). Each EventRecord fires when the stage has run
 * time ticks (key 10042; then every time ticks when repeating, 10049 = 1) and posts its message
 * (10043-10047) as event type kind (10038): type 4 to each sprite of the stage whose id is listed in
 * data (10039), type 2 to the stage's group, other types to the world. A record whose active flag
 * (10048 = 1) is false never fires.
 */
package unnamed;

public final class Overlay {
	public Stage owner;
	private EventRecord[] records;
	private int count;
	private int ticks;

	public final void setCount(int size) {
		records = new EventRecord[size];
		count = 0;
		ticks = 0;
	}

	public final void add(EventRecord record) {
		records[count] = record;
		++count;
	}

	public final void tick() {
		for (int i = 0; i < count; ++i) {
			EventRecord record = records[i];
			if (!record.active) {
				continue;
			}
			if (ticks == record.time
					|| record.repeating && record.time > 0 && ticks > record.time && ticks % record.time == 0) {
				if (record.kind == 4) {
					for (int k = 0; record.data != null && k < record.data.length; ++k) {
						Sprite target = owner.findSprite(record.data[k]);
						if (target != null) {
							EventQueue.post(0, 4, record.target, 0, 0, owner.background, null, target);
						}
					}
				} else {
					EventQueue.post(0, record.kind, record.target, 0, 0, owner.background, null, null);
				}
			}
		}
		++ticks;
	}

	public final void release() {
		records = null;
		count = 0;
		owner = null;
	}
}
