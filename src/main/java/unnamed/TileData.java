/*
 * Holds one tile's id, flags, pixel bytes and palette. set stores both arrays by reference,
 * without copying.
 */
package unnamed;

public final class TileData {
    public int tileId;
    public int tileFlags;
    public byte[] tilePixels;
    public int[] tilePalette;

    public final void set(int tileId, byte[] tilePixels, int[] tilePalette, int tileFlags) {
        this.tileId = tileId;
        this.tileFlags = tileFlags;
        this.tilePixels = tilePixels;
        this.tilePalette = tilePalette;
    }
}
