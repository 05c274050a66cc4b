package unnamed;

public final class Monster extends Sprite {

    public Monster(GameWorld gameWorld, int id) {
        super(gameWorld, id);
        phase = 0;
        ready = false;
    }

    public final void load(ConfigTable configTable, ResourcePack resources) {
        x = configTable.getValue(10003);
        y = configTable.getValue(10004);
        z = configTable.getValue(10005);
        left = configTable.getValue(10008);
        top = configTable.getValue(10009);
        depth = configTable.getValue(10010);
        panelWidth = configTable.getValue(10011);
        panelHeight = configTable.getValue(10012);
        extent = configTable.getValue(10013);
        setSize(configTable.getValue(10006), configTable.getValue(10007));
        layer = configTable.getValue(10002);
        frames = configTable.getShorts(0);
        loadFrames(resources, configTable.getValue(10017), configTable.getValue(10002), frames.length, frames, configTable.getValue(10003), configTable.getValue(10004), configTable.getValue(10014) == 1, configTable.getValue(10015));
        if(configTable.getValue(1) == configTable.maxValue) {
            ready = ready;
        } else {
            ready = configTable.getValue(1) == 1;
        }
        enter(resources);
    }

    public final void enter(ResourcePack resources) {
        if(ready) {
            startDying();
        } else {
            startWalking();
        }
    }

    public final void update() {
        switch(phase) {
            default:
                break;

            case 101: // 'e'
                turn();
                break;

            case 104: // 'h'
                advance();
                checkOffscreen();
                break;

            case 103: // 'g'
                walk();
                break;

            case 102: // 'f'
                checkFall();
                checkEdge();
                break;

            case 105: // 'i'
                if(flipped) {
                    jumpBack();
                }
                checkEdge();
                break;

            case 100: // 'd'
                break;
        }
    }

    public final void onEvent(Message message) {
        switch(message.payload.type) {
            case 2: // '\002'
                break;

            case 105: // 'i'
                switch(message.payload.code) {
                    case 1: // '\001'
                        if(phase != 103) {
                            setPhase(103);
                        }
                        break;
                }
                break;
        }
    }

    private void walk() {
        if(isFinished()) {
            stop();
        }
    }

    private void checkFall() {
        if(cue == 22) {
            int step = 0;
            x -= 7;
            left -= 7;
        } else {
            advance();
        }
    }

    private void jumpBack() {
        int step = 0;
        x -= 3;
        left -= 3;
    }

    private void advance() {
        int step = 0;
        y += 6;
        z += 6;
        top += 6;
    }

    private void turn() {
        int step = 6;
        int newDepth;
        if((newDepth = depth + 6) >= 0) {
            step = -depth;
            setPhase(102);
        }
        y += step;
        depth += step;
    }

    public final void paint(Painter painter) {
        GameConfig.drawPanel(painter, left, top, panelWidth, panelHeight, ((Level)world).cameraX, ((Level)world).cameraY, 0);
        super.paint(painter);
    }

    public final void setPhase(int newPhase) {
        if(phase != newPhase) {
            phase = newPhase;
            switch(phase) {
                case 102: // 'f'
                    if(cue == 22) {
                        setAnim(1, 2);
                    } else {
                        setAnim(2, 2);
                    }
                break;

                case 103: // 'g'
                    setAnim(3, 1);
                    break;

                case 104: // 'h'
                    setAnim(2, 2);
                    break;

                case 105: // 'i'
                    setAnim(1, 2);
                    break;

                case 101: // 'e'
                    if(cue == 22) {
                        setAnim(0, 0);
                    } else {
                        setAnim(2, 0);
                    }
                    break;

                case 100: // 'd'
                    if(cue == 22) {
                        setAnim(0, 0);
                    } else {
                        setAnim(2, 0);
                    }
                break;
            }
        }
    }

    public final void startDying() {
        active = false;
        setHidden(true);
        release();
        setPhase(101);
    }

    public final void startWalking() {
        active = true;
        setHidden(false);
        setMode(1);
        if(cue == 22) {
            setPhase(105);
        } else {
            setPhase(104);
        }
    }

    public final void stop() {
        setHidden(true);
        active = false;
        release();
    }

    private void checkEdge() {
        if(left + panelWidth < ((Level)world).cameraX) {
            stop();
        }
    }

    private void checkOffscreen() {
        if(top > GameConfig.getPanelHeight()) {
            stop();
        }
    }

    public final void teleport(int newLeft, int newTop, int newDepth) {
        int dx = newLeft - left;
        int dy = newTop - top;
        int dDepth = newDepth - depth;
        x += dx;
        y = y + dy + dDepth;
        z += dy;
        left += dx;
        top += dy;
        depth += dDepth;
        setHidden(false);
        active = true;
        setMode(1);
        setPhase(101);
        setAnim(0, 0);
    }

    public boolean ready;

    public int phase;

    private short[] frames;
}
