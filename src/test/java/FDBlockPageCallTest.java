/*
 * Calls the applet's page methods from the test thread as a page's script would while the loop
 * runs, taking the lock only around direct field access. It checks the bounds on stage selection,
 * that save data is the start of the current stage, and restoring save data or refusing bad
 * values.
 */
import static org.junit.Assert.*;

import java.io.File;

import org.junit.Before;
import org.junit.Test;

/**
 * The applet's public methods, called as the page's script calls them while the game runs.
 */
public class FDBlockPageCallTest {
	FDBlock applet;

	@Before
	public void start() throws Exception {
		applet = Play.start(new File("web"));
	}

	@Test
	public void stageSelectCallsKeepToTheStageRange() {
		// web/ holds 3 stages, so 0 and 4 are refused and the current stage stays.
		assertTrue(applet.selectStageAll(3));
		assertEquals("3", applet.getSaveDataStage());
		assertFalse(applet.selectStageAll(0));
		assertFalse(applet.selectStageAll(4));
		assertEquals("3", applet.getSaveDataStage());

		// The part must not exceed the given maximum and also lies within the stage range; a
		// non-numeric maximum is refused.
		assertTrue(applet.selectStagePart(2, "2"));
		assertEquals("2", applet.getSaveDataStage());
		assertFalse(applet.selectStagePart(3, "2"));
		assertFalse(applet.selectStagePart(4, "9"));
		assertFalse(applet.selectStagePart(1, "abc"));
		assertEquals("2", applet.getSaveDataStage());
	}

	@Test
	public void saveDataIsTheStartOfTheCurrentStage() {
		FDBPanel field = applet.field;
		synchronized (field) {
			field.general.score = 30;
			field.ball.count = 4;
			// Forcing a stage clear and clicking loads stage 2 with score 30 and 4 balls as its
			// start; the later score of 55 is not saved.
			field.state = FDBPanel.S_STAGE_CLEAR;
			Play.click(field);
			field.general.score = 55;
		}
		assertEquals("2", applet.getSaveDataStage());
		assertEquals("30", applet.getSaveDataScore());
		assertEquals("4", applet.getSaveDataLife());
	}

	@Test
	public void setSaveDataRestoresAStageOrRefusesBadValues() {
		assertTrue(applet.setSaveData("3", "120", "4"));
		FDBPanel field = applet.field;
		synchronized (field) {
			assertEquals(3, field.general.stageNow);
			assertEquals(120, field.general.score);
			assertEquals(4, field.ball.count);
		}
		assertEquals("4", applet.getSaveDataLife());

		// A bad score or an out-of-range stage is refused, and the stage and score restored before
		// stay.
		assertFalse(applet.setSaveData("2", "x", "3"));
		assertFalse(applet.setSaveData("4", "0", "3"));
		assertEquals("3", applet.getSaveDataStage());
		assertEquals("120", applet.getSaveDataScore());
	}
}
