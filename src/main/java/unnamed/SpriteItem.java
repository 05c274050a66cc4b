/*
 * A sprite whose setup comes entirely from a ConfigTable, with update and event hooks that do
 * nothing. load copies origin, width, hit box and bounds from fixed keys, then passes the frame
 * list from getShorts(0), its length and the remaining key values to setup.
 */
package unnamed;

public final class SpriteItem extends Sprite {

	public final void update() {
	}

	public final void onEvent(InputEvent event) {
	}

	public final void load(ConfigTable config, Clock map) {
		posX = config.getValue(10003);
		posY = config.getValue(10004);
		priority = config.getValue(10005);
		x = config.getValue(10008);
		y = config.getValue(10009);
		z = config.getValue(10010);
		hitWidth = config.getValue(10011);
		hitHeight = config.getValue(10012);
		zExtent = config.getValue(10013);
		setSize(config.getValue(10006), config.getValue(10007));
		typeId = config.getValue(10002);
		frames = config.getShorts(0);
		setup(map, config.getValue(10017),
				config.getValue(10002), this.frames.length,
				this.frames, config.getValue(10003),
				config.getValue(10004), config.getValue(10014) == 1,
				config.getValue(10015));

	}

	private short frames[];

	public SpriteItem(GameWorld world, int id) {
		super(world, id);
	}
}
