/*
 * Holds one scene's sprites and runs its frame cycle. update ticks every added sprite, resolves
 * collisions when collisionPending is set, then ticks the controller and overlay. refresh rebuilds
 * a cache of up to 50 visible sprites sorted by priority, which draw then paints over the sprite
 * group. Collisions are tested between pending sprites and the visible cache. Pairs from this
 * frame and the last are kept, so contact-start events go only to new pairs, and attached sprites
 * are told when a contact ends. followCamera and scrollCamera move cameraX/cameraY toward a
 * target, clamped at the world edges.
 */
package unnamed;

public class Stage {
    private int pendingCount = 0;     // count of pending sprites
    private int pendingIndex = 0;     // insertion index into pending array
    public int spriteCount = 0; // number of sprites added
    public int activeCount = 0;   // number of cached visible sprites
    /**
     * Passed with every collision event posted by sendCollision.
     */
    public ObjectGroup background;
    public int levelId;
    public Bitmap[] items;
    public boolean needsRefresh = false;
    /**
     * Set by setup; draw paints nothing until it is true.
     */
    public boolean ready;
    /**
     * Next free slot in visibleSprites; refresh resets it and keeps it equal to activeCount.
     */
    public int visibleIndex = 0;
    private Controller controller;
    private Overlay overlay;
    /**
     * Painted by draw before any sprite, so it sits behind them. Its visibility is updated on each
     * refresh.
     */
    public SpriteTable spriteGroup;
    public ByteBlock tileBlock;
    public EntryBuffer indexRanges;
    /**
     * Queried with the screen rectangle on each refresh.
     */
    public Message frameRecords;
    public Sprite[] sprites; // main sprites
    /**
     * Rebuilt by refresh and sorted by ascending priority, so draw paints lower priorities first.
     */
    private Sprite[] visibleSprites = new Sprite[50]; // sprites visible to screen
    /**
     * Sprites whose collisions resolveCollisions tests. setup replaces this array with one sized
     * to the sprite count.
     */
    private Sprite[] pendingSprites = new Sprite[15]; // Pending sprites
    public int scrollSpeed;
    public int cameraX = 0; // camera x position
    public int cameraY = 0; // camera y position
    public int worldWidth; // scene width
    public int worldHeight; // scene height
    private int scrollDirection;
    /**
     * Makes the first followCamera call centre the camera at once instead of scrolling to it.
     */
    private boolean firstScroll = true;
    /**
     * Camera position left by the last scroll or setter; followCamera takes its direction from the
     * target minus these values.
     */
    private int lastX;
    private int lastY;
    private Sprite[] attached; // sprites notified when a contact ends
    private int attachedCount = 0;  // count of attached sprites
    private int attachedIndex = 0;   // insertion index into attached array
    private Sprite[][] previousPairs; // collision pairs from the last frame
    private Sprite[][] collisionPairs;  // collision pairs recorded this frame
    private int pairIndex = 0;   // insertion index into collision pairs
    private int pairCount = 0;   // count of pairs recorded this frame
    private int previousPairCount = 0;  // count of pairs from the last frame
    /**
     * When true, each update calls resolveCollisions.
     */
    public boolean collisionPending = false; // run collision checks on update
 
    public final void setup(int levelId, int spriteCount, int itemCount, int worldWidth, int worldHeight)
    {
        this.levelId = levelId;
        // An array is only replaced when its count is positive; otherwise the previous arrays
        // stay, including the 15-slot default pending array.
        if(spriteCount > 0)
        {
            this.sprites = new Sprite[spriteCount];
            this.pendingSprites = new Sprite[spriteCount];
        }
        this.worldWidth = worldWidth;
        this.worldHeight = worldHeight;
        if (itemCount > 0)
         {
             items = new Bitmap[itemCount];
         }
        ready = true;
    }


    public final void dispose() 
   {
    // Releases sprites, items and every attached helper, then empties the visible cache. An
    // exception is printed and swallowed, and the release steps after the failing one are skipped.
    try {
            if(sprites != null)
             {
                 for (int j = 0; j < sprites.length; j++)
                {
                    if(sprites[j] !=  null)
                    {
                        sprites[j].dispose();
                    }
                    sprites[j] = null;
                }
                
                sprites = null;
            }
            if (items != null) {
                                
                for (int i = 0; i < items.length; i++) 
                {
         
                    if (items[i] != null) {
                        items[i] = null;
                    }
                }
                           
                items = null;
            }
            releaseHud();
            releaseMenu();
            releaseController();
            releaseOverlay();
            releaseTextBox();
            releaseCursor();
            for (int k = 0; k < visibleSprites.length; k++) 
            {
                if(visibleSprites[k] !=  null)
                {
                    visibleSprites[k] = null;
                }
            }
            // After this, refresh and draw hit a null cache and end inside their own catch blocks
            // until the stage is set up again.
            visibleSprites = null;
            activeCount = 0;
            activeCount = 0;
            visibleIndex = 0;
        
        } catch (Exception e) {
            System.out.println("ex = " + e.toString());
        }
    }


    public final void update() 
    {
        // Only the first spriteCount slots are ticked, which addSprite fills in order. Collisions
        // run after the ticks, so they see this frame's positions.
        for (int i = 0; i < spriteCount; i++) 
        {
            sprites[i].tick();
        }
        if (collisionPending) 
        {
            this.resolveCollisions();
        }
        if(controller  != null)
        {
            controller.tick();
        }
        if(overlay  != null)
        {
            overlay.tick();
        }
    }

    public final void dispatchEvent(InputEvent event) 
    {   
        // Every added sprite gets every event; each sprite's own onEvent filters by message and
        // source.
        for (int i = 0; i < spriteCount; i++) 
        {
            sprites[i].onEvent(event);
        }
    }

    public final void setController(Controller controller)
    {
        this.controller = controller;
        // Gives the controller a back-reference to this stage; a null argument throws
        // NullPointerException here.
        this.controller.owner = this;
    }

    public final void releaseController()
    {
        if(controller  != null)
        {
            controller.release();
            controller = null;
        }
    }
   
    public final void refresh(int screenX, int screenY, int screenWidth, int screenHeight)
    {
        try {
            if(needsRefresh) 
            {   
                needsRefresh = false;              
            }
            
            // The cache is emptied and rebuilt from scratch each call, so a sprite that stopped
            // being visible drops out.
            for (int j = 0; j < visibleSprites.length; j++) 
            {
                visibleSprites[j] =  null;
            }
            activeCount = 0;
            visibleIndex = 0;
            
            if(this.sprites !=  null)
            {
                for (int i = 0; i < this.sprites.length; i++) 
                {
                    if(sprites[i] != null) 
                    {  
                        // Paused sprites skip their update but can still enter the cache if
                        // visible. Sprites beyond the first 50 visible ones in array order are
                        // left out.
                        if(!this.sprites[i].paused)
                        {
                            this.sprites[i].update(screenX, screenY,  screenWidth,  screenHeight);
                        }
                        if(visibleIndex < 50 && sprites[i].visible)
                        {
                            visibleSprites[visibleIndex] = sprites[i];
                            visibleIndex++;
                            activeCount++;
                        }
                    }
                }
            }
            if(frameRecords  != null)
            {
                 frameRecords.queryHits(screenX, screenY, screenWidth,  screenHeight);
            }
            if(spriteGroup !=  null)
            {
                spriteGroup.updateVisibility(screenX, screenY, screenWidth,  screenHeight);
            } 
            // Sorting last makes draw order follow priority rather than array order.
            sortVisible();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    private void sortVisible() 
    {
        // Exchange sort into ascending priority. For example, priorities [3,1,2] become [1,3,2]
        // when i is 0 and [1,2,3] when i is 1. Equal priorities are never swapped, but the order
        // among them is not guaranteed to stay the same.
        for (int i = 0; i < activeCount - 1; i++) 
        {
            for (int j = i + 1; j < activeCount; j++) 
            {
                if (((Sprite) visibleSprites[i]).priority > ((Sprite) visibleSprites[j]).priority) {
                    Sprite temp = visibleSprites[i];
                    visibleSprites[i] = visibleSprites[j];
                    visibleSprites[j] = temp;
                }
            }
        }
    }

    public void draw(Painter painter) 
    {
        try {
            // Exceptions thrown while painting are swallowed, so a failing sprite ends the frame's
            // drawing with no message.
            if(ready)
            {
                if (spriteGroup != null) 
                {
                    spriteGroup.drawAll(painter);
                }
                for(int i = 0; i < visibleSprites.length; i++)
                {
                    if(visibleSprites[i] !=  null)
                    {
                        visibleSprites[i].draw(painter);
                    }
                }
               
            }
            
        } catch (Exception e) {
        }
    }

    
    public final boolean addSprite(Sprite sprite) 
    {
        // Returns true only when a sprite with this id was already present, and then nothing is
        // added. A false result also covers a full array, so it does not by itself prove the
        // sprite was added.
        if (sprites == null) 
        {
            return false;
        }
        boolean has = hasSprite(sprite.id);
        if (spriteCount < sprites.length && !has) 
        {
            sprite.owner = this; 
            sprites[spriteCount] = sprite;
            System.out.println(" add s = " + sprite.id);
            // A visible sprite goes straight into the cache, so draw shows it before the next
            // refresh rebuilds and sorts the list.
            if (sprites[spriteCount].visible && this.activeCount < 50) 
            {
                 visibleSprites[activeCount] = sprites[spriteCount];
                 activeCount++;
            }
            spriteCount++;
           
        }
        return has;
    }

    public final boolean hasSprite(int id) 
    {
        // Linear scan over the added sprites, matching on id.
        for (int i = 0; i < spriteCount; i++) 
        {
            if (sprites[i].id == id) 
            {
                if(sprites[i] !=  null)
                {
                    return true;
                }
            }
        }
        return false;
    }

    public final Sprite findSprite(int id) 
    {
        // The visible cache is searched first; if the id is not there, every added sprite is
        // searched. Returns null when neither holds it.
        for (int i = 0; i < this.activeCount; i++) 
        {
            if (visibleSprites[i].id == id) 
            {
                return visibleSprites[i];
            }
        }
        for (int i = 0; i < spriteCount; i++) 
        {
            if (sprites[i].id == id) 
            {
                return sprites[i];
            }
        }
        return null;
    }

    public final void releaseTextBox()
    {
        if(frameRecords  != null) 
        {
            frameRecords.release();
            frameRecords = null;
        }
    }

    /**
     * No bounds or duplicate check: the array holds 15 entries by default, or the sprite count
     * after setup, and adding more throws. A sprite added twice is tested twice.
     */
    public final void addPending(Sprite s) 
    {
        pendingSprites[pendingIndex] = s;
        pendingIndex++;
        pendingCount++;
    }

    public final void attach(Sprite s) 
    {
        // The list is created on first use with 30 slots; duplicates, compared by reference, are
        // ignored.
        if (attached == null) 
        {
            attached = new Sprite[30];
        }
        for (int i = 0; i < attachedCount; i++) 
        {
            if (attached[i] == s) 
            {
                return;
            }
        }
        attached[attachedIndex] = s;
        attachedIndex++;
        attachedCount++;
    }

    public final void detach(Sprite s) 
    {
        int index = -1;
        // Keeps the last matching index, then shifts later entries down and clears the freed slot.
        // For example, [A,B,C] detaching B becomes [A,C,null] with a count of 2.
        for (int i = 0; i < attachedCount; i++) 
        {
            if (attached[i] == s) 
            {
                index = i;
            }
        }
        if (index != -1) 
        {
            for (int i = index; i < attachedCount; i++) 
            {
                attached[i] = (i + 1) < attachedCount ? attached[i + 1] : null;
            }
            attachedIndex--;
            attachedCount--;
        }
    }

    /**
     * The depth test is true when both z values are equal or when the two depth bands overlap.
     * Each band is laid out in the x/z plane as a box spanning z - zExtent to z, and the single |
     * evaluates both sides.
     */
    private void resolvePair(Sprite a, Sprite b) 
    {
        // footprints overlap, and either same depth or overlapping depth ranges
        if (CollisionTest.overlaps(a.x, a.y, a.hitWidth, a.hitHeight,
                                   b.x, b.y, b.hitWidth, b.hitHeight)
                && (a.z == b.z | CollisionTest.overlaps(a.x, a.z - a.zExtent, a.hitWidth, a.zExtent,
                                                        b.x, b.z - b.zExtent, b.hitWidth, b.zExtent))) 
        {
            // The pair is stored for this frame before the freshness checks, which read only last
            // frame's pairs.
            recordPair(a, b);
            boolean abFresh = true;
            boolean baFresh = true;
            // abFresh turns false when a was already paired with b last frame. If b ignores pairs
            // the check is skipped, so a gets the event every frame they overlap.
            if (!b.ignoresPairs) 
            {
                Sprite r1[] = pairsWith(b);
                if (r1 != null) 
                {
                    for (int i = 0; i < r1.length; i++) 
                    {
                        if (r1[i] == a) 
                        {
                            abFresh = false;
                            break;
                        }
                    }
                }
            }
            if (!a.ignoresPairs) 
            {
                Sprite r2[] = pairsWith(a);
                if (r2 != null) 
                {
                    for (int i = 0; i < r2.length; i++) 
                    {
                        if (r2[i] == b) 
                        {
                            baFresh = false;
                            break;
                        }
                    }
                }
            }
            // Each side gets its own event with the other as partner, using flag 0 for contact
            // start.
            if (abFresh) sendCollision(a, b, 0);
            if (baFresh) sendCollision(b, a, 0);
        }
    }

        private void sendCollision(Sprite owner, Sprite other, int attachedFlag) 
     {
        // Posts the event carrying the background group, the receiving owner and the other sprite.
        // attachedFlag is 0 for a new contact and 1 when notifyAttached reports one that ended.
        EventQueue.post(0, 4, new Message2(2, 0), 0, attachedFlag, background, owner, other);

    }

    public final void setCameraX(int n)
    {
        cameraX = n;
        // Updating lastX as well stops the next followCamera from taking the jump for target
        // motion.
        lastX = cameraX;
    }

 
    public final void setCameraY(int n) 
    {
        cameraY = n;
       lastY = cameraY;
    }

    public final void followCamera(int targetX, int targetY)
    {
        if(firstScroll) 
        {   
            // The first call centres the target on screen and clamps to [0, world size minus
            // screen size]. For example, on a 240-wide screen with target 100, 100 - 120 = -20 is
            // clamped to 0. A world narrower than the screen ends at a negative position, since
            // the upper clamp runs last.
            cameraX = targetX - (Display2.width() >> 1);
            cameraY = targetY - (Display2.height() >> 1);
            if (cameraX <= 0) 
            {
                cameraX = 0;
            }           
            if (cameraY <= 0) 
            {
                cameraY = 0;
            }
            if (cameraX >= this.worldWidth - Display2.width()) 
            {
                cameraX = this.worldWidth - Display2.width();
            }
            if (cameraY >= this.worldHeight - Display2.height()) 
            {
                cameraY = this.worldHeight - Display2.height();
            }
            firstScroll = false;
        } 
        else
        {
            // determine direction
            int diffX = targetX - lastX;
            int diffY = targetY - lastY;

            // Direction bits: 8 right, 4 left, 2 down, 1 up, combined per axis. 0 means no motion
            // and triggers no scroll; each diagonal case scrolls its vertical axis first, then its
            // horizontal one.
            int x = diffX > 0 ? 0x8 : diffX < 0 ? 0x4 : 0x0;
            int y = diffY > 0 ? 0x2 : diffY < 0 ? 0x1 : 0x0;
            scrollDirection = x | y;
            switch(scrollDirection) 
            {
                case 0x1:
                    scrollCamera(0x1, targetX, targetY, scrollSpeed);
                    break;
                case 0x2:
                    scrollCamera(0x2, targetX, targetY, scrollSpeed);
                    break;
                case 0x4:
                    scrollCamera(0x4, targetX, targetY, scrollSpeed);
                    break;
                case 0x5:
                    scrollCamera(0x1, targetX, targetY, scrollSpeed);
                    scrollCamera(0x4, targetX, targetY, scrollSpeed);
                    break;
                case 0x6:
                    scrollCamera(0x2, targetX, targetY, scrollSpeed);
                    scrollCamera(0x4, targetX, targetY, scrollSpeed);
                    break;
                case 0x8:
                    scrollCamera(0x8, targetX, targetY, scrollSpeed);
                    break;
                case 0x9:
                    scrollCamera(0x1, targetX, targetY, scrollSpeed);
                    scrollCamera(0x8, targetX, targetY, scrollSpeed);
                    break;
                case 0xa:
                    scrollCamera(0x2, targetX, targetY, scrollSpeed);
                    scrollCamera(0x8, targetX, targetY, scrollSpeed);
                    break;
            }
        }
        
    }

    public final void scrollCamera(int direction, int targetX, int targetY, int speed)
    {
        switch(direction) 
        {
            // Scrolls up only when the world is at least one screen tall. Each step moves by
            // speed, or by the remaining distance to the centring position when that is smaller,
            // so the camera never passes the point where the target is centred.
            case 0x1:
                if (worldHeight >= Display2.height()) 
                {
                    if (targetY - (Display2.height() >> 1) <= 0) 
                    {
                        if (cameraY > 0) 
                        {
                            if ((Math.abs(targetY - cameraY - (Display2.height() >> 1))) < speed)
                            {
                                cameraY -=  Math.abs(targetY - cameraY - (Display2.height() >> 1));
                            } 
                            else 
                            {
                                cameraY -= speed;
                            }
                        }
                    } 
                    else
                    {
                        // For example, with screen height 240 (half 120), targetY 300, cameraY 200
                        // and speed 8, 300 - 200 = 100 < 120, and |300 - 200 - 120| = 20 ≥ 8, so
                        // cameraY becomes 192.
                        if ((targetY - cameraY) < Display2.height() >> 1) 
                        {
                            if ((Math.abs(targetY - cameraY - (Display2.height() >> 1))) < speed)
                            {
                                cameraY -= Math.abs(targetY - cameraY - (Display2.height() >> 1));
                            } 
                            else
                            {
                                cameraY -= speed;
                            }
                        }
                    }
                } 
                break;
            case 0x2:
                // Within half a screen of the bottom edge, the camera keeps moving down only while
                // it is above worldHeight minus the screen height. Elsewhere it follows once the
                // target drops more than half a screen below the camera.
                if ((worldHeight - targetY) <= (Display2.height() >> 1)) 
                {
                    if (cameraY < (worldHeight - Display2.height()))
                    {
                        if ((Math.abs(targetY - cameraY - (Display2.height() >> 1))) < speed)
                        {
                            cameraY += Math.abs(targetY - cameraY - (Display2.height() >> 1));
                            } 
                        else
                        {
                            cameraY += speed;
                        }                      
                    }
                } 
                else 
                {  
                    if ((targetY - cameraY) > (Display2.height() >> 1)) 
                    {
                        if ((Math.abs(targetY - cameraY - (Display2.height() >> 1)))< speed)
                        {
                            cameraY += Math.abs(targetY - cameraY - (Display2.height() >> 1));
                        } 
                        else
                        {
                            cameraY += speed;
                        }
                    }
                }
                break;
            
            case 0x4:
                // Near the left edge it scrolls left only while cameraX is positive. Otherwise it
                // follows a target that is less than half a screen right of the camera.
                if (targetX - (Display2.width() >> 1) <= 0) 
                {
                    if (cameraX > 0) 
                    {
                        if ((Math.abs(targetX - cameraX - (Display2.width() >> 1))) < speed)
                        {
                            cameraX -= Math.abs(targetX - cameraX - (Display2.width() >> 1));
                            } 
                        else
                        {
                            cameraX -= speed;
                        }                      
                    }
                } 
                else 
                {
                    if ((targetX - cameraX) < (Display2.width() >> 1))
                    {
                        if ((Math.abs(targetX - cameraX - (Display2.width() >> 1)))< speed)
                        {
                            cameraX -= Math.abs(targetX - cameraX - (Display2.width() >> 1));
                        } 
                        else 
                        {
                            cameraX -= speed;
                        }

                    }
                    // Also moves right when the target is more than half a screen past the camera
                    // while still inside the world's first half-screen.
                    if ((targetX - cameraX) > (Display2.width() >> 1) && targetX <= (Display2.width() >> 1))
                    {
                        if ((Math.abs(targetX - cameraX - (Display2.width() >> 1))) < speed)
                        {
                            cameraX += Math.abs((targetX - cameraX - (Display2.width() >> 1)));
                        } 
                        else
                        {
                          cameraX += speed;
                        }                   
                    }
                }
                break;
                case 0x8:
                    // Mirrors the leftward case. For example, with half width 120, targetX 400,
                    // cameraX 275 and speed 8, 400 - 275 = 125 > 120 and |400 - 275 - 120| = 5 <
                    // 8, so cameraX becomes 280 and the target is centred exactly.
                    if ((worldWidth - targetX) <= (Display2.width() >> 1)) 
                    {
                        if (cameraX < (worldWidth - Display2.width())) 
                        {
                            if ((Math.abs(targetX - cameraX - (Display2.width() >> 1))) < speed) 
                            {
                                cameraX += Math.abs(targetX - cameraX - (Display2.width() >> 1));
                            } 
                            else 
                            {
                                cameraX += speed;
                            }
                        }
                    } 
                    else
                    {
                        if ((targetX - cameraX) > (Display2.width() >> 1)) 
                        {
                            if ((Math.abs(targetX - cameraX - (Display2.width() >> 1))) < speed) 
                            {
                                cameraX += Math.abs(targetX - cameraX - (Display2.width() >> 1));
                            } 
                            else
                            {
                                cameraX += speed;
                            }
                        }
                        if ((targetX - cameraX) < (Display2.width() >> 1) && targetX >= (Display2.width() >> 1))
                        {
                            if ((Math.abs(targetX - cameraX - (Display2.width() >> 1))) < speed) 
                            {
                                cameraX -= Math.abs(targetX - cameraX - (Display2.width() >> 1));
                            } 
                            else 
                            {
                                cameraX -= speed;
                            }
                        }
                    }
                    break;
        }  
        // Stores where the camera ended up, which the next followCamera compares with the target
        // to pick a direction.
        lastX = cameraX;
        lastY = cameraY;
    }
    

    public final void releaseHud() 
    {
        // The release methods below free their helper and null the field, so calling one again
        // does nothing.
        if(spriteGroup  != null)
        {
            spriteGroup.clear();
            spriteGroup = null;
        }
    }

    public final void releaseMenu() 
    {
        if(tileBlock  != null)
        {
            tileBlock.release();
            tileBlock = null;
        }
    }

    public final void releaseCursor() 
    {
        if(indexRanges  != null)
        {
            indexRanges.clear();
            indexRanges = null;
        }
    }

    
    public final void setOverlay(Overlay overlay)
    {
        this.overlay = overlay;
        // Sets the overlay's back-reference, as setController does.
        this.overlay.owner = this;
    }

    public final void releaseOverlay()
    {
        if(overlay  != null)
        {
            overlay.release();
            overlay = null;
        }
    }

    private void resolveCollisions() 
    {
        // Last frame's pairs must be saved before any new pair is recorded, because the freshness
        // checks and notifyAttached compare against them.
        this.snapshotPairs();
        int pc =  pendingCount;
        int vc = activeCount;
        for (int i = 0; i < pc; i++) 
        {
            Sprite p = pendingSprites[i];
            // Uses the visible cache from the last refresh, so sprites not in the cache are never
            // tested against pending ones. The pending sprite is skipped against itself and
            // whenever it is paused.
            for (int j = 0; j < vc; j++) 
            {
                if (p == visibleSprites[j]) continue;
                if(p.paused)continue;
                resolvePair(p, visibleSprites[j]);
            }
            // Starting at i + 1 tests each pair of pending sprites once.
            for (int k = i + 1; k < pc; k++) 
            {
                resolvePair(p, pendingSprites[k]);
            }
        }
        // Runs after all pairs are recorded, so contact ends are judged on the full set for this
        // frame.
        this.notifyAttached();
    }

    private void recordPair(Sprite a, Sprite b) 
    {
        // Doubles the row count when full, starting at 40: the 41st pair grows it to 80, the 81st
        // to 160.
        if (pairIndex == collisionPairs.length) 
        {
            Sprite grown[][] = new Sprite[pairIndex * 2][2];
            System.arraycopy(collisionPairs, 0, grown, 0, pairIndex);
            collisionPairs = grown;
        }
        collisionPairs[pairIndex][0] = a;
        collisionPairs[pairIndex][1] = b;
        pairIndex++;
        pairCount++;
    }
    
    private  void resetPairs() 
    {
        this.clearPairs();
        // A new array each frame leaves the previous rows, still held by previousPairs, untouched.
        collisionPairs = new Sprite[40][2];
    }
    
    private void clearPairs() 
    {
        collisionPairs = null;
        pairIndex = 0;
        pairCount = 0;
    }
    
    private void clearPreviousPairs() 
    {
        previousPairs = null;
        previousPairCount = 0;
    }


    private void snapshotPairs() 
    {
        previousPairCount = this.pairCount;   // move count over
        if (previousPairCount != 0) 
        {
            previousPairs = new Sprite[previousPairCount][2];    // allocate copy
            // Only row references are copied. This is enough because resetPairs then allocates new
            // rows instead of writing over these ones.
            System.arraycopy(collisionPairs, 0, previousPairs, 0, previousPairCount);
        } 
        else 
        {
            this.clearPreviousPairs();
        }
        this.resetPairs();
    }

    private Sprite[] pairsWith(Sprite s) 
    {
        // Buffer holds at most 50 partners; a sprite in more than 50 pairs from last frame throws
        // here.
        Sprite tmp[] = new Sprite[50];  // guard size
        int n = 0;
        for (int i = 0; i < previousPairCount; i++) 
        {
            if (previousPairs[i][0] == s) 
            {
                tmp[n++] = previousPairs[i][1];
            } 
            else if (previousPairs[i][1] == s) 
            {
                tmp[n++] = previousPairs[i][0];
            }
        }
        if (n > 0) 
        {
            Sprite out[] = new Sprite[n];
            System.arraycopy(tmp, 0, out, 0, n);
            return out;
        }
        // Returns null rather than an empty array when there are no partners, which callers check
        // for.
        return null;
    }

    private Sprite[] currentPairsWith(Sprite s) 
    {
        // Same as pairsWith but reads this frame's pairs, with the same 50-partner limit.
        Sprite tmp[] =  new Sprite[50];
        int n = 0;
        for (int i = 0; i < pairCount; i++) 
        {
            if (collisionPairs[i][0] == s) 
            {
                tmp[n++] = collisionPairs[i][1];
            } 
            else if (collisionPairs[i][1] == s) 
            {
                tmp[n++] = collisionPairs[i][0];
            }
        }
        if (n > 0) 
        {
            Sprite out[] = new Sprite[n];
            System.arraycopy(tmp, 0, out, 0, n);
            return out;
        }
        return null;
    }

    
    private void notifyAttached() {
        for (int i = 0; i < attachedCount; i++) 
        {
            Sprite a = attached[i];
            // Each partner from last frame that is missing from this frame's pairs gets a flag-1
            // event naming the attached sprite. For example, touching B and C before but only C
            // now sends one event, to B.
            Sprite prevPairs[] = pairsWith(a);
            Sprite currPairs[] = currentPairsWith(a);
            if (prevPairs == null) continue;
            for (int k = 0; k < prevPairs.length; k++) 
            {
                boolean stillTouching = false;
                if (currPairs != null) 
                {
                    for (int m = 0; m < currPairs.length; m++)
                    {
                        if (currPairs[m] == prevPairs[k]) 
                        {
                            stillTouching = true;
                            break;
                        }
                    }
                }
                if (!stillTouching) 
                {
                    sendCollision(prevPairs[k], a, 1);
                }
            }
        }
    }

}
