/*
 * Holds a start index, an end index and an index array, which set replaces together in one call.
 */
package unnamed;

public final class IndexRange 
{
    public int startIndex;
    public int endIndex;
    public int[] indices;

    public final void set(int start, int end, int[] indices) 
    {
        this.startIndex = start;
        this.endIndex = end;
        this.indices = indices;
    }
}
