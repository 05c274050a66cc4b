/*
 * Drives one sprite that loads its position, target, physics values and frames from a config
 * table, registers itself with the world, then slides right each update until half its size passes
 * the display's right edge. update runs think, which branches on state: state 0 may turn when
 * canMove holds, states 0 and 1 advance, and state 2 waits for canMove to call die. onEvent only
 * reacts to event type 2, turning when this actor's mode and the sender's mode form one of the
 * listed pairs.
 */
package unnamed;

public final class Actor2 extends Sprite {
	
	private short[] frameData;
	private int speed = 6;

	public Actor2(GameWorld gameWorld, int type) {
		super(gameWorld, type);
	}

	public final void load(ConfigTable config, Clock clock) {
		posX = config.getValue(10003);
		posY = config.getValue(10004);
		priority = config.getValue(10005);
		x = config.getValue(10008);
		y = config.getValue(10009);
		z = config.getValue(10010);
		hitWidth = config.getValue(10011);
		hitHeight = config.getValue(10012);
		zExtent = config.getValue(10013);
		setSize(config.getValue(10006), config.getValue(10007));
		typeId = config.getValue(10002);
		// frameData comes from getShorts(0), and its length is passed to setup as the frame count
		// along with the array.
		frameData = config.getShorts(0);
		setup(clock, config.getValue(10017), config.getValue(10002), frameData.length, frameData, config.getValue(10003), config.getValue(10004), config.getValue(10014) == 1, config.getValue(10015));
		enter(clock);
	}

	public final void enter(Clock clock) {
		setHidden(true);
		active = false;
		ignoresPairs = false;
		owner.addPending(this);
	}

	public final void moveTo(int x, int y) {
		// The target moves by the same delta as the position, so their offset is kept; e.g. posX
		// 10 moving to 30 with targetX 50 gives targetX 70.
		this.x += x - posX;
		this.y += y - posY;
		posX += x - posX;
		posY += y - posY;
		setState(1);
		setHidden(false);
		active = true;
		stop();
	}

	public final void stop() {
		setDirection(0, 1);
		setHidden(false);
		active = true;
		setState(1);
		z = 0;
	}

	public final void die() {
		setHidden(true);
		active = false;
		clearFlags();
	}

	public final void update() {
		think();
	}

	public final void onEvent(InputEvent event) {
		dispatch:
		switch (event.message.offsetX) {
		case 2:
			
			switch (kind) {
			case 38:
				
				switch (event.source.kind) {
				case 32:
				case 33:
				case 34:
				case 35:
				case 36:
				case 37:
				case 46:
					// No turn in state 2, where think only waits for canMove to call die.
					if (phase != 2) {
						setDirection(2, 1);
					}
					break dispatch;
				default:
					break dispatch;
				}

			case 44:
				switch (event.source.kind) {
				case 34:
				case 35:
				case 36:
				case 37:
					if (phase != 2) {
						setDirection(2, 1);
					}
					break dispatch;
				default:
					break dispatch;
				}

			}
		default:
		}
	}

	private void think() {
		switch (phase) {
		case 0:
			if (canMove()) {
				setDirection(1, 2);
			}

			advance();
			break;
		case 1:
			advance();
			break;
		case 2:
			z = -100;
			if (canMove()) {
				die();
			}
		}

	}

	public final void advance() {
		// Position and target step together by speed (6); die fires once posX plus half of size
		// exceeds the display width.
		posX += speed;
		x += speed;
		if (posX + (width >> 1) > Display2.getWidth()) {
			die();
		}

	}

	private void setHidden(boolean hidden) {
		setFrozen(hidden);
	}

	private void setState(int flags) {
		setPriority(flags);
	}

	private void setDirection(int anim, int mode) {
		setAnim(anim, mode);
	}

	private boolean canMove() {
		return isFinished();
	}
}
