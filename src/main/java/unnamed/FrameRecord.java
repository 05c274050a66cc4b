/*
 * A record holding a single public int, id.
 */
package unnamed;

public final class FrameRecord {
	public int id;
}
