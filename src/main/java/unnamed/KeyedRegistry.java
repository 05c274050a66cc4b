/*
 * Static table that maps int keys to Bitmaps in two parallel arrays, kept packed in insertion
 * order. init must run before add, because add writes straight into the arrays with no capacity
 * check.
 */
package unnamed;

public final class KeyedRegistry 
{
   private static Bitmap entries[];
   private static int keys[];
   private static int count;
   private static int nextSlot;

   public static final void init(int capacity) 
   {
      entries = new Bitmap[capacity];
      keys = new int[capacity];
      nextSlot = 0;
      count = 0;
   }

   public static final void clear() 
   {
      entries = null;
      keys = null;
      nextSlot = 0;
      count = 0;
   }

   /**
    * Only the first entry with a matching key is removed; entries after it shift down one slot so
    * lookups stay packed.
    */
   public static final void remove(int key)
   {
      for (int i = 0; i < count; i++) 
      {
         if (keys[i] == key) 
         {
            // shift later entries down over the removed slot
            for (int j = i; j < count - 1; j++) 
            {
               keys[j] = keys[j + 1];
               entries[j] = entries[j + 1];
            }
            nextSlot--;
            count--;
            return;
         }
      }
   }

   /**
    * Duplicate keys are accepted, but get and remove only ever reach the earliest one. Adding more
    * than the init capacity throws.
    */
   public static final void add(Bitmap img, int key) 
   {
      entries[nextSlot] = img;
      keys[nextSlot] = key;
      nextSlot++;
      count++;
   }

   /**
    * Linear scan over the live entries; returns null when the key is absent or nothing has been
    * added.
    */
   public static final Bitmap get(int key) 
   {
      Bitmap result = null;
      for (int i = 0; i < count; i++) 
      {
         if (keys[i] == key) 
         {
            result = entries[i];
            break;
         }
      }

      return result;
   }
}
