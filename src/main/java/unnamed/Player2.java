/*
 * Sprite that owns fixed-size pools of other sprites and reuses them on request. onEvent picks a
 * pool from the message codes and moves that pool's first idle member to the position of the
 * event's source. The pools are filled through the add methods, each of which takes the first
 * empty slot. update also places an idle particle beyond the screen's right edge at intervals
 * while GameConfig.pendingIndex is 2 or 3.
 */
package unnamed;

public final class Player2 extends Sprite {
   public Ship units[] = new Ship[3];
   public Chest effects[] = new Chest[15];
   public Monster leftTurrets[] = new Monster[3];
   public Monster rightTurrets[] = new Monster[3];
   public PlayerActor traps[] = new PlayerActor[3];
   public PlayerActor shields[] = new PlayerActor[2];
   public Key particles[] = new Key[3];
   /**
    * Number of updates between particle spawns; it starts at 200 and is redrawn from
    * CollisionTest.between(200, 400) after each spawn attempt.
    */
   private int spawnDelay = 200;
   private int spawnCounter = 0;

   public Player2( GameWorld world, int index ) {
      super(world, index);
   }

   public final void load( ConfigTable config, Clock clock ) {
   }

   public final void onAnimate( Painter painter ) {
   }

   public final void update() {
      trySpawnParticle();
   }

   private void trySpawnParticle() {
      if (GameConfig.pendingIndex == 2 || GameConfig.pendingIndex == 3) {
         ++spawnCounter;
         if (spawnCounter >= spawnDelay) {
            Key k;
            // Only an idle particle is used. If none is free, this round places nothing, but the
            // counter still resets below.
            if ((k = (Key) findActive(particles)) != null) {
               // x is 20 beyond screenWidth; y comes from CollisionTest.between applied to the
               // panel width and height.
               k.applyOffset(GameConfig.screenWidth + 20, CollisionTest.between(GameConfig.getPanelWidth() + 1, GameConfig.getPanelHeight() - 1), 0);
            }

            spawnCounter = 0;
            spawnDelay = CollisionTest.between(200, 400);
         }
      }
   }

   public final void addUnit( Ship unit ) {
      int i;
      // Each add method stores the sprite in the first null slot and silently drops it when the
      // pool is full, as with a fourth unit.
      if ((i = findFreeSlot(units)) != -1) {
         units[i] = unit;
      }
   }

   public final void addLeftTurret( Monster turret ) {
      int i;
      if ((i = findFreeSlot(leftTurrets)) != -1) {
         leftTurrets[i] = turret;
      }
   }

   public final void addRightTurret( Monster turret ) {
      int i;
      if ((i = findFreeSlot(rightTurrets)) != -1) {
         rightTurrets[i] = turret;
      }
   }

   public final void addEffect( Chest effect ) {
      int i;
      if ((i = findFreeSlot(effects)) != -1) {
         effects[i] = effect;
      }
   }

   public final void addTrap( PlayerActor trap ) {
      int i;
      if ((i = findFreeSlot(traps)) != -1) {
         traps[i] = trap;
      }
   }

   public final void addShield( PlayerActor shield ) {
      int i;
      if ((i = findFreeSlot(shields)) != -1) {
         shields[i] = shield;
      }
   }

   public final void addParticle( Key particle ) {
      int i;
      if ((i = findFreeSlot(particles)) != -1) {
         particles[i] = particle;
      }
   }

   /**
    * Returns the first non-null sprite whose active flag is false; returns null when every slot is
    * empty or active.
    */
   private Sprite findActive( Sprite[] sprites ) {
      for (int i = 0; i < sprites.length; ++i) {
         if (sprites[i] != null && !sprites[i].active) {
            return sprites[i];
         }
      }
      return null;
   }

   /**
    * Index of the first empty slot, or -1 when all slots are filled.
    */
   private int findFreeSlot( Sprite[] sprites ) {
      for (int i = 0; i < sprites.length; ++i) {
         if (sprites[i] == null) {
            return i;
         }
      }
      return -1;
   }

   public final void onEvent( InputEvent event ) {
      // Code 103 picks a pool by offsetY: 0 left turrets, 1 units, 2 effects, 3 traps, 4 shields
      // and 6 right turrets, while 5 and other values do nothing. Code 104 with offsetY 0 uses the
      // particles.
      switch (event.message.offsetX) {
         case 103:
            Monster t;
         switch (event.message.offsetY) {
            case 0:
               if ((t = (Monster) findActive(leftTurrets)) != null) {
                  // Each case copies the source sprite's x, y and z to the reused sprite, through
                  // that sprite type's own move method.
                  t.teleport(event.source.x, event.source.y, event.source.z);
               }
               break;

            case 1:
               Ship t2;
            if ((t2 = (Ship) findActive(units)) != null) {
               t2.moveTo(event.source.x, event.source.y, event.source.z);
            }
            break;

            case 2:
               Chest t3;
            if ((t3 = (Chest) findActive(effects)) != null) {
               t3.teleportTo(event.source.x, event.source.y, event.source.z);
            }
            break;

            case 3:
               PlayerActor t4;
            if ((t4 = (PlayerActor) findActive(traps)) != null) {
               t4.teleportTo(event.source.x, event.source.y, event.source.z);
            }
            break;

            case 4:
               PlayerActor t5;
            if ((t5 = (PlayerActor) findActive(shields)) != null) {
               t5.teleportTo(event.source.x, event.source.y, event.source.z);
            }
            break;

            case 6:
               Monster t6;
            if ((t6 = (Monster) findActive(rightTurrets)) != null) {
               t6.teleport(event.source.x, event.source.y, event.source.z);
            }
         }
         break;

         case 104:
            Key t7;
         switch (event.message.offsetY) {
            case 0:
               if ((t7 = (Key) findActive(particles)) != null) {
                  t7.applyOffset(event.source.x, event.source.y, event.source.z);
               }
               break;
         }
         break;
      }
   }
}
