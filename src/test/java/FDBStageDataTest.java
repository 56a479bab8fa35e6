/*
 * Checks how the stage loader reads settings and block layouts from a folder: built-in values when
 * there are no files, file 000 over the built-ins, a stage file over file 000 with its bad lines
 * skipped, and a file whose read fails midway, which gives no lines and is still closed.
 */
import static org.junit.Assert.*;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Stage settings and layouts, read by FDBStageLoader through FDBlock.
 */
public class FDBStageDataTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Writes the given lines as one file in the temporary folder.
	 */
	private void write(String name, String... lines) throws Exception {
		Files.write(new File(folder.getRoot(), name).toPath(), Arrays.asList(lines));
	}

	@Test
	public void gameStartsOnBuiltInDefaultsWithNoFiles() throws Exception {
		// An empty folder: play runs on built-in settings and the built-in 120-block layout.
		FDBPanel field = Play.start(folder.getRoot()).field;
		synchronized (field) {
			assertEquals(1, field.general.stageMax);
			assertEquals(3, field.ball.count);
			assertEquals(120, field.blocks.restBreakableBlockStart);
			Play.click(field);
			assertTrue(Play.tickUntil(field, () -> field.general.score > 0));
		}
	}

	@Test
	public void stageFileOverridesTheDefaultsAndSkipsBadLines() throws Exception {
		// File 000 raises the stage count to 12, so stage 12 can be loaded, and sets values for
		// the stage to inherit.
		write("s000.txt", "gStageMax=12", "ballSpeed=5", "ballColor=#ff0000", "direction=false,false,true,true");
		// Each line after ballSpeed and before backImage is bad in a different way: not a number,
		// too few directions, too few weights, no '=', or an unknown name; all are skipped.
		write("s012.txt", "ballSpeed=9", "ballRadius=big", "direction=true,false", "itemRatio=1,2",
				"no equals sign", "unknownName=3", "backImage=image/x.gif");
		write("b000.csv", "r1,r1", "n0,r4");
		write("b012.csv", "g2,g2,g2");
		FDBlock applet = new FDBlock();
		applet.setStub(new AppletViewer(folder.getRoot(), new HashMap<String, String>()));
		FDBStageLoader loader = new FDBStageLoader(applet);
		// Constructing the loader reads file 000 and its layout.
		assertArrayEquals(new String[] {"r1,r1", "n0,r4"}, loader.stageBlocksPlace);
		assertEquals(5, loader.s1.ballSpeed);

		loader.loadStage(12, true);
		assertEquals(9, loader.s1.ballSpeed);
		assertEquals("image/x.gif", loader.s1.backImage);
		assertArrayEquals(new String[] {"g2,g2,g2"}, loader.stageBlocksPlace);
		assertEquals(Color.red, loader.s1.ballColor);
		// The skipped lines leave the values from file 000 or the built-ins: radius 6, file 000's
		// directions, and weight 1 for both variants of type 0.
		assertEquals(6, loader.s1.ballRadius);
		assertArrayEquals(new boolean[] {false, false, true, true}, loader.s1.direction);
		assertArrayEquals(new int[] {1, 1}, loader.s1.itemRatio[0]);
		// Stage 12's background does not reach s0, the base from file 000.
		assertNull(loader.s0.backImage);
	}

	@Test
	public void aFileThatFailsWhileReadingIsClosedAndReadsAsNone() throws Exception {
		boolean[] closed = {false};
		// A URL scheme whose stream fails on its first read and records when it is closed.
		URL page = new URL(null, "remote://host/page/", new URLStreamHandler() {
			protected URLConnection openConnection(URL url) {
				return new URLConnection(url) {
					public void connect() {
					}

					public InputStream getInputStream() {
						return new InputStream() {
							public int read() throws IOException {
								throw new IOException("connection dropped");
							}

							public void close() {
								closed[0] = true;
							}
						};
					}
				};
			}
		});
		FDBlock applet = new FDBlock();
		applet.setStub(new AppletViewer(folder.getRoot(), new HashMap<String, String>()) {
			public URL getDocumentBase() {
				return page;
			}
		});
		// The failed read returns no lines instead of throwing.
		assertEquals(0, applet.readTextFile("s000.txt").length);
		assertTrue(closed[0]);
	}
}
