/*
 * Drives the DrawnTogether sketch end to end. start() writes a silent 300 ms WAV, answers the
 * folder and sound dialogs through the Sketch subclass and draws the first frames. Helpers then
 * send mouse and key events, each followed by two drawn frames, so that tests can read window
 * pixels with get and drawing pixels with framePixel. Cancelled dialogs and a file that is not
 * sound are checked in a separate JVM, because they end the program. quit() runs after every test
 * and may already have been called by the test.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the sketch as PApplet.main joins it, in a frame of its own, with the two dialogs answered and its
 * frames (setup, then draw with the mouse and key events) drawn by the test instead of the animation thread.
 */
public class DrawnTogetherTest
{
	/**
	 * Each test gets fresh, empty folders, which are deleted when it ends.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	
	Sketch sketch;
	/**
	 * Null unless a test prepares a save folder before calling start(), as the resume test does.
	 */
	File folder;
	
	public static class Sketch extends DrawnTogether
	{
		/**
		 * Answers returned in place of the folder and sound dialogs.
		 */
		String folder, sound;
		
		public String selectFolder(String prompt)
		{
			return folder;
		}
		
		public String selectInput(String prompt)
		{
			return sound;
		}
		
		public void start()
		{
		}
	}
	
	// Starts the sketch on a 300 ms sound (three chunks) in a save folder whose path holds a space.
	void start() throws Exception
	{
		// Keeps a folder the test filled beforehand, such as one holding config.txt and saved
		// frames.
		if(folder == null)	folder = tmp.newFolder("my frames");
		File sound = new File(tmp.getRoot(), "my sound.wav");
		AudioFormat format = new AudioFormat(44100, 16, 1, true, false);
		// 44100 samples a second, 2 bytes each, for 300 ms gives 26460 bytes; zero signed samples
		// are silence.
		byte[] pcm = new byte[44100 * 2 * 300 / 1000];
		// Length is counted in sample frames: mono 16-bit data has 2 bytes a frame, so 13230
		// frames make 0.3 s.
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), format, pcm.length / 2), AudioFileFormat.Type.WAVE, sound);
		
		sketch = new Sketch();
		sketch.folder = folder.getPath();
		sketch.sound = sound.getPath();
		// The frame is set before init(), as PApplet.main does, so the sketch can use it during
		// setup.
		sketch.frame = new Frame();
		sketch.frame.add(sketch);
		sketch.init();
		// The first handleDraw runs setup and the second a draw, so the controls are on screen
		// before any check.
		frames(2);
		sketch.frame.setVisible(true);
	}
	
	@After
	public void quit()
	{
		// The resume test calls quit() itself, so the @After call finds sketch null and returns.
		if(sketch == null)	return;
		// The resume test relies on stop() to see config.txt rewritten.
		sketch.stop();
		sketch.frame.dispose();
		sketch = null;
	}
	
	void frames(int n)
	{
		for(int i = 0; i < n; i++)	sketch.handleDraw();
	}
	
	void mouse(int id, int x, int y)
	{
		if(id == MouseEvent.MOUSE_PRESSED)	mouse(MouseEvent.MOUSE_MOVED, x, y);	// as a real mouse does first
		// Modifiers 0, one click, left button; the two frames let the sketch handle the event and
		// draw the result.
		sketch.dispatchEvent(new MouseEvent(sketch, id, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1));
		frames(2);
	}
	
	void click(int x, int y)
	{
		mouse(MouseEvent.MOUSE_PRESSED, x, y);
		mouse(MouseEvent.MOUSE_RELEASED, x, y);
	}
	
	// A drag of 60 px to the right in the frame, over (x, y) and 10 px past it
	void stroke(int x, int y)
	{
		// dx takes -50, -30, -10 and 10, so stroke(300, 240) presses at (256, 256), drags through
		// 276, 296 and 316, and releases at 316. The (6, 16) offset is where frame pixel (0, 0)
		// sits in the window, which is why framePixel(300, 240) lies on the stroke.
		for(int dx = -50; dx <= 10; dx += 20)	mouse(dx == -50 ? MouseEvent.MOUSE_PRESSED : MouseEvent.MOUSE_DRAGGED, 6 + x + dx, 16 + y);
		mouse(MouseEvent.MOUSE_RELEASED, 6 + x + 10, 16 + y);
	}
	
	int framePixel(int x, int y)
	{
		return sketch.currentFrame.get(x, y);
	}
	
	// DONE ignores a press within 800 ms of the last one, and of the start.
	void done() throws Exception
	{
		// 850 ms clears both the 800 ms after start and the 800 ms after the previous DONE.
		Thread.sleep(850);
		click(431, 504);
	}
	
	@Test
	public void startShowsTheControlsAndLoopsTheChosenChunk() throws Exception
	{
		start();
		assertEquals(0xff888888, sketch.get(37, 524));	// line button
		assertEquals(0xff333333, sketch.get(348, 513));	// Size slider
		assertEquals(0xff11cc11, sketch.get(460, 510));	// DONE
		assertEquals(0xffcc0011, sketch.get(540, 510));	// CLEAR
		assertEquals(0xff0a1e0a, sketch.get(760, 300));	// progress bar
		// 300 ms of sound split into 100 ms chunks.
		assertEquals(3, sketch.chunks);
		assertTrue(sketch.snip.isLooping());
	}
	
	@Test
	public void eachToolButtonDrawsWithItsToolInTheCurrentColor() throws Exception
	{
		start();
		// The slider spans 0 to 255 over 100 px from x = 250, so x = 300 gives 50 / 100 * 255 =
		// 127.5.
		click(300, 539);	// Color slider at 50 of 100 px
		int grey = sketch.color(127.5f);
		int[] buttons = { 37, 97, 157, 217 };
		for(int tool = 0; tool < 4; tool++)
		{
			click(buttons[tool], 524);
			assertSame(sketch.tools[tool], sketch.currentTool);
			// Strokes 160 px apart, so no tool draws over another tool's test pixel.
			stroke(120 + 160 * tool, 240);
			assertEquals("tool " + tool, grey, framePixel(120 + 160 * tool, 240));
		}
	}
	
	@Test
	public void sizeAndColorSlidersSetTheToolSwatchAndSliderBackground() throws Exception
	{
		start();
		click(97, 524);	// circle
		click(251, 513);	// Size 2: the circle is 22 px wide
		// 25 px into the slider gives 25 / 100 * 255 = 63.75.
		click(275, 539);	// Color 63.75
		int color = sketch.color(63.75f);
		stroke(300, 240);
		assertEquals(color, framePixel(300, 240));
		// 15 px above the stroke lies beyond the circle's 11 px radius, so it stays black.
		assertEquals(0xff000000, framePixel(300, 225));
		assertEquals(color, sketch.get(400, 539));	// swatch
		// The value fill ends at x = 275, so x = 340 shows the background, which follows the
		// color.
		assertEquals(color, sketch.get(340, 539));	// slider background beyond its value
	}
	
	@Test
	public void clearEmptiesTheFrame() throws Exception
	{
		start();
		stroke(300, 240);
		assertNotEquals(0xff000000, framePixel(300, 240));
		click(540, 504);
		assertEquals(0xff000000, framePixel(300, 240));
	}
	
	@Test
	public void doneSavesTheFrameAndMovesToAnUndrawnChunk() throws Exception
	{
		start();
		int chunk = sketch.randChunk;
		stroke(300, 240);
		done();
		// Sequence 0 gives "00" and the chunk is padded to 7 digits, so chunk 2 saves
		// frame00_0000002.png.
		File saved = new File(folder, "frame00_000000" + chunk + ".png");
		assertTrue(saved.exists());
		assertNotEquals(0xff000000, sketch.loadImage(saved.getPath()).get(300, 240));
		assertEquals(1, sketch.chunksShown[chunk]);
		assertNotEquals(chunk, sketch.randChunk);
		assertEquals(0xff000000, framePixel(300, 240));
		int next = sketch.randChunk;
		click(431, 504);	// within 800 ms: ignored
		assertEquals(next, sketch.randChunk);
		// The ignored press saved nothing more.
		assertEquals(1, folder.list().length);
	}
	
	@Test
	public void theLastChunkMakesTheMovieAndTheNextSequence() throws Exception
	{
		start();
		// With 3 chunks, the third DONE finishes the sequence, writes frame0.mp4, advances
		// fileNameSequence and resets the count.
		for(int i = 0; i < 3; i++)	done();
		assertTrue(new File(folder, "frame0.mp4").length() > 0);
		assertEquals(1, sketch.fileNameSequence);
		assertEquals(0, sketch.numChunksShown);
	}
	
	@Test
	public void resumeSkipsTheFramesOfTheSequenceInConfig() throws Exception
	{
		folder = tmp.newFolder("resumed");
		Files.write(new File(folder, "config.txt").toPath(), "CurrentFileSequence=1\n".getBytes());
		// Sequence 01 has chunks 0 and 2 saved; the frame00 file belongs to another sequence and
		// is not counted, so chunk 1 is the only undrawn chunk left.
		for(String name : new String[] { "frame01_0000000.png", "frame01_0000002.png", "frame00_0000001.png" })
		{
			new File(folder, name).createNewFile();
		}
		start();
		assertEquals(2, sketch.numChunksShown);
		assertArrayEquals(new int[] { 1, 0, 1 }, sketch.chunksShown);
		assertEquals(1, sketch.randChunk);
		// Changed here so that the check below reads the value written on quit rather than the
		// value read from config.txt.
		sketch.fileNameSequence = 4;
		quit();
		assertEquals("CurrentFileSequence=4", new String(Files.readAllBytes(new File(folder, "config.txt").toPath())).trim());
	}
	
	// Lit pixels of the help line at the bottom, where the debug overlay writes only the mouse position
	int helpLinePixels()
	{
		int lit = 0;
		for(int x = 150; x < 450; x++)
		{
			// 0xff141414 is taken as the help line's background, so any other color counts as lit.
			for(int y = sketch.height - 24; y < sketch.height; y++)	if(sketch.get(x, y) != 0xff141414)	lit++;
		}
		return lit;
	}
	
	void key(char c)
	{
		// The key code is always VK_D; the sketch is expected to go by the typed character c.
		sketch.dispatchEvent(new KeyEvent(sketch, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_D, c));
		frames(2);
	}
	
	@Test
	public void theDKeyTogglesTheDebugOverlay() throws Exception
	{
		start();
		assertTrue(helpLinePixels() > 0);
		key('d');
		assertEquals(0, helpLinePixels());
		key('d');
		assertTrue(helpLinePixels() > 0);
	}
	
	public static class NoFolder extends DrawnTogether
	{
		public String selectFolder(String prompt)
		{
			return null;
		}
	}
	
	public static class NoSound extends DrawnTogether
	{
		public String selectFolder(String prompt)
		{
			// The "chosen" folder the test creates in the process's working directory.
			return sketchPath("chosen");
		}
		
		public String selectInput(String prompt)
		{
			return null;
		}
	}
	
	// A file that is not sound
	public static class NotSound extends NoSound
	{
		public String selectInput(String prompt)
		{
			// The JDK's release file is plain text and not audio.
			return System.getProperty("java.home") + "/release";
		}
	}
	
	@Test
	public void aCancelledDialogOrUnreadableSoundPrintsWhyAndEndsTheProgram() throws Exception
	{
		String[] messages = { "Bad save folder!", "No audio file was selected...", "The audio file could not be loaded..." };
		String[] sketchClasses = { "NoFolder", "NoSound", "NotSound" };
		for(int i = 0; i < sketchClasses.length; i++)
		{
			String sketchClass = sketchClasses[i];
			File dir = tmp.newFolder(sketchClass);
			new File(dir, "chosen").mkdir();
			File log = tmp.newFile(sketchClass + ".log");
			// Runs PApplet.main on the named class in a new JVM with dir as its working directory,
			// so that ending the program does not end the test run.
			Process p = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"), "processing.core.PApplet", "DrawnTogetherTest$" + sketchClass)
					.directory(dir).redirectErrorStream(true).redirectOutput(log).start();
			boolean ended = p.waitFor(60, TimeUnit.SECONDS);
			// Kills the process if it is still running after 60 s, so that no JVM outlives the
			// test.
			p.destroyForcibly();
			String output = new String(Files.readAllBytes(log.toPath()));
			assertTrue(output, ended);
			assertTrue(output, output.contains(messages[i]));
			// Nothing may be written to the working directory or the chosen folder before the
			// program ends.
			assertArrayEquals(new String[] { "chosen" }, dir.list());
			assertEquals(0, new File(dir, "chosen").list().length);
		}
	}
}
