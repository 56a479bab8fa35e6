/*
 * Checks the rules play rests on, using the stage data in web/: unbreakable blocks, multi-hit
 * blocks, combo scores and extra balls, item drops chosen by weight, and the limits on the ball
 * count, including an unlimited count.
 */
import static org.junit.Assert.*;

import java.io.File;

import org.junit.Before;
import org.junit.Test;

/**
 * The rules that play rests on: blocks, score, items dropped and the ball count.
 */
public class FDBRulesTest {
	FDBPanel field;

	@Before
	public void start() throws Exception {
		field = Play.start(new File("web")).field;
	}

	/**
	 * Aims the ball up at the block and ticks until it is heading down again, that is, until it
	 * has bounced off something.
	 */
	private void hit(int h, int v) {
		Play.aimAt(field, h, v);
		assertTrue(Play.tickUntil(field, () -> field.ball.angle > 0 && field.ball.angle < Math.PI));
	}

	@Test
	public void unbreakableBlocksStayMultiHitBlocksWearDownAndScoreGivesBalls() {
		synchronized (field) {
			field.selectStageAll(2);
			Play.click(field);
			field.items.makeRate = 0;
			int rest = field.blocks.restBreakableBlockNow;
			// Block (3, 2) is unbreakable: it stays, and hitting it scores nothing.
			hit(3, 2);
			assertTrue(field.blocks.checkBlockBeing(3, 2));
			assertEquals(0, field.general.score);

			// A first hit on (5, 4) only wears it down to 1; it still counts as unbroken but
			// scores 1.
			hit(5, 4);
			assertEquals(1, field.blocks.blockResistNow[5][4]);
			assertEquals(rest, field.blocks.restBreakableBlockNow);
			assertEquals(1, field.general.score);

			// the second block without a racket touch is a combo worth 2; passing lifeupScore gives a ball
			field.general.score = 99;
			int count = field.ball.count;
			hit(5, 4);
			assertFalse(field.blocks.checkBlockBeing(5, 4));
			assertEquals(101, field.general.score);
			assertEquals(count + 1, field.ball.count);
		}
	}

	@Test
	public void brokenBlockDropsAnItemByWeight() {
		synchronized (field) {
			Play.click(field);
			// With rate 100 and a single nonzero weight, every broken block drops exactly the
			// score item's down variant, capped at one item.
			field.items.makeRate = 100;
			field.items.makeItemRatio = new int[FDBItem.I_MAX][FDBItem.I_PAIR_MAX];
			field.items.makeItemRatio[FDBItem.I_ONCE_PAIR_SCORE][FDBItem.I_PAIR_DOWN] = 1;
			field.items.makeItemMax = 1;
			hit(1, 7);
			assertEquals(1, field.items.flyingItemVec.size());
			assertEquals(FDBItem.I_ONCE_PAIR_SCORE, field.items.flyingItemVec.get(0).typeAll);
			assertEquals(FDBItem.I_PAIR_DOWN, field.items.flyingItemVec.get(0).typePair);
		}
	}

	@Test
	public void ballCountLimitsAndUnlimitedBalls() {
		synchronized (field) {
			field.ball.count = 1;
			// The down life item cannot take the count below 1.
			field.ball.operateLifeFromItem(FDBItem.I_PAIR_DOWN);
			assertEquals(1, field.ball.count);

			// -1 means unlimited: it shows as "∞", and losing the ball leaves it at -1.
			field.ball.count = -1;
			assertEquals("∞", field.ball.getCountString());
			Play.click(field);
			Play.sendOut(field);
			Play.tickUntil(field, () -> field.state != FDBPanel.S_PLAY);
			assertEquals(FDBPanel.S_READY, field.state);
			assertEquals(-1, field.ball.count);
		}
	}
}
