/*
 * Wraps a MIDP Graphics object, set from outside through the public graphics field, and forwards
 * drawing calls to it; every method needs that field set first. drawSprite draws a rectangle cut
 * from a bitmap, either by clipping the whole image or, for transform codes 1 to 3, through
 * Graphics.drawRegion.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Painter {
    public Graphics graphics;

    public final void drawImage(Bitmap bitmap, int x, int y, int anchor) {
        graphics.drawImage(bitmap.image, x, y, anchor);
    }

    public final void drawSprite(Bitmap bitmap, int srcX, int srcY, int width, int height, int transformCode, int x, int y, int anchor) {
        // Saves the current clip so it can be restored after clipRect narrows it for one region.
        int originalClipX = graphics.getClipX();
        int originalClipY = graphics.getClipY();
        int originalClipW = graphics.getClipWidth();
        int originalClipH = graphics.getClipHeight();

        int transform = mapTransform(transformCode);
        if (transform == 0) {
            // Anchor bits become a top-left point because the clipping path draws with LEFT | TOP;
            // HCENTER | BOTTOM with a 20 by 30 region at (100, 200) becomes (90, 170).
            if ((anchor & Graphics.HCENTER) != 0) {
                x -= width / 2;
            } else if ((anchor & Graphics.RIGHT) != 0) {
                x -= width;
            }

            if ((anchor & Graphics.VCENTER) != 0) {
                y -= height / 2;
            } else if ((anchor & Graphics.BOTTOM) != 0) {
                y -= height;
            }

            // Untransformed regions are drawn by clipping the whole image to the target rectangle
            if (x + width > originalClipX && x < originalClipX + originalClipW &&
                y + height > originalClipY && y < originalClipY + originalClipH) {
                // clipRect intersects with the current clip, and the image is shifted so the
                // source corner (srcX, srcY) lands on (x, y).
                graphics.clipRect(x, y, width, height);
                graphics.drawImage(bitmap.image, x - srcX, y - srcY, Graphics.LEFT | Graphics.TOP);
                graphics.setClip(originalClipX, originalClipY, originalClipW, originalClipH);
            }
        } else {
            // drawRegion gets the caller's anchor unchanged.
            graphics.drawRegion(bitmap.image, srcX, srcY, width, height, transform, x, y, anchor);
        }
    }

    private int mapTransform(int code) {
        // Codes 1-3 are passed to drawRegion unchanged; anything else draws untransformed
        if (code == 1) {
            return 1;
        } else if (code == 2) {
            return 2;
        } else if (code == 3) {
            return 3;
        }
        return 0;
    }

    public final void setColor(int color) {
        graphics.setColor(color);
    }

    public final void drawLine(int x1, int y1, int x2, int y2) {
        graphics.drawLine(x1, y1, x2, y2);
    }

    public final void drawRect(int x, int y, int width, int height) {
        graphics.drawRect(x, y, width, height);
    }

    public final void fillRect(int x, int y, int width, int height) {
        graphics.fillRect(x, y, width, height);
    }

    public final void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        graphics.fillArc(x, y, width, height, startAngle, arcAngle);
    }

    public final void setClip(int x, int y, int width, int height) {
        graphics.setClip(x, y, width, height);
    }
}
