/*
 * Fixed-size stack of Message objects. allocate sets the capacity and empties it, push stores a
 * new Message on top, peek returns the top item or null when empty, and release drops the array.
 */
package unnamed;

public final class ItemStack 
{
     private Message[] items;
     private int size;


     public final void allocate(int count) 
     {
        items = new Message[count];
        size = 0;
     }

     public final void release() 
     {
        items = null;
        size = 0;
     }

     /**
      * There is no capacity check, so a push after allocate(n) has been followed by n pushes
      * throws ArrayIndexOutOfBoundsException, as does any push after release.
      */
     public final void push(int index) 
     {
        items[size] = new Message();
        size++;
     }

     public final  Message peek() 
     {
        if (size < 1) return null;
        return items[size - 1];
     }

}
