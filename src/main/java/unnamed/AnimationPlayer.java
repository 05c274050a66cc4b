/*
 * Steps through one animation of a Clock's animation table and draws its current frame. Each
 * animation entry packs a frame slot in its low 12 bits and a hold time in bits 12 to 15. For
 * example, 0x3005 names slot 5 held for 3 extra ticks. advance counts the hold down once per call
 * and moves frameIndex forwards or backwards, wrapping only when the loop bit is set. draw looks
 * the slot up in map.tileSlopes and blits each part listed there. setFrame only clears the timing
 * bit, so the hold is reloaded on the next advance.
 */
package unnamed;

public final class AnimationPlayer {

    private Clock map;
    /**
     * Ticks left on the current frame; advance moves to another frame only when this is already 0
     * at the start of a call.
     */
    private int frameTicks;
    /**
     * Position within map.animations[animIndex], not a tileSlopes slot; draw masks the entry at
     * this position to get the slot.
     */
    private int frameIndex;
    // bit 1: play backwards, bit 2: frame timing initialised, bit 4: loop
    private byte flags;
    public int animIndex;
    private Sprite sprite;
    /**
     * When set, advance gives tileIndex alpha 4 on every call while this table reports it paused.
     */
    private SpriteTable tileMap = null;
    private int tileIndex;
    /**
     * When both loopStart and loopStep are not -1, reaching frame loopStart moves by loopStep
     * frames instead of one, in the current play direction.
     */
    public int loopStart = -1;
    public int loopStep = -1;
    /**
     * Hold override: when fixedFrame is not -1 and the frame just entered equals fixedAt,
     * frameTicks comes from fixedFrame instead of the entry's nibble.
     */
    private int fixedFrame = -1;
    private int fixedAt = -1;

    /**
     * Only the loop bit can be set here; the backwards and timing bits start clear, so the first
     * advance seeds the timer.
     */
    public AnimationPlayer(Sprite entity, Clock cached, int animIndex, boolean loop) {
        sprite = entity;
        map = cached;
        this.animIndex = animIndex;
        if (loop) {
            flags |= 4;
        }
    }

    /**
     * Also true for an empty animation, where advance never moves frameIndex.
     */
    public final boolean isLast() {
        if ((frameIndex == map.animations[animIndex].length - 1)
                || (map.animations[animIndex].length == 0)) {
            return true;
        } else {
            return false;
        }
    }

    public final void setLooping(boolean loop) {
        if (loop) {
            flags |= 4;
        } else {
            flags = (byte) (flags & ~4);
        }
    }

    /**
     * Does nothing while the sprite is locked or the animation is empty. Otherwise it counts
     * frameTicks down and, when it is already 0, moves to the neighbouring frame and reloads
     * frameTicks from that frame's entry. A hold of 3 therefore shows a later frame for four
     * calls: the call that enters it plus three decrements.
     */
    public final void advance() {
        if (((sprite != null) &&  sprite.locked)) {
            return;
        } else if ((tileMap != null &&  tileMap.isPaused(tileIndex))) {
            tileMap.setAlpha(tileIndex, (byte)4);
        }
        // switch (0) always takes case 0; the break at its end leaves the method.
        switch (0) {
            default:
                break;
            case 0:
                if (map.animations[animIndex].length == 0) {
                    return;
                }
                // Runs once after construction or setFrame. It seeds the timer from the first
                // entry's nibble, or from fixedFrame when fixedAt is 0.
                if ((flags & 2) == 0) {
                    if (fixedFrame == -1 && fixedAt == 0) {
                        frameTicks = (map.animations[animIndex][0] >> 12) & 0xf;
                    } else if (fixedFrame != -1 && fixedAt == 0) {
                        frameTicks = fixedFrame;
                    } else {
                        frameTicks = (map.animations[animIndex][0] >> 12) & 0xf;
                    }
                    flags |= 2;
                }
                // Bit 1 clear means forward playback.
                if ( (flags & 1) == 0) {
                        if (frameTicks == 0) {
                            // On the last frame without the loop bit, frameIndex and frameTicks
                            // stay as they are, so every later call lands here and the final frame
                            // is held.
                            if (frameIndex
                                    == (map.animations[animIndex].length - 1)) {
                                if ( (flags & 4) != 0) {
                                    frameIndex = 0;
                                    if (fixedFrame == -1 && fixedAt == frameIndex) {
                                        frameTicks = (map.animations[animIndex][frameIndex] >> 12) & 0xf;
                                    } else if (fixedFrame != -1 && fixedAt == frameIndex) {
                                        frameTicks = fixedFrame;
                                    } else {
                                        frameTicks = (map.animations[animIndex][frameIndex] >> 12) & 0xf;
                                    }
                                }
                            } else {
                                // Example: with loopStart 2 and loopStep 3, frame 2 goes straight
                                // to frame 5, while every other frame still steps by one.
                                if (loopStart != -1 && loopStep != -1) {
                                    if (frameIndex == loopStart) {
                                        frameIndex += loopStep;
                                    } else {
                                        ++frameIndex;
                                    }
                                } else {
                                    ++frameIndex;
                                }
                                // The hold is reloaded after the index changes, so it belongs to
                                // the frame just entered.
                                if (fixedFrame == -1 && fixedAt == frameIndex) {
                                    frameTicks = (map.animations[animIndex][frameIndex] >> 12) & 0xf;
                                } else if (fixedFrame != -1 && fixedAt == frameIndex) {
                                    frameTicks = fixedFrame;
                                } else {
                                    frameTicks = (map.animations[animIndex][frameIndex] >> 12) & 0xf;
                                }
                            }
                        } else {
                            --frameTicks;
                        }

                } else {
                    // Backwards playback mirrors the forward case: frame 0 wraps to the last frame
                    // only with the loop bit, and loopStep is subtracted at loopStart.
                    if (frameTicks == 0) {
                        if (frameIndex == 0) {
                            if ((flags & 4)
                                    != 0) {
                                frameIndex = map.animations[animIndex].length - 1;
                                if (fixedFrame == -1 && fixedAt == frameIndex) {
                                    frameTicks = (map.animations[animIndex][frameIndex] >> 12) & 0xf;
                                } else if (fixedFrame != -1 && fixedAt == frameIndex) {
                                    frameTicks = fixedFrame;
                                } else {
                                    frameTicks = (map.animations[animIndex][frameIndex] >> 12) & 0xf;
                                }
                            }
                        } else {
                            if (loopStart != -1 && loopStep != -1) {
                                if (frameIndex == loopStart) {
                                    frameIndex -= loopStep;
                                } else {
                                    --frameIndex;
                                }
                            } else {
                                --frameIndex;
                            }
                            if (fixedFrame == -1 && fixedAt == frameIndex) {
                                frameTicks = (map.animations[animIndex][frameIndex] >> 12) & 0xf;
                            } else if (fixedFrame != -1 && fixedAt == frameIndex) {
                                frameTicks = fixedFrame;
                            } else {
                                frameTicks = (map.animations[animIndex][frameIndex] >> 12) & 0xf;

                            }
                        }
                    } else {
                        --frameTicks;
                    }
                }
                break;
        }
    }

    /**
     * frame must lie within the current animation, since advance and draw index the entry with it
     * directly.
     */
    public final void setFrame(int frame) {
        frameIndex = frame;
        flags &= ~2;
    }

    /**
     * The flags parameter shadows the field: bit 1 mirrors horizontally about x and bit 2
     * vertically about y. The current entry's low 12 bits choose a tileSlopes row holding three
     * shorts per part: a shape index, an x word and a y offset.
     */
    public final void draw(Painter g, int x, int y, int flags) {
        if (map.animations[animIndex].length == 0) {
            return;
        }
        Bitmap sprite = null;
        int x2, y2;
        short[] frame = null;
        short bitmap = -1;
        // a walks the row three shorts at a time; every path through the body consumes exactly
        // three, so the next part starts aligned.
        for (int a = 0, width = (frame = map.tileSlopes[map.animations[animIndex][frameIndex] & 0xFFF]).length; a < width;) {
            // A missing shape skips its x and y words, so that part is dropped without losing
            // alignment.
            if ((sprite = map.collision.shapes[bitmap = frame[a++]]) == null) {
                a += 2;
                continue;
            }
            // The low two bits of the x word are the part's own flip bits, and the rest, shifted
            // right by 2, is the x offset. For 41, i is 1 and the offset is 10.
            int i = frame[a] & 3;
            if ((flags & 1) != 0) {
                // A mirrored part is placed left of x by its offset plus its width, so its right
                // edge lands where its left edge would have been.
                x2 = x - (frame[a++] >> 2) - sprite.getWidth();
            } else {
                x2 = x + (frame[a++] >> 2);
            }
            if ((flags & 2) != 0) {
                y2 = y - frame[a++] - sprite.getHeight();
            } else {
                y2 = y + frame[a++];
            }
            // XOR combines the caller's flips with the part's: a part already flipped horizontally
            // and drawn with flags 1 gives 0 and is blitted plainly. Results above 3 match no case
            // and draw nothing.
            switch (flags ^ i) {
                default:
                    break;
                case 0:
                    g.drawImage(sprite, x2, y2, 0);
                    break;
                // Flipped parts go through drawSprite with the shape's anchor from collision; case
                // 1 passes transform 2 and case 2 passes transform 1.
                case 1:
                    g.drawSprite(sprite, 0, 0, map.collision.anchorX[bitmap], map.collision.anchorY[bitmap],
                            2, x2, y2, 0);
                    break;
                case 2:
                    g.drawSprite(sprite, 0, 0, map.collision.anchorX[bitmap], map.collision.anchorY[bitmap],
                            1, x2, y2, 0);
                    break;
                case 3:
                    g.drawSprite(sprite, 0, 0, map.collision.anchorX[bitmap], map.collision.anchorY[bitmap],
                            3, x2, y2, 0);
                    break;
            }
        }
    }
}
