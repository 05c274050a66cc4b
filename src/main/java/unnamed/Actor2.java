/*
 * Drives one sprite that loads its position, target, physics values and frames from a config
 * table, registers itself with the world, then slides right each update until half its size passes
 * the display's right edge. update runs think, which branches on state: state 0 may turn when
 * canMove holds, states 0 and 1 advance, and state 2 waits for canMove to call die. onEvent only
 * reacts to event type 2, turning when this actor's mode and the target's mode form one of the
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
		width = config.getValue(10005);
		targetX = config.getValue(10008);
		targetY = config.getValue(10009);
		fallTicks = config.getValue(10010);
		jumpSpeed = config.getValue(10011);
		gravity = config.getValue(10012);
		bounds = config.getValue(10013);
		setPosition(config.getValue(10006), config.getValue(10007));
		layer = config.getValue(10002);
		// frameData comes from getShorts(0), and its length is passed to setup as the frame count
		// along with the array.
		frameData = config.getShorts(0);
		setup(clock, config.getValue(10017), config.getValue(10002), frameData.length, frameData, config.getValue(10003), config.getValue(10004), config.getValue(10014) == 1, config.getValue(10015));
		enter(clock);
	}

	public final void enter(Clock clock) {
		setVisible(true);
		moving = false;
		falling = false;
		world.registerPlayer(this);
	}

	public final void moveTo(int x, int y) {
		// The target moves by the same delta as the position, so their offset is kept; e.g. posX
		// 10 moving to 30 with targetX 50 gives targetX 70.
		targetX += x - posX;
		targetY += y - posY;
		posX += x - posX;
		posY += y - posY;
		setState(1);
		setVisible(false);
		moving = true;
		stop();
	}

	public final void stop() {
		setDirection(0, 1);
		setVisible(false);
		moving = true;
		setState(1);
		fallTicks = 0;
	}

	public final void die() {
		setVisible(true);
		moving = false;
		reset();
	}

	public final void update() {
		think();
	}

	public final void onEvent(InputEvent event) {
		dispatch:
		switch (event.message.eventType) {
		case 2:
			
			switch (mode) {
			case 38:
				
				switch (event.target.mode) {
				case 32:
				case 33:
				case 34:
				case 35:
				case 36:
				case 37:
				case 46:
					// No turn in state 2, where think only waits for canMove to call die.
					if (state != 2) {
						setDirection(2, 1);
					}
					break dispatch;
				default:
					break dispatch;
				}

			case 44:
				switch (event.target.mode) {
				case 34:
				case 35:
				case 36:
				case 37:
					if (state != 2) {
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
		switch (state) {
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
			fallTicks = -100;
			if (canMove()) {
				die();
			}
		}

	}

	public final void advance() {
		// Position and target step together by speed (6); die fires once posX plus half of size
		// exceeds the display width.
		posX += speed;
		targetX += speed;
		if (posX + (size >> 1) > Display2.getWidth()) {
			die();
		}

	}
}
