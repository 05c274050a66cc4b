package unnamed;

public final class SlideSprite extends Sprite {
    private short[] offsets = new short[]{170};
    public int motionState = -1;
    private int slideDeltaX = 0;
    private int slideDeltaY = 0;
    private int slideDuration = 0;
    private int slideElapsed = 0;
    private int slideStartX;
    private int slideStartY;
    private int slideHomeX;
    private int slideHomeY;

    public SlideSprite(GameWorld world, int id) {
        super(world, id);
    }

    public final void load(ConfigTable d, Clock clock) {
        x = d.getValue(10003);
        y = d.getValue(10004);
        z = d.getValue(10005);
        baseX = d.getValue(10008);
        baseY = d.getValue(10009);
        baseZ = d.getValue(10010);
        spanX = d.getValue(10011);
        spanY = d.getValue(10012);
        spanZ = d.getValue(10013);
        setOffset(d.getValue(10006), d.getValue(10007));
        period = d.getValue(10002);
        setupAnimation(clock, d.getValue(10017), d.getValue(10002), offsets.length, offsets, d.getValue(10003), d.getValue(10004), d.getValue(10014) == 1, d.getValue(10015));
        reset(clock);
    }

    public final void reset(Clock clock) {
        setHidden(true);
        sliding = false;
    }

    public final void update() {
        stepSlide();
    }

    public final void onEvent(InputEvent e) {
    }

    public final void startSlide(int fromX, int fromY, int deltaX, int deltaY, int duration) {
        motionState = 0;
        baseX += fromX - x;
        baseY += fromY - y;
        x += fromX - x;
        y += fromY - y;
        slideStartX = fromX;
        slideStartY = fromY;
        slideHomeX = baseX;
        slideHomeY = baseY;
        slideDeltaX = deltaX;
        slideDeltaY = deltaY;
        slideElapsed = 0;
        slideDuration = duration;
        sliding = true;
        setHidden(false);
        setBounds(boundsX, boundsY, Display2.getWidth(), Display2.getHeight());
        addFlags(1);
    }

    private void stepSlide() {
        switch (motionState) {
            case 0:
                x = slideStartX + ((slideDeltaX * slideElapsed) * slideElapsed) / slideDuration;
                baseX = slideHomeX + ((slideDeltaX * slideElapsed) * slideElapsed) / slideDuration;
                y = slideStartY + ((slideDeltaY * slideElapsed) * slideElapsed) / slideDuration;
                baseY = slideHomeY + ((slideDeltaY * slideElapsed) * slideElapsed) / slideDuration;
                slideElapsed++;
                break;
    		default:
     		break;
        }
        checkFinished();
    }

    private void checkFinished() {
        switch (motionState) {
            case 0:
                if (!paused) {
                    finishSlide();
                    return;
                }
                return;
    		default:
     		break;
        }
    }

    private void finishSlide() {
        sliding = false;
        setHidden(true);
        stop();
    }
}
