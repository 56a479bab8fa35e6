import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Test helpers: start FDBlock as the host does, send mouse events to the field and run its ticks.
 * The tests hold the field's lock, so its own loop waits while they tick it by hand.
 */
public class Play {

	static FDBlock start(File folder, String... params) throws Exception {
		return start(new AppletViewer(folder, new HashMap<String, String>()), params);
	}

	static FDBlock start(AppletViewer host, String... params) {
		for (int p = 0; p < params.length; p += 2) {
			host.params.put(params[p], params[p + 1]);
		}
		return host.load(400, 480);
	}

	static void mouse(FDBPanel field, int id, int x, int y) {
		field.dispatchEvent(new MouseEvent(field, id, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1));
	}

	static void click(FDBPanel field) {
		mouse(field, MouseEvent.MOUSE_PRESSED, field.bars.barPosX, field.bars.barPosY);
		mouse(field, MouseEvent.MOUSE_RELEASED, field.bars.barPosX, field.bars.barPosY);
	}

	static boolean tickUntil(FDBPanel field, BooleanSupplier done) {
		for (int t = 0; t < 3000 && !done.getAsBoolean(); t++) {
			field.tick();
		}
		return done.getAsBoolean();
	}

	// Puts the ball just below block (h, v), coming straight up.
	static void aimAt(FDBPanel field, int h, int v) {
		FDBBall ball = field.ball;
		ball.posX = (field.blocks.cornerX[h] + field.blocks.cornerX[h + 1]) / 2;
		ball.posY = field.blocks.cornerY[v + 1] + ball.radiusNow + 2;
		ball.angle = Math.PI * 3 / 2;
		ball.oldPosX = ball.posX;
		ball.oldPosY = ball.posY + 1;
	}

	// Leaves one block short of the clear and breaks block (h, v), until the play is over.
	static void breakLastBlock(FDBPanel field, int h, int v) {
		field.blocks.restBreakableBlockNow = field.blocks.clearBlockNum + 1;
		aimAt(field, h, v);
		tickUntil(field, () -> field.state != FDBPanel.S_PLAY);
	}

	// Puts the ball near the bottom, far from the racket, heading down.
	static void sendOut(FDBPanel field) {
		field.ball.posX = 20;
		field.ball.posY = field.fieldHeight - 20;
		field.ball.angle = Math.PI / 2;
	}

	static BufferedImage paint(FDBPanel field) {
		BufferedImage img = new BufferedImage(400, 480, BufferedImage.TYPE_INT_RGB);
		field.paintComponent(img.getGraphics());
		return img;
	}

	static int blockCenterRGB(FDBPanel field, BufferedImage img, int h, int v) {
		FDBBlocks b = field.blocks;
		return img.getRGB((b.cornerX[h] + b.cornerX[h + 1]) / 2, (b.cornerY[v] + b.cornerY[v + 1]) / 2);
	}
}
