/*
 * Moves a single-frame sprite along an accelerating path. startSlide places it at a start point
 * and unfreezes it. Each update then moves it by an amount that grows with the square of the
 * elapsed steps. Once it is no longer on screen it is frozen and made inactive again. It ignores
 * events.
 */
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
        posX = d.getValue(10003);
        posY = d.getValue(10004);
        priority = d.getValue(10005);
        x = d.getValue(10008);
        y = d.getValue(10009);
        z = d.getValue(10010);
        hitWidth = d.getValue(10011);
        hitHeight = d.getValue(10012);
        zExtent = d.getValue(10013);
        setSize(d.getValue(10006), d.getValue(10007));
        typeId = d.getValue(10002);
        setup(clock, d.getValue(10017), d.getValue(10002), offsets.length, offsets, d.getValue(10003), d.getValue(10004), d.getValue(10014) == 1, d.getValue(10015));
        reset(clock);
    }

    public final void reset(Clock clock) {
        setFrozen(true);
        active = false;
    }

    public final void update() {
        stepSlide();
    }

    public final void onEvent(InputEvent e) {
    }

    /**
     * Shifts x and y by the same amount as posX and posY, so their offset is kept, then records
     * both pairs as the points the curve is measured from.
     */
    public final void startSlide(int fromX, int fromY, int deltaX, int deltaY, int duration) {
        motionState = 0;
        x += fromX - posX;
        y += fromY - posY;
        posX += fromX - posX;
        posY += fromY - posY;
        slideStartX = fromX;
        slideStartY = fromY;
        slideHomeX = x;
        slideHomeY = y;
        slideDeltaX = deltaX;
        slideDeltaY = deltaY;
        slideElapsed = 0;
        slideDuration = duration;
        active = true;
        setFrozen(false);
        update(originX, originY, Display2.getWidth(), Display2.getHeight());
        setPriority(1);
    }

    private void stepSlide() {
        switch (motionState) {
            case 0:
                // Displacement is delta * t * t / duration with integer division, so duration must
                // be non-zero. deltaX 2 and duration 10 give 0 at t 0, 5 at t 5 and 20 at t 10.
                // Motion does not stop at duration, and the product must stay within int range.
                posX = slideStartX + ((slideDeltaX * slideElapsed) * slideElapsed) / slideDuration;
                x = slideHomeX + ((slideDeltaX * slideElapsed) * slideElapsed) / slideDuration;
                posY = slideStartY + ((slideDeltaY * slideElapsed) * slideElapsed) / slideDuration;
                y = slideHomeY + ((slideDeltaY * slideElapsed) * slideElapsed) / slideDuration;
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
                // The slide ends only when the sprite leaves the screen, tested after each step.
                if (!onScreen) {
                    finishSlide();
                    return;
                }
                return;
    		default:
     		break;
        }
    }

    private void finishSlide() {
        active = false;
        setFrozen(true);
        clearFlags();
    }
}
