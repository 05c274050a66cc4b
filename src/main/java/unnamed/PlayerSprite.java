/*
 * A sprite driven by a per-tick state machine on `state`: 100 approaches a resting x, 101 drifts
 * left off screen, 102 is the hit-recovery bounce, 103 is the idle phase run by a script, and 104
 * waits out the death. `load` copies geometry from a ConfigTable, and `restoreState` then picks a
 * starting setup by `kind`. `onEvent` turns incoming messages into hits, state changes, modes or
 * launches. `update` dispatches on `state` and always publishes `phase` and `savedPhase` to
 * Config. The static GameConfig.pendingIndex is shared and selects the motion variant, the
 * animations and the script, so any write to it affects every reader. Each move keeps x with posX,
 * y with posY and priority, and z with posY in step.
 */
package unnamed;

public final class PlayerSprite extends Sprite {
   /**
    * Read from table slot 0; `setup` receives both its length and the array.
    */
   private short[] tileData;
   /**
    * Ticks spent on the current script row; the row fires once this reaches the row's second
    * column.
    */
   private int rowTimer = 0;
   private int rowIndex = 0;
   /**
    * Rows are {type, duration}: column 0 picks the action in applyScriptRow and column 1 is the
    * wait in advanceScript.
    */
   public int[][] script;
   private int stateTimer = 0;
   /**
    * 0 holds y still, 1 moves y down toward getPanelWidth and 2 moves it up toward getPanelHeight,
    * flipping at each bound in patrolX.
    */
   private int slideState = 0;
   /**
    * 0 holds z still, 2 raises z toward -45 and 1 lowers it toward -75, flipping at each bound in
    * patrolY.
    */
   private int dropState = 0;
   /**
    * Hit counter lowered by countDownHits: resetLevel sets 12, so three hits reach 9, while launch
    * and beginMode set 1, so a single hit kills.
    */
   private int phase = 0;
   private int savedPhase = 1;
   /**
    * With recoveryTimer and blinkFlag, these drive the 20-tick flicker after a non-fatal hit;
    * blink is the only method that advances them.
    */
   private boolean inRecovery = false;
   private int recoveryTimer = 0;
   private boolean blinkFlag = true;
   /**
    * x offset passed to launch; the resting x is this plus GameConfig.fourFifthsWidth, and
    * handleDeath reuses it to relaunch at the same place.
    */
   private int anchorOffset = 0;
   public int state = 0;
   /**
    * Number of launches left for kinds 29 and 41; handleDeath relaunches until it reaches 0.
    */
   private int repeatCount = 1;
   /**
    * Picks the script in loadScript for kinds other than 7, 29 and 41.
    */
   public int mode = 0;
   public int subState = 0;
   /**
    * Extra pixels added to the ellipse in drawPlayer: twice this to the width and once to the
    * height.
    */
   private int drawPad = 5;

   public final void load(ConfigTable table, Clock clock) {
      this.posX = table.getValue(10003);
      this.posY = table.getValue(10004);
      this.priority = table.getValue(10005);
      this.x = table.getValue(10008);
      this.y = table.getValue(10009);
      this.z = table.getValue(10010);
      this.hitWidth = table.getValue(10011);
      this.hitHeight = table.getValue(10012);
      this.zExtent = table.getValue(10013);
      // The size is set before `setup` runs, and restoreState runs last, once every field is
      // loaded.
      this.setSize(table.getValue(10006), table.getValue(10007));
      this.typeId = table.getValue(10002);
      this.tileData = table.getShorts(0);
      // The boolean argument is true only when table value 10014 equals 1.
      this.setup(clock, table.getValue(10017), table.getValue(10002), this.tileData.length, this.tileData, table.getValue(10003), table.getValue(10004), table.getValue(10014) == 1, table.getValue(10015));
      this.restoreState(clock);
   }

   public final void restoreState(Clock clock) {
      // Kind 7 starts in play at once, kinds 29 and 41 wait hidden for a launch event, and any
      // other kind is switched off.
      if (this.kind == 7) {
         this.resetLevel();
      } else if (this.kind == 29 || this.kind == 41) {
         this.enterIdle();
      } else {
         this.stop();
      }
   }

   public PlayerSprite(GameWorld world, int id) {
      super(world, id);
   }

   public final void update() {
      // A state with no case here, such as 105, leaves the sprite still for the tick, but
      // syncStats still runs.
      switch (this.state) {
         case 100:
            this.approachAnchor();
            break;
         case 101:
            this.retreat();
            break;
         case 102:
            this.bounceVertical();
            break;
         case 103:
            this.stepIdle();
            break;
         case 104:
            this.handleDeath();
      }

      this.syncStats();
   }

   public final void onEvent(InputEvent event) {
      switch (event.message.offsetX) {
         // A hit arrives only on phase 0 and only from a source of kind 5. Kind 43 ignores it.
         // Kinds 7, 29 and 41 lose one point of `phase`, and only under variants 0 or 1. Any other
         // kind dies at once.
         case 2:
            if (this.state != 104) {
               switch (event.phase) {
                  case 0:
                     if (event.source.kind == 5) {
                        if (this.kind != 7 && this.kind != 41 && this.kind != 29) {
                           if (this.kind != 43) {
                              this.setState(104);
                           }
                        } else if ((GameConfig.pendingIndex == 0 || GameConfig.pendingIndex == 1) && this.state != 102) {
                           this.countDownHits();
                        }
                     }
               }
            }
            return;
         // After this inner switch, `break` falls through to the second switch on offsetY below,
         // and so does case 106. Codes 0 and 10 match nothing there, so they only do the work
         // here.
         case 105:
            switch (event.message.offsetY) {
               case 0:
                  if (!this.ignoresPairs && (this.kind == 29 || this.kind == 7 || this.kind == 41) && this.state != 103 && this.state != 104) {
                     this.setState(103);
                  }
                  break;
               case 10:
                  this.respawn();
                  break;
            }
            break;
         case 106:
            break;
         // Code 109 is a direct hit that skips the kind and variant checks of code 2, but it is
         // still ignored during recovery.
         case 109:
            switch (event.message.offsetY) {
               case 0:
                  if (this.state != 102) {
                     this.countDownHits();
                  }
            }
            return;
         default:
            return;
      }

      // Reached only for messages 105 and 106. Codes 1 to 3 start mode 0 to 2 from the right edge,
      // and codes 4 and 5 launch at frame(0) times 9.
      switch (event.message.offsetY) {
         case 1:
            this.beginMode(0, 101);
            break;
         case 2:
            this.beginMode(1, 101);
            break;
         case 3:
            this.beginMode(2, 101);
            break;
         case 4: {
            this.launch(event.message.getFrame(0) * 9);
            // A repeat count below 1 becomes 1, so the sprite always gets at least one launch. For
            // example, frame(1) = 3 gives two relaunches after the first death.
            if (event.message.getFrame(1) < 1) {
               this.repeatCount = 1;
            } else {
               this.repeatCount = event.message.getFrame(1);
            }

            // For frame(0) = 10 and screenWidth 240, the anchor is 90 and the slots are {90, 570},
            // the anchor and the anchor two screen widths further on.
            int[] slots = new int[]{event.message.getFrame(0) * 9, event.message.getFrame(0) * 9 + GameConfig.screenWidth * 2};
            EventQueue.post(0, 2, new Message2(103, 8, 0, 0, slots), 0, 0, this.owner.background, this, null);
            break;
         }
         case 5: {
            this.launch(event.message.getFrame(0) * 9);
            if (event.message.getFrame(1) < 1) {
               this.repeatCount = 1;
            } else {
               this.repeatCount = event.message.getFrame(1);
            }

            int[] slots = new int[]{event.message.getFrame(0) * 9, event.message.getFrame(0) * 9 + GameConfig.screenWidth * 2};
            EventQueue.post(0, 2, new Message2(103, 8, 0, 0, slots), 0, 0, this.owner.background, this, null);
            break;
         }
         case 7:
            if (!this.ignoresPairs) {
               this.setState(105);
            }
      }

   }

   /**
    * Hides and freezes the sprite but leaves `state` as it is.
    */
   private void respawn() {
      this.clearFlags();
      this.visible = false;
      this.setFrozen(true);
   }

   private void handleDeath() {
      // Nothing happens until isFinished reports true, so the death state holds the sprite in
      // place until then.
      if (this.isFinished()) {
         this.respawn();
         if (this.kind == 7) {
            EventQueue.post(0, 2, new Message2(103, 7), 0, 0, this.owner.background, this, null);
            EventQueue.post(0, 4, new Message2(103, 7), 0, 0, null, this, this.owner.background.findChild(9));
         }

         // repeatCount counts launches. With repeatCount 2, the first death relaunches at
         // anchorOffset and the second posts the two 103/7 messages, as kind 7 does at once.
         if (this.kind == 29 || this.kind == 41) {
            --this.repeatCount;
            if (this.repeatCount <= 0) {
               EventQueue.post(0, 2, new Message2(103, 7), 0, 0, this.owner.background, this, null);
               EventQueue.post(0, 4, new Message2(103, 7), 0, 0, null, this, this.owner.background.findChild(9));
            } else {
               this.launch(this.anchorOffset);
            }
         }

         // Under GameConfig.mode 10, every finished death also posts 108/4 and clears the flags of
         // background child 1001.
         if (GameConfig.mode == 10) {
            EventQueue.post(0, 1, new Message2(108, 4), 0, 0, null, null, null);
            this.owner.background.findChild(1001).clearFlags();
         }
      }

   }

   private void stepIdle() {
      // Kind 7 moves by variant: 0 follows the target y, 1 and 3 also swing z, and 2 sweeps y
      // between the panel bounds instead.
      if (this.kind == 7) {
         switch (GameConfig.pendingIndex) {
            case 0:
               this.trackTargetX();
               break;
            case 1:
               this.trackTargetX();
               this.patrolY();
               break;
            case 2:
               this.patrolX();
               break;
            case 3:
               this.trackTargetX();
               this.patrolY();
         }

         this.advanceScript();
         this.blink();
      } else if (this.kind != 29 && this.kind != 41) {
         switch (this.subState) {
            case 100:
            default:
               break;
            case 101:
               // Pins x to lastX plus half a screen every tick. For lastX 100 and screenWidth 240,
               // x becomes 220 whatever it was before.
               int delta = GameConfig.getLastX() + GameConfig.screenWidth / 2 - this.x;
               this.x = this.x + delta;
               this.posX += delta;
               this.trackTargetX();
               this.glide();
               this.advanceScript();
               break;
            case 102:
               this.advanceScript();
               // The sprite is dropped once its x plus half a screen falls left of the camera.
               if (this.x + GameConfig.screenWidth / 2 < this.owner.cameraX) {
                  this.respawn();
               }
               break;
            case 103:
               this.glide();
               break;
         }
      } else {
         this.trackTargetX();
         this.advanceScript();
         this.blink();
      }

   }

   /**
    * In subState 101, stateTimer counts to 60 and the sprite then switches to 103, without moving.
    * In 103 the timer carries on from 60, so the sprite drifts left for ticks 61 to 119 and then
    * moves right from tick 120.
    */
   private void glide() {
      if (this.subState == 101) {
         ++this.stateTimer;
         if (this.stateTimer >= 60) {
            this.subState = 103;
            this.setAnim(0, 2);
            return;
         }
      } else {
         ++this.stateTimer;
         int step;
         // Moves right 9 per tick until it would pass lastX plus half a screen, then lands exactly
         // on that point, resets the timer and returns to 101 with a fresh script.
         if (this.stateTimer >= 120) {
            step = 9;
            if (this.x + step >= GameConfig.getLastX() + GameConfig.screenWidth / 2) {
               step = GameConfig.getLastX() - this.x + GameConfig.screenWidth / 2;
               this.stateTimer = 0;
               this.selectVariant(0);
               this.loadScript();
               this.subState = 101;
               this.setAnim(0, 2);
            }
         } else {
            step = -4;
            // The leftward drift is clamped so that x never goes below lastX.
            if (this.x + step <= GameConfig.getLastX()) {
               step = GameConfig.getLastX() - this.x;
            }
         }

         this.x += step;
         this.posX += step;
      }
   }

   /**
    * Expects loadScript to have set a non-empty script. A row with duration d fires on the (d+1)th
    * call, because the calls that increment the timer come before the firing call. For d = 2 the
    * calls run 0→1, 1→2, then fire.
    */
   private void advanceScript() {
      if (this.rowTimer >= this.script[this.rowIndex][1]) {
         this.rowTimer = 0;
         this.applyScriptRow();
         ++this.rowIndex;
         if (this.rowIndex >= this.script.length) {
            // Reaching the end reloads the script, which starts it over and re-rolls any
            // randomized table.
            this.loadScript();
         }
      } else {
         ++this.rowTimer;
      }

   }

   private void loadScript() {
      this.rowTimer = 0;
      this.rowIndex = 0;
      // Cleared first, so a variant or mode with no case leaves the script null.
      this.script = null;
      if (this.kind == 7) {
         switch (GameConfig.pendingIndex) {
            case 0:
            case 1:
               // Variants 0 and 1 use the shared table directly, while 2 and 3 get a fresh
               // randomized copy on each reload.
               this.script = GameConfig.spriteTable;
               break;
            case 2:
               this.script = this.randomizeRows(GameConfig.tableB);
               break;
            case 3:
               this.script = this.randomizeRows(GameConfig.tableC);
         }
      } else if (this.kind != 29 && this.kind != 41) {
         switch (this.mode) {
            case 0:
               this.script = GameConfig.tableE;
               break;
            case 1:
               this.script = GameConfig.tableD;
               break;
            case 2:
               this.script = GameConfig.tableF;
               break;
            case 3:
               this.script = GameConfig.tableG;
         }
      } else {
         this.script = GameConfig.tableE;
      }

   }

   // Where three consecutive rows are of type 2, one of them picked at random becomes type 3, in a
   // copy: the shared table stays as it is.
   private int[][] randomizeRows(int[][] rows) {
      int[][] result = new int[rows.length][];
      // Only the first two columns of each row are copied.
      for(int i = 0; i < rows.length; ++i) result[i] = new int[] {rows[i][0], rows[i][1]};

      // The windows overlap. In a run of four type-2 rows, the window at 1 still matches only when
      // the first window changed row 0.
      for(int i = 0; i < result.length - 2; ++i) {
         if (result[i][0] == 2 && result[i + 1][0] == 2 && result[i + 2][0] == 2) {
            result[i + CollisionTest.between(0, 2)][0] = 3;
         }
      }

      return result;
   }

   private void applyScriptRow() {
      // Types 0 to 4 and 8 post a 103 message to child 1001 with codes 0, 1, 3, 4, 2 and 6. A
      // type-3 row made by randomizeRows therefore sends code 4 where type 2 sends 3.
      switch (this.script[this.rowIndex][0]) {
         case 0:
            EventQueue.post(0, 4, new Message2(103, 0), 0, 0, null, this, this.owner.background.findChild(1001));
            break;
         case 1:
            EventQueue.post(0, 4, new Message2(103, 1), 0, 0, null, this, this.owner.background.findChild(1001));
            break;
         case 2:
            EventQueue.post(0, 4, new Message2(103, 3), 0, 0, null, this, this.owner.background.findChild(1001));
            break;
         case 3:
            EventQueue.post(0, 4, new Message2(103, 4), 0, 0, null, this, this.owner.background.findChild(1001));
            break;
         case 4:
            EventQueue.post(0, 4, new Message2(103, 2), 0, 0, null, this, this.owner.background.findChild(1001));
            return;
         // Types 5, 6 and 7 play the animation for the current variant: 4, 8 or 0 plus
         // pendingIndex respectively, the first two with mode 1 and the last with mode 2.
         case 5:
            switch (GameConfig.pendingIndex) {
               case 0:
                  this.setAnim(4, 1);
                  break;
               case 1:
                  this.setAnim(5, 1);
                  break;
               case 2:
                  this.setAnim(6, 1);
                  break;
               case 3:
                  this.setAnim(7, 1);
            }
            break;
         case 6:
            switch (GameConfig.pendingIndex) {
               case 0:
                  this.setAnim(8, 1);
                  break;
               case 1:
                  this.setAnim(9, 1);
                  break;
               case 2:
                  this.setAnim(10, 1);
                  break;
               case 3:
                  this.setAnim(11, 1);
            }
            break;
         case 7:
            switch (GameConfig.pendingIndex) {
               case 0:
                  this.setAnim(0, 2);
                  break;
               case 1:
                  this.setAnim(1, 2);
                  break;
               case 2:
                  this.setAnim(2, 2);
                  break;
               case 3:
                  this.setAnim(3, 2);
            }
            break;
         case 8:
            EventQueue.post(0, 4, new Message2(103, 6), 0, 0, null, this, this.owner.background.findChild(1001));
      }

   }

   /**
    * During the hit bounce, phases 9 and 3 raise z by 1 per tick to -45 and phase 6 lowers it to
    * -15. With z = -44 and phase 9, z reaches -45 and then stays, because the clamp makes delta 0.
    */
   private void bounceVertical() {
      int delta;
      if (this.phase == 9) {
         delta = -1;
         if (this.z + delta < -45) {
            delta = -45 - this.z;
         }

         this.posY += delta;
         this.z += delta;
      } else if (this.phase == 6) {
         delta = 1;
         if (this.z + delta > -15) {
            delta = -15 - this.z;
         }

         this.posY += delta;
         this.z += delta;
      } else if (this.phase == 3) {
         delta = -1;
         if (this.z + delta < -45) {
            delta = -45 - this.z;
         }

         this.posY += delta;
         this.z += delta;
      }

      // Runs the recovery flicker even when the phase causes no movement.
      this.blink();
   }

   /**
    * Despite the name, this moves y, not x, toward GameConfig.peekHistory() by at most 3 per call,
    * and does nothing when it returns -1. For y 50, a target of 55 gives +3 and a target of 52
    * gives +2.
    */
   private void trackTargetX() {
      if (GameConfig.peekHistory() != -1) {
         int delta = 0;
         int target;
         if ((target = GameConfig.peekHistory()) > this.y) {
            if (target > this.y + 3) {
               delta = 3;
            } else {
               delta = GameConfig.peekHistory() - this.y;
            }
         } else if (target < this.y) {
            if (target < this.y - 3) {
               delta = -3;
            } else {
               delta = GameConfig.peekHistory() - this.y;
            }
         }

         this.posY += delta;
         this.priority += delta;
         this.y += delta;
      }

   }

   private void patrolX() {
      int delta;
      // Sweeps y at 3 per tick between getPanelWidth as the low bound and getPanelHeight as the
      // high bound, landing exactly on a bound before reversing.
      if (this.slideState == 2) {
         delta = 3;
         if (this.y + delta > GameConfig.getPanelHeight()) {
            delta = GameConfig.getPanelHeight() - this.y;
            this.slideState = 1;
         }

         this.posY += delta;
         this.priority += delta;
         this.y += delta;
      } else if (this.slideState == 1) {
         delta = -3;
         if (this.y - 3 < GameConfig.getPanelWidth()) {
            delta = GameConfig.getPanelWidth() - this.y;
            this.slideState = 2;
         }

         this.posY += delta;
         this.priority += delta;
         this.y += delta;
      }

   }

   private void patrolY() {
      int delta;
      // z swings at 1 per tick between -75 and -45, landing exactly on each end before the
      // direction flips.
      if (this.dropState == 2) {
         delta = 1;
         if (this.z + delta > -45) {
            delta = -45 - this.z;
            this.dropState = 1;
         }

         this.posY += delta;
         this.z += delta;
      } else if (this.dropState == 1) {
         delta = -1;
         if (this.z + delta < -75) {
            delta = -75 - this.z;
            this.dropState = 2;
         }

         this.posY += delta;
         this.z += delta;
      }

   }

   /**
    * From phase 12, a hit leaves 11: message 103/5 goes to child 9, the state becomes 102 and a
    * fresh 20-tick flicker starts. From phase 1, the hit leaves 0: the state becomes 104 and 102/1
    * goes to child 10.
    */
   private void countDownHits() {
      --this.phase;
      if (this.phase <= 0) {
         this.setState(104);
         EventQueue.post(0, 4, new Message2(102, 1), 0, 0, null, this, this.owner.background.findChild(10));
      } else {
         EventQueue.post(0, 4, new Message2(103, 5), 0, 0, null, this, this.owner.background.findChild(9));
         this.setState(102);
         this.inRecovery = true;
         this.recoveryTimer = 0;
      }

   }

   /**
    * Flips visibility on each call, so the sprite alternates shown and hidden for 20 calls and is
    * then forced visible. It only advances where stepIdle or bounceVertical call it.
    */
   private void blink() {
      if (this.inRecovery) {
         ++this.recoveryTimer;
         this.blinkFlag = !this.blinkFlag;
         this.visible = this.blinkFlag;
         if (this.recoveryTimer >= 20) {
            this.visible = true;
            this.inRecovery = false;
         }
      }

   }

   private void selectVariant(int variant) {
      // Clamps the variant to the range 0 to 3.
      if (variant < 0) {
         variant = 0;
      } else if (variant > 3) {
         variant = 3;
      }

      // Because pendingIndex is shared, the animation and motion states reset only on a real
      // change, while the script is reloaded either way.
      if (variant != GameConfig.pendingIndex) {
         GameConfig.pendingIndex = variant;
         switch (GameConfig.pendingIndex) {
            case 0:
               this.setAnim(0, 2);
               this.dropState = 0;
               this.slideState = 0;
               break;
            case 1:
               this.setAnim(1, 2);
               this.dropState = 1;
               this.slideState = 0;
               break;
            case 2:
               this.setAnim(2, 2);
               this.dropState = 0;
               this.slideState = 1;
               break;
            case 3:
               this.setAnim(3, 2);
               this.dropState = 0;
               this.slideState = 0;
         }
      }

      this.loadScript();
   }

   public final void setState(int state) {
      // Setting the current state again does nothing, so a repeated request never restarts its
      // animation or script.
      if (this.state != state) {
         this.state = state;
         switch (this.state) {
            case 100:
            case 101:
            default:
               break;
            case 102:
               // Kind 7 picks its next variant from the remaining phase, while other kinds fall
               // back to the variant-0 animation with motion stopped, without touching
               // pendingIndex.
               if (this.kind == 7) {
                  this.resumeState();
               } else {
                  this.setAnim(0, 2);
                  this.dropState = 0;
                  this.slideState = 0;
                  this.loadScript();
               }
               break;
            case 103:
               switch (GameConfig.pendingIndex) {
                  case 0:
                     this.setAnim(0, 2);
                     break;
                  case 1:
                     this.setAnim(1, 2);
                     break;
                  case 2:
                     this.setAnim(2, 2);
                     break;
                  case 3:
                     this.setAnim(3, 2);
               }

               this.loadScript();
               break;
            case 104:
               // Kind 41 earns 100 score like the other kinds, while kinds 29 and 7 bump the
               // streak instead.
               if (this.kind != 29 && this.kind != 7) {
                  this.addScore(100);
               } else {
                  this.incrementCount();
               }

               this.setAnim(12, 1);
               break;
            case 105:
               this.setAnim(0, 2);
         }
      }

   }

   /**
    * Phases 9, 6 and 3, reached after 3, 6 and 9 hits from 12, step the shared variant to 1, 2 and
    * 3. Any other phase keeps the current variant and restarts its motion states and script.
    */
   private void resumeState() {
      if (this.phase == 9) {
         this.selectVariant(1);
         this.loadScript();
      } else if (this.phase == 6) {
         this.selectVariant(2);
         this.loadScript();
      } else if (this.phase == 3) {
         this.selectVariant(3);
         this.loadScript();
      } else {
         switch (GameConfig.pendingIndex) {
            case 0:
               this.setAnim(0, 2);
               this.dropState = 0;
               this.slideState = 0;
               break;
            case 1:
               this.setAnim(1, 2);
               this.dropState = 1;
               this.slideState = 0;
               break;
            case 2:
               this.setAnim(2, 2);
               this.dropState = 0;
               this.slideState = 1;
               break;
            case 3:
               this.setAnim(3, 2);
               this.dropState = 0;
               this.slideState = 0;
         }

         this.loadScript();
      }

   }

   /**
    * Puts kind 7 straight into idle at its resting spot with 12 hit points, skipping the approach.
    */
   public final void resetLevel() {
      this.phase = 12;
      this.savedPhase = 12;
      this.owner.addPending(this);
      this.active = false;
      this.setEnabled(true);
      this.visible = true;
      this.setFrozen(false);
      this.setPriority(1);
      this.anchorOffset = 0;
      // With anchorOffset 0, x lands on GameConfig.fourFifthsWidth.
      int delta = this.anchorOffset + GameConfig.fourFifthsWidth - this.x;
      this.posX += delta;
      this.x += delta;
      // Centres y between the two panel bounds. For bounds 40 and 200, y = 40 + 80 = 120.
      int step = GameConfig.getPanelWidth() + (GameConfig.getPanelHeight() - GameConfig.getPanelWidth()) / 2 - this.y;
      this.posY += step;
      this.priority += step;
      this.y += step;
      int yOffset = -15 - this.z;
      this.posY += yOffset;
      this.z += yOffset;
      this.selectVariant(0);
      this.setState(103);
      this.setAnim(0, 2);
      EventQueue.post(0, 4, new Message2(102, 0), 0, 0, null, this, this.owner.background.findChild(10));
   }

   /**
    * Hidden and frozen until a launch event; repeatCount goes back to 1 so that an earlier count
    * does not carry over.
    */
   public final void enterIdle() {
      this.owner.addPending(this);
      this.active = false;
      this.setEnabled(true);
      this.visible = false;
      this.setFrozen(true);
      this.clearFlags();
      this.repeatCount = 1;
   }

   /**
    * Starts one screen width right of the resting x and approaches at 4 per tick. For anchor 90,
    * screenWidth 240 and fourFifthsWidth 192, x starts at 522 and settles at 282 after 60 ticks. A
    * launched sprite has a single hit point.
    */
   public final void launch(int anchor) {
      this.phase = 1;
      this.savedPhase = 1;
      this.visible = true;
      this.setFrozen(false);
      this.setPriority(1);
      this.anchorOffset = anchor;
      int delta = this.anchorOffset + GameConfig.screenWidth + GameConfig.fourFifthsWidth - this.x;
      this.posX += delta;
      this.x += delta;
      int step = GameConfig.getPanelWidth() + (GameConfig.getPanelHeight() - GameConfig.getPanelWidth()) / 2 - this.y;
      this.posY += step;
      this.priority += step;
      this.y += step;
      int yOffset = -15 - this.z;
      this.posY += yOffset;
      this.z += yOffset;
      this.selectVariant(0);
      this.setState(100);
      this.setAnim(0, 2);
      EventQueue.post(0, 4, new Message2(102, 0), 0, 0, null, this, this.owner.background.findChild(10));
   }

   public final void stop() {
      this.active = false;
      this.visible = false;
      this.setFrozen(true);
      this.clearFlags();
   }

   public final void beginMode(int newMode, int newSubState) {
      this.mode = newMode;
      this.subState = newSubState;
      this.visible = true;
      this.setFrozen(false);
      this.setPriority(1);
      this.phase = 1;
      this.savedPhase = 1;
      // Places x one screen right of lastX, or one and a half screens for kind 40, and z at -45.
      int delta = GameConfig.getLastX() + GameConfig.screenWidth - this.x;
      if (this.kind == 40) {
         delta += GameConfig.screenWidth / 2;
      }

      this.posX += delta;
      this.x += delta;
      int step;
      // subState 102 starts at the getPanelWidth bound; other subStates start at
      // GameConfig.getLastY().
      if (this.subState == 102) {
         step = GameConfig.getPanelWidth() - this.y;
      } else {
         step = GameConfig.getLastY() - this.y;
      }

      this.posY += step;
      this.priority += step;
      this.y += step;
      int yOffset = -45 - this.z;
      this.posY += yOffset;
      this.z += yOffset;
      this.stateTimer = 0;
      this.selectVariant(0);
      this.loadScript();
      this.setState(100);
      this.setAnim(0, 2);
   }

   /**
    * Kind 40 switches to idle on its first tick without moving. Other kinds stop at lastX plus
    * half a screen, while 7, 29 and 41 stop at anchorOffset plus fourFifthsWidth. The last step is
    * clamped so x lands exactly on the stop.
    */
   private void approachAnchor() {
      int step = 0;
      if (this.kind != 7 && this.kind != 29 && this.kind != 41) {
         if (this.kind == 40) {
            this.setState(103);
         } else {
            int lastX = GameConfig.getLastX();
            step = -4;
            if (this.x + step <= lastX + GameConfig.screenWidth / 2) {
               this.setState(103);
               step = lastX + GameConfig.screenWidth / 2 - this.x;
            }
         }
      } else {
         step = -4;
         if (this.x + step <= this.anchorOffset + GameConfig.fourFifthsWidth) {
            this.setState(103);
            step = this.anchorOffset + GameConfig.fourFifthsWidth - this.x;
         }
      }

      this.x += step;
      this.posX += step;
   }

   /**
    * Moves left 4 per tick and is dropped once x is at or left of lastX minus half a screen.
    */
   private void retreat() {
      int delta = -4;
      this.x += delta;
      this.posX += delta;
      if (this.x <= GameConfig.getLastX() - GameConfig.screenWidth / 2) {
         this.respawn();
      }

   }

   public final void draw(Painter painter) {
      // The ellipse is painted before super.draw.
      this.drawPlayer(painter, this.x, this.y, this.hitWidth, this.hitHeight, this.owner.cameraX, this.owner.cameraY, this.z);
      super.draw(painter);
   }

   // Fills an ellipse whose size is scaled by the depth value.
   public final void drawPlayer(Painter painter, int x, int y, int width, int height, int cameraX, int cameraY, int depth) {
      GameConfig.clearScreen(painter);
      painter.setColor(GameConfig.getPaletteColor());
      long scale = 0L;
      // The scale is 2*(70+depth)/70 in GameConfig's packed form, and stays 0 at depth -70 or
      // below. At scale 0 the ellipse shrinks to the padding alone: 10 wide and 5 high with
      // drawPad 5.
      if (depth > -70) {
         scale = (GameConfig.toPacked(70) + GameConfig.toPacked(depth)) / 70 * 2L;
      }

      painter.fillArc(x - cameraX - (int)(scale / 8L), y - height / 2 - cameraY + (this.drawPad >> 1), GameConfig.fromPacked(width * scale) + this.drawPad * 2, GameConfig.fromPacked(height * scale) + this.drawPad, 0, 360);
   }

   private void addScore(int amount) {
      // Score is not counted while Config.paused is set, and the same holds for the streak below.
      if (!Config.paused) {
         Config.score += amount;
      }

   }

   private void incrementCount() {
      if (!Config.paused) {
         ++Config.streak;
      }

   }

   public final void syncStats() {
      Config.stateDisplay = this.phase;
      // A non-positive savedPhase is shown as 1.
      if (this.savedPhase > 0) {
         Config.speedDisplay = this.savedPhase;
      } else {
         Config.speedDisplay = 1;
      }

   }
}
