/*
 * Full-screen panel showing a progress bar that grows with GameFlow.phase and a centred text;
 * input and tick are ignored.
 */
package unnamed;

public final class HudPanel2 extends ObjectGroup {

    private Clock bank;
    public static final int[] COLORS = {20070, 29839, 46533};
    /**
     * Computed once at class load. With a display 240 wide it is 20, so phase 23 gives a bar of 20
     * * 22 / 2 = 220, filling the width between the 10-pixel margins.
     */
    public static int BAR_WIDTH = (Display2.getWidth() - 20) / 11;

    public final void sendPressed(int keyState) {
    }

    public final void sendReleased(int keyState) {
    }

    public final void tick() {
    }

    public final void draw(Painter g) {
        g.setColor(0x00000000);
        g.fillRect(0, 0, Display2.getWidth(), Display2.getHeight());
        int width = (BAR_WIDTH * (GameFlow.phase - 1)) / 2;
        int x = 0;
        int y = Display2.getHeight() - 15 - 6;
        g.setColor(0x0009E1D9);
        g.fillRect(10, y, width, 6);
        // nested outlines, one per shade, shrinking inwards
        for (int i = 0; i < COLORS.length; i++) {
            g.setColor(COLORS[i]);
            g.drawRect(10 + i, y + i, width - (i * 2), 6 - (i * 2));
        }
        g.setColor(0x00FFFFFF);
        Font.drawText(x, Strings.texts[5], Display2.getWidth() >> 1, Display2.getHeight() >> 1, 33);
    }

    public final void dispose() {
        if (bank != null) {
            bank.clear();
            bank = null;
        }
    }

}
