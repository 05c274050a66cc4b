/*
 * Owns up to ten ObjectGroup entities and drives them through a two-state loop whose state is a
 * static field shared by every instance. In state 0 it waits for the game flow to allow a start,
 * and in state 1 it ticks and draws the entities. tick first drains EventQueue. dispatch routes
 * events by type to groups, the input handler, the flow or all entities, then re-posts any message
 * that matches a relay pair.
 */
package unnamed;

public final class GameWorld {
   /**
    * Static, so setMode and the loop state are shared by all GameWorld objects; 0 means waiting to
    * start and 1 means running.
    */
   private static int state = 0;
   private ObjectGroup entities[];

   public ObjectGroup player = null;
   private int entityCount;
   public Strings platform;
   public InputHandler input;
   public static GameFlow flow;
   public Clock scene;
   private Sprite pairs[][];
   private Message2 keys[];
   private int pairCount = 0;

   public GameWorld( Strings platform ) {
      this.platform = platform;
      input = new InputHandler(this);
      EventQueue.init(this);
      flow = new GameFlow(this);
      entities = new ObjectGroup[10];
      entityCount = 0;
   }

   public final void addEntity( ObjectGroup entity ) {
      // When all ten slots are taken, the entity is dropped without notice and its owner is not
      // set.
      if (entityCount < entities.length) {
         entities[entityCount] = entity;
         entity.owner = this;
         ++entityCount;
      }
   }

   public final void removeEntityById( int id ) {
      // On a match, shifts each later entity one slot left, clears the last occupied slot and
      // lowers the count; removing B from A,B,C leaves A,C,null.
      for (int i = 0; i < entityCount; ++i) {
         if (entities[i].index != id) continue;
         for (; i < entityCount; ++i) {
            if (i + 1 < entityCount) {
               entities[i] = entities[(i + 1)];
               continue;
            }
            entities[i] = null;
         }
         --entityCount;
      }
   }

   public final void removeEntity( ObjectGroup entity ) {
      // Uses the same compaction as removeEntityById, but matches by reference instead of by
      // index.
      for (int i = 0; i < entityCount; ++i) {
         if (entities[i] != entity) continue;
         for (; i < entityCount; ++i) {
            if (i + 1 < entityCount) {
               entities[i] = entities[(i + 1)];
               continue;
            }
            entities[i] = null;
         }
         --entityCount;
      }
   }

   public final ObjectGroup findEntityById( int id ) {
      for (int i = 0; i < entityCount; ++i) {
         if (entities[i].index == id) {
            return entities[i];
         }
      }
      return null;
   }

   public final void sendPrimary( int value ) {
      // Posts nothing until player has been set; sendSecondary follows the same rule.
      if (player != null) {
         EventQueue.post(0, 0, new Message2(0, value), 0, 0, player, null, null);
      }
   }

   public final void sendSecondary( int value ) {
      if (player != null) {
         EventQueue.post(0, 0, new Message2(1, value), 0, 0, player, null, null);
      }
   }

   public final void pause() {
      input.pauseGame();
   }

   public final void render( Painter painter ) {
      // Nothing is drawn while waiting to start. While running, an exception from one entity's
      // draw stops the rest of that frame's drawing and is only printed.
      switch (state) {
         case 0:
            break;

         case 1:
            try {
               for (int i = 0; i < entityCount; ++i) {
                  entities[i].draw(painter);
               }

            } catch (Exception ex) {
               ex.printStackTrace();
            }
            break;
      }
   }

   public final void dispatch( InputEvent event ) {
      // Type 0 carries a command in message.offsetX: 0 sends pressed and 1 sends released to the
      // event's group with offsetY, and 3 passes offsetY to the flow. Each of these cases relays
      // and then returns, so the relay at the end runs once per event.
      switch (event.eventType) {
         case 0:
            switch (event.message.offsetX) {
               case 0:
               event.group.sendPressed(event.message.offsetY);
               relayEvents(event);
               break;

               case 1:
                  event.group.sendReleased(event.message.offsetY);
               relayEvents(event);
               break;

               case 3:
                  flow.handleCommand(event.message.offsetY);
               relayEvents(event);
               break;

               default:
                  relayEvents(event);
            }
            return;

         case 1:
            input.handleEvent(event);
            break;

         case 2:
            event.group.handleEvent(event);
            break;

         case 3:
            // Type 3 goes to every entity in slot order.
            for (int i = 0; i < entityCount; ++i) {
               entities[i].dispatchEvent(event);
            }
            break;
      }

      relayEvents(event);
   }

   public final void tick() {
      EventQueue.dispatch();
      // In state 0 the world switches to running once flow.requestStart returns true; entities are
      // first ticked on the following call.
      switch (state) {
         case 0:
            if (flow.requestStart()) {
               setMode(1);
            }
            break;

         case 1:
            tickEntities();
            break;
      }
   }

   public final void tickEntities() {
      for (int i = 0; i < entityCount; ++i) {
         entities[i].tick();
      }
   }

   public static final void setMode( int mode ) {
      state = mode;
   }

   private void relayEvents( InputEvent event ) {
      for (int i = 0; i < pairCount; ++i) {
         // A relay needs the pair's first sprite to be the event's source or target, and the
         // stored key to be the very same Message2 object, compared by reference.
         if ((pairs[i][0] == event.source || pairs[i][0] == event.target) && keys[i] == event.message) {
            EventQueue.post(1, 4, event.message, 0, event.phase, event.group, pairs[i][0], pairs[i][1]);
         }
      }
   }
}
