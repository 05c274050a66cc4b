/*
 * Draws the in-game heads-up display as one sprite: a tiled frame along the bottom edge with end
 * and pause icons, a timer, a combo-over-rating label, a right-aligned text with a streak count,
 * health and power bars, an optional overlay bar, a progress track in some modes and a shield
 * icon. load copies placement values from a ConfigTable into inherited fields, registers through
 * setup with the single component id 17, and then calls start. start caches shared images in
 * KeyedRegistry and loads this instance's animations. draw paints in a fixed order and reads most
 * values straight from the static Config and GameConfig state, while onEvent only switches the
 * overlay.
 */
package unnamed;

public final class HudPanel extends Sprite {
    /**
     * The array length is passed to setup as the component count, so this one-element array
     * registers exactly one component.
     */
    private short[] componentIds = {17};
    private Bitmap leftFrame = null;
    private Bitmap rightFrame = null;
    private Bitmap midFrame = null;
    /**
     * Power value last accepted for steady drawing; paintPowerBar raises it to Config.playerValue
     * once a short flashing period ends, and nothing here lowers it.
     */
    private int displayedValue = 0;
    /**
     * Counts paint calls while the shown power value lags behind; it is reset to 0 when the lag
     * ends.
     */
    private int tickCounter = 0;
    /**
     * Read by draw to decide whether the overlay bar is painted; onEvent sets and clears it, and
     * start forces it false in modes 4, 7 and 10.
     */
    private boolean showOverlay = false;
    private int blinkCounter = 0;

    private AnimationPlayer leftIcon = null;
    private AnimationPlayer rightIcon = null;
    private AnimationPlayer centerIcon = null;
    private AnimationPlayer lifeIcon = null;
    private AnimationPlayer coinIcon = null;
    private AnimationPlayer gemIcon = null;
    private AnimationPlayer keyIcon = null;
    private AnimationPlayer timerIcon = null;
    private AnimationPlayer overlayIcon = null;

    /**
     * Fixed when the object is built; start reads it only on screens at least 321 pixels high, so
     * there it is at least 51.
     */
    private int barWidth = Display2.getHeight() - 270;
    private int barUnit = 0;
    /**
     * Stays 0 unless start runs on a tall screen; in modes 9 and 10 it is added to the y of the
     * timer, label and counter rows.
     */
    private int barOffset = 0;

    public HudPanel(GameWorld world, int id) {
        super(world, id);
    }

    public final void load(ConfigTable src, Clock mapData) {
        posX = src.getValue(10003);
        posY = src.getValue(10004);
        priority = src.getValue(10005);
        x = src.getValue(10008);
        y = src.getValue(10009);
        z = src.getValue(10010);
        hitWidth = src.getValue(10011);
        hitHeight = src.getValue(10012);
        zExtent = src.getValue(10013);
        setSize(src.getValue(10006), src.getValue(10007));
        typeId = src.getValue(10002);

        // Arguments in order: keys 10017 and 10002, the component count and ids, the position, a
        // flag that is true only when 10014 equals 1, and key 10015.
        setup(mapData,
                  src.getValue(10017),
                  src.getValue(10002),
                  componentIds.length,
                  componentIds,
                  src.getValue(10003),
                  src.getValue(10004),
                  src.getValue(10014) == 1,
                  src.getValue(10015));
        start(mapData);
    }

    public final void start(Clock mapData) {
        // Each image is loaded into the shared registry only while its key is empty, so later
        // panels or a repeated start reuse the cached bitmap.
        if (KeyedRegistry.get(Constants.heartKey) == null) {
            KeyedRegistry.add(Display2.loadImage(0, "/heart.png"), Constants.heartKey);
        }
        if (KeyedRegistry.get(Constants.heartLeftKey) == null) {
            KeyedRegistry.add(Display2.loadImage(0, "/heart_left.png"), Constants.heartLeftKey);
        }
        if (KeyedRegistry.get(Constants.heartRightKey) == null) {
            KeyedRegistry.add(Display2.loadImage(0, "/heart_right.png"), Constants.heartRightKey);
        }
        if (KeyedRegistry.get(Constants.frameLeftKey) == null) {
            KeyedRegistry.add(Display2.loadImage(0, "/frameLeft.png"), Constants.frameLeftKey);
        }
        if (KeyedRegistry.get(Constants.frameRightKey) == null) {
            KeyedRegistry.add(Display2.loadImage(0, "/frameRight.png"), Constants.frameRightKey);
        }
        if (KeyedRegistry.get(Constants.frameMidKey) == null) {
            KeyedRegistry.add(Display2.loadImage(0, "/frameMid.png"), Constants.frameMidKey);
        }
        // Tall screens get a vertical offset for the top HUD elements
        if (Display2.getHeight() >= 321) {
            // Worked example: a 400-pixel-high screen gives barWidth 130; with a 20-pixel middle
            // frame 130 > 80, so barOffset = 65 - 20 = 45, while a 40-pixel frame fails 130 > 160
            // and gives 43.
            barUnit = KeyedRegistry.get(Constants.frameMidKey).getHeight();
            if (barWidth > barUnit * 4) {
                barOffset = barWidth / 2 - barUnit;
            } else {
                barOffset = barUnit + 3;
            }
        }
        if (KeyedRegistry.get(Constants.powKey) == null) {
            KeyedRegistry.add(Display2.loadImage(0, "/pow.png"), Constants.powKey);
        }
        if (KeyedRegistry.get(Constants.endIconKey) == null) {
            KeyedRegistry.add(Display2.loadImage(0, "/selectbutton_ground.png"), Constants.endIconKey);
        }
        if (KeyedRegistry.get(Constants.pauseButtonKey) == null) {
            KeyedRegistry.add(Display2.loadImage(0, "/selectbutton_pause.png"), Constants.pauseButtonKey);
        }
        // Animations 4 to 12 are fetched from the Clock once per instance; the null checks stop a
        // repeated start from replacing players that are already set.
        if (leftIcon == null) {
            leftIcon = mapData.loadAnimation(null, 4);
        }
        if (rightIcon == null) {
            rightIcon = mapData.loadAnimation(null, 5);
        }
        if (centerIcon == null) {
            centerIcon = mapData.loadAnimation(null, 6);
        }
        if (lifeIcon == null) {
            lifeIcon = mapData.loadAnimation(null, 7);
        }
        if (coinIcon == null) {
            coinIcon = mapData.loadAnimation(null, 8);
        }
        if (gemIcon == null) {
            gemIcon = mapData.loadAnimation(null, 9);
        }
        if (keyIcon == null) {
            keyIcon = mapData.loadAnimation(null, 10);
        }
        if (timerIcon == null) {
            timerIcon = mapData.loadAnimation(null, 11);
        }
        if (overlayIcon == null) {
            overlayIcon = mapData.loadAnimation(null, 12);
        }

        // Other modes keep whatever value showOverlay already holds.
        switch (GameConfig.mode) {
            case 4:
            case 7:
                showOverlay = false;
                break;
            case 10:
                showOverlay = false;
                break;
        }

        // draw needs start to have run first, because these fields start out null.
        leftFrame = KeyedRegistry.get(Constants.frameLeftKey);
        rightFrame = KeyedRegistry.get(Constants.frameRightKey);
        midFrame = KeyedRegistry.get(Constants.frameMidKey);
    }

    public final void update() {
    }

    public final void onEvent(InputEvent event) {
        // Only offsetX 102 is handled: offsetY 0 shows the overlay, 1 hides it, and any other
        // value leaves it unchanged.
        switch (event.message.offsetX) {
            case 102:
                switch (event.message.offsetY) {
                    case 0:
                        showOverlay = true;
                        break;
                    case 1:
                        showOverlay = false;
                        break;
                }
                break;
        }
    }

    public final void draw(Painter painter) {
        // One extra tile covers the remainder, e.g. a 240-wide screen with 16-wide tiles draws 16
        // tiles spanning 256 pixels.
        if (Display2.getHeight() >= 321
                && (GameConfig.mode == 9
                || GameConfig.mode == 10)) {
            int repeat = Display2.getWidth() / midFrame.getWidth() + 1;
            for (int i = 0; i < repeat; i++) {
                painter.drawImage(midFrame, midFrame.getWidth() * i, 0, 20);
            }
        }
        // Each call paints over the ones before it, so the shield icon from paintBlink ends up on
        // top.
        paintTopBar(painter);
        paintTimer(painter);
        paintLevelLabel(painter);
        paintCounters(painter);
        if (showOverlay) {
            paintOverlay(painter);
        }
        paintHealthBar(painter);
        paintPowerBar(painter);

        // Modes 4, 7 and any unlisted mode skip the progress track.
        switch (GameConfig.mode) {
            case 1:
            case 2:
            case 3:
            case 5:
            case 6:
            case 8:
            case 9:
            case 10:
                paintBottomBar(painter);
                break;
        }

        paintBlink(painter);
    }

    public final void paintTopBar(Painter painter) {
        // In MIDP Graphics terms anchor 36 is bottom-left and 40 is bottom-right, so the strip
        // hangs from the bottom edge of the screen.
        painter.drawImage(leftFrame, 0, Display2.getHeight(), 36);
        // Floor division: a 240-wide screen with 20-wide end pieces and 16-wide tiles gives 200 /
        // 16 = 12 tiles ending at x 212; the extra right-anchored tile below covers 204 to 220,
        // closing the gap before the right piece.
        int repeat = (Display2.getWidth() - leftFrame.getWidth() - rightFrame.getWidth()) / midFrame.getWidth();
        for (int i = 0; i < repeat; i++) {
            painter.drawImage(midFrame, leftFrame.getWidth() + midFrame.getWidth() * i,
                             Display2.getHeight(), 36);
        }
        painter.drawImage(midFrame, Display2.getWidth() - rightFrame.getWidth(),
                         Display2.getHeight(), 40);
        painter.drawImage(rightFrame, Display2.getWidth(), Display2.getHeight(),
                         40);
        // The end icon and pause button are drawn over the right piece, the pause button 6 pixels
        // further left and 3 higher.
        painter.drawImage(KeyedRegistry.get(Constants.endIconKey),
                         Display2.getWidth(), Display2.getHeight(), 40);
        painter.drawImage(KeyedRegistry.get(Constants.pauseButtonKey),
                         Display2.getWidth() - 6, Display2.getHeight() - 3,
                         40);
    }

    public final void paintTimer(Painter painter) {
        int offsetY = 0;
        // Same modes that tile the top strip in draw; only they use barOffset.
        if (GameConfig.mode == 9 || GameConfig.mode == 10) {
            offsetY = barOffset;
        }
        timerIcon.draw(painter, Display2.getWidth() >> 1, offsetY, 0);
        Font.drawText(0, Config.formatTime(Config.timer),
                       Display2.getWidth() >> 1,
                       3 + Constants.timerBaseY + offsetY,
                       17);
    }

    public final void paintLevelLabel(Painter painter) {
        // levelRatings is indexed by mode - 1, so mode must be at least 1 and within the table.
        String label = new StringBuffer().append(Config.combo)
                .append("/").append(Config.levelRatings[GameConfig.mode - 1]).toString();
        int offsetY = 0;
        if (GameConfig.mode == 9 || GameConfig.mode == 10) {
            offsetY = barOffset;
        }
        coinIcon.draw(painter, 0, Constants.labelRowY + offsetY, 0);
        // Black fill exactly the measured text size goes behind the label.
        painter.setColor(0);
        painter.fillRect(Constants.labelX, Constants.labelY + offsetY,
                        Font.measure(2, label),
                        Font.fontHeight(2));
        Font.drawText(2, label,
                       Constants.labelX, Constants.labelY + offsetY, 20);
    }

    public final void paintCounters(Painter painter) {
        String text = Strings.texts[54];
        int offsetY = 0;
        if (GameConfig.mode == 9 || GameConfig.mode == 10) {
            offsetY = barOffset;
        }

        // Backing strip is 3 pixels wider than the text, starts one pixel higher and is 3 pixels
        // taller than a text row.
        int textWidth = Font.measure(2, text) + 3;
        painter.setColor(0);
        painter.fillRect(Display2.getWidth() - textWidth, Constants.labelY - 1 + offsetY,
                        textWidth, Font.fontHeight(2) + 3);
        Font.drawText(2, text, Display2.getWidth(),
                       Constants.labelY + offsetY, 24);

        // Streak number sits one font height lower on its own black strip, sized to its width plus
        // 3.
        String countText = new Integer(Config.streak).toString();
        int countWidth = Font.measure(2, countText) + 3;
        painter.setColor(0);
        painter.fillRect(Display2.getWidth() - countWidth,
                        Constants.labelY + Font.fontHeight(2) - 1 + offsetY,
                        countWidth, Font.fontHeight(2));
        Font.drawText(2, countText, Display2.getWidth(),
                       Constants.labelY + Font.fontHeight(2) + offsetY,
                       24);
    }

    public final void paintBottomBar(Painter painter) {
        // Right margin uses the wider of the end icon and the right frame piece.
        int endWidth = KeyedRegistry.get(Constants.endIconKey).getWidth() > rightFrame.getWidth()
                ? KeyedRegistry.get(Constants.endIconKey).getWidth()
                : rightFrame.getWidth();
        // Track leaves 3 pixels on each side, e.g. 240 - 20 - 24 - 6 = 190 pixels starting at x
        // 23.
        int availWidth = Display2.getWidth() - leftFrame.getWidth() - endWidth - 6;
        int barX = leftFrame.getWidth() + 3;
        int barY = Display2.getHeight() - midFrame.getHeight() + 3;

        painter.setColor(3538997);
        painter.fillRect(barX, barY, availWidth, 3);
        painter.setColor(11388662);
        painter.drawRect(barX, barY, availWidth, 3);
        leftIcon.draw(painter, barX, barY + 1, 0);
        rightIcon.draw(painter, barX + availWidth, barY + 1, 0);

        // When ready, the marker is pinned to the right end; otherwise its x scales by playerX /
        // stageWidth, multiplying first, so stageWidth must then be nonzero, e.g. 190 * 300 / 1200
        // puts it 47 pixels along.
        if (GameConfig.ready) {
            centerIcon.draw(painter, barX + availWidth, barY + 1, 0);
        } else {
            centerIcon.draw(painter, barX + availWidth * Config.playerX / Config.stageWidth,
                           barY + 1, 0);
        }
    }

    public final void paintHealthBar(Painter painter) {
        // Heart halves sit side by side from a third of the width, anchored top-left (20)
        // Constants.heartRowOffset above the bottom.
        painter.drawImage(KeyedRegistry.get(Constants.heartLeftKey),
                         Display2.getWidth() / 3,
                         Display2.getHeight() - Constants.heartRowOffset,
                         20);
        painter.drawImage(KeyedRegistry.get(Constants.heartRightKey),
                         Display2.getWidth() / 3 + KeyedRegistry.get(Constants.heartLeftKey).getWidth(),
                         Display2.getHeight() - Constants.heartRowOffset,
                         20);

        // Bar is a fifth of the screen wide and filled by health over levelDelays[mode - 1]; on a
        // 240-wide screen it is 48 wide, and health 30 of 60 fills 48 * 30 / 60 = 24 pixels.
        drawBar(painter, Display2.getWidth() / 3
                        + (KeyedRegistry.get(Constants.heartRightKey).getWidth() << 1) + 3,
               Display2.getHeight() - Constants.barRowOffset,
               Display2.getWidth() / 5 * Config.health / Config.levelDelays[GameConfig.mode - 1],
               6,
               new int[]{16712236, 16736373, 16740950},
               Display2.getWidth() / 5,
               1068444,
               590340);
    }

    public final void paintPowerBar(Painter painter) {
        painter.drawImage(KeyedRegistry.get(Constants.powKey), Constants.powX,
                         Display2.getHeight() - Constants.heartRowOffset, 20);
        // While the shown value lags, the bar flashes and is drawn only on even ticks; on tick 11
        // the shown value catches up and that frame draws no bar.
        if (displayedValue < Config.playerValue) {
            tickCounter++;
            if (tickCounter > 10) {
                displayedValue = Config.playerValue;
                tickCounter = 0;
                return;
            }
            if (tickCounter % 2 == 0) {
                drawBar(painter, Constants.powX + KeyedRegistry.get(Constants.powKey).getWidth() + 3,
                       Display2.getHeight() - Constants.barRowOffset,
                       Display2.getWidth() / 5 * Config.playerValue / Config.playerMax,
                       Constants.healthBarH,
                       Config.palettes[1],
                       Display2.getWidth() / 5,
                       1068444,
                       590340);
            }
        } else {
            // With no lag the bar is drawn every frame, scaled by playerValue / playerMax.
            drawBar(painter, Constants.powX + KeyedRegistry.get(Constants.powKey).getWidth() + 3,
                   Display2.getHeight() - Constants.barRowOffset,
                   Display2.getWidth() / 5 * Config.playerValue / Config.playerMax,
                   Constants.healthBarH,
                   Config.palettes[1],
                   Display2.getWidth() / 5,
                   1068444,
                   590340);
        }
    }

    public final void paintOverlay(Painter painter) {
        overlayIcon.draw(painter, 0, Constants.barY, 0);
        // Fill is stateDisplay / speedDisplay of the full width, multiplied first; speedDisplay
        // must be nonzero while the overlay shows.
        drawBar(painter, Constants.barX, Constants.barY,
               Config.stateDisplay * Constants.barFullWidth / Config.speedDisplay,
               Constants.overlayBarHeight,
               Config.palettes[0],
               Constants.barFullWidth,
               153309,
               3871530);
    }

    // Fills the background, draws the filled part as horizontal bands of the given colors, then the border
    private void drawBar(Painter painter, int x, int y, int fillWidth, int height,
                        int[] colors, int totalWidth, int borderColor, int backColor) {
        painter.setColor(backColor);
        // Background spans the full width, so the unfilled part shows backColor.
        painter.fillRect(x, y, totalWidth, height);
        // Height must be at least colors.length, since a band height of 0 would make the modulo
        // divide by zero; height 6 with three colours gives rows 0-1, 2-3 and 4-5.
        int bandHeight = height / colors.length;
        int colorIndex = 0;
        for (int row = 0; row < height; row++) {
            if (row > 0 && row % bandHeight == 0) {
                colorIndex++;
            }
            // Leftover rows reuse the last colour, e.g. height 7 with three colours would reach
            // index 3 on row 6.
            if (colorIndex >= colors.length) {
                colorIndex = colors.length - 1;
            }
            painter.setColor(colors[colorIndex]);
            painter.drawLine(x, y + row, x + fillWidth, y + row);
        }
        painter.setColor(borderColor);
        painter.drawRect(x, y, totalWidth, height);
    }

    private void paintBlink(Painter painter) {
        // State 1 shows the icon steadily; state 2 shows it for 3 paints and hides it for 3; other
        // states draw nothing and leave the counter alone.
        switch (Config.shieldState) {
            case 1:
                gemIcon.draw(painter, Display2.getWidth() * 2 / 3,
                            Display2.getHeight() - 3, 0);
                break;
            case 2:
                if (blinkCounter % 6 < 3) {
                    gemIcon.draw(painter, Display2.getWidth() * 2 / 3,
                                Display2.getHeight() - 3, 0);
                }
                blinkCounter++;
                break;
        }
    }
}
