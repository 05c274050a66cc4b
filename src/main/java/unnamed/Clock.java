/*
 * Loads per-entry tile lists and per-tile parts from the resource named by name. reset must run
 * first: it reads the entry count and creates animations and tileFlags. loadAnimation marks an entry as
 * wanted by giving it a four-short flags array. load then reads tile lists only for marked
 * entries, records their tiles in a bit set, and reads parts (plus boxes and offsets when flag bit
 * 1 is set) only for those tiles, registering each part's shape with collision. isReady fills
 * still-zero bounds once collision is ready, and clear drops the loaded arrays.
 */
package unnamed;

public final class Clock {
	private String name;
	public TileSet collision;
	public short[][] animations;
	public short[][] tileSlopes;
	public short[][] tileBoxes;
	public short[][] tileOffsets;
	public short[][] tileFlags;

	public Clock(String name) {
		this.name = name;
		collision = new TileSet("i", "p", "d");
	}

	public final void load() {
		try {
			DataReader reader;
			int flags = (reader = Display2.openResource("/" + name))
					.readFlags();

			short entryCount = reader.readShort();
			short tileCount = reader.readShort();
			if (tileSlopes == null) {
				tileSlopes = new short[tileCount][];
			}

			// one bit per tile referenced by a loaded entry
			byte[] usedTiles = new byte[tileCount + 7 >> 3];

			for (int entry = 0; entry < entryCount; ++entry) {
				int length = reader.readByte() & 255;
				// Unmarked entries are skipped by length times two bytes, one short per tile.
				if (tileFlags[entry] == null) {
					reader.skip(length * 2);
				} else {
					animations[entry] = new short[length];

					for (int k = 0; k < length; ++k) {
						animations[entry][k] = reader.readShort();
						int tile = animations[entry][k] & 4095;
						// Only the low 12 bits name the tile; e.g. tile 13 sets bit 5 of byte 1.
						usedTiles[tile >> 3] = (byte) (usedTiles[tile >> 3] | 1 << (tile & 7));
					}
				}
			}

			if ((flags & 1) != 0) {
				if (tileBoxes == null) {
					tileBoxes = new short[tileCount][];
					tileOffsets = new short[tileCount][];
				}

				for (int tile = 0; tile < tileCount; ++tile) {
					if ((usedTiles[tile >> 3] >> (tile & 7) & 1) == 0) {
						// Unused tiles are skipped by their record sizes: 6 bytes per part (three
						// shorts), 8 bytes per box or offset (four shorts).
						reader.skip((reader.readByte() & 255) * 6);
						reader.skip((reader.readByte() & 255) << 3);
						reader.skip((reader.readByte() & 255) << 3);
					} else {
						int partCount = reader.readByte() & 255;
						// Each part is three shorts; the first is a shape id passed to
						// collision.addTile, then x and y.
						tileSlopes[tile] = new short[partCount * 3];

						int pos = 0;
						while (pos < tileSlopes[tile].length) {
							tileSlopes[tile][pos] = reader.readShort();
							collision.addTile(tileSlopes[tile][pos++]);
							tileSlopes[tile][pos++] = reader.readShort();
							tileSlopes[tile][pos++] = reader.readShort();
						}

						int boxCount = reader.readByte() & 255;
						if (boxCount > 0) {
							tileBoxes[tile] = new short[boxCount << 2];

							for (int k = 0; k < tileBoxes[tile].length; ++k) {
								tileBoxes[tile][k] = reader.readShort();
							}
						}

						int offsetCount = reader.readByte() & 255;
						if (offsetCount > 0) {
							tileOffsets[tile] = new short[offsetCount << 2];

							for (int k = 0; k < tileOffsets[tile].length; ++k) {
								tileOffsets[tile][k] = reader.readShort();
							}
						}
					}
				}
			} else {
				for (int tile = 0; tile < tileCount; ++tile) {
					if ((usedTiles[tile >> 3] >> (tile & 7) & 1) == 0) {
						reader.skip((reader.readByte() & 255) * 6);
					} else {
						int partCount = reader.readByte() & 255;
						tileSlopes[tile] = new short[partCount * 3];

						int pos = 0;
						while (pos < tileSlopes[tile].length) {
							tileSlopes[tile][pos] = reader.readShort();
							collision.addTile(tileSlopes[tile][pos++]);
							tileSlopes[tile][pos++] = reader.readShort();
							tileSlopes[tile][pos++] = reader.readShort();
						}
					}
				}
			}

			reader.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		System.gc();
	}

	public final void setLayer(int layer) {
		collision.layer = layer;
	}

	public final boolean isReady() {
		if (!collision.isReady()) {
			return false;
		} else {
			// Only entries whose four bounds are all zero, as left by loadAnimation, are computed.
			for (int entry = tileFlags.length - 1; entry >= 0; --entry) {
				if (tileFlags[entry] != null && tileFlags[entry][0] == 0
						&& tileFlags[entry][1] == 0 && tileFlags[entry][2] == 0
						&& tileFlags[entry][3] == 0) {
					this.computeBounds(entry);
				}
			}

			return true;
		}
	}

	public final AnimationPlayer loadAnimation(Sprite sprite, int entry) {
		return loadAnimation(sprite, entry, true);
	}

	public final AnimationPlayer loadAnimation(Sprite sprite, int entry,
			boolean flag) {
		// Allocating the flags array here is what makes load read this entry's tiles, so these
		// calls must precede load.
		if (tileFlags[entry] == null) {
			tileFlags[entry] = new short[4];
		}

		return new AnimationPlayer(sprite, this, entry, flag);
	}

	public final void clear() {
		if (tileFlags == null) {
			return;
		}

		int i;
		for (i = tileFlags.length - 1; i >= 0; --i) {
			tileFlags[i] = null;
			animations[i] = null;
		}

		if (tileSlopes != null) {
			for (i = tileSlopes.length - 1; i >= 0; --i) {
				tileSlopes[i] = null;
			}
		}

		collision.clear();
	}

	public final void computeBounds(int entry) {
		int minX = Integer.MAX_VALUE;
		int minY = Integer.MAX_VALUE;
		// One above Integer.MIN_VALUE, so any real coordinate exceeds it.
		int maxX = -2147483647;
		int maxY = -2147483647;

		for (int k = animations[entry].length - 1; k >= 0; --k) {
			int tile = animations[entry][k] & 4095;
			if (tileSlopes[tile] != null) {
				short[] parts = tileSlopes[tile];
				int pos = 0;

				while (pos < parts.length) {
					short shape = parts[pos++];
					// Parts whose shape collision has not loaded are skipped, still stepping past
					// their x and y.
					if (collision.shapes[shape] == null) {
						pos += 2;
						continue;
					}

					int x;
					// Stored x is shifted right by 2 before use while y is used as read; e.g. a
					// stored x of 40 gives 10.
					if ((x = parts[pos++] >> 2) < minX) {
						minX = x;
					}

					short y;
					if ((y = parts[pos++]) < minY) {
						minY = y;
					}

					int right;
					if ((right = x + collision.shapes[shape].width()) > maxX) {
						maxX = right;
					}

					int bottom;
					if ((bottom = y + collision.shapes[shape].height()) > maxY) {
						maxY = bottom;
					}
				}
			}
		}

		// Bounds are stored as min x, min y, max x, max y, each cast to short.
		tileFlags[entry][0] = (short) minX;
		tileFlags[entry][1] = (short) minY;
		tileFlags[entry][2] = (short) maxX;
		tileFlags[entry][3] = (short) maxY;
	}

	public final void reset() {
		collision.reset();

		try {
			DataReader reader;
			(reader = Display2.openResource("/" + name)).skip(4);
			short entryCount = reader.readShort();
			// Both arrays are recreated empty at the entry count, dropping any earlier entries.
			animations = new short[entryCount][];
			tileFlags = new short[entryCount][];
			reader.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		System.gc();
	}
}
