package unnamed;

import javax.microedition.lcdui.Graphics;

/*
 * Text drawn with the system fonts: 0 body text, 1 titles, 2 the HUD.
 */
public final class Font {

    // the font resource; no resource is named, so the system fonts are used
    public static String resourcePath;

    private static final javax.microedition.lcdui.Font[] FONTS = {
        javax.microedition.lcdui.Font.getFont(javax.microedition.lcdui.Font.FACE_SYSTEM,
                javax.microedition.lcdui.Font.STYLE_PLAIN, javax.microedition.lcdui.Font.SIZE_SMALL),
        javax.microedition.lcdui.Font.getFont(javax.microedition.lcdui.Font.FACE_SYSTEM,
                javax.microedition.lcdui.Font.STYLE_BOLD, javax.microedition.lcdui.Font.SIZE_MEDIUM),
        javax.microedition.lcdui.Font.getFont(javax.microedition.lcdui.Font.FACE_SYSTEM,
                javax.microedition.lcdui.Font.STYLE_BOLD, javax.microedition.lcdui.Font.SIZE_SMALL)
    };

    private static final int COLOR = 0xFFFFFF;

    public static final boolean isLoaded() {
        return false;
    }

    public static final void load(DataReader reader) {
    }

    // lcdui refuses VCENTER for text, so it is turned into TOP half a line higher
    public static final void drawText(int font, String text, int x, int y, int anchor) {
        Graphics g = Display2.graphics;
        javax.microedition.lcdui.Font f = FONTS[font];
        if ((anchor & Graphics.VCENTER) != 0) {
            y -= f.getHeight() / 2;
            anchor = (anchor & ~Graphics.VCENTER) | Graphics.TOP;
        }
        int color = g.getColor();
        g.setFont(f);
        g.setColor(COLOR);
        g.drawString(text, x, y, anchor);
        g.setColor(color);
    }

    public static final int measure(int font, String text) {
        return FONTS[font].stringWidth(text);
    }

    public static final int measure(int font, char c) {
        return FONTS[font].charWidth(c);
    }

    public static final int fontHeight(int font) {
        return FONTS[font].getHeight();
    }
}
