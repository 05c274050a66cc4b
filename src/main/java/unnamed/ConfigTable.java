/*
 * Reads a resource stream into lookup tables: a flat list of int key/value pairs, plus keyed
 * groups of boolean, byte, short and int arrays. The constructor opens the stream. load reads one
 * block from the stream's current position and replaces any earlier tables, and the getters search
 * those tables linearly by key. readHeader and load consume the same stream, so their call order
 * decides which bytes each one sees. release drops the tables, closes the stream and leaves the
 * stream field null.
 */
package unnamed;

public final class ConfigTable {
   /**
    * getValue returns this for any key that is not present; callers can change it to choose a
    * different missing-value marker.
    */
   public int maxValue = Integer.MAX_VALUE;
   /**
    * Keys and values alternate: each even index holds a key and the next odd index holds that
    * key's value.
    */
   private int intPairs[] = null;
   /**
    * Each group kind keeps a key array parallel to its array of rows, so keys[i] names rows[i].
    */
   private int intGroupKeys[] = null;
   private int intGroups[][] = null;
   private int shortGroupKeys[] = null;
   private short shortGroups[][] = null;
   private int byteGroupKeys[] = null;
   private byte byteGroups[][] = null;
   private int flagGroupKeys[] = null;
   private boolean flagGroups[][] = null;
   private DataReader stream = null;

   public ConfigTable( String path ) {
      stream = Display2.openResource(path);
   }

   /**
    * Reads eight consecutive ints and advances the stream, so calling this before load moves the
    * point where load starts reading.
    */
   public final int[] readHeader() {
      int[] result = new int[8];
      for (int i = 0; i < 8; ++i)
         result[i] = stream.readInt();
      return result;
   }

   private void clearArrays() {
      intPairs = null;
      flagGroupKeys = null;
      flagGroups = null;
      byteGroupKeys = null;
      byteGroups = null;
      shortGroupKeys = null;
      shortGroups = null;
      intGroupKeys = null;
      intGroups = null;
   }

   public final void release() {
      intPairs = null;
      flagGroupKeys = null;
      flagGroups = null;
      byteGroupKeys = null;
      byteGroups = null;
      shortGroupKeys = null;
      shortGroups = null;
      intGroupKeys = null;
      intGroups = null;
      stream.close();
      stream = null;
   }

   /**
    * Block layout in order: the pair count, the packed group counts, the pairs, then the flag,
    * byte, short and int groups. A kind whose count is zero has no data, and its arrays stay null
    * after clearArrays.
    */
   public final void load() {
      clearArrays();
      // The stored number counts pairs, so doubling it gives the number of ints to read; 3 pairs
      // means 6 ints.
      int pairValues = stream.readInt() * 2;
      // one byte each: flag, byte, short and int group counts
      int counts = stream.readInt();
      int flagCount = counts & 255;
      int byteCount = (counts & 65280) >> 8;
      int shortCount = (counts & 16711680) >> 16;
      // The unsigned shift keeps the top byte positive. For counts 0x01020304 this yields int 1,
      // short 2, byte 3 and flag 4.
      int intCount = (counts & -16777216) >>> 24;
      if (pairValues != 0) {
         intPairs = new int[pairValues];
         for (int i = 0; i < pairValues; ++i)
            intPairs[i] = stream.readInt();

      }
      if (flagCount != 0) {
         loadFlagGroups(flagCount);
      }
      if (byteCount != 0) {
         loadByteGroups(byteCount);
      }
      if (shortCount != 0) {
         loadShortGroups(shortCount);
      }
      if (intCount != 0) {
         loadIntGroups(intCount);
      }
   }

   /**
    * Each group is stored as its key, its length, then that many elements; the other three loaders
    * use the same layout with their own element type.
    */
   private void loadFlagGroups( int count ) {
      flagGroupKeys = new int[count];
      flagGroups = new boolean[count][];
      for (int i = 0; i < count; ++i) {
         flagGroupKeys[i] = stream.readInt();
         int t = stream.readInt();
         flagGroups[i] = new boolean[t];
         for (int u = 0; u < t; ++u)
            flagGroups[i][u] = stream.readBoolean();

      }
   }

   private void loadByteGroups( int count ) {
      if (count != 0) {
         byteGroupKeys = new int[count];
         byteGroups = new byte[count][];
         for (int i = 0; i < count; ++i) {
            byteGroupKeys[i] = stream.readInt();
            int t = stream.readInt();
            byteGroups[i] = new byte[t];
            for (int u = 0; u < t; ++u)
               byteGroups[i][u] = stream.readByte();

         }

      }
   }

   private void loadShortGroups( int count ) {
      if (count != 0) {
         shortGroupKeys = new int[count];
         shortGroups = new short[count][];
         for (int i = 0; i < count; ++i) {
            shortGroupKeys[i] = stream.readInt();
            int t = stream.readInt();
            shortGroups[i] = new short[t];
            for (int u = 0; u < t; ++u)
               shortGroups[i][u] = stream.readShort();

         }

      }
   }

   private void loadIntGroups( int count ) {
      if (count != 0) {
         intGroupKeys = new int[count];
         intGroups = new int[count][];
         for (int i = 0; i < count; ++i) {
            intGroupKeys[i] = stream.readInt();
            int t = stream.readInt();
            intGroups[i] = new int[t];
            for (int u = 0; u < t; ++u)
               intGroups[i][u] = stream.readInt();

         }

      }
   }

   /**
    * Scans the keys at even indexes and returns the value that follows the first match; with no
    * pairs loaded or no match it returns maxValue.
    */
   public final int getValue( int key ) {
      int result = maxValue;
      if (intPairs != null) {
         for (int i = 0; i < intPairs.length; i += 2) {
            if (key != intPairs[i]) continue;
            int r = intPairs[(i + 1)];
            result = r;
            break;
         }
      }
      return result;
   }

   // group: 0 flags, 1 bytes, 2 shorts, 3 ints
   private int findIndex( int key, int group ) {
      // Returns the first index whose key matches, or -1 when that group's keys are null, the key
      // is absent, or group is outside 0 to 3.
      int r = -1;
      switch (group) {
         case 0:
            for (int i = 0; flagGroupKeys != null && i < flagGroupKeys.length; ++i) {
               if (key != flagGroupKeys[i]) continue;
               r = i;
               break;
            }
            break;

         case 1:
            for (int i = 0; byteGroupKeys != null && i < byteGroupKeys.length; ++i) {
               if (key != byteGroupKeys[i]) continue;
               r = i;
               break;
            }
            break;

         case 2:
            for (int i = 0; shortGroupKeys != null && i < shortGroupKeys.length; ++i) {
               if (key != shortGroupKeys[i]) continue;
               r = i;
               break;
            }
            break;

         case 3:
            for (int i = 0; intGroupKeys != null && i < intGroupKeys.length; ++i) {
               if (key != intGroupKeys[i]) continue;
               r = i;
               break;
            }
            break;

      }
      return r;
   }

   /**
    * Returns the stored array itself, so a caller's writes change the table; null means there is
    * no byte group with that key.
    */
   public final byte[] getBytes( int key ) {
      int i = findIndex(key, 1);
      if (byteGroups != null && i != -1) {
         byte r[] = byteGroups[i];
         return r;
      }
      return null;
   }

   /**
    * Uses the same lookup as getBytes over the short groups, with the same sharing and null rules.
    */
   public final short[] getShorts( int key ) {
      int i = findIndex(key, 2);
      if (shortGroups != null && i != -1) {
         short r[] = shortGroups[i];
         return r;
      }
      return null;
   }

   /**
    * Uses the same lookup as getBytes over the int groups.
    */
   public final int[] getInts( int key ) {
      int i = findIndex(key, 3);
      if (intGroups != null && i != -1) {
         int r[] = intGroups[i];
         return r;
      }
      return null;
   }

}
