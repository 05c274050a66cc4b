/*
 * A sprite whose setup comes entirely from a ConfigTable, with hide and event hooks that do
 * nothing. load copies origin, width, hit box and bounds from fixed keys, then passes the frame
 * list from getShorts(0), its length and the remaining key values to setup.
 */
package unnamed;

public final class SpriteItem extends Sprite {

	public final void onHide() {
	}

	public final void onEvent(InputEvent event) {
	}

	public final void load(ConfigTable config, MapData map) {
		originX = config.getValue(10003);
		originY = config.getValue(10004);
		width = config.getValue(10005);
		hitWidth = config.getValue(10008);
		hitHeight = config.getValue(10009);
		hitX = config.getValue(10010);
		hitY = config.getValue(10011);
		hitDepth = config.getValue(10012);
		hitLayer = config.getValue(10013);
		setBounds(config.getValue(10006), config.getValue(10007));
		frameCount = config.getValue(10002);
		frames = config.getShorts(0);
		setup(map, config.getValue(10017),
				config.getValue(10002), this.frames.length,
				this.frames, config.getValue(10003),
				config.getValue(10004), config.getValue(10014) == 1,
				config.getValue(10015));

	}

	private short frames[];

	public SpriteItem(GameWorld controller, int mapIndex) {
		super(controller, mapIndex);
	}
}
