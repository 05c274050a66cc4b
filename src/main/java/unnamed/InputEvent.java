/*
 * Carries one queued event: its type, message, coordinates, handling group, and the source and
 * target sprites, all set once by the constructor.
 */
package unnamed;

public final class InputEvent {

	public InputEvent(int eventType, Message2 message, int x, int y, ObjectGroup handler, Sprite target,
			Sprite source) {
		this.eventType = eventType;
		this.message = message;
		this.x = x;
		this.y = y;
		this.handler = handler;
		this.target = target;
		this.source = source;
	}

	public int eventType;

	public Message2 message;

	public int x;

	public int y;

	public ObjectGroup handler;

	public Sprite source;

	public Sprite target;
}
