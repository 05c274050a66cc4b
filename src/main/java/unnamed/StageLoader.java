/*
 * Builds a stage in the game world from a config file. setRenderer creates empty containers and
 * openReader opens the ConfigTable. readStage then reads a header of eight section counts and the
 * sections in a fixed order, loading each record with load() and reading its fields by numeric
 * key. Stage nodes come first because every later section attaches its data to a stage looked up
 * by id in sceneRoot. finishReading releases the table, finishLoad adds the two root entries to
 * the renderer and hands over to LevelLoader, and dispose releases every registered entry.
 */
package unnamed;

public final class StageLoader {
    /**
     * The renderer's scene, passed to each sprite's load and to frame loading.
     */
    private Clock mapData;
    private BlockStack sprites;
    private ItemStack itemStack;
    /**
     * Sprites keyed by record id; readSprites reaches the sprite it has just put through peek.
     */
    public SpriteRegistry spriteTable;
    private ArrayStack arrayStack;
    public EntryTable entryTable;
    private ObjectStack objectStack;
    public IdNodeStack sceneRoot;
    /**
     * Holds the root entries 1002 and 1004; every stage node is also added under 1002.
     */
    private ObjectPool idRegistry;
    public GameWorld renderer;
    /**
     * Set only between openReader and finishReading.
     */
    private ConfigTable configTable;
    private ItemStack2 eventTable;
    private LevelLoader levelLoader;

    /**
     * Creates new, empty containers, so it must run before readStage; calling it again drops data
     * from an earlier stage.
     */
    public final void setRenderer(GameWorld gameWorld) {
        this.renderer = gameWorld;
        this.sprites = new BlockStack();
        this.spriteTable = new SpriteRegistry();
        this.arrayStack = new ArrayStack();
        this.entryTable = new EntryTable();
        this.objectStack = new ObjectStack();
        this.sceneRoot = new IdNodeStack();
        this.idRegistry = new ObjectPool();
        this.eventTable = new ItemStack2();
        this.itemStack = new ItemStack();
        this.mapData = gameWorld.scene;
        this.levelLoader = new LevelLoader();
    }

    public final void dispose() {
        // Releases each non-null entry and removes it from the renderer. Afterwards every
        // container is null, so no read method can run until setRenderer is called again.
        for (int i = 0; i < this.idRegistry.count; i++) {
            if (this.idRegistry.get(i) != null) {
                this.idRegistry.get(i).release();
                this.renderer.removeEntity(this.idRegistry.get(i));
            }
        }
        this.sprites = null;
        this.spriteTable = null;
        this.arrayStack = null;
        this.entryTable = null;
        this.objectStack = null;
        this.sceneRoot = null;
        this.idRegistry = null;
        this.mapData = null;
        this.eventTable = null;
        this.itemStack = null;
        this.levelLoader = null;
    }

    /**
     * Must follow readStage, since every read method pulls its records through this table.
     */
    public final void finishReading() {
        this.configTable.release();
        this.configTable = null;
    }

    public final void openReader(String str) {
        this.configTable = new ConfigTable(str);
    }

    public final void readStage(int i) {
        // Registers the root entries 1002 and 1004, then allocates under 1004, whose node 1005 is
        // cast to IntroPanel and loads its images from the scene.
        this.idRegistry.allocate(2);
        this.idRegistry.add(1002, 0);
        this.idRegistry.add(1004, 2);
        this.idRegistry.find(1004).allocate(1);
        ((IntroPanel) this.idRegistry.find(1004).findNodeById(1005)).loadImages(this.renderer.scene);

        // the header holds the record count of each section, in file order
        int[] header;
        // The slots in order are stages, sprites, sprite groups, controllers, overlays, index
        // ranges, tile blocks and frame records.
        int stageCount = (header = this.configTable.readHeader())[0];
        int spriteCount = header[1];
        int groupCount = header[2];
        int controllerCount = header[3];
        int overlayCount = header[4];
        int rangeCount = header[5];
        int tileBlockCount = header[6];
        int frameRecordCount = header[7];

        if (header != null) {
            // Each reader calls load() once per record, with no lookup, so these calls must follow
            // the file's section order. Reordering them would read one section's records as
            // another's. Stages go first because the rest look their stage up by id.
            readStages(stageCount);
            readSprites(spriteCount);
            readSpriteGroups(groupCount);
            readControllers(controllerCount);
            readOverlays(overlayCount);
            readIndexRanges(rangeCount);
            readTileBlocks(tileBlockCount);
            readFrameRecords(frameRecordCount);
            this.renderer.scene.setLayer(20);
            this.renderer.scene.load();
        }
    }

    public final void finishStage() {
        this.renderer.scene.isReady();
    }

    /**
     * Both root entries reach the renderer before LevelLoader runs; message 108/2 is posted
     * afterwards.
     */
    public final void finishLoad() {
        this.renderer.addEntity(this.idRegistry.find(1002));
        this.renderer.addEntity(this.idRegistry.find(1004));
        this.levelLoader.loadLevel(this);
        EventQueue.post(1, 1, new Message2(108, 2), 0, 0, null, null, null);
        System.out.println("-->success");
    }

    private void readStages(int count) {
        // Existing stage nodes are released even when the count is zero.
        this.sceneRoot.release();
        if (count == 0) return;
        this.idRegistry.find(1002).allocate(count);
        this.sceneRoot.allocate(count);
        for (int i = 0; i < count; i++) {
            this.configTable.load();
            // The id at key 10056 names the pushed node and is also its first setup value.
            this.sceneRoot.pushNode(this.configTable.getValue(10056));
            this.sceneRoot.peekNode().setup(
                    this.configTable.getValue(10056),
                    this.configTable.getValue(10057),
                    this.configTable.getValue(10058),
                    this.configTable.getValue(10059),
                    this.configTable.getValue(10060)
            );
            this.idRegistry.find(1002).addNode(this.sceneRoot.peekNode());
        }
    }

    /**
     * Uses the same layout as the other section readers: a header record with the group id, its
     * item count and the owning stage id, followed by that many item records. The group is
     * attached to its stage before its items are read.
     */
    private void readSpriteGroups(int count) {
        this.objectStack.clear();
        if (count == 0) return;
        this.objectStack.init(count);
        for (int i = 0; i < count; i++) {
            this.configTable.load();
            this.objectStack.push(this.configTable.getValue(10076));
            int itemCount = this.configTable.getValue(10077);
            this.objectStack.peek().allocate(itemCount);
            this.sceneRoot.findChild(this.configTable.getValue(10075)).spriteGroup = this.objectStack.peek();
            for (int j = 0; j < itemCount; j++) {
                this.configTable.load();
                // Each item adds a FrameRecord with its id. loadFrames and setSize are both keyed
                // by the value at 10063, and setPriority first finds the item's index from its id.
                FrameRecord node = new FrameRecord();
                node.id = this.configTable.getValue(10062);
                int index = 0;
                this.objectStack.peek().add(node);
                this.objectStack.peek().loadFrames(
                        this.configTable.getValue(10063),
                        this.mapData,
                        this.configTable.getValue(10064),
                        this.configTable.getValue(10074),
                        this.configTable.getShorts(10066).length,
                        this.configTable.getShorts(10066),
                        this.configTable.getValue(10067),
                        this.configTable.getValue(10068),
                        this.configTable.getValue(10072) == 1,
                        this.configTable.getValue(10073)
                );
                this.objectStack.peek().setSize(
                        this.configTable.getValue(10063),
                        this.configTable.getValue(10070),
                        this.configTable.getValue(10071)
                );
                this.objectStack.peek().setPriority(
                        this.objectStack.peek().indexOfId(this.configTable.getValue(10062)),
                        this.configTable.getValue(10069)
                );
            }
        }
    }

    private void readSprites(int count) {
        this.spriteTable.clear();
        if (count == 0) return;
        this.spriteTable.allocate(count);
        for (int i = 0; i < count; i++) {
            this.configTable.load();
            // The type code chooses the class, and several codes share one; for example, 1, 2, 9,
            // 10, 25 and 27 all make a FixedSprite.
            switch (this.configTable.getValue(10017)) {
                case 0:
                case 4:
                case 8:
                case 21:
                case 45:
                    this.spriteTable.put(this.configTable.getValue(10000),
                            new Key(this.renderer, this.configTable.getValue(10000)));
                    break;
                case 1:
                case 2:
                case 9:
                case 10:
                case 25:
                case 27:
                    this.spriteTable.put(this.configTable.getValue(10000),
                            new FixedSprite(this.renderer, this.configTable.getValue(10000)));
                    break;
                case 3:
                    this.spriteTable.put(this.configTable.getValue(10000),
                            new ItemSprite(this.renderer, this.configTable.getValue(10000)));
                    break;
                case 5:
                    this.spriteTable.put(this.configTable.getValue(10000),
                            new PlatformPlayer(this.renderer, this.configTable.getValue(10000)));
                    break;
                case 6:
                    this.spriteTable.put(this.configTable.getValue(10000),
                            new HudPanel(this.renderer, this.configTable.getValue(10000)));
                    break;
                case 7:
                case 29:
                case 30:
                case 40:
                case 41:
                case 43:
                    this.spriteTable.put(this.configTable.getValue(10000),
                            new PlayerSprite(this.renderer, this.configTable.getValue(10000)));
                    break;
                case 11:
                case 13:
                case 26:
                    this.spriteTable.put(this.configTable.getValue(10000),
                            new ToggleWidget(this.renderer, this.configTable.getValue(10000)));
                    break;
                case 12:
                    this.spriteTable.put(this.configTable.getValue(10000),
                            new SwayingSprite(this.renderer, this.configTable.getValue(10000)));
                    break;
                case 14:
                case 19:
                    this.spriteTable.put(this.configTable.getValue(10000),
                            new Ship(this.renderer, this.configTable.getValue(10000)));
                    break;
                case 15:
                case 16:
                case 17:
                case 18:
                case 39:
                    this.spriteTable.put(this.configTable.getValue(10000),
                            new SpriteItem(this.renderer, this.configTable.getValue(10000)));
                    break;
                case 20:
                case 23:
                    this.spriteTable.put(this.configTable.getValue(10000),
                            new PlayerActor(this.renderer, this.configTable.getValue(10000)));
                    break;
                case 22:
                case 42:
                    this.spriteTable.put(this.configTable.getValue(10000),
                            new Monster(this.renderer, this.configTable.getValue(10000)));
                    break;
                case 24:
                    this.spriteTable.put(this.configTable.getValue(10000),
                            new Chest(this.renderer, this.configTable.getValue(10000)));
                    break;
                case 28:
                    this.spriteTable.put(this.configTable.getValue(10000),
                            new Creature(this.renderer, this.configTable.getValue(10000)));
                    break;
                case 31:
                    this.spriteTable.put(this.configTable.getValue(10000),
                            new PlayerCharacter(this.renderer, this.configTable.getValue(10000)));
                    break;
                case 32:
                case 33:
                case 46:
                    this.spriteTable.put(this.configTable.getValue(10000),
                            new Enemy(this.renderer, this.configTable.getValue(10000)));
                    break;
                case 34:
                    this.spriteTable.put(this.configTable.getValue(10000),
                            new Boss(this.renderer, this.configTable.getValue(10000)));
                    break;
                case 35:
                case 36:
                case 37:
                    this.spriteTable.put(this.configTable.getValue(10000),
                            new Projectile(this.renderer, this.configTable.getValue(10000)));
                    break;
                case 38:
                case 44:
                    this.spriteTable.put(this.configTable.getValue(10000),
                            new Actor2(this.renderer, this.configTable.getValue(10000)));
                    break;
                case 47:
                    this.spriteTable.put(this.configTable.getValue(10000),
                            new SlideSprite(this.renderer, this.configTable.getValue(10000)));
                    break;
            }
            // The new sprite joins the stage whose id is at key 10016 and then loads its own
            // fields from this same record, so its load must run before the next
            // configTable.load().
            this.sceneRoot.findChild(this.configTable.getValue(10016)).addSprite(this.spriteTable.peek());
            this.spriteTable.peek().load(this.configTable, this.mapData);
        }
    }

    /**
     * A block record gives its id, its tile count, two more values passed to allocate, and the
     * owning stage id; each following record fills one TileData.
     */
    private void readTileBlocks(int count) {
        this.sprites.release();
        if (count == 0) return;
        this.sprites.allocate(count);
        for (int i = 0; i < count; i++) {
            this.configTable.load();
            this.sprites.pushBlock(this.configTable.getValue(10087));
            int tileCount = this.configTable.getValue(10088);
            this.sprites.peekBlock().allocate(tileCount, this.configTable.getValue(10089), this.configTable.getValue(10090));
            this.sceneRoot.findChild(this.configTable.getValue(10086)).tileBlock = this.sprites.peekBlock();
            for (int j = 0; j < tileCount; j++) {
                this.configTable.load();
                TileData tile = new TileData();
                tile.set(
                        this.configTable.getValue(10082),
                        this.configTable.getBytes(10083),
                        this.configTable.getInts(10085),
                        this.configTable.getValue(10084)
                );
                this.sprites.peekBlock().add(tile);
            }
        }
    }

    /**
     * Each group receives frameCount FrameData entries, built from three short arrays, an int
     * array and two values.
     */
    private void readFrameRecords(int count) {
        this.itemStack.release();
        if (count == 0) return;
        this.itemStack.allocate(count);
        for (int i = 0; i < count; i++) {
            this.configTable.load();
            this.itemStack.push(this.configTable.getValue(10102));
            int frameCount = this.configTable.getValue(10103);
            this.itemStack.peek().allocate(frameCount);
            this.sceneRoot.findChild(this.configTable.getValue(10101)).frameRecords = this.itemStack.peek();
            for (int j = 0; j < frameCount; j++) {
                this.configTable.load();
                FrameData frame = new FrameData();
                frame.set(
                        this.configTable.getShorts(10097),
                        this.configTable.getShorts(10098),
                        this.configTable.getInts(10100),
                        this.configTable.getShorts(10099),
                        this.configTable.getValue(10096),
                        this.configTable.getValue(10095)
                );
                this.itemStack.peek().add(frame);
            }
        }
    }

    /**
     * Each range group holds nodeCount IndexRange nodes, each set from two values and an int
     * array.
     */
    private void readIndexRanges(int count) {
        this.arrayStack.clear();
        if (count == 0) return;
        this.arrayStack.reserve(count);
        for (int i = 0; i < count; i++) {
            this.configTable.load();
            this.arrayStack.push(this.configTable.getValue(10104));
            int nodeCount = this.configTable.getValue(10105);
            this.arrayStack.peek().allocate(nodeCount);
            this.sceneRoot.findChild(this.configTable.getValue(10106)).indexRanges = this.arrayStack.peek();
            for (int j = 0; j < nodeCount; j++) {
                this.configTable.load();
                IndexRange node = new IndexRange();
                node.set(
                        this.configTable.getValue(10107),
                        this.configTable.getValue(10108),
                        this.configTable.getInts(10109)
                );
                this.arrayStack.peek().add(node);
            }
        }
    }

    /**
     * Each controller frame carries a Message2 built from five fields, plus two flags that are
     * true only when the stored value is exactly 1.
     */
    private void readControllers(int count) {
        this.entryTable.clear();
        if (count == 0) return;
        this.entryTable.init(count);
        for (int i = 0; i < count; i++) {
            this.configTable.load();
            this.entryTable.add(this.configTable.getValue(10035));
            int frameCount = this.configTable.getValue(10036);
            this.entryTable.peek().setCount(frameCount);
            this.sceneRoot.findChild(this.configTable.getValue(10037)).setController(this.entryTable.peek());
            for (int j = 0; j < frameCount; j++) {
                this.configTable.load();
                Frame frame = new Frame();
                int actionCount = 0;
                frame.set(
                        this.configTable.getInts(10021),
                        this.configTable.getValue(10018),
                        this.configTable.getValue(10022),
                        new Message2(
                                this.configTable.getValue(10023),
                                this.configTable.getValue(10024),
                                this.configTable.getValue(10025),
                                this.configTable.getValue(10026),
                                this.configTable.getInts(10027)
                        ),
                        this.configTable.getValue(10028) == 1,
                        this.configTable.getValue(10029) == 1
                );
                this.entryTable.peek().add(frame);
            }
        }
    }

    /**
     * Overlays follow the controller layout: each event gets its own Message2 and two flags that
     * are true only for the value 1, and the table is attached to its stage through setOverlay.
     */
    private void readOverlays(int count) {
        this.eventTable.clear();
        if (count == 0) return;
        this.eventTable.allocate(count);
        for (int i = 0; i < count; i++) {
            this.configTable.load();
            int eventCount = 0;
            this.eventTable.push(this.configTable.getValue(10053));
            int numEvents = this.configTable.getValue(10054);
            this.eventTable.peek().setCount(numEvents);
            this.sceneRoot.findChild(this.configTable.getValue(10055)).setOverlay(this.eventTable.peek());
            for (int j = 0; j < numEvents; j++) {
                this.configTable.load();
                EventRecord event = new EventRecord();
                event.set(
                        this.configTable.getInts(10039),
                        this.configTable.getValue(10038),
                        this.configTable.getValue(10042),
                        new Message2(
                                this.configTable.getValue(10043),
                                this.configTable.getValue(10044),
                                this.configTable.getValue(10045),
                                this.configTable.getValue(10046),
                                this.configTable.getInts(10047)
                        ),
                        this.configTable.getValue(10048) == 1,
                        this.configTable.getValue(10049) == 1
                );
                this.eventTable.peek().add(event);
            }
        }
    }
}
