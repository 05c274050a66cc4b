package unnamed;

public final class ByteBlock {
   private byte[][] data;
   private int[][] extra;
   private int[] tileIds;
   private int[] tileFlags;
   private int count;

   public final void allocate(int capacity, int ignored1, int ignored2) {
      this.count = 0;
      this.data = new byte[capacity][];
      this.extra = new int[capacity][4];
      this.tileIds = new int[capacity];
      this.tileFlags = new int[capacity];
   }

   public final void release() {
      this.count = 0;
      this.data = null;
      this.extra = null;
      this.tileIds = null;
      this.tileFlags = null;
   }

   public final void add(TileData tile) {
      this.tileIds[this.count] = tile.tileId;
      this.data[this.count] = tile.tilePixels;
      // Assigning the reference replaces the four-int row that allocate created for this slot.
      this.extra[this.count] = tile.tilePalette;
      this.tileFlags[this.count] = tile.tileFlags;
      this.count++;
   }
}
