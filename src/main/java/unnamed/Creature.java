/*
 * Sprite whose position, priority, size, collision extents and type come from fixed keys in a
 * ConfigTable; once loaded, it moves left at a constant speed while on screen.
 */
package unnamed;

public final class Creature extends Sprite {
   private short frames[] = {
      239
   };

   public Creature( GameWorld world, int index ) {
      super(world, index);
   }

   public final void load( ConfigTable config,
                                  Clock clock ) {
      // Each key missing from the table yields config.maxValue, so a missing entry leaves that
      // field at the marker value, not zero.
      posX = config.getValue(10003);
      posY = config.getValue(10004);
      priority = config.getValue(10005);
      x = config.getValue(10008);
      y = config.getValue(10009);
      z = config.getValue(10010);
      hitWidth = config.getValue(10011);
      hitHeight = config.getValue(10012);
      zExtent = config.getValue(10013);
      setSize(config.getValue(10006), config.getValue(10007));
      typeId = config.getValue(10002);
      // Key 10014 becomes a boolean by comparing it with 1; any other value, including a missing
      // key, gives false.
      setup(clock, config.getValue(10017), config.getValue(10002), frames.length, frames, config.getValue(10003), config.getValue(10004), config.getValue(10014) == 1, config.getValue(10015));
      init(clock);
   }

   public final void init( Clock clock ) {
   setPriority(1);
   }

   public final void update() {
      shiftBounds();
   }

   public final void onEvent( InputEvent event ) {
   }

   // moves left by 6 each tick while on screen
   private void shiftBounds() {
      if (onScreen) {
         posX -= 6;
         x -= 6;
      }
   }
}
