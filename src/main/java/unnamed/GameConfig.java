package unnamed;

public final class GameConfig {

    public static boolean isActive = false;
    public static int[] stepSpeeds = {11, 6, 10, 9, 5, 12};
    public static int frameIndex = 0;
    public static int columnCount = 12;
    public static int rowCount = 24;
    public static int columnsInView = 12;
    public static int rowsInView = 24;
    public static int rowTotal = 27;
    /**
     * One entry per row, each a row pixel offset shifted left by six bits; null until setViewport
     * runs.
     */
    public static long[] packedRows = null;
    public static int cellSize = 11;
    /**
     * Static finals are evaluated once at class initialization, so later Display2 size changes do
     * not reach these values.
     */
    public static final int screenWidth = Display2.getWidth();
    public static final int screenHeight = Display2.getHeight();
    public static final int quarterWidth = Display2.getWidth() / 4;
    /**
     * Multiplying before dividing keeps precision: a width of 240 gives 960 / 5 = 192.
     */
    public static final int fourFifthsWidth = Display2.getWidth() * 4 / 5;
    public static int rowOffset = 0;
    public static int mode = 0;
    /**
     * Null until initHistory; index 0 holds the newest y value.
     */
    public static int[] recentValues = null;
    public static int lastX = 0;
    public static int lastY = 0;
    public static int pendingIndex = -1;
    public static final int[][] spriteTable = {{5, 10}, {0, 20}, {0, 20}, {0, 20}, {6, 10},
            {7, 40}, {5, 10}, {1, 20}, {1, 20}, {1, 20}, {6, 10}, {7, 40},
            {5, 10}, {2, 20}, {2, 20}, {2, 20}, {6, 10}, {7, 40}, {5, 10},
            {0, 20}, {0, 20}, {0, 20}, {6, 10}, {7, 40}, {5, 10}, {1, 20},
            {1, 20}, {1, 20}, {6, 10}, {7, 40}, {5, 10}, {2, 20}, {2, 20},
            {2, 20}, {6, 10}, {7, 40}, {5, 10}, {1, 20}, {1, 20}, {1, 20},
            {6, 10}, {7, 40}, {5, 10}, {1, 20}, {1, 20}, {1, 20}, {6, 10},
            {7, 40}, {5, 10}, {2, 20}, {2, 20}, {2, 20}, {6, 10}, {7, 40}};
    public static final int[][] tableB = {{5, 10}, {4, 10}, {4, 10}, {4, 10}, {4, 10},
            {4, 10}, {4, 10}, {4, 10}, {4, 10}, {6, 10}, {7, 20}, {5, 10},
            {2, 20}, {2, 20}, {2, 20}, {6, 10}, {7, 20}, {5, 10}, {4, 10},
            {4, 10}, {4, 10}, {4, 10}, {4, 10}, {4, 10}, {4, 10}, {4, 10},
            {6, 10}, {7, 20}, {5, 10}, {2, 20}, {2, 20}, {2, 20}, {6, 10},
            {7, 20}, {5, 10}, {4, 10}, {4, 10}, {4, 10}, {4, 10}, {4, 10},
            {4, 10}, {4, 10}, {4, 10}, {6, 10}, {7, 20}, {5, 10}, {2, 20},
            {2, 20}, {2, 20}, {6, 10}, {7, 40}};
    public static final int[][] tableC = {{5, 10}, {0, 20}, {0, 20}, {1, 20}, {6, 10},
            {7, 10}, {5, 10}, {2, 20}, {2, 20}, {2, 20}, {6, 10}, {7, 10},
            {5, 10}, {0, 20}, {1, 20}, {1, 20}, {6, 10}, {7, 10}, {5, 10},
            {2, 20}, {2, 20}, {2, 20}, {6, 10}, {7, 10}, {5, 10}, {2, 20},
            {0, 20}, {0, 20}, {6, 10}, {7, 10}, {5, 10}, {2, 20}, {2, 20},
            {2, 20}, {6, 10}, {7, 10}};
    public static final int[][] tableD = {{5, 10}, {1, 20}, {1, 20}, {1, 20}, {6, 10}, {7, 10}};
    public static final int[][] tableE = {{5, 10}, {0, 20}, {0, 20}, {0, 20}, {6, 10}, {7, 10}};
    public static final int[][] tableF = {{5, 10}, {2, 20}, {2, 20}, {2, 20}, {6, 10}, {7, 10}};
    public static final int[][] tableG = {{5, 10}, {8, 20}, {8, 20}, {8, 20}, {6, 10}, {7, 10}};

    static {
        int[][] pattern = new int[][]{{5, 10}, {0, 20}, {0, 20}, {0, 20}, {6, 10}, {7, 10}, {5, 10}, {1, 20}, {1, 20}, {1, 20}, {6, 10}, {7, 10}};
        int[][] pairs = new int[][]{{46, 4}, {42, 31}, {184, 3}, {19, 10}, {3, 18}, {23, 19}, {136, 11}, {197, 1}, {207, 0}};
    }

    public static boolean loaded = false;
    public static boolean dirty = false;
    public static boolean ready = false;

    public static final int getPanelWidth() {
        // With the default 12 columns this is 15 * 9 = 135.
        return (columnCount + 3) * 9;
    }

    public static final int getPanelHeight() {
        // With the default 24 rows this is 28 * 9 = 252.
        return (rowCount + 3 + 1) * 9;
    }

    public static final void setViewport(int ignored1, int ignored2) {
        // Both arguments are unused; the result depends only on mode.
        switch (mode) {
            case 5:
            case 8:
                cellSize = 10;
                break;
            default:
                cellSize = 11;
                break;
        }

        rowTotal = 25;
        rowsInView = 24;
        // Mode 5 or 8 gives 24 - 10 = 14 columns; any other mode gives 24 - 11 = 13.
        columnsInView = rowsInView - cellSize;
        rowCount = rowsInView;
        columnCount = columnsInView;
        if (packedRows != null) {
            packedRows = null;
        }

        // Any previous array is dropped and a fresh one of rowTotal (25) entries is built.
        packedRows = new long[rowTotal];

        for (int row = 0; row < rowTotal; ++row) {
            // Row 0 stores (3 * 9 + 4) << 6 = 31 << 6 = 1984, which fromPacked turns back into 31.
            packedRows[row] = toPacked((row + 3) * 9 + 4);
        }
    }

    public static final int getPaletteColor() {
        // Modes not listed, including the default 0, yield 0.
        int color = 0;
        switch (mode) {
            case 1:
            case 2:
            case 6:
                color = 8871223;
                break;
            case 3:
                color = 5338488;
                break;
            case 5:
            case 8:
                color = 7683632;
                break;
            case 9:
            case 10:
                color = 4868139;
                break;
            default:
                break;
        }

        return color;
    }

    public static final void drawPanel(Painter painter, int x, int y, int width, int height, int offsetX, int offsetY, int lift) {
        // Resets the clip to the whole display so an earlier clip cannot cut the ellipse.
        clearScreen(painter);
        painter.setColor(getPaletteColor());
        // The ellipse's top-left is moved left by offsetX and up by offsetY + lift; a full 0 to
        // 360 sweep fills it completely.
        painter.fillArc(x - offsetX, y - offsetY - lift, width, height, 0, 360);
    }

    public static final void clearScreen(Painter painter) {
        painter.setClip(0, 0, Display2.getWidth(), Display2.getHeight());
    }

    public static final long toPacked(int value) {
        // The long has room for the shifted int, and fromPacked shifts right arithmetically, so
        // negative values round-trip too.
        return (long) value << 6;
    }

    public static final int fromPacked(long packed) {
        return (int) (packed >> 6);
    }

    public static final void initHistory() {
        // Only the first call allocates; later calls keep existing history. -1 marks slots not yet
        // filled.
        if (recentValues == null) {
            recentValues = new int[10];

            for (int i = 0; i < recentValues.length; ++i) {
                recentValues[i] = -1;
            }
        }

    }

    /**
     * Requires initHistory first, since recentValues is null before that.
     */
    public static final void trackPosition(int x, int y, int ignored) {
        // Moves every entry one slot older, dropping the oldest, before the new y goes in at index
        // 0; x is only kept in lastX.
        for (int i = recentValues.length - 1; i > 0; --i) {
            recentValues[i] = recentValues[i - 1];
        }

        recentValues[0] = y;
        lastX = x;
        lastY = y;
    }

    public static final int peekHistory() {
        // The oldest of the ten stored values, which stays -1 until trackPosition has run ten
        // times.
        return recentValues[recentValues.length - 1];
    }

    public static final int getLastX() {
        return lastX;
    }

    public static final int getLastY() {
        return lastY;
    }

    public static int health = 0;

    public static int minLevel = 0;
    public static int maxLevel = 0;
}
