package unnamed;

public final class FixedSprite extends Sprite {
    private short[] frameIndices;

    public FixedSprite(GameWorld gameWorld, int id) {
        super(gameWorld, id);
    }

    public final void load(ConfigTable configTable, MapData mapData) {
        this.posX = configTable.getValue(10003);
        this.posY = configTable.getValue(10004);
        this.depth = configTable.getValue(10005);
        this.left = configTable.getValue(10008);
        this.top = configTable.getValue(10009);
        this.priority = configTable.getValue(10010);
        this.boundsWidth = configTable.getValue(10011);
        this.boundsHeight = configTable.getValue(10012);
        this.layer = configTable.getValue(10013);
        setBounds(configTable.getValue(10006), configTable.getValue(10007));
        this.typeId = configTable.getValue(10002);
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
