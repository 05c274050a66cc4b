/*
 * Carries one queued event: its type, message, coordinates, handling group, and the source and
 * target sprites, all set once by the constructor.
 */
package unnamed;

public final class InputEvent {

	public InputEvent(int eventType, Message2 message, int x, int y, ObjectGroup handler, Sprite source,
			Sprite target) {
		this.eventType = eventType;
		this.message = message;
		this.x = x;
		this.phase = y;
		this.group = handler;
		this.target = target;
		this.source = source;
	}

	public int eventType;

	public Message2 message;

	public int x;

	public int phase;

	public ObjectGroup group;

	public Sprite source;

	public Sprite target;
}
