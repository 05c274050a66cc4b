package unnamed;

public final class Ship extends Sprite {

    public boolean dying = false;
    private short[] shapeData;
    private static final int ENTERING = 101;
    private static final int ENTER = 100;
    private static final int LAND = 102;
    public int state = 0;

    public Ship(GameWorld world, int id) {
        super(world, id);
    }

    public final void onEnd(MapData res) {
        if (dying) {
            enter();
        } else {
            land();
        }
    }

    public final void onMessage(InputEvent event) {
    }

    public final void load(ConfigTable config, MapData res) {
        x = config.getValue(10003);
        y = config.getValue(10004);
        z = config.getValue(10005);
        drawX = config.getValue(10008);
        drawY = config.getValue(10009);
        drawZ = config.getValue(10010);
        drawWidth = config.getValue(10011);
        drawHeight = config.getValue(10012);
        depth = config.getValue(10013);
        setSize(config.getValue(10006), config.getValue(10007));
        anchor = config.getValue(10002);
        shapeData = config.getShorts(0);
        initFrames(res, config.getValue(10017), config.getValue(10002),
                shapeData.length, shapeData, config.getValue(10003),
                config.getValue(10004), (config.getValue(10014) == 1), config.getValue(10015));
        if (config.getValue(1) == config.maxValue) {
            dying = dying;
        } else {
            dying = ((config.getValue(1) == 1) ? true : false);
        }
        onEnd(res);
    }

    public final void tick() {
        switch (state) {
            default:
                break;
            case ENTER:
                if (visible == true) {
                    shrink();
                }
                checkEscape();
                break;
            case LAND:
                shrinkMore();
                checkEscape();
                break;
            case ENTERING:
                rise();
                break;
        }
    }

    private void shrink() {
        x -= 6;
        drawX -= 6;
    }

    private void shrinkMore() {
        x -= 10;
        drawX -= 10;
    }

    private void rise() {
        int dy = 6;
        if ((drawZ + dy) >= 0) {
            dy = -drawZ;
            setState(LAND);
        }
        y += dy;
        drawZ += dy;
    }

    public final void setState(int flag) {
        if (state != flag) {
            state = flag;
            switch (state) {
                default:
                    break;
                case ENTER:
                    setFrame(2, 2);
                    break;
                case LAND:
                    setFrame(2, 2);
                    break;
                case ENTERING:
                    setFrame(0, 2);
                    break;
            }
        }
    }

    public final void enter() {
        disabled = false;
        setSolid(true);
        reset();
        setState(ENTERING);
        setFrame(0, 2);
    }

    public final void land() {
        disabled = true;
        setSolid(false);
        setFrame(2, 2);
        setState(ENTER);
        setLayer(1);
    }

    public final void leave() {
        setSolid(true);
        disabled = false;
        reset();
    }

    private void checkEscape() {
        if ((drawX + drawWidth) < ((Stage) world).cameraX) {
            leave();
        }
    }

    public final void moveTo(int px, int py, int pz) {
        int dx = px - drawX;
        int dy = py - drawY;
        int dz = pz - drawZ;
        x += dx;
        y += (dy + dz);
        z += dy;
        drawX += dx;
        drawY += dy;
        drawZ += dz;
        setSolid(false);
        disabled = true;
        setLayer(1);
        setState(ENTERING);
        setFrame(0, 2);
    }

    public final void paint(Painter g) {
        GameConfig.drawPanel(g, drawX, drawY, drawWidth, drawHeight,
                ((Stage) world).cameraX, ((Stage) world).cameraY,
                0);
        super.paint(g);
    }

}
