/*
 * A sprite that takes its placement, size, hit box and frame list from the config table's current
 * record when loaded, and then stays still: its update and input handlers do nothing.
 */
package unnamed;

public final class FixedSprite extends Sprite {
    private short[] frameIndices;

    public FixedSprite(GameWorld gameWorld, int id) {
        super(gameWorld, id);
    }

    /**
     * Must run while the record that created this sprite is still the table's current record,
     * because every field is read from it.
     */
    public final void load(ConfigTable configTable, Clock mapData) {
        this.posX = configTable.getValue(10003);
        this.posY = configTable.getValue(10004);
        this.priority = configTable.getValue(10005);
        this.x = configTable.getValue(10008);
        this.y = configTable.getValue(10009);
        this.z = configTable.getValue(10010);
        this.hitWidth = configTable.getValue(10011);
        this.hitHeight = configTable.getValue(10012);
        this.zExtent = configTable.getValue(10013);
        setSize(configTable.getValue(10006), configTable.getValue(10007));
        this.typeId = configTable.getValue(10002);
        // The frame list is kept in a field so that the same array and its length both go to
        // setup.
        this.frameIndices = configTable.getShorts(0);
        setup(mapData, configTable.getValue(10017), configTable.getValue(10002), this.frameIndices.length, this.frameIndices,
                configTable.getValue(10003), configTable.getValue(10004),
                configTable.getValue(10014) == 1, configTable.getValue(10015));
    }

    public final void update() {
    }

    public final void onEvent(InputEvent inputEvent) {
    }
}
