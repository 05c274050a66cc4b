/*
 * Draws the rows of items that fit in the actor's height, starting at row scrollPos. Mode 1 draws
 * them as they are. Mode 13 scrolls one row every 20 paints and returns to the top after the last
 * page. In other modes, up and down indicator halves of a registry bitmap show when hasPrevious or
 * hasNext holds.
 */
package unnamed;

public final class ScrollList extends Actor {

    public ScrollList(int id, String[] texts, int type) {
        super(id, texts, type);
        scrollPos = 0;
        rowHeight = 14;
        blinkTimer = 0;
    }

    public final void paint(Painter painter, int anchor) {
        if(items != null)
            switch(mode) {
                case 1: // '\001'
                    // One extra row covers a partly visible last row: height 50 with rowHeight 14
                    // gives 50 / 14 + 1 = 4 rows.
                    visibleRows = height / rowHeight + 1;
                    int i;
                    for(i = scrollPos; i < scrollPos + visibleRows && i < items.length; i++) {
                        Font.drawText(0, items[i], posX, posY + (i - scrollPos) * rowHeight, anchor);
                    }
                    break;
                case 13:
					visibleRows = height / rowHeight + 1;
					// blinkTimer counts paints and wraps at MAX_BLINK_TIMER. The list advances
					// when the count modulo 20 reaches 19, which is about once every 20 paints.
					if (hasNext())
                    {
						if (blinkTimer < MAX_BLINK_TIMER)
                        {
							blinkTimer++;
                        }
                        else
						{
							blinkTimer = 0;
                        }
                        if (blinkTimer % BLINK_DELAY == BLINK_THRESHOLD)
						{
							scrollPos++;
                        }
                    } 
                    else if (scrollPos + visibleRows == items.length)
					{
						if (blinkTimer < MAX_BLINK_TIMER)
						{
							blinkTimer++;
						}
                        else
						{
							blinkTimer = 0;
                        }
                        if (blinkTimer % BLINK_DELAY == BLINK_THRESHOLD)
						{
							scrollPos = 0;
                        }
                    }
					for (i = scrollPos; i < scrollPos + visibleRows && i < items.length; i++)
					{
						Font.drawText(0, items[i], posX, posY + (i - scrollPos) * rowHeight, anchor);
                    }
				default:
					break;
            }
        Bitmap bitmap = KeyedRegistry.get(Constants.labelId);
        // The shift binds after the subtraction, so x is (display width - bitmap width) / 2,
        // centring the bitmap. The clip for the up indicator shows its top half around labelY.
        if(hasPrevious() && mode != 13)
        {
            painter.setClip(Display2.getWidth() - bitmap.getWidth() >> 1, Constants.labelY - (bitmap.getHeight() >> 1), bitmap.getWidth(), bitmap.getHeight() >> 1);
            painter.drawImage(bitmap, Display2.getWidth() - bitmap.getWidth() >> 1, Constants.labelY - (bitmap.getHeight() >> 1), 0);
        }
        if(hasNext() && mode != 13)
        {
            // Here the image is drawn half its height above the clip, so only its bottom half
            // shows, below labelY + labelGap.
            painter.setClip(Display2.getWidth() - bitmap.getWidth() >> 1, Constants.labelY + Constants.labelGap, bitmap.getWidth(), bitmap.getHeight() >> 1);
            painter.drawImage(bitmap, Display2.getWidth() - bitmap.getWidth() >> 1, Constants.labelY + Constants.labelGap - (bitmap.getHeight() >> 1), 0);
        }
    }

    public final boolean hasPrevious() {
        if(scrollPos <= 0) {
            return false;
        } else {
            return true;
        }
    }

    public final boolean hasNext() {
        // False when items is null or the current window already reaches the last item.
        if(items == null || scrollPos + visibleRows >= items.length) {
            return false;
        } else {
            return true;
        }
    }

    public int scrollPos;

    public int visibleRows;

    public int rowHeight;

    public int blinkTimer;

    /**
     * Timer limit and scroll period used by mode 13; the threshold is the last count of each
     * 20-step period.
     */
    private static final int	MAX_BLINK_TIMER		= 10000;
	private static final int	BLINK_DELAY			= 20;
	private static final int	BLINK_THRESHOLD		= BLINK_DELAY - 1;
}
