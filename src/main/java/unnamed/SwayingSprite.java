/*
 * A sprite configured from a ConfigTable that, while on screen, switches between entries 0 and 1
 * of a two-frame list on a timer. Each switch shifts its priority by half its height, moving it
 * one way on one switch and back on the next.
 */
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

    public final void load(ConfigTable config, Clock map) {
        // Reads position, size, hit box and type from fixed keys between 10002 and 10017, then
        // passes the frame list to setup and resets the sway.
        this.posX = config.getValue(10003);
        this.posY = config.getValue(10004);
        this.priority = config.getValue(10005);
        this.x = config.getValue(10008);
        this.y = config.getValue(10009);
        this.z = config.getValue(10010);
        this.hitWidth = config.getValue(10011);
        this.hitHeight = config.getValue(10012);
        this.zExtent = config.getValue(10013);
        this.setSize(config.getValue(10006), config.getValue(10007));
        this.typeId = config.getValue(10002);
        this.setup(map, config.getValue(10017), config.getValue(10002), this.frameIndices.length, this.frameIndices, config.getValue(10003), config.getValue(10004), config.getValue(10014) == 1, config.getValue(10015));
        this.init(map);
    }

    public final void init(Clock map) {
        this.resetSway();
    }

    public final void update() {
        if (this.onScreen) {
            this.advanceSway();
        }
    }

    public final void onEvent(InputEvent event) {
    }

    private void resetSway() {
        this.frameCounter = 0;
        this.setAnim(0, 2);
        this.setPriority(1);
        // For a height of 32, each switch moves priority by 16. In load, this runs after setSize.
        this.swayRange = this.height / 2;
    }

    // Alternates between the two frames, moving up after 40 ticks and back down after 20.
    private void advanceSway() {
        ++this.frameCounter;
        // Which timeout applies depends on the inherited phase field, which this class never sets
        // itself.
        if (this.phase == 1) {
            if (this.frameCounter > 40 /* 0x28 */) {
                this.frameCounter = 0;
                this.setAnim(0, 2);
                this.priority -= this.swayRange;
            }
        } else if (this.frameCounter > 20 /* 0x14 */) {
            this.frameCounter = 0;
            this.setAnim(1, 2);
            this.priority += this.swayRange;
        }
    }
}
