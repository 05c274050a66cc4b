/*
 * An actor that draws one animation anchored at the bottom centre of its width-by-height box and
 * advances it one step per paint. The animation exists only when a Clock was passed in; without
 * one, stopAnimation, playAnimation and paint leave it alone.
 */
package unnamed;

public final class AnimatedSprite extends Actor {
    private AnimationPlayer anim;
    private int width;
    private int height;
    public boolean visible;

    public AnimatedSprite(final Clock clock, final int mode, final int id, final int animId, final int w, final int h, final int flags) {
        super(mode, id, animId);
        if (clock != null) {
            this.anim = clock.loadAnimation(null, animId);
            this.anim.setFrame(0);
        }
        this.width = w;
        this.height = h;
        this.visible = true;
    }

    /**
     * dx and dy add to a running offset that persists across calls, while x and y are added fresh
     * each time, so drawX is the summed offset plus this call's x.
     */
    public final void setOffset(final int x, final int y, final int z, final int depth, final int dx, final int dy) {
        this.offsetX += dx;
        this.offsetY += dy;
        this.drawX = this.offsetX + x;
        this.drawY = this.offsetY + y;
        this.depth = depth;
    }

    public final void stopAnimation() {
        if (this.anim != null) {
            this.anim.setLooping(false);
            this.anim.setFrame(0);
        }
    }

    public final void playAnimation() {
        if (this.anim != null) {
            this.anim.setLooping(true);
            this.anim.setFrame(0);
        }
    }

    public final void paint(final Painter painter, final int layer) {
        if (this.anim != null && this.visible) {
            // For drawX 10, drawY 20, width 32 and height 48, the animation is drawn at (26, 68).
            this.anim.draw(painter, this.drawX + this.width / 2, this.drawY + this.height, 0);
            this.anim.advance();
        }
    }
}
