/*
 * A panel group whose state field decides what tick, draw and key input do. States 1 to 5 defer to
 * the parent group and to the intro child with id 1005. State 6 draws a black screen with two
 * texts and the child on top, and state 7 shows wrapped text while posting a message every 20
 * ticks. setState also lays out the intro child with a start value chosen from the state and
 * GameConfig.mode, or posts a message when that pair has no layout. allocate creates the child, so
 * it must run before states 1 to 6 are set, drawn or given keys; active2 gates tick and draw.
 */
package unnamed;

public final class StagePanel extends ObjectGroup {
    /**
     * Rebuilt on every state 7 draw from text 45, wrapped at three quarters of the display width.
     */
    public String[] lines;
    public boolean active2;
    public int state;
    /**
     * Counts ticks only in state 7, and is reset to 0 when state 6 accepts a key.
     */
    private int tick;

    public StagePanel() {
        this.active2 = true;
        this.state = 0;
        this.tick = 0;
    }

    public final void tick() {
        if (this.active2) {
            switch (this.state) {
                case 0:
                case 6:
                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    super.tick();
                    break;
                case 7: {
                    // A message with 108 and 8 goes out on ticks 20, 40, 60 and so on, counted
                    // from the last reset.
                    ++this.tick;
                    if (this.tick % 20 == 0) {
                        EventQueue.post(0, 1, new Message2(108, 8), 0, 0, null, null, null);
                        break;
                    }
                    break;
                }
            }
        }
    }

    public final void draw(final Painter painter) {
        if (this.active2) {
            switch (this.state) {
                case 0: {
                    break;
                }
                case 1:
                case 2:
                case 3:
                case 4:
                case 5: {
                    super.draw(painter);
                    break;
                }
                case 6: {
                    painter.setColor(0);
                    painter.fillRect(0, 0, Display2.getWidth(), Display2.getHeight());
                    // Both texts are centred horizontally: text 173 a quarter of the way down and
                    // text 4 three quarters down, which on a 240 by 320 display is x 120 at y 80
                    // and y 240.
                    Font.drawText(0, Strings.texts[4], Display2.getWidth() >> 1, Display2.getHeight() * 3 >> 2, 17);
                    Font.drawText(1, Strings.texts[173], Display2.getWidth() >> 1, Display2.getHeight() >> 2, 17);
                    ((IntroPanel) this.findNodeById(1005)).paint(painter);
                    break;
                }
                case 7: {
                    this.lines = TextWrapper.wrap(Strings.texts[45], Display2.getWidth() * 3 / 4, 1);
                    for (int i = 0; i < this.lines.length; ++i) {
                        Font.drawText(1, this.lines[i], Display2.getWidth() >> 1, (Display2.getHeight() >> 1) - 10 + 20 * i, 17);
                    }
                    break;
                }
            }
        }
    }

    public final void sendPressed(final int key) {
        // Keys are ignored while GameConfig.loaded is true. Keys 15 and 13 post the code 10
        // message before the state is checked, whatever the state.
        if (GameConfig.loaded) {
            return;
        }
        if (key == 15 || key == 13) {
            EventQueue.post(1, 1, new Message2(3, 10), 0, 0, null, null, null);
            return;
        }
        switch (this.state) {
            case 0: {
                break;
            }
            case 1:
            case 2:
            case 3:
            case 4:
            case 5: {
                // In states 1 to 5, keys reach the intro child only while this panel is selected.
                if (this.selected) {
                    ((IntroPanel) this.findNodeById(1005)).onKey(key);
                    break;
                }
                break;
            }
            case 6: {
                // State 6 reacts only to keys 6 and 16, posting 108 and 7 and restarting the tick
                // count that state 7 uses.
                if (key != 6 && key != 16) {
                    break;
                }
                EventQueue.post(0, 1, new Message2(108, 7), 0, 0, null, null, null);
                this.tick = 0;
                break;
            }
        }
    }

    public final void setState(final int state) {
        // The state is stored before the layout switch, so it changes even when no layout case
        // matches. The second layout argument is 1 only in state 4.
        this.state = state;
        switch (this.state) {
            case 1: {
                switch (GameConfig.mode) {
                    case 1: {
                        ((IntroPanel) this.findNodeById(1005)).layout(0, 0);
                        break;
                    }
                    case 2: {
                        ((IntroPanel) this.findNodeById(1005)).layout(5, 0);
                        break;
                    }
                    case 3: {
                        ((IntroPanel) this.findNodeById(1005)).layout(8, 0);
                        break;
                    }
                    case 5: {
                        ((IntroPanel) this.findNodeById(1005)).layout(20, 0);
                        break;
                    }
                    case 9: {
                        ((IntroPanel) this.findNodeById(1005)).layout(27, 0);
                        break;
                    }
                    case 11: {
                        ((IntroPanel) this.findNodeById(1005)).layout(36, 0);
                        break;
                    }
                    default: {
                        // Modes without a state 1 layout post 108 and 5 instead.
                        EventQueue.post(1, 1, new Message2(108, 5), 0, 0, null, null, null);
                        break;
                    }
                }
                break;
            }
            case 2: {
                switch (GameConfig.mode) {
                    case 2: {
                        ((IntroPanel) this.findNodeById(1005)).layout(77, 0);
                        break;
                    }
                    case 3: {
                        ((IntroPanel) this.findNodeById(1005)).layout(13, 0);
                        break;
                    }
                    case 6: {
                        ((IntroPanel) this.findNodeById(1005)).layout(22, 0);
                        break;
                    }
                    default: {
                        // Modes without a state 2 layout clear the player and post code 901 plus
                        // the mode, which handleCommand treats as the start of the next level. For
                        // mode 1 that is 902, which starts mode 2.
                        this.owner.player = null;
                        EventQueue.post(1, 0, new Message2(3, 901 + GameConfig.mode), 0, 0, null, null, null);
                        break;
                    }
                }
                break;
            }
            case 3: {
                // Only mode 10 has a state 3 layout. State 4 has no default either, so mode 11
                // changes nothing there but the state.
                switch (GameConfig.mode) {
                    case 10: {
                        ((IntroPanel) this.findNodeById(1005)).layout(31, 0);
                        break;
                    }
                }
                break;
            }
            case 4: {
                switch (GameConfig.mode) {
                    case 1: {
                        ((IntroPanel) this.findNodeById(1005)).layout(40, 1);
                        break;
                    }
                    case 2: {
                        ((IntroPanel) this.findNodeById(1005)).layout(47, 1);
                        break;
                    }
                    case 3: {
                        ((IntroPanel) this.findNodeById(1005)).layout(54, 1);
                        break;
                    }
                    case 4: {
                        ((IntroPanel) this.findNodeById(1005)).layout(57, 1);
                        break;
                    }
                    case 5: {
                        ((IntroPanel) this.findNodeById(1005)).layout(62, 1);
                        break;
                    }
                    case 6: {
                        ((IntroPanel) this.findNodeById(1005)).layout(63, 1);
                        break;
                    }
                    case 7: {
                        ((IntroPanel) this.findNodeById(1005)).layout(66, 1);
                        break;
                    }
                    case 8: {
                        ((IntroPanel) this.findNodeById(1005)).layout(69, 1);
                        break;
                    }
                    case 9: {
                        ((IntroPanel) this.findNodeById(1005)).layout(72, 1);
                        break;
                    }
                    case 10: {
                        ((IntroPanel) this.findNodeById(1005)).layout(74, 1);
                        break;
                    }
                }
                break;
            }
            case 5: {
                switch (GameConfig.mode) {
                    case 4: {
                        ((IntroPanel) this.findNodeById(1005)).layout(17, 0);
                        break;
                    }
                    case 7: {
                        ((IntroPanel) this.findNodeById(1005)).layout(26, 0);
                        break;
                    }
                    default: {
                        // Modes other than 4 and 7 post 108 and 0.
                        EventQueue.post(1, 1, new Message2(108, 0), 0, 0, null, null, null);
                        break;
                    }
                }
                break;
            }
        }
    }

    public final void allocate(final int id) {
        // Adds the full-screen intro child with id 1005 that the other methods look up, and leaves
        // the panel active.
        super.allocate(id);
        final IntroPanel introPanel = new IntroPanel();
        introPanel.setup(1005, 0, 0, Display2.getWidth(), Display2.getHeight());
        this.addNode(introPanel);
        this.activate();
    }

    public final void deactivate() {
        this.active2 = false;
    }

    public final void activate() {
        this.active2 = true;
    }
}
