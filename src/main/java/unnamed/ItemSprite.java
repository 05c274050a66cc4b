package unnamed;

public final class ItemSprite extends Sprite {
    private short[] frames;

    public ItemSprite(GameWorld world, int id) {
        super(world, id);
    }

    public final void load(ConfigTable d, Clock clock) {
    	
    	// set the initial position of the item
        x = d.getValue(10003);
        y = d.getValue(10004);
        z = d.getValue(10005);
    	// set the base position
        baseX = d.getValue(10008);
        baseY = d.getValue(10009);
        baseZ = d.getValue(10010);
    	// set the span values
        spanX = d.getValue(10011);
        spanY = d.getValue(10012);
        spanZ = d.getValue(10013);
    	// set the offset value
        setOffset(d.getValue(10006), d.getValue(10007));
    	// set the period
        period = d.getValue(10002);
    	// load the frame list
        frames = d.getShorts(0);
        
        setupAnimation(clock, d.getValue(10017), d.getValue(10002), frames.length, frames, d.getValue(10003), d.getValue(10004), d.getValue(10014) == 1, d.getValue(10015));
        
        // reset the animation state
        this.reset(clock);
    }

    public final void reset(Clock clock) {
        animating = false;
        setState(0, 2);
    }

    public final void update() {
        stop();
        setState(0, 2);
    }

    public final void onEvent(InputEvent e) {
        switch (e.message.id) {
            case 2:
                switch (e.code) {
                    case 0:
                        if (state != 1) {
                            setState(1, 2);
                            addFlags(8);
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
