/*
 * Shows a paged run of instruction rows. Each row of InstructionTable.table supplies a text index,
 * a head or cue code, a head side and an end flag. The panel wraps the row's text into pages of
 * linesPerPage lines inside a framed box. loadImages must run first to register the frame, head
 * and button images and the cue animations for the current GameConfig.mode; layout or setRow then
 * positions the box and loads a row. draw paints the masking background, text, head or animation
 * and buttons in that order. onKey pages through the text, moves to the next row, and on a row
 * marked as last posts an immediate event chosen by the background's state.
 */
package unnamed;

public final class IntroPanel extends Stage {
	
	// animation players, one per negative cue code of the instruction table
    private AnimationPlayer cueAnim1 = null;
    private AnimationPlayer cueAnim2 = null;
    private AnimationPlayer cueAnim3 = null;
    private AnimationPlayer cueAnim4 = null;
    private AnimationPlayer cueAnim5 = null;
    private AnimationPlayer cueAnim7 = null;
    private AnimationPlayer cueAnim8 = null;
    private AnimationPlayer cueAnim9 = null;
    private AnimationPlayer cueAnim10 = null;
    private AnimationPlayer cueAnim11 = null;
    private AnimationPlayer cueAnim12 = null;
    private AnimationPlayer cueAnim13 = null;
    private AnimationPlayer cueAnim14 = null;
    private AnimationPlayer cueAnim15 = null;
    private AnimationPlayer cueAnim16 = null;
    private AnimationPlayer cueAnim17 = null;
    private AnimationPlayer cueAnim18 = null;
    private AnimationPlayer cueAnim19 = null;
    private AnimationPlayer cueAnim20 = null;
    private AnimationPlayer cueAnim21 = null;
    private AnimationPlayer cueAnim22 = null;
    private AnimationPlayer cueAnim23 = null;
    private AnimationPlayer cueAnim24 = null;
    private AnimationPlayer cueAnim27 = null;
    private AnimationPlayer cueAnim28 = null;
    private AnimationPlayer cueAnim29 = null;
    private AnimationPlayer cueAnim30 = null;
    

    /**
     * Static, so shared by every instance. drawItem, drawBackground and onKey index the table
     * through it, so it must name an existing row whenever drawing or key handling runs.
     */
    public static int currentRow = 0;

    // current view mode, 0 = panel at the bottom, 1 = panel centred
    	// by default, it is bottom
    private int viewMode = 0; 
    
    
    // wrappedLines: to store formatted text lines
    public String[] wrappedLines = null; 
    /**
     * Top-left corner of the text box, set only by setRow. drawHead anchors heads to originY.
     */
    public int originX;
    public int originY;
    public int margin = 12;
    /**
     * Field initialisers run in textual order, so Display2 and Font must be ready when the panel
     * is built, and panelWidth must stay below lineHeight and linesPerPage or it would read them
     * as zero. textWidth leaves three margins: on a 240-pixel screen that is 240 - 36 = 204.
     */
    public int textWidth = Display2.getWidth() - margin * 3;
    public int lineHeight = Font.fontHeight(0);
    public int linesPerPage = 3;
    public int pageCount = 0;
    public int pageIndex = 0; 
    /**
     * Used as the box height in layout and drawBorder. With a lineHeight of 16 it is 16 * 3 + 24 =
     * 72: three lines plus a margin above and below.
     */
    public int panelWidth = lineHeight * linesPerPage + (margin << 1);
    /**
     * Index of the top visible wrapped line, kept equal to pageIndex * linesPerPage.
     */
    public int  firstLine;
    
    
    
    /**
     * Each image is decoded only when its key is absent from KeyedRegistry, and each animation
     * only while its field is null. Calling this again, or after a mode change, therefore adds
     * only what is missing. Only the animations for GameConfig.mode are loaded; mode 5 and modes
     * without a case load none.
     */
    public final void loadImages(Clock clock) {
        if (KeyedRegistry.get(Constants.keyShowFrame) == null) {
            KeyedRegistry.add(Display2.loadImage(0, "/showframe1.png"), Constants.keyShowFrame);
        }
        if (KeyedRegistry.get(Constants.keyHeadWoody) == null) {
            KeyedRegistry.add(Display2.loadImage(0, "/head_woody.png"), Constants.keyHeadWoody);
        }
        if (KeyedRegistry.get(Constants.keyHeadBuzz) == null) {
            KeyedRegistry.add(Display2.loadImage(0, "/head_buzz.png"), Constants.keyHeadBuzz);
        }
        if (KeyedRegistry.get(Constants.keyHeadBoss) == null) {
            KeyedRegistry.add(Display2.loadImage(0, "/head_boss.png"), Constants.keyHeadBoss);
        }
        if (KeyedRegistry.get(Constants.keyHeadBopeep) == null) {
            KeyedRegistry.add(Display2.loadImage(0, "/head_bopeep.png"), Constants.keyHeadBopeep);
        }
        if (KeyedRegistry.get(Constants.keyGroundButton) == null) {
            KeyedRegistry.add(Display2.loadImage(0, "/selectbutton_ground.png"), Constants.keyGroundButton);
        }
        if (KeyedRegistry.get(Constants.keySkipButton) == null) {
            KeyedRegistry.add(Display2.loadImage(0, "/selectbutton_skip.png"), Constants.keySkipButton);
        }
        if (KeyedRegistry.get(Constants.keyPauseButton) == null) {
            KeyedRegistry.add(Display2.loadImage(0, "/selectbutton_pause.png"), Constants.keyPauseButton);
        }
       
        // The fields filled here decide which negative codes drawItem can show. A row whose code
        // names an animation not loaded for the current mode finds that field still null when
        // drawn in view mode 1.
        switch (GameConfig.mode) {
            case 1:
                if (cueAnim1 == null) {
                    cueAnim1 = clock.loadAnimation(null, 108);
                }
                if (cueAnim2 == null) {
                    cueAnim2 = clock.loadAnimation(null, 110);
                }
                if (cueAnim7 == null) {
                    cueAnim7 = clock.loadAnimation(null, 190);
                }
                if (cueAnim8 == null) {
                    cueAnim8 = clock.loadAnimation(null, 195);
                }
                if (cueAnim9 == null) {
                    cueAnim9 = clock.loadAnimation(null, 249);
                }
                return;
            case 2:
                if (cueAnim10 == null) {
                    cueAnim10 = clock.loadAnimation(null, 194);
                }
                if (cueAnim11 == null) {
                    cueAnim11 = clock.loadAnimation(null, 207);
                }
                if (cueAnim12 == null) {
                    cueAnim12 = clock.loadAnimation(null, 239);
                }
                if (cueAnim13 == null) {
                    cueAnim13 = clock.loadAnimation(null, 192);
                }
                if (cueAnim3 == null) {
                    cueAnim3 = clock.loadAnimation(null, 114);
                }
                return;
            case 3:
                if (cueAnim14 == null) {
                    cueAnim14 = clock.loadAnimation(null, 86);
                }
                if (cueAnim15 == null) {
                    cueAnim15 = clock.loadAnimation(null, 158);
                }
                return;
            case 4:
                if (cueAnim16 == null) {
                    cueAnim16 = clock.loadAnimation(null, 243);
                }
                if (cueAnim17 == null) {
                    cueAnim17 = clock.loadAnimation(null, 245);
                }
                if (cueAnim18 == null) {
                    cueAnim18 = clock.loadAnimation(null, 133);
                }
                if (cueAnim19 == null) {
                    cueAnim19 = clock.loadAnimation(null, 136);
                }
                return;
            case 5:
                return;
            case 6:
                if (cueAnim20 == null) {
                    cueAnim20 = clock.loadAnimation(null, 183);
                }
                if (cueAnim21 == null) {
                    cueAnim21 = clock.loadAnimation(null, 226);
                }
                if (cueAnim22 == null) {
                    cueAnim22 = clock.loadAnimation(null, 224);
                }
                if (cueAnim23 == null) {
                    cueAnim23 = clock.loadAnimation(null, 86);
                
                }
                return;
            case 7:
                if (cueAnim24 == null) {
                    cueAnim24 = clock.loadAnimation(null, 247);
                }
                if (cueAnim5 == null) {
                    cueAnim5 = clock.loadAnimation(null, 106);
                }
                return;
            case 8:
                if (cueAnim27 == null) {
                    cueAnim27 = clock.loadAnimation(null, 186);
                }
                if (cueAnim4 == null) {
                    cueAnim4 = clock.loadAnimation(null, 112);
                }
                return;
            case 9:
                if (cueAnim28 == null) {
                    cueAnim28 = clock.loadAnimation(null, 241);
                }
                return;
            case 10:
                if (cueAnim29 == null) {
                    cueAnim29 = clock.loadAnimation(null, 224);
                }
                if (cueAnim30 == null) {
                    cueAnim30 = clock.loadAnimation(null, 142);
                }
                break;
        }
        
    }
    /**
     * Mode 1 centres the box between Constants.panelTop and bottomMargin above the screen bottom.
     * The shift binds after the subtractions, so the whole free height is halved. With height 320,
     * bottomMargin 20, panelTop 40 and a 72-pixel box: (260 >> 1) - 36 + 40 = 134. Mode 0 sets the
     * box's bottom bottomMargin above the screen bottom. Any other mode only stores viewMode and
     * leaves the origin and row unchanged.
     */
    public final void layout(int nextRow, int viewMode) {
        this.viewMode = viewMode;
        if (viewMode == 1) {
            setRow(0, Constants.panelTop + ((Display2.getHeight() - Constants.bottomMargin - Constants.panelTop >> 1) - (panelWidth >> 1)), nextRow);
            return;
        }
        if (viewMode == 0) {
            setRow(0, Display2.getHeight() - panelWidth - Constants.bottomMargin, nextRow);
        }
    }
    /**
     * A text index of -1 in column 0 clears the text, so drawText draws nothing and the first key
     * press leaves the row. Otherwise the indexed string is wrapped, restarting at its first page.
     */
    public final void setRow(int originX, int originY, int row) {
        this.originX = originX;
        this.originY = originY;
        IntroPanel.currentRow = row;
        if (InstructionTable.table[IntroPanel.currentRow][0] != -1) {
            wrapText(Strings.texts[InstructionTable.table[IntroPanel.currentRow][0]]);
            return;
        }
        wrappedLines = null;
        pageIndex = 0;
        pageCount = 0;	// text pagecount  = 0
    }
    /**
     * The wrapper's result is dereferenced, so TextWrapper.wrap must not return null. pageCount
     * rounds up: nine lines give exactly three pages, and an empty result gives zero pages.
     */
    private void wrapText(String text) {
        wrappedLines = TextWrapper.wrap(text, textWidth, 0);
        pageIndex = 0;
        firstLine = 0;
        pageCount = wrappedLines.length / linesPerPage;
        // wrappedLines.length = how many lines in the text data
        	// if this text occupied 10 lines, and we divided by linesPerPage = 3 => 3 pages, 1 remain 
        if (wrappedLines.length % linesPerPage != 0) {
            pageCount++;
        }
    }
    /**
     * Bottom mode shows a head for codes 0 to 3 and nothing otherwise. Centred mode plays the
     * animation for a negative code, centred horizontally and titleOffset above panelTop, and
     * advances it one step per call, so its speed follows the draw rate. Codes with no case here,
     * such as -6, -25 and -26, draw nothing.
     */
    private void drawItem(Painter g) {
    	switch (viewMode) {
        case 0: // bottom
            switch (InstructionTable.table[currentRow][1]) { // draw character's head (woody, bopeep, etc. )
                case 0:
                    drawHead(g, KeyedRegistry.get(Constants.keyHeadWoody), InstructionTable.table[currentRow][2]);
                    return;
                case 1:
                    drawHead(g, KeyedRegistry.get(Constants.keyHeadBuzz), InstructionTable.table[currentRow][2]);
                    return;
                case 2:
                    drawHead(g, KeyedRegistry.get(Constants.keyHeadBoss), InstructionTable.table[currentRow][2]);
                    return;
                case 3:
                    drawHead(g, KeyedRegistry.get(Constants.keyHeadBopeep), InstructionTable.table[currentRow][2]);
                    return;
                default:
                    return;
            }
        case 1: // draw the animation for the row's cue code
            switch (InstructionTable.table[currentRow][1]) {
                case -30:
                    cueAnim30.draw(g, Display2.getWidth() >> 1, Constants.panelTop - Constants.titleOffset, 0);
                    cueAnim30.advance();
                    return;
                case -29:
                    cueAnim29.draw(g, Display2.getWidth() >> 1, Constants.panelTop - Constants.titleOffset, 0);
                    cueAnim29.advance();
                    return;
                case -28:
                    cueAnim28.draw(g, Display2.getWidth() >> 1, Constants.panelTop - Constants.titleOffset, 0);
                    cueAnim28.advance();
                    return;
                case -27:
                    cueAnim27.draw(g, Display2.getWidth() >> 1, Constants.panelTop - Constants.titleOffset, 0);
                    cueAnim27.advance();
                    return;
                case -24:
                    cueAnim24.draw(g, Display2.getWidth() >> 1, Constants.panelTop - Constants.titleOffset, 0);
                    cueAnim24.advance();
                    return;
                case -23:
                    cueAnim23.draw(g, Display2.getWidth() >> 1, Constants.panelTop - Constants.titleOffset, 0);
                    cueAnim23.advance();
                    return;
                case -22:
                    cueAnim22.draw(g, Display2.getWidth() >> 1, Constants.panelTop - Constants.titleOffset, 0);
                    cueAnim22.advance();
                    return;
                case -21:
                    cueAnim21.draw(g, Display2.getWidth() >> 1, Constants.panelTop - Constants.titleOffset, 0);
                    cueAnim21.advance();
                    return;
                case -20:
                    cueAnim20.draw(g, Display2.getWidth() >> 1, Constants.panelTop - Constants.titleOffset, 0);
                    cueAnim20.advance();
                    return;
                case -19:
                    cueAnim19.draw(g, Display2.getWidth() >> 1, Constants.panelTop - Constants.titleOffset, 0);
                    cueAnim19.advance();
                    return;
                case -18:
                    cueAnim18.draw(g, Display2.getWidth() >> 1, Constants.panelTop - Constants.titleOffset, 0);
                    cueAnim18.advance();
                    return;
                case -17:
                    cueAnim17.draw(g, Display2.getWidth() >> 1, Constants.panelTop - Constants.titleOffset, 0);
                    cueAnim17.advance();
                    return;
                case -16:
                    cueAnim16.draw(g, Display2.getWidth() >> 1, Constants.panelTop - Constants.titleOffset, 0);
                    cueAnim16.advance();
                    return;
                case -15:
                    cueAnim15.draw(g, Display2.getWidth() >> 1, Constants.panelTop - Constants.titleOffset, 0);
                    cueAnim15.advance();
                    return;
                case -14:
                
                    cueAnim14.draw(g, Display2.getWidth() >> 1, Constants.panelTop - Constants.titleOffset, 0);
                    cueAnim14.advance();
                    return;
                case -13:
                    cueAnim13.draw(g, Display2.getWidth() >> 1, Constants.panelTop - Constants.titleOffset, 0);
                    cueAnim13.advance();
                    return;
                case -12:
                    cueAnim12.draw(g, Display2.getWidth() >> 1, Constants.panelTop - Constants.titleOffset, 0);
                    cueAnim12.advance();
                    return;
                case -11:
                    cueAnim11.draw(g, Display2.getWidth() >> 1, Constants.panelTop - Constants.titleOffset, 0);
                    cueAnim11.advance();
                    return;
                case -10:
                    cueAnim10.draw(g, Display2.getWidth() >> 1, Constants.panelTop - Constants.titleOffset, 0);
                    cueAnim10.advance();
                    return;
                case -9:
                    cueAnim9.draw(g, Display2.getWidth() >> 1, Constants.panelTop - Constants.titleOffset, 0);
                    cueAnim9.advance();
                    return;
                case -8:
                    cueAnim8.draw(g, Display2.getWidth() >> 1, Constants.panelTop - Constants.titleOffset, 0);
                    cueAnim8.advance();
                    return;
                case -7:
                    cueAnim7.draw(g, Display2.getWidth() >> 1, Constants.panelTop - Constants.titleOffset, 0);
                    cueAnim7.advance();
                    return;
                case -5:
                    cueAnim5.draw(g, Display2.getWidth() >> 1, Constants.panelTop - Constants.titleOffset, 0);
                    cueAnim5.advance();
                    return;
                case -4:
                    cueAnim4.draw(g, Display2.getWidth() >> 1, Constants.panelTop - Constants.titleOffset, 0);
                    cueAnim4.advance();
                    return;
                case -3:
                    cueAnim3.draw(g, Display2.getWidth() >> 1, Constants.panelTop - Constants.titleOffset, 0);
                    cueAnim3.advance();
                    return;
                case -2:
                    cueAnim2.draw(g, Display2.getWidth() >> 1, Constants.panelTop - Constants.titleOffset, 0);
                    cueAnim2.advance();
                    return;
                case -1:
                    cueAnim1.draw(g, Display2.getWidth() >> 1, Constants.panelTop - Constants.titleOffset, 0);
                    cueAnim1.advance();
                    return;
                default:
            		break;
            }
        default:
    		break;
    	}
        
    }
    /**
     * Position 0 anchors the head at the left margin and position 1 at the right edge less the
     * margin, both at the box's top edge originY. Any other value draws nothing.
     */
    private void drawHead(Painter g, Bitmap headImage, int headPosition) {
        if (headPosition == 0) {
            g.drawImage(headImage, margin, originY, 36);
            return;
        }
        if (headPosition == 1) {
            g.drawImage(headImage, Display2.getWidth() - margin, originY, 40);
        }
    }
    /**
     * Draws only the ground and pause buttons, whereas draw repaints the whole panel.
     */
    public final void paint(Painter g) {
        drawRightButtons(g);
    }
    /**
     * Order matters: the black masks go first, then the framed text over them, then the head or
     * animation, and the buttons last so nothing covers them.
     */
    public final void draw(Painter g) {
        drawBackground(g);
        drawText(g);
        drawItem(g);
        drawButtons(g);
    }
    private void drawText(Painter g) {
        if (wrappedLines != null && wrappedLines.length > 0) {
            drawBorder(g, originX, originY, Display2.getWidth(), panelWidth, 11878);
            // draw wrappedLines on the screen
            for (int j = firstLine; j < firstLine + linesPerPage; j++) {
                if (j >= wrappedLines.length) {
                    return;
                }
                Font.drawText(0, wrappedLines[j], originX + margin, originY + margin + lineHeight * (j - firstLine), 20);
            }
        }
    }
    /**
     * Both modes black out the sides, leaving a centred column boxWidth - 10 wide. On a 240-pixel
     * screen with boxWidth 200, the left strip spans 0 to 25 and the right one 215 to 240. A row
     * without text then also masks above and below a centred band gapHeight tall. A row with text
     * keeps only the band between topBarHeight and panelTop open. Other view modes draw no
     * background.
     */
    private void drawBackground(Painter g) {
    	switch (viewMode) {
        case 0:  // bottom
        case 1: // centred
            // The colour is set here each time because drawBorder sets its own fill colour during
            // the same draw pass.
            g.setColor(0);
            g.fillRect(0, 0, (Display2.getWidth() >> 1) - (Constants.boxWidth >> 1) + 5, Display2.getHeight());
            g.fillRect(Display2.getWidth() - ((Display2.getWidth() >> 1) - (Constants.boxWidth >> 1)) - 5, 0, (Display2.getWidth() >> 1) - (Constants.boxWidth >> 1) + 5, Display2.getHeight());
            if (InstructionTable.table[currentRow][0] == -1) { // no text for this row
                g.fillRect(0, 0, Display2.getWidth(), Display2.getHeight() / 2 - Constants.gapHeight / 2);
                g.fillRect(0, (Display2.getHeight() / 2) + (Constants.gapHeight / 2), Display2.getWidth(), Display2.getHeight() - ((Display2.getHeight() / 2) + (Constants.gapHeight / 2)));
                return;
            } else {
                g.fillRect(0, 0, Display2.getWidth(), Constants.topBarHeight);
                g.fillRect(0, Constants.panelTop, Display2.getWidth(), Display2.getHeight() - Constants.panelTop);
                return;
            }
        default:
    		break;
    	}
    }
    /**
     * Only the ground image is tested. The pause image is drawn without its own check, relying on
     * loadImages having registered it in the same call.
     */
    private void drawRightButtons(Painter g) {
    	Bitmap imgButtons;
    	// the whole screen we have 3 buttons: ground button, skip button and pause button
        if ((imgButtons = KeyedRegistry.get(Constants.keyGroundButton)) != null) {
            g.drawImage(imgButtons, Display2.getWidth(), Display2.getHeight(), 40); // Ground button
            g.drawImage(KeyedRegistry.get(Constants.keyPauseButton), Display2.getWidth() - 6, Display2.getHeight() - 3, 40); // pause button
        }
    }
    /**
     * Draws everything drawRightButtons draws, plus the extra ground image and the skip button at
     * the bottom left.
     */
    private void drawButtons(Painter g) {
    	Bitmap imgButtons;
    	// if imgButtons is not null => we successfully load the buttons's sprite
        if ((imgButtons = KeyedRegistry.get(Constants.keyGroundButton)) != null) {
        	// the ground image drawn again with transform 2 at the bottom left
            g.drawSprite(imgButtons, 0, 0, imgButtons.getWidth(), imgButtons.getHeight(), 2, 0, Display2.getHeight(), 36);
            g.drawImage(imgButtons, Display2.getWidth(), Display2.getHeight(), 40); // ground button
            g.drawImage(KeyedRegistry.get(Constants.keySkipButton), 9, Display2.getHeight() - 6, 36); // skip button
            g.drawImage(KeyedRegistry.get(Constants.keyPauseButton), Display2.getWidth() - 6, Display2.getHeight() - 3, 40); // pause button
        }
    }
    /**
     * Only keys 6, 16 and 14 act, and none while Config.inputBlocked is set. pageCount - 1 is -1
     * for a row with no text, so such a row always takes the end-of-text branch on the first
     * press.
     */
    public final void onKey(int keyCode) {
        if ((keyCode == 6 || keyCode == 16 || keyCode == 14) && !Config.inputBlocked) {
            if (pageIndex >= pageCount - 1) {
            	// reach to the end of the scroll - bottom
               // column 4 == 0: this row ends the sequence
                if (InstructionTable.table[currentRow][4] == 0) {
                    // background must be a StagePanel here, or the cast fails. Every post uses
                    // queue type 1, so it is delivered at once. State 2 posts event type 0 with
                    // second value 901 + mode; states 1, 3, 4 and 5 post type 1; any other state
                    // posts nothing. currentRow is not advanced, so another press on this row
                    // posts again.
                    switch (((StagePanel) this.background).state) {
                        case 1:
                            // Mode 11 picks a different second value for the same message.
                            if (GameConfig.mode != 11) {
                                EventQueue.post(1, 1, new Message2(108, 5), 0, 0, null, null, null);
                                break;
                            } else {
                                EventQueue.post(1, 1, new Message2(108, 12), 0, 0, null, null, null);
                                break;
                            }
                        case 2:
                            EventQueue.post(1, 0, new Message2(3, 901 + GameConfig.mode), 0, 0, null, null, null);
                            return;
                        case 3:
                            EventQueue.post(1, 1, new Message2(108, 8), 0, 0, null, null, null);
                            break;
                        case 4:
                            EventQueue.post(1, 1, new Message2(108, 6), 0, 0, null, null, null);
                            break;
                        case 5:
                            EventQueue.post(1, 1, new Message2(108, 0), 0, 0, null, null, null);
                            break;
                    }
                    return;
                }
                // The table must hold a row after any row whose column 4 is not 0. The box
                // position and viewMode stay as they were, since layout is not called.
                this.pageIndex = 0;
                this.firstLine = 0;
                currentRow++;
                if (InstructionTable.table[currentRow][0] != -1) {
                    wrapText(Strings.texts[InstructionTable.table[currentRow][0]]);
                    return;
                }
                wrappedLines = null;
                pageCount = 0;
            } else { // normal paging if the text is too long 
                this.pageIndex++;
                this.firstLine = this.pageIndex * this.linesPerPage;
            }
        }
    }
    /**
     * Nothing, not even the fill, is drawn until the frame image is registered. Each piece is
     * drawn by clipping to its destination rectangle and drawing the whole frame image shifted
     * back by the piece's columns 0 and 1, so only that piece shows; columns 2 and 3 size the
     * clip. Rows 0, 2, 6 and 8 give the corners, and rows 1, 3, 5 and 7 give the top, left, right
     * and bottom edges.
     */
    private void drawBorder(Painter g, int originX, int originY, int width, int height, int color) {
        if (KeyedRegistry.get(Constants.keyShowFrame) != null) {
            g.setColor(color);
            g.setClip(originX, originY, width, height);
            g.fillRect(originX, originY, width, height);
            
          // tileRects: offset and size of the frame image pieces
            int k;
            // The tile count rounds down. A 240-pixel width with an 8-pixel corner and 16-pixel
            // tiles gives 232 / 16 = 14 tiles.
            for (k = 0; k < (width - Constants.tileRects[0][2]) / Constants.tileRects[1][2]; k++) {
                g.setClip(originX + Constants.tileRects[0][2] + (Constants.tileRects[1][2] * k), originY, Constants.tileRects[1][2], Constants.tileRects[1][3]); // top line
                g.drawImage(KeyedRegistry.get(Constants.keyShowFrame), (originX + Constants.tileRects[0][2] + (Constants.tileRects[1][2] * k)) - Constants.tileRects[1][0], originY, 0);
            }
            for (k = 0; k < (width - Constants.tileRects[6][2]) / Constants.tileRects[7][2]; k++) {
                // Bottom pieces are clipped to a band starting at originY + height, just below the
                // filled rectangle.
                g.setClip(originX + Constants.tileRects[6][2] + (Constants.tileRects[7][2] * k), originY + height, Constants.tileRects[7][2], Constants.tileRects[7][3]); // bottom line
                g.drawImage(KeyedRegistry.get(Constants.keyShowFrame), (originX + Constants.tileRects[6][2] + (Constants.tileRects[7][2] * k)) - Constants.tileRects[7][0], (originY + height) - Constants.tileRects[7][1], 0);
            }
            // The count is the box height divided by the height of the left edge piece.
            for (k = 0; k < height / Constants.tileRects[3][3]; k++) {
                g.setClip(originX, originY + Constants.tileRects[0][3] + (Constants.tileRects[3][3] * k), Constants.tileRects[3][2], Constants.tileRects[3][3]); // left line
                g.drawImage(KeyedRegistry.get(Constants.keyShowFrame), originX, (originY + Constants.tileRects[0][3] + (Constants.tileRects[3][3] * k)) - Constants.tileRects[3][1], 0);
            }
            for (k = 0; k < height / Constants.tileRects[3][3]; k++) {
                g.setClip((originX + width) - Constants.tileRects[5][2], (originY + Constants.tileRects[2][3]) + (Constants.tileRects[5][3] * k), Constants.tileRects[5][2], Constants.tileRects[5][3]); // right line
                g.drawImage(KeyedRegistry.get(Constants.keyShowFrame), ((originX + width) - Constants.tileRects[5][0]) - Constants.tileRects[5][2], ((originY + Constants.tileRects[2][3]) + (Constants.tileRects[5][3] * k)) - Constants.tileRects[5][1], 0);
            }
            // Corners are drawn after the edges, so they sit over the ends of the edge runs.
            g.setClip(originX, originY, Constants.tileRects[0][2], Constants.tileRects[0][3]); // top left corner
            g.drawImage(KeyedRegistry.get(Constants.keyShowFrame), originX - Constants.tileRects[0][0], originY - Constants.tileRects[0][1], 0);
            g.setClip((originX + width) - Constants.tileRects[2][2], originY - Constants.tileRects[2][1], Constants.tileRects[2][2], Constants.tileRects[2][3]); // top right corner
            g.drawImage(KeyedRegistry.get(Constants.keyShowFrame), ((originX + width) - Constants.tileRects[2][0]) - Constants.tileRects[2][2], originY - Constants.tileRects[2][1], 0);
            g.setClip(originX - Constants.tileRects[6][0], originY + height, Constants.tileRects[6][2], Constants.tileRects[6][3]); // bottom left corner
            g.drawImage(KeyedRegistry.get(Constants.keyShowFrame), originX - Constants.tileRects[6][0], (originY + height) - Constants.tileRects[6][1], 0);
            g.setClip((originX + width) - Constants.tileRects[8][2], originY + height, Constants.tileRects[8][2], Constants.tileRects[8][3]); // bottom right corner
            g.drawImage(KeyedRegistry.get(Constants.keyShowFrame), ((originX + width) - Constants.tileRects[8][0]) - Constants.tileRects[8][2], (originY + height) - Constants.tileRects[8][1], 0);
           
            // Without this reset, later drawing in the same pass (head, animation, buttons) would
            // be clipped to the last corner's rectangle.
            g.setClip(0, 0, Display2.getWidth(), Display2.getHeight()); // reset clipping region to the whole screen
        }
    }
}
