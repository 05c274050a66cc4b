package unnamed;

public final class SwayingSprite extends Sprite {
    private short[] frameIndices;
    private int frameCounter;
    private int swayRange;

    public SwayingSprite(GameWorld world, int type) {
        super(world, type);
        this.frameIndices = new short[]{241, 242};
        this.frameCounter = 0;
        this.swayRange = 0;
    }

    public final void load(ConfigTable config, MapData map) {
        this.baseX = config.getValue(10003);
        this.baseY = config.getValue(10004);
        this.posY = config.getValue(10005);
        this.minX = config.getValue(10008);
        this.maxX = config.getValue(10009);
        this.minY = config.getValue(10010);
        this.maxY = config.getValue(10011);
        this.speed = config.getValue(10012);
        this.spacing = config.getValue(10013);
        this.setPosition(config.getValue(10006), config.getValue(10007));
        this.frameTime = config.getValue(10002);
        this.initSprite(map, config.getValue(10017), config.getValue(10002), this.frameIndices.length, this.frameIndices, config.getValue(10003), config.getValue(10004), config.getValue(10014) == 1, config.getValue(10015));
        this.init(map);
    }

    public final void init(MapData map) {
        this.resetSway();
    }

    public final void update() {
        if (this.swaying) {
            this.advanceSway();
        }
    }

    public final void onInput(InputEvent event) {
    }

    private void resetSway() {
        this.frameCounter = 0;
        this.setFrameRange(0, 2);
        this.setState(1);
        this.swayRange = this.height / 2;
    }

    // Alternates between the two frames, moving up after 40 ticks and back down after 20.
    private void advanceSway() {
        ++this.frameCounter;
        if (this.state == 1) {
            if (this.frameCounter > 40 /* 0x28 */) {
                this.frameCounter = 0;
                this.setFrameRange(0, 2);
                this.posY -= this.swayRange;
            }
        } else if (this.frameCounter > 20 /* 0x14 */) {
            this.frameCounter = 0;
            this.setFrameRange(1, 2);
            this.posY += this.swayRange;
        }
    }
}
