/*
 * Sprite that switches between two animations in reply to input events. load reads placement
 * values and component ids from a ConfigTable, registers through setup, and then calls start,
 * which shows animation 0, clears active and enables the sprite.
 */
package unnamed;

public final class ToggleWidget extends Sprite {
    private short[] componentIds;

    public ToggleWidget(GameWorld world, int id) {
        super(world, id);
    }

    public final void load(ConfigTable src, Clock mapData) {
        posX = src.getValue(10003);
        posY = src.getValue(10004);
        priority = src.getValue(10005);
        x = src.getValue(10008);
        y = src.getValue(10009);
        z = src.getValue(10010);
        hitWidth = src.getValue(10011);
        hitHeight = src.getValue(10012);
        zExtent = src.getValue(10013);
        setSize(src.getValue(10006), src.getValue(10007));
        typeId = src.getValue(10002);

        // Component ids come from the table's first short array, and their count goes to setup.
        componentIds = src.getShorts(0);
        setup(mapData,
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

    public final void start(Clock mapData) {
        setAnim(0, 2);
        active = false;
        setEnabled(true);
    }

    public final void update() {
    }

    public final void onEvent(InputEvent event) {
        // Only source kind 5 with offsetX 2 is handled: phase 0 selects animation 1 unless the
        // inherited phase is 1, and phase 1 selects 0 unless it is 0.
        if (event.source.kind == 5) {
            switch (event.message.offsetX) {
                case 2:
                    if (event.phase == 0) {
                        if (phase != 1) {
                            setAnim(1, 2);
                        }
                    } else if (event.phase == 1 && phase != 0) {
                        setAnim(0, 2);
                    }
                    break;
            }
        }
    }
}
