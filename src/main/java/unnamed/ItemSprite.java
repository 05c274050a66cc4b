/*
 * Sets up a sprite from a ConfigTable with its own frame list, then rests in animation 0. An event
 * whose message offsetX is 2 and whose phase is 0 switches it to animation 1 at priority 8.
 */
package unnamed;

public final class ItemSprite extends Sprite {
    private short[] frames;

    public ItemSprite(GameWorld world, int id) {
        super(world, id);
    }

    /**
     * setup takes its frame count from frames.length, so getShorts(0) must return an array. Keys
     * 10003 and 10004 are read into posX and posY and read again as setup arguments.
     */
    public final void load(ConfigTable d, Clock clock) {
    	
    	// set the initial position of the item
        posX = d.getValue(10003);
        posY = d.getValue(10004);
        priority = d.getValue(10005);
    	// set the base position
        x = d.getValue(10008);
        y = d.getValue(10009);
        z = d.getValue(10010);
    	// set the span values
        hitWidth = d.getValue(10011);
        hitHeight = d.getValue(10012);
        zExtent = d.getValue(10013);
    	// set the size
        setSize(d.getValue(10006), d.getValue(10007));
    	// set the type id
        typeId = d.getValue(10002);
    	// load the frame list
        frames = d.getShorts(0);
        
        setup(clock, d.getValue(10017), d.getValue(10002), frames.length, frames, d.getValue(10003), d.getValue(10004), d.getValue(10014) == 1, d.getValue(10015));
        
        // reset the animation state
        this.reset(clock);
    }

    public final void reset(Clock clock) {
        active = false;
        setAnim(0, 2);
    }

    /**
     * Each call clears the flags and sets animation 0 again, whatever onEvent chose before.
     */
    public final void update() {
        clearFlags();
        setAnim(0, 2);
    }

    public final void onEvent(InputEvent e) {
        switch (e.message.offsetX) {
            case 2:
                switch (e.phase) {
                    case 0:
                        // Skipped when this sprite's phase is already 1.
                        if (phase != 1) {
                            setAnim(1, 2);
                            setPriority(8);
                        }
                        return;
                    default:
                        return;
                }
            default:
     		break;
        }
    }
}
