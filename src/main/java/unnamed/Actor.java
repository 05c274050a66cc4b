package unnamed;

/**
 * A menu widget placed by its screen: text lists, menu buttons, the result star.
 * mode is the widget's style; baseState the state its screen gives it when laying it out.
 * Of the constructor arguments only the style and the text are kept.
 */
public class Actor {

    public Actor(int mode, String[] items, int id) {
        this.mode = mode;
        this.baseState = mode;
        this.items = items;
    }

    public Actor(int mode, String frame, int id) {
        this.mode = mode;
        this.baseState = mode;
        this.frame = frame;
    }

    public Actor(int mode, int id, int index) {
        this.mode = mode;
        this.baseState = mode;
    }

    public void setBounds(int left, int top, int w, int h) {
        posX = left;
        posY = top;
        width = w;
        height = h;
    }

    public int itemWidth() {
        return Font.measure(0, frame);
    }

    public int itemHeight() {
        return Font.fontHeight(0);
    }

    public void draw(Painter painter, int anchor) {
        paint(painter, anchor);
    }

    public void paint(Painter painter, int anchor) {
    }

    public int mode;

    public int state;

    public int baseState;

    public String[] items;

    public String frame;

    public int posX;

    public int posY;

    public int width;

    public int height;

    public int offsetX;

    public int offsetY;

    public int drawX;

    public int drawY;

    public int depth;
}
