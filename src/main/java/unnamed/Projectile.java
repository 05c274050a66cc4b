/*
 * Moves a sprite in one of three motion modes and takes it out of play once it passes a screen
 * edge or its finishing animation ends. load reads geometry, hitbox and animation data from a
 * ConfigTable and leaves the sprite paused and inactive. A launch method sets the draw anchor, the
 * motion parameters and the mode, then calls start. Each update runs advance, which moves the
 * sprite while phase (kept by the base Sprite) is 0 or 1, then copies the draw anchor into the
 * base posX/posY. Collision events reaching onEvent switch the animation depending on the other
 * sprite's kind.
 */
package unnamed;

public final class Projectile extends Sprite 
{
    /**
     * Frame data from short table 0; its length and contents are handed to setup.
     */
    private short[] path;
    private int drawX = 0; // draw anchor (config 10003/10004), handed to the base posX/posY by anchor()
    private int drawY = 0;
    public int mode = -1; // -1 = not launched, 0 = linear, 1 = arc, 2 = slide then linear
    /**
     * Draw anchor at arc launch; the arc offsets are added to it, and mode 2 measures its vertical
     * slide from startY.
     */
    private int startX = 0;
    private int startY = 0;
    /**
     * World position right after the arc launch shift; the world-space counterpart of
     * startX/startY.
     */
    private int originX = 0;
    private int originY = 0;
    /**
     * How far drawY may move away from startY in mode 2 before motion turns horizontal.
     */
    private int range = 0;
    private int speed = 0; // horizontal speed of projectile
    private int verticalSpeed = 0;
    /**
     * Multiplier on speed for each tick in modes 0 and 2, so one tick moves speed * stepFactor
     * pixels.
     */
    private int stepFactor = 0;
    private int slideFactor = 0;
    /**
     * Divisor of the arc formula, so it must be nonzero before mode 1 moves.
     */
    private int duration = 0;
    private int elapsedTicks = 0;
    public Projectile(GameWorld world, int id)
    {
        super(world, id);
    }

    public final void load(ConfigTable table, Clock resources)
    {
        drawX = table.getValue(10003);
        drawY = table.getValue(10004);
        priority = table.getValue(10005);
        x = table.getValue(10008);
        y = table.getValue(10009);
        z = table.getValue(10010);
        hitWidth = table.getValue(10011);
        hitHeight = table.getValue(10012);
        zExtent = table.getValue(10013); 
        setSize(table.getValue(10006), table.getValue(10007));
        this.kind = table.getValue(10002);
        path = table.getShorts(0);
        // The anchor values and the 10002 kind are passed again to setup, and setup receives a
        // boolean from whether config 10014 equals 1.
        this.setup(resources, table.getValue(10017), table.getValue(10002), path.length, path, table.getValue(10003), table.getValue(10004), (table.getValue(10014) == 1), table.getValue(10015));
        // Leaves the freshly loaded projectile frozen and inactive until a launch method calls
        // start.
        this.reset(resources);
    }

    public final void reset(Clock resources)
    {
        this.setPaused(true);
        this.active = false;
        // With ignoresPairs false, Stage.resolvePair checks last frame's pairs for this sprite, so
        // contact events reach its partners only when contact starts.
        ignoresPairs = false;
    }

    public final void start()
    {
        // Selects animation 0 with mode 2, unfreezes it and marks it active. The anchor call makes
        // the base position match the draw anchor on the very first frame.
        this.setFrameRange(0, 2);
        this.setPaused(false);
        this.active = true;
        this.setPriority(1);
        z = 0;
        this.anchor();
    }

    public final void update()
    {
        // The order matters: the move runs first so that anchor publishes this tick's position
        // rather than the last one.
        this.advance();
        this.anchor();
    }
          
    private void advance() 
    {
        switch(phase) 
        {
            // Phases 0 and 1 both move the sprite; in phase 2 it stays still until its animation
            // finishes.
            case 0:
               this.moveByMode();
        break;
            case 1:
                    this.moveByMode();
               
            break;
            case 2:
                if (isFinished()) 
                {
                    // When the finishing animation ends, kinds 35 and 37 add 50 to the score
                    // unless the game is paused, and every kind is then deactivated.
                    if ((this.kind == 35 || this.kind == 37) && !Config.paused) 
                    {
                        Config.score += 50;
                    }
                    this.deactivate();
                }
                break;
            }
            
    }

    public final void onEvent(InputEvent event) 
    {
        // Only events whose message offsetX is 2 are handled. A kind 31 partner always switches to
        // animation 2 with z at -100, while a kind 44 partner picks animation 1 in phase 0 and
        // animation 2 with z at -100 in phase 1.
        switch (event.message.offsetX) 
        {
            case 2 : 
                switch (event.source.kind) 
                {
                    case 31:
                        setFrameRange(2, 1);
                        z = -100;
                    break;
                    case 44:
                        if (phase == 0) 
                        {
                           setFrameRange(1, 2);
                        } 
                        else 
                        {
                            if (phase == 1) 
                            {
                                setFrameRange(2, 1);
                                z = -100;
                            }
                             
                        }
                    break;
                }
                break;
        }
    }

    
    public final void launchLinear(int drawX, int drawY, int speed, int stepFactor)
    {
        mode = 0;
        // Both the world position and the draw anchor move by the same delta, which keeps their
        // offset. For example, with this.drawX 10, x 50 and an argument of 30, x becomes 70 and
        // drawX becomes 30.
        x += drawX - this.drawX;
        y += drawY - this.drawY;
        this.drawX += drawX - this.drawX;
        this.drawY += drawY - this.drawY;
        this.speed = speed;
        this.stepFactor = stepFactor;
        this.start();
    }

    public final void launchArc(int targetX, int targetY, int speed, int verticalSpeed, int duration) 
    {
        mode = 1;
        // Shifts x/y and the anchor to the target just as launchLinear does, then records both as
        // the arc's starting points so every later tick can be computed from them.
        x += targetX - this.drawX;
        y += targetY - this.drawY;
        this.drawX += targetX - this.drawX;
        this.drawY += targetY - this.drawY;
        startX = targetX;
        startY = targetY;
        originX = x;
        originY = y;
        this.speed = speed;
        this.verticalSpeed = verticalSpeed;
        // Restarting at tick 0 places the first moved frame exactly at the launch point.
        elapsedTicks = 0;
        this.duration = duration;
        this.start();
    }

    private void moveByMode() 
    {
        switch(mode)
        {
            case 0:
               drawX += speed * stepFactor;
               x += speed * stepFactor;
            break;
            case 1:
                // Displacement grows with the square of the elapsed ticks, using integer division.
                // For example, with speed 4, duration 8 and 4 elapsed ticks, 4*4*4/8 = 8, so drawX
                // = startX + 8. The tick count increments only after use.
                drawX =  startX + ((speed * elapsedTicks * elapsedTicks) / duration);
                x = originX + ((speed * elapsedTicks * elapsedTicks) / duration);
                drawY = startY + ((verticalSpeed * elapsedTicks * elapsedTicks) / duration);
                y = originY + ((verticalSpeed * elapsedTicks * elapsedTicks) / duration);
                elapsedTicks++;
           
            break;
            case 2:
                // Slides vertically in the direction of verticalSpeed until drawY is range away
                // from startY, then moves horizontally by speed * stepFactor. A verticalSpeed of 0
                // goes straight to horizontal motion.
                if ((verticalSpeed < 0 && drawY > startY - range) || (verticalSpeed > 0 && drawY < startY + range))
                {
                    drawY += verticalSpeed * slideFactor;
                    y += verticalSpeed * slideFactor;
                } 
                else 
                {
                    drawX += speed * stepFactor;
                    x += speed * stepFactor;
                }
                
            break;
        }
        // Runs after every move, so a projectile that has left the screen stops on the same tick.
        this.checkBounds();
    }
    
    private void checkBounds() 
    {
        switch(mode) 
        {
            case 0:
                // Uses drawX as the sprite centre: moving right, it is removed once its left edge
                // passes the screen width. Any other speed, including 0, tests whether the right
                // edge is past 0.
                if (speed > 0) 
                {
                    if (drawX - (width / 2) > (Display2.width())) 
                    {
                        this.deactivate();
                    }
                } 
                else 
                {
                    if (drawX + (width / 2) < 0) 
                    {
                        this.deactivate();
                    }
                }
            break;
            case 1:
                if (speed < 0) 
                {
                    if (drawX + (width / 2) < 0) 
                    {
                        this.deactivate();
                    }
                } 
                else if (speed > 0) 
                {
                    if (drawX - (width / 2) > (Display2.width())) 
                    {
                        this.deactivate();
                    }
                }
                // Vertically, drawY acts as the bottom edge. Moving up, the sprite leaves when its
                // top (drawY - height) goes above 0; moving down, it leaves when drawY passes the
                // screen height.
                if (verticalSpeed < 0) 
                {
                    if (drawY - height < 0) 
                    {
                        this.deactivate();
                    }
                } 
                else if (verticalSpeed > 0) 
                {
                    if (drawY > (Display2.height())) 
                    {
                        this.deactivate();
                    }
                }
            break;
            case 2:
                if (speed < 0) 
                {
                    if (drawX + (width / 2) < 0) 
                    {
                        this.deactivate();
                    }
                 } 
                else 
                {
                    if (drawX - (width / 2) > (Display2.width())) 
                    {
                        this.deactivate();
                    }
                }
             break;
        }
    }

    private void deactivate() 
    {
        // Frees the sprite by marking it inactive, freezing its animation and clearing its flags;
        // load or a launch is needed before it moves again.
        active = false;
        setPaused(true);
        clearFlags();
    }

    private void anchor()
    {
        // Copies the draw anchor into the base class's drawing position.
        posX = drawX;
        posY = drawY;
    }

    private void setFrameRange(int anim, int mode)
    {
        setAnim(anim, mode);
    }

    private void setPaused(boolean paused)
    {
        setFrozen(paused);
    }
}
