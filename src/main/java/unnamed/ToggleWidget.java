package unnamed;

public final class ToggleWidget extends Sprite {
    private short[] componentIds;

    public ToggleWidget(GameWorld world, int id) {
        super(world, id);
    }

    public final void load(ConfigTable src, MapData mapData) {
        anchorX = src.getValue(10003);
        anchorY = src.getValue(10004);
        spawnDelay = src.getValue(10005);
        speedX = src.getValue(10008);
        speedY = src.getValue(10009);
        accel = src.getValue(10010);
        maxSpeed = src.getValue(10011);
        friction = src.getValue(10012);
        delay = src.getValue(10013);
        setOffset(src.getValue(10006), src.getValue(10007));
        animIndex = src.getValue(10002);

        componentIds = src.getShorts(0);
        initFrames(mapData,
                  src.getValue(10017),
                  src.getValue(10002),
                  componentIds.length,
                  componentIds,
                  src.getValue(10003),
                  src.getValue(10004),
                  src.getValue(10014) == 1,
                  src.getValue(10015));
        start(mapData);
    }

    public final void start(MapData mapData) {
        playState(0, 2);
        toggling = false;
        setEnabled(true);
    }

    public final void stop() {
    }

    public final void onEvent(InputEvent event) {
        if (event.source.type == 5) {
            switch (event.data.code) {
                case 2:
                    if (event.flag == 0) {
                        if (state != 1) {
                            playState(1, 2);
                        }
                    } else if (event.flag == 1 && state != 0) {
                        playState(0, 2);
                    }
                    break;
            }
        }
    }
}
