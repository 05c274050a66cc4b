package unnamed;

public final class LevelLoader {

    public final void loadLevel(final StageLoader loader) {
        Config.timer = Config.levelTimeLimits[(GameConfig.mode - 1 >= 10) ? 9 : (GameConfig.mode - 1)];
        if (loader.sceneRoot.findChild(8) != null) {
            ((Sprite)loader.sceneRoot.findChild(8).findSprite(10)).height = Display2.getHeight();
        }
        switch (GameConfig.mode) {
            default: {
                break;
            }
            case 2:
            case 3: {
                Config.stageWidth = loader.sceneRoot.findChild(6).worldWidth;
                Config.playerX = loader.sceneRoot.findChild(6).findSprite(9).posX;
                final Stage rectangle;
                (rectangle = loader.sceneRoot.findChild(6)).collisionPending = true;
                final Player2 player2 = new Player2(loader.renderer, 1001);
                for (int i = 0; i < rectangle.sprites.length; ++i) {
                    if (rectangle.sprites[i] != null) {
                        switch (rectangle.sprites[i].kind) {
                            case 20: {
                                if (((PlayerActor)rectangle.sprites[i]).pooled) {
                                    player2.addTrap((PlayerActor)rectangle.sprites[i]);
                                    break;
                                }
                                break;
                            }
                            case 24: {
                                if (((Chest)rectangle.sprites[i]).active) {
                                    player2.addEffect((Chest)rectangle.sprites[i]);
                                    break;
                                }
                                break;
                            }
                            case 19: {
                                if (((Ship)rectangle.sprites[i]).pooled) {
                                    player2.addUnit((Ship)rectangle.sprites[i]);
                                    break;
                                }
                                break;
                            }
                            case 42: {
                                if (((Monster)rectangle.sprites[i]).pooled) {
                                    player2.addRightTurret((Monster)rectangle.sprites[i]);
                                    break;
                                }
                                break;
                            }
                            case 22: {
                                if (((Monster)rectangle.sprites[i]).pooled) {
                                    player2.addLeftTurret((Monster)rectangle.sprites[i]);
                                    break;
                                }
                                break;
                            }
                            case 21: {
                                if (((Key)rectangle.sprites[i]).pooled) {
                                    player2.addParticle((Key)rectangle.sprites[i]);
                                    break;
                                }
                                break;
                            }
                            case 23: {
                                if (((PlayerActor)rectangle.sprites[i]).pooled) {
                                    player2.addShield((PlayerActor)rectangle.sprites[i]);
                                    break;
                                }
                                break;
                            }
                        }
                    }
                }
                player2.setPriority(1);
                rectangle.addSprite(player2);
                loader.sceneRoot.findChild(6).collisionPending = true;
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
                loader.sceneRoot.findChild(17).collisionPending = true;
                final EnemySpawner enemySpawner = new EnemySpawner(loader.renderer, 1000);
                final Stage rectangle = loader.sceneRoot.findChild(17);
                enemySpawner.setPriority(1);
                rectangle.addSprite(enemySpawner);
                enemySpawner.setup(rectangle.sprites.length);
                for (int j = 0; j < rectangle.sprites.length; ++j) {
                    if (rectangle.sprites[j] != null) {
                        switch (rectangle.sprites[j].kind) {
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
                                enemySpawner.addChild(rectangle.sprites[j]);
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
                Config.stageWidth = loader.sceneRoot.findChild(6).worldWidth;
                Config.playerX = loader.sceneRoot.findChild(6).findSprite(9).posX;
                final Stage rectangle;
                (rectangle = loader.sceneRoot.findChild(6)).collisionPending = true;
                final Player2 player3 = new Player2(loader.renderer, 1001);
                for (int j = 0; j < rectangle.sprites.length; ++j) {
                    if (rectangle.sprites[j] != null) {
                        switch (rectangle.sprites[j].kind) {
                            case 20: {
                                if (((PlayerActor)rectangle.sprites[j]).pooled) {
                                    player3.addTrap((PlayerActor)rectangle.sprites[j]);
                                    break;
                                }
                                break;
                            }
                            case 24: {
                                if (((Chest)rectangle.sprites[j]).active) {
                                    player3.addEffect((Chest)rectangle.sprites[j]);
                                    break;
                                }
                                break;
                            }
                            case 19: {
                                if (((Ship)rectangle.sprites[j]).pooled) {
                                    player3.addUnit((Ship)rectangle.sprites[j]);
                                    break;
                                }
                                break;
                            }
                            case 42: {
                                if (((Monster)rectangle.sprites[j]).pooled) {
                                    player3.addRightTurret((Monster)rectangle.sprites[j]);
                                    break;
                                }
                                break;
                            }
                            case 22: {
                                if (((Monster)rectangle.sprites[j]).pooled) {
                                    player3.addLeftTurret((Monster)rectangle.sprites[j]);
                                    break;
                                }
                                break;
                            }
                            case 21: {
                                if (((Key)rectangle.sprites[j]).pooled) {
                                    player3.addParticle((Key)rectangle.sprites[j]);
                                    break;
                                }
                                break;
                            }
                            case 23: {
                                if (((PlayerActor)rectangle.sprites[j]).pooled) {
                                    player3.addShield((PlayerActor)rectangle.sprites[j]);
                                    break;
                                }
                                break;
                            }
                        }
                    }
                }
                player3.setPriority(1);
                rectangle.addSprite(player3);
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
                Config.stageWidth = loader.sceneRoot.findChild(6).worldWidth;
                Config.playerX = loader.sceneRoot.findChild(6).findSprite(9).posX;
                Config.stageWidth = loader.sceneRoot.findChild(6).worldWidth;
                Config.playerX = loader.sceneRoot.findChild(6).findSprite(9).posX;
                loader.sceneRoot.findChild(6).collisionPending = true;
                loader.entryTable.findById(202040).link(loader.spriteTable.findChild(9));
                break;
            }
            case 10: {
                Config.stageWidth = loader.sceneRoot.findChild(6).worldWidth;
                Config.playerX = loader.sceneRoot.findChild(6).findSprite(9).posX;
                final Stage rectangle;
                (rectangle = loader.sceneRoot.findChild(6)).collisionPending = true;
                final Player2 player4 = new Player2(loader.renderer, 1001);
                for (int k = 0; k < rectangle.sprites.length; ++k) {
                    if (rectangle.sprites[k] != null) {
                        switch (rectangle.sprites[k].kind) {
                            case 20: {
                                if (((PlayerActor)rectangle.sprites[k]).pooled) {
                                    player4.addTrap((PlayerActor)rectangle.sprites[k]);
                                    break;
                                }
                                break;
                            }
                            case 24: {
                                if (((Chest)rectangle.sprites[k]).active) {
                                    player4.addEffect((Chest)rectangle.sprites[k]);
                                    break;
                                }
                                break;
                            }
                            case 19: {
                                if (((Ship)rectangle.sprites[k]).pooled) {
                                    player4.addUnit((Ship)rectangle.sprites[k]);
                                    break;
                                }
                                break;
                            }
                            case 42: {
                                if (((Monster)rectangle.sprites[k]).pooled) {
                                    player4.addRightTurret((Monster)rectangle.sprites[k]);
                                    break;
                                }
                                break;
                            }
                            case 22: {
                                if (((Monster)rectangle.sprites[k]).pooled) {
                                    player4.addLeftTurret((Monster)rectangle.sprites[k]);
                                    break;
                                }
                                break;
                            }
                            case 21: {
                                if (((Key)rectangle.sprites[k]).pooled) {
                                    player4.addParticle((Key)rectangle.sprites[k]);
                                    break;
                                }
                                break;
                            }
                            case 23: {
                                if (((PlayerActor)rectangle.sprites[k]).pooled) {
                                    player4.addShield((PlayerActor)rectangle.sprites[k]);
                                    break;
                                }
                                break;
                            }
                        }
                    }
                }
                player4.setPriority(1);
                rectangle.addSprite(player4);
                loader.sceneRoot.findChild(6).collisionPending = true;
                Config.stageWidth = loader.sceneRoot.findChild(6).worldWidth;
                Config.playerX = loader.sceneRoot.findChild(6).findSprite(9).posX;
                loader.entryTable.findById(112012).link(loader.spriteTable.findChild(9));
                ((ScreenPanel)loader.renderer.findEntityById(1002)).mode = 1;
                break;
            }
            case 8: {
                Config.stageWidth = loader.sceneRoot.findChild(6).worldWidth;
                Config.playerX = loader.sceneRoot.findChild(6).findSprite(9).posX;
                loader.entryTable.findById(192026).link(loader.spriteTable.findChild(9));
                Config.stageWidth = loader.sceneRoot.findChild(6).worldWidth;
                Config.playerX = loader.sceneRoot.findChild(6).findSprite(9).posX;
                loader.sceneRoot.findChild(6).collisionPending = true;
                break;
            }
            case 1: {
                loader.entryTable.findById(102006).link(loader.spriteTable.findChild(9));
                Config.stageWidth = loader.sceneRoot.findChild(6).worldWidth;
                Config.playerX = loader.sceneRoot.findChild(6).findSprite(9).posX;
                loader.sceneRoot.findChild(6).collisionPending = true;
                break;
            }
        }
        // align background layers to the screen height in steps of 9 pixels
        final ObjectGroup group = loader.renderer.findEntityById(1002);
        for (int l = 0; l < group.nodes.length; ++l) {
            if (group.nodes[l].levelId != 8 && group.nodes[l].levelId != 0) {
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
