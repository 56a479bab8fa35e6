/*
 * Plays the field end to end on the data in web/: each test starts a fresh game through Play,
 * holds the panel's lock so the background loop waits, then moves and clicks the mouse and ticks
 * by hand, and checks state, score, ball counts and painted pixels. Some tests write their own
 * data into a temporary folder, or override host methods to record the pages shown and the sound
 * files asked for.
 */
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The jobs of the field, on the shipped data in web/, through FDBlock as the host starts it.
 */
public class FDBPanelTest {
	FDBPanel field;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void start() throws Exception {
		field = Play.start(new File("web")).field;
	}

	@Test
	public void startShowsTheStageWithTheBallOnTheRacket() {
		// Holding the lock keeps the daemon loop from ticking between the steps.
		synchronized (field) {
			assertEquals(FDBPanel.S_READY, field.state);
			assertEquals(1, field.general.stageNow);
			// The waiting ball rests on the racket: the field bottom, less the racket overhang and
			// the ball radius.
			assertEquals(field.fieldHeight - field.bars.barOverhang - field.ball.radiusNow, field.ball.posY);
			BufferedImage img = Play.paint(field);
			assertEquals(new Color(0x203040).getRGB(), img.getRGB(5, 5));
			assertEquals(new Color(0xee0000).getRGB(), Play.blockCenterRGB(field, img, 1, 1));
			// The racket near the bottom edge must paint something other than the background.
			assertNotEquals(img.getRGB(5, 5), img.getRGB(field.bars.barPosX, field.fieldHeight - 2));
			// stage 3 tiles its background image
			field.selectStageAll(3);
			assertEquals(new Color(0x302048).getRGB(), Play.paint(field).getRGB(5, 5));
		}
	}

	@Test
	public void racketAndWaitingBallFollowTheMouse() {
		synchronized (field) {
			// tick in S_READY moves the ball to the racket, which the mouse moved to x = 120.
			Play.mouse(field, MouseEvent.MOUSE_MOVED, 120, 300);
			assertEquals(120, field.bars.barPosX);
			field.tick();
			assertEquals(120, field.ball.posX);
		}
	}

	@Test
	public void launchedBallBreaksABlockAndScores() {
		synchronized (field) {
			Play.mouse(field, MouseEvent.MOUSE_MOVED, 100, 300);
			Play.click(field);
			assertEquals(FDBPanel.S_PLAY, field.state);
			int rest = field.blocks.restBreakableBlockNow;
			// tickUntil gives up after 3000 ticks, so a ball that never scores fails the test.
			assertTrue(Play.tickUntil(field, () -> field.general.score > 0));
			assertEquals(rest - 1, field.blocks.restBreakableBlockNow);
			// An angle between 0 and π points down the screen, where AWT's y grows downward.
			assertTrue("bounced back down", field.ball.angle > 0 && field.ball.angle < Math.PI);
		}
	}

	@Test
	public void lostBallsEndInGameOverAndAClickRestarts() {
		synchronized (field) {
			field.selectStageAll(2);
			Play.click(field);
			field.ball.count = 2;
			Play.sendOut(field);
			assertTrue(Play.tickUntil(field, () -> field.state != FDBPanel.S_PLAY));
			assertEquals(FDBPanel.S_READY, field.state);
			assertEquals("0", field.ball.getCountString());

			Play.click(field);
			Play.sendOut(field);
			Play.tickUntil(field, () -> field.state != FDBPanel.S_PLAY);
			assertEquals(FDBPanel.S_GAME_OVER, field.state);
			// The score is set before the restart to show that the restart goes back to the
			// stage-start score of 0 and to 3 balls.
			field.general.score = 40;
			Play.click(field);
			assertEquals(FDBPanel.S_READY, field.state);
			assertEquals(2, field.general.stageNow);
			assertEquals(0, field.general.score);
			assertEquals(3, field.ball.count);

			// without continue the game goes back to the first stage
			field.general.stageContinue = false;
			Play.click(field);
			field.ball.count = 1;
			Play.sendOut(field);
			Play.tickUntil(field, () -> field.state != FDBPanel.S_PLAY);
			assertEquals(FDBPanel.S_GAME_OVER, field.state);
			Play.click(field);
			assertEquals(1, field.general.stageNow);
		}
	}

	@Test
	public void stageClearLoadsTheNextStageAndTheLastOneGoesBackToTheFirst() {
		synchronized (field) {
			Play.click(field);
			field.ball.count = 5;
			field.general.score = 30;
			// The ball count and score are set so the next stage can be checked to carry them
			// over: 30 plus 1 for the last block gives 31.
			Play.breakLastBlock(field, 1, 7);
			assertEquals(FDBPanel.S_STAGE_CLEAR, field.state);
			Play.click(field);
			assertEquals(2, field.general.stageNow);
			assertEquals(5, field.ball.count);
			assertEquals(31, field.general.score);
			assertEquals(field.blocks.restBreakableBlockStart, field.blocks.restBreakableBlockNow);

			// Stage 3 is the last stage in web/, so clearing it gives ALL CLEAR, and a click
			// returns to stage 1 with the ball count reset.
			field.selectStageAll(3);
			Play.click(field);
			Play.breakLastBlock(field, 0, 7);
			assertEquals(FDBPanel.S_ALL_CLEAR, field.state);
			Play.click(field);
			assertEquals(1, field.general.stageNow);
			assertEquals(3, field.ball.count);
		}
	}

	@Test
	public void allClearOpensThePremiumPage() throws Exception {
		File folder = tmp.getRoot();
		// A folder with only this setting file, so the game runs on built-in values plus the
		// premium page.
		Files.writeString(new File(folder, "s000.txt").toPath(), "gPremiumPage=thanks.html\n");
		List<String> shown = new ArrayList<String>();
		FDBPanel f = Play.start(new AppletViewer(folder, new HashMap<String, String>()) {
			public void showDocument(URL url, String target) {
				// Records only the file name and target, to check that the page opens in "_self".
				shown.add(url.getFile().replaceAll(".*/", "") + " " + target);
			}
		}).field;
		synchronized (f) {
			Play.click(f);
			Play.breakLastBlock(f, 1, 11);
			assertEquals(FDBPanel.S_ALL_CLEAR, f.state);
			Play.click(f);
			assertEquals(List.of("thanks.html _self"), shown);
			assertEquals(FDBPanel.S_READY, f.state);
		}
	}

	// Drops an item just above the racket, falling.
	private FDBItem drop(int type, int pair) {
		// Puts the item 20 pixels above the racket line, falling a little off vertical, and ticks
		// until the item has left the list.
		FDBItem item = new FDBItem(type, pair, field.ball);
		item.posX = field.bars.barPosX;
		item.posY = field.fieldHeight - field.bars.barOverhang - 20;
		item.angle = Math.PI / 2 + Math.PI / 8;
		field.items.flyingItemVec.add(item);
		assertTrue(Play.tickUntil(field, () -> field.items.flyingItemVec.isEmpty()));
		return item;
	}

	@Test
	public void caughtItemsTakeEffectAndTimedOnesWearOff() {
		synchronized (field) {
			Play.click(field);
			// With no new items from broken blocks, the flying list can empty once the dropped
			// item is gone.
			field.items.makeRate = 0;
			FDBItem speed = drop(FDBItem.I_TIME_PAIR_SPEED, FDBItem.I_PAIR_UP);
			assertEquals(field.ball.speedFast, field.ball.speedNow);
			assertSame(speed, field.items.effectiveItemArr[FDBItem.I_TIME_PAIR_SPEED]);
			// One tick left, so the next tick ends the effect and restores the normal speed.
			speed.effectiveTimeRemain = 1;
			field.tick();
			assertEquals(field.ball.speedNormal, field.ball.speedNow);
			assertNull(field.items.effectiveItemArr[FDBItem.I_TIME_PAIR_SPEED]);

			drop(FDBItem.I_TIME_MONO_BLOCKVIEW, FDBItem.I_PAIR_UP);
			BufferedImage img = Play.paint(field);
			// With block view in effect, the block centre shows the background colour.
			assertEquals(img.getRGB(5, 5), Play.blockCenterRGB(field, img, 1, 1));

			drop(FDBItem.I_ONCE_MONO_DIVIDE, FDBItem.I_PAIR_UP);
			assertEquals(5, field.divideBallVec.size());
			// a divided ball that leaves the field costs nothing
			int count = field.ball.count;
			FDBBall divided = field.divideBallVec.get(0);
			// Sends one split ball below the field, heading down; it is removed without costing a
			// ball or ending play.
			divided.posX = 20;
			divided.posY = field.fieldHeight + 10;
			divided.angle = Math.PI / 2;
			field.tick();
			assertEquals(4, field.divideBallVec.size());
			assertEquals(count, field.ball.count);
			assertEquals(FDBPanel.S_PLAY, field.state);
		}
	}

	@Test
	public void blockBreakItemBreaksOnlyVisibleBlocks() throws Exception {
		// A 10 by 11 layout: ten rows of one block code and a bottom row of another, written as
		// file 000.
		List<String> rows = new ArrayList<String>(Collections.nCopies(10, "n1,n1,n1,n1,n1,n1,n1,n1,n1,n1"));
		rows.add("r1,r1,r1,r1,r1,r1,r1,r1,r1,r1");
		Files.write(new File(tmp.getRoot(), "b000.csv").toPath(), rows);
		field = Play.start(tmp.getRoot()).field;
		synchronized (field) {
			Play.click(field);
			field.items.makeRate = 0;
			drop(FDBItem.I_ONCE_PAIR_BLOCKNUM, FDBItem.I_PAIR_DOWN);
			int visible = 0;
			for (int h = 0; h < 10; h++) {
				for (int v = 0; v < 11; v++) {
					if (field.blocks.checkBlockBeing(h, v)) visible++;
				}
			}
			// After the item, 5 blocks are left, and all of them are breakable.
			assertEquals(5, visible);
			assertEquals(visible, field.blocks.restBreakableBlockNow);
		}
	}

	@Test
	public void heldButtonPushesOrPullsTheBall() {
		synchronized (field) {
			Play.click(field);
			Play.mouse(field, MouseEvent.MOUSE_MOVED, 100, 300);
			// The same setup is run with a positive and a negative effect; the ball heads straight
			// up with the mouse to its left, and the sign decides which way the held button turns
			// it.
			for (int effect : new int[] {50, -50}) {
				field.ball.effectRate = effect;
				field.ball.posX = 200;
				field.ball.posY = 300;
				field.ball.angle = Math.PI * 3 / 2;
				Play.mouse(field, MouseEvent.MOUSE_PRESSED, 100, 300);
				field.tick();
				Play.mouse(field, MouseEvent.MOUSE_RELEASED, 100, 300);
				assertEquals(effect > 0, field.ball.angle > Math.PI * 3 / 2);
			}
			assertFalse(field.powerFlag);
		}
	}

	@Test
	public void soundParametersChooseFolderAndTypeOrOff() throws Exception {
		// "sound=off" turns playing off.
		assertFalse(Play.start(new File("web"), "sound", "off").field.sounds.playFlag);
		List<String> asked = new ArrayList<String>();
		Play.start(new AppletViewer(new File("web"), new HashMap<String, String>()) {
			public java.applet.AudioClip getAudioClip(URL url) {
				asked.add(url.getFile().replaceAll(".*/web/", ""));
				return super.getAudioClip(url);
			}
		}, "sound", "se", "soundtype", "wav");
		// Every sound effect is asked for once, from the chosen folder with the chosen file type.
		assertEquals(FDBSound.SE_ALL, asked.size());
		assertEquals("se/break.wav", asked.get(0));
	}
}
