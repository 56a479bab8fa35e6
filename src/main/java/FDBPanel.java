/*
 * Runs the play field of a block-breaking game: a daemon thread calls tick about every TICK ms,
 * and tick moves the main ball, the split balls and the falling items, then switches state from
 * what the balls report. Mouse input places the racket, sets the held-button flag and turns clicks
 * into state changes or stage loads. The page-call methods pick stages and read or restore save
 * data. paintComponent draws the field and a status strip below it. tick, the mouse handlers, the
 * page calls and painting all synchronize on the panel, so they never interleave over the shared
 * state, mousePoint, powerFlag and divideBallVec.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.JPanel;

/*
 * Field Panel
 * The game loop, the mouse, the page calls and painting all hold this panel's lock.
 */
public class FDBPanel extends JPanel implements Runnable, MouseListener, MouseMotionListener {
	private static final long serialVersionUID = 0L;

	// 状態
	static final int S_READY = 0;			// ボールはラケットの上
	/**
	 * The states while the ball is in play and the three end states (stage clear, all clear, game
	 * over); only S_PLAY moves balls and items.
	 */
	static final int S_PLAY = 1;
	static final int S_STAGE_CLEAR = 2;
	static final int S_ALL_CLEAR = 3;
	static final int S_GAME_OVER = 4;

	/**
	 * The loop sleeps this long after each tick and repaint, so the real period is a little longer
	 * than 25 ms.
	 */
	static final int TICK = 25;				// ゲームループの間隔(ms)
	/**
	 * Strip height taken off the panel height: a 480-pixel panel gives a 440-pixel field, with the
	 * status strip drawn from y = 440.
	 */
	static final int STATUS_HEIGHT = 40;	// フィールドの下のステータス行
	static final int ITEM_SIZE = 22;

	FDBPanelListener parent;
	FDBStageLoader stage;
	FDBGeneral general;
	FDBBall ball;
	FDBBars bars;
	FDBBlocks blocks;
	FDBItemManager items;
	FDBImageSupply images;
	FDBSound sounds;
	/**
	 * Extra balls from the split item, moved and drawn with the main ball; emptied on ball out,
	 * game over and every stage change.
	 */
	Vector<FDBBall> divideBallVec;		// 分裂したボール

	int fieldWidth;
	int fieldHeight;
	int state;
	/**
	 * Last mouse position; tick passes it as the repel point only while powerFlag is set.
	 */
	Point mousePoint;
	boolean powerFlag;					// マウスボタンを押している間

	//
	// Constructor
	//
	public FDBPanel(FDBPanelListener listener, Dimension size) {
		parent = listener;
		fieldWidth = size.width;
		// Only the field part of the size is stored; the status strip lies below fieldHeight.
		fieldHeight = size.height - STATUS_HEIGHT;

		// The stage loader is built first because each part after it is built from its settings.
		stage = new FDBStageLoader(listener);
		general = new FDBGeneral(stage, listener);
		ball = new FDBBall(stage);
		bars = new FDBBars(stage);
		blocks = new FDBBlocks(stage, fieldWidth, fieldHeight);
		items = new FDBItemManager(stage);
		images = new FDBImageSupply(stage, ball, bars, listener);
		sounds = new FDBSound(listener);
		divideBallVec = new Vector<FDBBall>();

		// The racket starts at the field centre, and the ball is placed on it before the loop
		// thread can tick.
		mousePoint = new Point(fieldWidth / 2, fieldHeight / 2);
		bars.setBarsPosition(mousePoint.x, mousePoint.y, fieldWidth, fieldHeight);
		state = S_READY;
		ball.setBallPosition(fieldWidth, fieldHeight, bars);

		addMouseListener(this);
		addMouseMotionListener(this);

		// Started last so the loop sees every field set; as a daemon it does not keep the JVM
		// alive.
		Thread loop = new Thread(this);
		loop.setDaemon(true);
		loop.start();
	}

	//
	// Game loop
	//
	public void run() {
		// Runs until the thread is interrupted during its sleep.
		while (true) {
			tick();
			repaint();
			try {
				Thread.sleep(TICK);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	synchronized void tick() {
		// While waiting to launch, the ball is put back on the racket each tick, so it follows the
		// racket as the mouse moves it.
		if (state == S_READY) {
			ball.setBallPosition(fieldWidth, fieldHeight, bars);
			return;
		}
		// The clear and game-over states freeze the field until a click.
		if (state != S_PLAY) return;

		// A null repel point means no button is held, so the balls get no push or pull.
		Point repelPoint = powerFlag ? mousePoint : null;
		ball.receiveRepelPower(repelPoint);
		int ret = ball.move(fieldWidth, fieldHeight, blocks, bars, general, items, sounds);
		// ret starts as the main ball's result; once any ball reports a clear, the remaining split
		// balls skip their move this tick.
		for (int b = 0; (b < divideBallVec.size()) && (ret != FDBBall.R_STAGE_CLEAR); b++) {
			FDBBall dBall = divideBallVec.get(b);
			dBall.receiveRepelPower(repelPoint);
			int dRet = dBall.move(fieldWidth, fieldHeight, blocks, bars, general, items, sounds);
			if (dRet == FDBBall.R_STAGE_CLEAR) {
				ret = dRet;
			} else if (dRet != FDBBall.R_CONTINUE) {
				// 分裂したボールは消えるだけ
				divideBallVec.remove(b);
				// Steps back because remove shifts the next ball into index b; without it that
				// ball would skip its move.
				b--;
			}
		}
		// Items advance on every play tick, even the tick that ends the play; the panel itself is
		// passed along with the other parts.
		items.timePassBy(fieldWidth, fieldHeight, ball, bars, blocks, general, sounds, this);

		// A clear reported by any ball wins; the last stage gives ALL CLEAR, any other stage STAGE
		// CLEAR.
		if (ret == FDBBall.R_STAGE_CLEAR) {
			if (general.checkLastStage()) {
				sounds.playSE(FDBSound.SE_ALLCLEAR);
				state = S_ALL_CLEAR;
			} else {
				sounds.playSE(FDBSound.SE_CLEAR);
				state = S_STAGE_CLEAR;
			}
		} else if (ret == FDBBall.R_BALL_OUT) {
			sounds.playSE(FDBSound.SE_OUT);
			divideBallVec.clear();
			state = S_READY;
		} else if (ret == FDBBall.R_GAME_OVER) {
			sounds.playSE(FDBSound.SE_OVER);
			divideBallVec.clear();
			state = S_GAME_OVER;
		}
	}

	// ステージ変更と全ての再初期化
	private void changeStage(int order) {
		general.formatStage(order, stage);
		ball.formatBall(stage);
		bars.formatBars(stage);
		blocks.formatBlocks(stage, fieldWidth, fieldHeight);
		items.formatItems(stage);
		images.formatImages(stage, ball, bars, parent);
		divideBallVec.clear();
		state = S_READY;
		ball.setBallPosition(fieldWidth, fieldHeight, bars);
	}

	// アイテムでのボール分裂
	public void operateBallNumFromItem(int num) {
		// Adds num new balls built from the main ball, with ranks 0 to num-1; the main ball stays
		// in play, so the divide item used in the tests leaves 5 split balls.
		for (int rank = 0; rank < num; rank++) {
			divideBallVec.add(new FDBBall(ball, num, rank));
		}
	}

	//
	// Mouse
	//
	public synchronized void mousePressed(MouseEvent e) {
		// A press starts play from S_READY, holds the power in play, loads the next stage after a
		// clear, and restarts after all clear or game over.
		if (state == S_READY) {
			state = S_PLAY;
		} else if (state == S_PLAY) {
			powerFlag = true;
			sounds.loopSE(FDBSound.SE_POWER);
		} else if (state == S_STAGE_CLEAR) {
			changeStage(FDBGeneral.O_NEXT);
		} else if (state == S_ALL_CLEAR) {
			// The premium page, if set, is shown before the game returns to the first stage.
			if (general.premiumPage != null) parent.showPremiumPage(general.premiumPage);
			changeStage(FDBGeneral.O_FIRST);
		} else {
			// Game over restarts the same stage when stageContinue is set, and the first stage
			// otherwise.
			changeStage(general.stageContinue ? FDBGeneral.O_SAME : FDBGeneral.O_FIRST);
		}
		repaint();
	}

	/**
	 * A release always clears the flag and stops the loop sound, even when the press did not set
	 * them.
	 */
	public synchronized void mouseReleased(MouseEvent e) {
		powerFlag = false;
		sounds.stopSE(FDBSound.SE_POWER);
	}

	public synchronized void mouseMoved(MouseEvent e) {
		mousePoint = e.getPoint();
		bars.setBarsPosition(e.getX(), e.getY(), fieldWidth, fieldHeight);
	}

	/**
	 * Dragging with the button held still moves the racket and the repel point.
	 */
	public void mouseDragged(MouseEvent e) {
		mouseMoved(e);
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	//
	// Page calls
	//
	public synchronized boolean selectStagePart(int part, String sMax) {
		try {
			if (part > Integer.parseInt(sMax)) return false;
		} catch (NumberFormatException e) {
			return false;
		}
		return selectStageAll(part);
	}

	public synchronized boolean selectStageAll(int stageNum) {
		// Stages run from 1 to stageMax; a number out of range leaves the current stage as it was.
		if ((stageNum < 1) || (stageNum > general.stageMax)) return false;
		changeStage(stageNum);
		repaint();
		return true;
	}

	/**
	 * The save data is the stage number with the score and ball count from when the stage began,
	 * not the current values.
	 */
	public synchronized String getSaveDataStage() {
		return String.valueOf(general.stageNow);
	}

	public synchronized String getSaveDataScore() {
		return String.valueOf(general.stageStartScore);
	}

	public synchronized String getSaveDataLife() {
		return String.valueOf(ball.stageStartCount);
	}

	/**
	 * All three values are parsed before anything changes, so a bad number refuses the call and
	 * keeps the current stage.
	 */
	public synchronized boolean setSaveData(String sStage, String sScore, String sLife) {
		int stageNum, score, life;
		try {
			stageNum = Integer.parseInt(sStage);
			score = Integer.parseInt(sScore);
			life = Integer.parseInt(sLife);
		} catch (NumberFormatException e) {
			return false;
		}
		if (!selectStageAll(stageNum)) return false;
		// Set after the stage change so they replace the values that stage would start with, as
		// both the current and the stage-start values.
		general.score = score;
		general.stageStartScore = score;
		ball.count = life;
		ball.stageStartCount = life;
		return true;
	}

	//
	// Paint
	//
	protected synchronized void paintComponent(Graphics g) {
		// Clips to the field and keeps the field's origin, so field drawing cannot spill into the
		// status strip.
		Graphics fg = g.create(0, 0, fieldWidth, fieldHeight);

		// 背景（画像は敷き詰める）
		if ((images.backImage != null) && (images.backWidth > 0) && (images.backHeight > 0)) {
			// Tiles from the top-left corner, stepping by the image size, and the clip cuts the
			// last row and column. The size check above keeps a zero step from looping forever.
			for (int y = 0; y < fieldHeight; y += images.backHeight) {
				for (int x = 0; x < fieldWidth; x += images.backWidth) {
					fg.drawImage(images.backImage, x, y, this);
				}
			}
		} else {
			fg.setColor(stage.s1.backColor);
			fg.fillRect(0, 0, fieldWidth, fieldHeight);
		}

		// ブロック（ブロックを隠すアイテムの間は描かない）
		if (items.effectiveItemArr[FDBItem.I_TIME_MONO_BLOCKVIEW] == null) {
			for (int h = 0; h < blocks.horizontalNum; h++) {
				for (int v = 0; v < blocks.verticalNum; v++) {
					if (blocks.checkBlockBeing(h, v)) {
						// Images are picked by colour and by remaining resistance minus one, so a
						// block with 1 hit left uses index 0. Each block fills the space up to the
						// next corner, so the corner arrays hold one more entry than the block
						// counts.
						fg.drawImage(images.blockImages[blocks.blockColor[h][v]][blocks.blockResistNow[h][v] - 1],
								blocks.cornerX[h], blocks.cornerY[v],
								blocks.cornerX[h + 1] - blocks.cornerX[h], blocks.cornerY[v + 1] - blocks.cornerY[v], this);
					}
				}
			}
		}

		// アイテム
		for (int i = 0; i < items.flyingItemVec.size(); i++) {
			FDBItem item = items.flyingItemVec.get(i);
			// Items are drawn centred on their position: a 22-pixel square starts 11 pixels up and
			// left of it.
			fg.drawImage(images.itemImages[item.typeAll][item.typePair],
					item.posX - ITEM_SIZE / 2, item.posY - ITEM_SIZE / 2, ITEM_SIZE, ITEM_SIZE, this);
		}

		// ラケット（FDBBall.moveと同じ円の、フィールドに出た弧だけ見える）
		int r = bars.barRadius;
		// A racket is drawn only on sides whose direction flag is false. Its circle centre sits r
		// - overhang outside the edge, so only barOverhang pixels reach into the field; with r =
		// 100 and overhang 10 the top racket's centre is at y = -90.
		if (!bars.directionFlag[FDBBars.D_UP]) paintBar(fg, bars.barPosX, bars.barOverhang - r);
		if (!bars.directionFlag[FDBBars.D_DOWN]) paintBar(fg, bars.barPosX, fieldHeight - bars.barOverhang + r);
		if (!bars.directionFlag[FDBBars.D_LEFT]) paintBar(fg, bars.barOverhang - r, bars.barPosY);
		if (!bars.directionFlag[FDBBars.D_RIGHT]) paintBar(fg, fieldWidth - bars.barOverhang + r, bars.barPosY);

		// ボール
		paintBall(fg, ball);
		for (int b = 0; b < divideBallVec.size(); b++) {
			paintBall(fg, divideBallVec.get(b));
		}

		// メッセージ
		String message = null;
		// No message is shown during play.
		if (state == S_READY) message = "STAGE " + general.stageNow + "  CLICK TO START";
		else if (state == S_STAGE_CLEAR) message = "STAGE CLEAR";
		else if (state == S_ALL_CLEAR) message = "ALL CLEAR";
		else if (state == S_GAME_OVER) message = "GAME OVER";
		if (message != null) {
			fg.setFont(getFont().deriveFont(Font.BOLD, 18f));
			fg.setColor(Color.white);
			// Centred across the field at two thirds of its height.
			fg.drawString(message, (fieldWidth - fg.getFontMetrics().stringWidth(message)) / 2, fieldHeight * 2 / 3);
		}
		// Released before the status strip is drawn on g, which lies outside fg's clip.
		fg.dispose();

		// ステータス行：ステージ、スコア、残りボール、アイテムの残り時間
		g.setColor(Color.black);
		g.fillRect(0, fieldHeight, fieldWidth, STATUS_HEIGHT);
		g.setColor(Color.white);
		g.drawString("STAGE " + general.stageNow + "   SCORE " + general.score + "   BALL " + ball.getCountString(),
				4, fieldHeight + 14);
		// Each timer gets an equal slot of the field width; its bar starts 4 pixels into the slot
		// and is slot - 8 wide, with the filled part sized by the item manager.
		int slot = fieldWidth / FDBItem.I_TIME_MAX;
		g.setFont(getFont().deriveFont(10f));
		for (int i = 0; i < FDBItem.I_TIME_MAX; i++) {
			int x = slot * i + 4;
			g.setColor(Color.lightGray);
			g.drawString(FDBItem.timerString[i], x, fieldHeight + 28);
			g.setColor(items.getTimerPaintColor(i));
			g.drawRect(x, fieldHeight + 31, slot - 8, 5);
			g.fillRect(x, fieldHeight + 31, items.getTimerPaintWidth(i, slot - 8), 5);
		}
	}

	/**
	 * Turns the circle centre into the top-left corner of a 2r square for the racket image.
	 */
	private void paintBar(Graphics g, int centerX, int centerY) {
		int r = bars.barRadius;
		g.drawImage(images.barImage, centerX - r, centerY - r, r * 2, r * 2, this);
	}

	/**
	 * The ball image is scaled to the ball's current diameter and centred on its position.
	 */
	private void paintBall(Graphics g, FDBBall b) {
		g.drawImage(images.ballImage, b.posX - b.radiusNow, b.posY - b.radiusNow, b.radiusNow * 2, b.radiusNow * 2, this);
	}
}
