/*
 * Prepares the scene for the current GameConfig.mode once a StageLoader has built it. It first
 * sets Config.timer from a per-mode table and stretches one sprite to the display height. The
 * switch then works on stage 6, or on stage 17 for modes 4 and 7. Depending on the mode it copies
 * that stage's width and the x of sprite 9 into Config, flags the stage with collisionPending,
 * gathers qualifying sprites into a new Player2 or EnemySpawner that joins the stage, and links an
 * entry-table record to sprite-table child 9. Last, every node of renderer group 1002 except
 * levels 0 and 8 gets a camera target derived from the display size.
 */
package unnamed;

/**
 * Has no fields; all state it touches lives in the loader and in the static Config and GameConfig.
 */
public final class LevelLoader {

    /**
     * Only child 8 is null-checked. Every other child stage, sprite and entry lookup is used
     * directly, so the loaded scene must contain what the current mode's branch asks for.
     */
    public final void loadLevel(final StageLoader loader) {
        // Mode is 1-based and the table is 0-based, and indexes of 10 or more are capped to 9.
        // Mode 1 reads entry 0, mode 10 reads entry 9, and mode 11 also reads entry 9. A mode of 0
        // or below gives a negative index and Java throws ArrayIndexOutOfBoundsException.
        Config.timer = Config.levelTimeLimits[(GameConfig.mode - 1 >= 10) ? 9 : (GameConfig.mode - 1)];
        // Child 8 is optional; when it exists, its sprite 10 is given the full display height.
        if (loader.sceneRoot.findChild(8) != null) {
            ((Sprite)loader.sceneRoot.findChild(8).findSprite(10)).height = Display2.getHeight();
        }
        // Modes without a case, such as 11, run nothing in the switch and go straight to the
        // background alignment.
        switch (GameConfig.mode) {
            default: {
                break;
            }
            case 2:
            case 3: {
                // Stage width and the x of sprite 9 are stored before gathering, so Config
                // describes stage 6 as it was loaded.
                Config.stageWidth = loader.sceneRoot.findChild(6).worldWidth;
                Config.playerX = loader.sceneRoot.findChild(6).findSprite(9).posX;
                // The assignment on the next line both captures stage 6 and raises its
                // collisionPending flag.
                final Stage stage;
                (stage = loader.sceneRoot.findChild(6)).collisionPending = true;
                // The Player2 (id 1001) is filled before addSprite, so the scan below only sees
                // sprites that were in the stage beforehand.
                final Player2 player2 = new Player2(loader.renderer, 1001);
                // Null slots are skipped. Each sprite is cast to the class its kind implies and is
                // handed over only when its pooled flag is set, or its active flag for kind 24.
                for (int i = 0; i < stage.sprites.length; ++i) {
                    if (stage.sprites[i] != null) {
                        // Kind 20 goes to addTrap, 24 to addEffect, 19 to addUnit, 42 to
                        // addRightTurret, 22 to addLeftTurret, 21 to addParticle and 23 to
                        // addShield. Other kinds are ignored. A sprite whose runtime class does
                        // not match its kind makes the cast throw ClassCastException.
                        switch (stage.sprites[i].kind) {
                            case 20: {
                                if (((PlayerActor)stage.sprites[i]).pooled) {
                                    player2.addTrap((PlayerActor)stage.sprites[i]);
                                    break;
                                }
                                break;
                            }
                            case 24: {
                                if (((Chest)stage.sprites[i]).active) {
                                    player2.addEffect((Chest)stage.sprites[i]);
                                    break;
                                }
                                break;
                            }
                            case 19: {
                                if (((Ship)stage.sprites[i]).pooled) {
                                    player2.addUnit((Ship)stage.sprites[i]);
                                    break;
                                }
                                break;
                            }
                            case 42: {
                                if (((Monster)stage.sprites[i]).pooled) {
                                    player2.addRightTurret((Monster)stage.sprites[i]);
                                    break;
                                }
                                break;
                            }
                            case 22: {
                                if (((Monster)stage.sprites[i]).pooled) {
                                    player2.addLeftTurret((Monster)stage.sprites[i]);
                                    break;
                                }
                                break;
                            }
                            case 21: {
                                if (((Key)stage.sprites[i]).pooled) {
                                    player2.addParticle((Key)stage.sprites[i]);
                                    break;
                                }
                                break;
                            }
                            case 23: {
                                if (((PlayerActor)stage.sprites[i]).pooled) {
                                    player2.addShield((PlayerActor)stage.sprites[i]);
                                    break;
                                }
                                break;
                            }
                        }
                    }
                }
                // Priority is set before the sprite joins the stage, and collisionPending is
                // raised again after the addition.
                player2.setPriority(1);
                stage.addSprite(player2);
                loader.sceneRoot.findChild(6).collisionPending = true;
                // Mode 2 links entry 132007 and mode 3 links entry 142032; no other mode reaches
                // this point.
                if (GameConfig.mode == 2) {
                    loader.entryTable.findById(132007).link(loader.spriteTable.findChild(9));
                    break;
                }
                if (GameConfig.mode != 3) {
                    break;
                }
                loader.entryTable.findById(142032).link(loader.spriteTable.findChild(9));
                break;
            }
            case 4:
            case 7: {
                // Modes 4 and 7 use stage 17 and an EnemySpawner with id 1000. They leave
                // Config.stageWidth and playerX unchanged, and afterwards they set the ScreenPanel
                // in group 1002 to mode 2, whose update runs slideFixed.
                loader.sceneRoot.findChild(17).collisionPending = true;
                final EnemySpawner enemySpawner = new EnemySpawner(loader.renderer, 1000);
                final Stage stage = loader.sceneRoot.findChild(17);
                enemySpawner.setPriority(1);
                // Unlike the Player2 branches, the spawner is added to the stage before the scan.
                // setup receives the array length read after that addition, which equals the most
                // children the loop below can add, since it adds at most one per slot.
                stage.addSprite(enemySpawner);
                enemySpawner.setup(stage.sprites.length);
                for (int j = 0; j < stage.sprites.length; ++j) {
                    if (stage.sprites[j] != null) {
                        // Twelve kind codes are collected with no flag check; any other kind is
                        // skipped.
                        switch (stage.sprites[j].kind) {
                            case 0:
                            case 4:
                            case 32:
                            case 33:
                            case 35:
                            case 36:
                            case 37:
                            case 38:
                            case 44:
                            case 45:
                            case 46:
                            case 47: {
                                enemySpawner.addChild(stage.sprites[j]);
                                break;
                            }
                        }
                    }
                }
                ((ScreenPanel)loader.renderer.findEntityById(1002)).mode = 2;
                break;
            }
            case 5:
            case 6: {
                // Modes 5 and 6 gather sprites the same way as modes 2 and 3. Only the linked
                // entry differs: 162061 for mode 5 and 172017 for mode 6.
                Config.stageWidth = loader.sceneRoot.findChild(6).worldWidth;
                Config.playerX = loader.sceneRoot.findChild(6).findSprite(9).posX;
                final Stage stage;
                (stage = loader.sceneRoot.findChild(6)).collisionPending = true;
                final Player2 player3 = new Player2(loader.renderer, 1001);
                for (int j = 0; j < stage.sprites.length; ++j) {
                    if (stage.sprites[j] != null) {
                        switch (stage.sprites[j].kind) {
                            case 20: {
                                if (((PlayerActor)stage.sprites[j]).pooled) {
                                    player3.addTrap((PlayerActor)stage.sprites[j]);
                                    break;
                                }
                                break;
                            }
                            case 24: {
                                if (((Chest)stage.sprites[j]).active) {
                                    player3.addEffect((Chest)stage.sprites[j]);
                                    break;
                                }
                                break;
                            }
                            case 19: {
                                if (((Ship)stage.sprites[j]).pooled) {
                                    player3.addUnit((Ship)stage.sprites[j]);
                                    break;
                                }
                                break;
                            }
                            case 42: {
                                if (((Monster)stage.sprites[j]).pooled) {
                                    player3.addRightTurret((Monster)stage.sprites[j]);
                                    break;
                                }
                                break;
                            }
                            case 22: {
                                if (((Monster)stage.sprites[j]).pooled) {
                                    player3.addLeftTurret((Monster)stage.sprites[j]);
                                    break;
                                }
                                break;
                            }
                            case 21: {
                                if (((Key)stage.sprites[j]).pooled) {
                                    player3.addParticle((Key)stage.sprites[j]);
                                    break;
                                }
                                break;
                            }
                            case 23: {
                                if (((PlayerActor)stage.sprites[j]).pooled) {
                                    player3.addShield((PlayerActor)stage.sprites[j]);
                                    break;
                                }
                                break;
                            }
                        }
                    }
                }
                player3.setPriority(1);
                stage.addSprite(player3);
                loader.sceneRoot.findChild(6).collisionPending = true;
                if (GameConfig.mode == 5) {
                    loader.entryTable.findById(162061).link(loader.spriteTable.findChild(9));
                    break;
                }
                if (GameConfig.mode != 6) {
                    break;
                }
                loader.entryTable.findById(172017).link(loader.spriteTable.findChild(9));
                break;
            }
            case 9: {
                // Mode 9 builds no gatherer; it only records stage 6 values, flags stage 6 and
                // links entry 202040.
                Config.stageWidth = loader.sceneRoot.findChild(6).worldWidth;
                Config.playerX = loader.sceneRoot.findChild(6).findSprite(9).posX;
                Config.stageWidth = loader.sceneRoot.findChild(6).worldWidth;
                Config.playerX = loader.sceneRoot.findChild(6).findSprite(9).posX;
                loader.sceneRoot.findChild(6).collisionPending = true;
                loader.entryTable.findById(202040).link(loader.spriteTable.findChild(9));
                break;
            }
            case 10: {
                // Mode 10 gathers sprites like modes 2 and 3, links entry 112012, and sets the
                // ScreenPanel to mode 1, so its update runs slideIn.
                Config.stageWidth = loader.sceneRoot.findChild(6).worldWidth;
                Config.playerX = loader.sceneRoot.findChild(6).findSprite(9).posX;
                final Stage stage;
                (stage = loader.sceneRoot.findChild(6)).collisionPending = true;
                final Player2 player4 = new Player2(loader.renderer, 1001);
                for (int k = 0; k < stage.sprites.length; ++k) {
                    if (stage.sprites[k] != null) {
                        switch (stage.sprites[k].kind) {
                            case 20: {
                                if (((PlayerActor)stage.sprites[k]).pooled) {
                                    player4.addTrap((PlayerActor)stage.sprites[k]);
                                    break;
                                }
                                break;
                            }
                            case 24: {
                                if (((Chest)stage.sprites[k]).active) {
                                    player4.addEffect((Chest)stage.sprites[k]);
                                    break;
                                }
                                break;
                            }
                            case 19: {
                                if (((Ship)stage.sprites[k]).pooled) {
                                    player4.addUnit((Ship)stage.sprites[k]);
                                    break;
                                }
                                break;
                            }
                            case 42: {
                                if (((Monster)stage.sprites[k]).pooled) {
                                    player4.addRightTurret((Monster)stage.sprites[k]);
                                    break;
                                }
                                break;
                            }
                            case 22: {
                                if (((Monster)stage.sprites[k]).pooled) {
                                    player4.addLeftTurret((Monster)stage.sprites[k]);
                                    break;
                                }
                                break;
                            }
                            case 21: {
                                if (((Key)stage.sprites[k]).pooled) {
                                    player4.addParticle((Key)stage.sprites[k]);
                                    break;
                                }
                                break;
                            }
                            case 23: {
                                if (((PlayerActor)stage.sprites[k]).pooled) {
                                    player4.addShield((PlayerActor)stage.sprites[k]);
                                    break;
                                }
                                break;
                            }
                        }
                    }
                }
                player4.setPriority(1);
                stage.addSprite(player4);
                loader.sceneRoot.findChild(6).collisionPending = true;
                Config.stageWidth = loader.sceneRoot.findChild(6).worldWidth;
                Config.playerX = loader.sceneRoot.findChild(6).findSprite(9).posX;
                loader.entryTable.findById(112012).link(loader.spriteTable.findChild(9));
                ((ScreenPanel)loader.renderer.findEntityById(1002)).mode = 1;
                break;
            }
            case 8: {
                // Mode 8 also builds no gatherer; it links entry 192026 and flags stage 6.
                Config.stageWidth = loader.sceneRoot.findChild(6).worldWidth;
                Config.playerX = loader.sceneRoot.findChild(6).findSprite(9).posX;
                loader.entryTable.findById(192026).link(loader.spriteTable.findChild(9));
                Config.stageWidth = loader.sceneRoot.findChild(6).worldWidth;
                Config.playerX = loader.sceneRoot.findChild(6).findSprite(9).posX;
                loader.sceneRoot.findChild(6).collisionPending = true;
                break;
            }
            case 1: {
                // Mode 1 links entry 102006 before recording stage 6 values, and it adds no
                // gatherer.
                loader.entryTable.findById(102006).link(loader.spriteTable.findChild(9));
                Config.stageWidth = loader.sceneRoot.findChild(6).worldWidth;
                Config.playerX = loader.sceneRoot.findChild(6).findSprite(9).posX;
                loader.sceneRoot.findChild(6).collisionPending = true;
                break;
            }
        }
        // align background layers to the screen height in steps of 9 pixels
        final ObjectGroup group = loader.renderer.findEntityById(1002);
        // This runs after every branch, including default. Each node gets an x target of half the
        // display width and a y target of half a display height above worldHeight. Nodes with
        // levelId 8 or 0 are left where they are.
        for (int l = 0; l < group.nodes.length; ++l) {
            if (group.nodes[l].levelId != 8 && group.nodes[l].levelId != 0) {
                // When the height is not a multiple of 9, y is reduced by 9 minus the remainder.
                // For height 320, 320 % 9 = 5, so y = worldHeight - 160 - 4. For height 324, y =
                // worldHeight - 162 with no adjustment.
                if (Display2.getHeight() % 9 == 0) {
                    group.nodes[l].followCamera(Display2.getWidth() >> 1, group.nodes[l].worldHeight - (Display2.getHeight() >> 1));
                }
                else {
                    group.nodes[l].followCamera(Display2.getWidth() >> 1, group.nodes[l].worldHeight - (Display2.getHeight() >> 1) - (9 - Display2.getHeight() % 9));
                }
            }
        }
    }
}
