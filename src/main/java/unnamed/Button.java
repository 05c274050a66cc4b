/*
 * Draws a menu button by its Actor.state. States 0 and 6 show the text centred on posX/posY, plus
 * an icon centred across the screen while the shared phase is 0. States 8, 10 and 11 draw text
 * using the draw call's second argument as the anchor, and any other state draws nothing.
 */
package unnamed;

public final class Button extends Actor 
{
    /**
     * This is shared by every button, and while it is below 0, states 0 and 6 draw nothing at all.
     */
    public static int phase = -1;

    public final void draw(Painter painter, int width) 
    {
        switch(state)
        {
            case 0:
                if(phase < 0) return;
                if (phase == 0) 
                {
                    // The icon follows the sound setting: INDICATOR_ICON when sound is off, the
                    // alternative when it is on. A missing image is skipped.
                    if (!Constants.soundOn) 
                    {
                        if(KeyedRegistry.get(Constants.INDICATOR_ICON) != null)
                        {
                            painter.drawImage(KeyedRegistry.get(Constants.INDICATOR_ICON), (Display2.width() >> 1), posY, 3);
                        }
                    } 
                    else 
                    {
                        if(KeyedRegistry.get(Constants.INDICATOR_ICON_ALT) !=  null)
                        {
                            painter.drawImage(KeyedRegistry.get(Constants.INDICATOR_ICON_ALT), (Display2.width() >> 1), posY, 3);
                        }
                    }
                }
                Font.drawText(0, frame, posX, posY, 3);
                break;
            case 6:
                if(phase < 0) return;
                if(KeyedRegistry.get(Constants.INDICATOR_BADGE) != null)
                {
                    painter.drawImage(KeyedRegistry.get(Constants.INDICATOR_BADGE), posX, posY, 3);
                }
                if (phase == 0) 
                {
                    if(KeyedRegistry.get(Constants.INDICATOR_ICON) != null)
                    {
                        painter.drawImage(KeyedRegistry.get(Constants.INDICATOR_ICON), (Display2.width() >> 1), posY + 1, 3);
                    }
                }
               
                Font.drawText(0, frame, posX, posY, 3);
                break;
            case 7:
                break;
            case 8:
                // The width argument is used as the text anchor here, and state 8 uses the title
                // font 1 instead of font 0.
                Font.drawText(1, frame, posX, posY, width);
                break;
            case 10:
            case 11:
                Font.drawText(0, frame, posX, posY, width);
                break;
        }
    }

    /**
     * stateTag is kept as the button's text, and id becomes both mode and baseState; stateId is
     * not stored.
     */
    public Button(int id, String stateTag, int stateId)
    {
        super(id, stateTag, stateId);
    }

}
