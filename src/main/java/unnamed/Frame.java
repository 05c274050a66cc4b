/*
 * Mutable holder for one frame's int values, size, offset, source message and both flip flags, all
 * replaced together by set.
 */
package unnamed;

public final class Frame {
   public int values[];
   public int size;
   public int offset;
   public Message2 source;
   public boolean flipX;
   public boolean flipY;

   public final void set( int[] values, int size, int offset, Message2 source,
                          boolean flipX, boolean flipY ) {
      this.values = values;
      this.size = size;
      this.offset = offset;
      this.source = source;
      this.flipX = flipX;
      this.flipY = flipY;
   }
}
