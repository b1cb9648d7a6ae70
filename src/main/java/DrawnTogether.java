/*
 * Runs a full-screen drawing app where each drawn picture illustrates one 100 ms slice (a chunk)
 * of a chosen audio file. The saved pictures are later joined with that audio into a movie. setup
 * asks for an output folder and an audio file, reads the saved sequence number from config.txt,
 * scans existing PNGs to learn which chunks are done, and loops playback over the chosen chunk.
 * Each draw() lets the current DrawingTool paint into the offscreen currentFrame, then repaints
 * the canvas, toolbar and progress bar. DONE runs frameDone, then getNextChunk, which saves the
 * frame, picks another undrawn chunk and, once all are drawn, encodes the movie and starts a new
 * sequence; stop() writes the sequence back.
 */
import codeanticode.protablet.Tablet;

import controlP5.Button;
import controlP5.ControlEvent;
import controlP5.ControlP5;
import controlP5.Controller;
import controlP5.ControllerSprite;

import ddf.minim.AudioSnippet;
import ddf.minim.Minim;

import fullscreen.FullScreen;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PGraphics;
import processing.core.PImage;
import processing.core.PShape;

public class DrawnTogether extends PApplet
{
	
	/**
	 * Tool ids double as indexes into tools and as the button ids that controlEvent switches on.
	 */
	final static int LINE_TOOL = 0;
	final static int CIRCLE_TOOL = 1;
	final static int SQUARE_TOOL = 2;
	final static int BRUSH_TOOL = 3;
	
	/**
	 * MODE_RANDOM picks undrawn chunks at random; MODE_SEQUENTIAL steps through them in order and
	 * shows the previous frame under the current one.
	 */
	final static int MODE_RANDOM = 0;
	final static int MODE_SEQUENTIAL = 1;
	
	
	Minim minim;
	AudioSnippet snip;
	ControlP5 controlP5;
	FullScreen fs;
	DrawingTool currentTool;
	DrawingTool[] tools = new DrawingTool[5];
	Tablet tablet;
	PGraphics currentFrame;
	PFont font;
	
	PImage prevFrame;
	
	final static int fps = 10;
	int chunkLength;
	int loopBegin;
	int loopEnd;
	/**
	 * Index of the chunk being drawn now; its audio is what loops and its file name is built from
	 * it.
	 */
	int randChunk;	// Starting chunk
	/**
	 * Number of whole chunks in the audio. With a 60,000 ms snippet and 100 ms chunks this is 600.
	 */
	int chunks;	// Total number of chunks
	int numChunksShown = 0;
	/**
	 * One flag per chunk: 1 once a PNG for it exists in the current sequence, 0 otherwise.
	 */
	int chunksShown[];
	int lastDonePressTime;		// Last time that the frameDone button was pressed
	
	float currentSize = 7;
	int mode = MODE_RANDOM;
	
	
	// ControlP5 GUI stuff
	// -------------------
	float currentToolColor = 255;
	int toolColorX;
	int toolColorY;
	Controller colorSlider;
	
	final static int FRAME_W = 720;
	final static int FRAME_H = 480;
	final static int ProgressBarHeight = 456;
	final static int ProgressBarWidth = 40;
	final static int ProgressBarX = 740;
	final static int ProgressBarY = 40;
	
	/**
	 * Vertical progress-bar pixels per chunk, 456 / chunks. For 600 chunks this is 0.76, which is
	 * why draw() pads each strip to at least 1 pixel.
	 */
	float pixelsPerChunk;
	
	String outFileNamePrefix = "frame";
	String outFileFolder;
	String audioFileLoadPath;
	/**
	 * Two-digit sequence number in every file name, so each finished pass over the audio gets its
	 * own frame set and movie.
	 */
	int fileNameSequence = 0;
	boolean debug = false;
	
	int imgStartY = 16;
	
	public void setup()
	{
		// Window is 864 by 578: the 720 by 480 canvas plus room for the progress bar on the right
		// and the toolbar below.
		size(FRAME_W + 120 + 24, FRAME_H + 98 );
		frameRate(60);
 		
		controlP5 = new ControlP5(this);
		tablet = new Tablet(this);
		prevFrame = createImage( FRAME_W, FRAME_H, RGB );
		
		lastDonePressTime = 0;
		
		// The app cannot save frames without a folder, so a cancelled dialog ends the program.
		outFileFolder = selectFolder("Choose a folder to save frames into"); 
		
		if(outFileFolder == null) {
			println("Bad save folder!");
			System.exit(0);
		}
		
		// Load our current file sequence from the config in the output folder
		String configData[] = loadStrings(outFileFolder + "/config.txt");
		if(configData != null)
		{
			for(int i=0; i<configData.length; i++)
			{
				String dataLine[] = split(configData[i], "=");
				// Only the CurrentFileSequence=N line is used, which is the line stop() writes, so
				// a run resumes the numbering of the last one.
				if("CurrentFileSequence".equals(dataLine[0]))	fileNameSequence = parseInt(dataLine[1]);
			}
		}
		
		font = loadFont("BitstreamVeraSansMono-Roman-12.vlw");
		textFont(font);
		
		// Create our drawing canvas and tools
		tools[LINE_TOOL] = new LineTool(6, imgStartY + 0, FRAME_W, FRAME_H);
		tools[CIRCLE_TOOL] = new CircleTool(6, imgStartY + 0, FRAME_W, FRAME_H);
		tools[SQUARE_TOOL] = new SquareTool(6, imgStartY + 0, FRAME_W, FRAME_H);
		tools[BRUSH_TOOL] = new BrushTool(6, imgStartY + 0, FRAME_W, FRAME_H);
		tools[BRUSH_TOOL].loadBrush("brush01.svg");
		currentTool = tools[LINE_TOOL];
		currentFrame = createGraphics(FRAME_W, FRAME_H, P2D);
		currentFrame.smooth();
		
		// Create our GUI stuff	
		// --------------------
		PImage MaskImage = loadImage("small_button_mask.png");
		int btnX = 10;
		// Toolbar row starts just under the canvas at y = 16 + 4 + 480 = 500. Buttons sit 60 px
		// apart at x = 10, 70, 130 and 190.
		int btnY = imgStartY + 4 + FRAME_H;
		int btnW = 54;
		int btnH = 48;
		int btnJump = btnW + 6;
		
		// Line Button
		ControllerSprite btnSprite = new ControllerSprite(controlP5, loadImage("linebutton.png"), btnW, btnH);
		btnSprite.setMask(MaskImage);
		btnSprite.enableMask();
		Button myButton = controlP5.addButton("lineBtn", 1, btnX, btnY, btnW, btnH);
		myButton.setId(LINE_TOOL);
		myButton.setSprite(btnSprite);

		// Circle Button
		btnSprite = new ControllerSprite(controlP5, loadImage("circlebutton.png"), btnW, btnH);
		btnSprite.setMask(MaskImage);
		btnSprite.enableMask();
		int controlX = btnX + btnJump;
		myButton = controlP5.addButton("circleBtn", 1, controlX, btnY, btnW, btnH);
		myButton.setId(CIRCLE_TOOL);
		myButton.setSprite(btnSprite);
		
		// Square Button
		btnSprite = new ControllerSprite(controlP5, loadImage("sqbutton.png"), btnW, btnH);
		btnSprite.setMask(MaskImage);
		btnSprite.enableMask();
		controlX = controlX + btnJump;
		myButton = controlP5.addButton("squareBtn", 2, controlX, btnY, btnW, btnH);
		myButton.setId(SQUARE_TOOL);
		myButton.setSprite(btnSprite);
		
		// Brush Button
		btnSprite = new ControllerSprite(controlP5, loadImage("svgbrushbutton.png"), btnW, btnH);
		btnSprite.setMask(MaskImage);
		btnSprite.enableMask();
		controlX = controlX + btnJump;
		myButton = controlP5.addButton("brushBtn", 3, controlX, btnY, btnW, btnH);
		myButton.setId(BRUSH_TOOL);
		myButton.setSprite(btnSprite);
		
		// Size slider
		controlX = controlX + btnJump;
		Controller sizeSlider = controlP5.addSlider("toolSize", 1, 101, 20, controlX, btnY + 3, 100, 20);
		sizeSlider.setLabel("Size");
		sizeSlider.setColorActive(0xffffffff);
		sizeSlider.setColorBackground(0xff333333);
		sizeSlider.setColorForeground(0xffededed);
		sizeSlider.setColorLabel(0xffededed);
		sizeSlider.setColorValue(0xff888888);

		// Color slider
		colorSlider = controlP5.addSlider("toolColor", 0, 255, 255, controlX, btnY + 29, 100, 20);
		colorSlider.setLabel("Color");
		colorSlider.setColorActive(0xffffffff);
		colorSlider.setColorBackground(0xff333333);
		colorSlider.setColorForeground(0xffededed);
		colorSlider.setColorLabel(0xffededed);
		colorSlider.setColorValue(0xff888888);

		// The color preview square sits right of the 100 px sliders, at x = 250 + 140 = 390.
		toolColorX = controlX + 100 + 40;
		toolColorY = btnY + 29;
		
		// Done button
		controlX = controlX + sizeSlider.getWidth() + 80;
		// The bang, like the sliders and the clear bang, calls the sketch method with the same
		// name (frameDone, toolSize, toolColor, clear).
		Controller btnDone = controlP5.addBang("frameDone", controlX, btnY + 3, 60, 15);
		btnDone.setLabel("DONE!");
		btnDone.setColorActive(0xff33ff33);
		btnDone.setColorBackground(0xff888888);
		btnDone.setColorForeground(0xff11cc11);
		btnDone.setColorLabel(0xff44ff11);
		btnDone.setColorValue(0xff888888);
		
		// Clear button
		controlX = controlX + btnDone.getWidth() + 20;
		Controller btnClear = controlP5.addBang("clear", controlX, btnY + 3, 60, 15);
		btnClear.setLabel("CLEAR");
		btnClear.setColorActive(0xffff0033);
		btnClear.setColorBackground(0xff333333);
		btnClear.setColorForeground(0xffcc0011);
		btnClear.setColorLabel(0xffededed);
		btnClear.setColorValue(0xff888888);
		
		// Ask the user for an audio file to load

		audioFileLoadPath = selectInput("Choose an audio file");
		
		if( audioFileLoadPath == null )
		{
			println("No audio file was selected...");
			System.exit(0);
		}
		else {
			
			println( audioFileLoadPath );
		}
		
		// Initialize minim audio context
		minim = new Minim(this);
		snip = minim.loadSnippet(audioFileLoadPath);
		
		if( snip == null )
		{
			println("The audio file could not be loaded...");
			System.exit(0);
		}
		
		snip.loop();
		chunkLength = 100;
		
		
		if(debug) println("chunk length = " + chunkLength + "ms" + " :: snip length=" + snip.length());
		
		// Integer division drops any partial chunk at the end of the audio.
		chunks = snip.length() / chunkLength;
		
		if(debug) println("Prepared to render "+ chunks + " chunks");
		
		// Now, find the next unrendered chunk.
		pixelsPerChunk = (float)ProgressBarHeight / chunks;
		chunksShown = new int[chunks];
		for(int i=0; i<chunks; i++)
		{
			chunksShown[i] = 0;
		}
		// Now scan the out directory to see what frames we've got already
		File outFolder = new File(outFileFolder);
		File[] listOfFiles;
		// Matches this sequence's saved frames, e.g. frame03_.*\.png for sequence 3, so frames
		// from other sequences in the folder are ignored.
		listOfFiles = outFolder.listFiles( new FileRegExpFilter(outFileNamePrefix + nf(fileNameSequence, 2) + "_.*\\.png"));
		int framesFound = listOfFiles.length;
		if(framesFound > 20000) framesFound = 20000;	// Cap the number of files counted
		
		println("Found " + framesFound + " frames already drawn");
		// The count of files found is taken as the number of chunks already drawn.
		numChunksShown = framesFound;	
		
		
		// ... Loop through the file list, and mark how many chunks have been drawn at this sequence ...
		if(numChunksShown < chunksShown.length)
		{
			int chunkNumber = 0;
			for (int i = 0; i<listOfFiles.length; i++)
			{
			
				if (!listOfFiles[i].isDirectory()) {
					
					// Pulls the chunk index out of a name such as frame03_0000042.png; it is the
					// seven-digit field written by getNextChunk.
					String[] matches = match(listOfFiles[i].getName(), outFileNamePrefix + nf(fileNameSequence, 2) + "_(\\d+)");
					chunkNumber = parseInt(matches[1]);
					if(chunkNumber < chunksShown.length)
					{
						chunksShown[chunkNumber] = 1;
						if(debug) println("Found chunk: " + chunkNumber + ".");
					}
				}
			
						
				// get the next chunk, if we have more to go...
				boolean foundChunk = false;
				// Random mode keeps drawing indexes until it hits one whose flag is still 0. The
				// loop only runs while some chunks remain undrawn.
				while(!foundChunk && numChunksShown < chunksShown.length)
				{
					if(mode == MODE_RANDOM)
					{
						randChunk = floor(random(0, chunks));
					}
					else
					{
						randChunk++;
					}
					if(chunksShown[randChunk] == 0)
					{
						foundChunk = true;
						if(debug) println("Now drawing chunk:" + randChunk);
					}
				}
				// ------------------------------
			}
		}
		else
		{
			if(debug)	println("DONE - do it again");
			numChunksShown = 0;
		}
		// -----------------------
		
		if(debug)   println("Rand chunk[" + randChunk + "] at time - " + (randChunk * chunkLength) + "ms");
		
		// At startup playback loops over just the one chosen chunk; chunk 42 loops 4200 to 4300
		// ms.
		snip.setLoopPoints(randChunk * chunkLength, (randChunk + 1) * chunkLength);
		
		
		snip.cue(randChunk * chunkLength);
		
		fs = new FullScreen(this); 
		fs.enter(); 
		
		currentTool.clear();
		currentTool.setBaseSize(currentSize);
		ellipseMode(CENTER);
		rectMode(CENTER);
		background(20);
		fill(0xfffd9dff);
		
		text("DRAWN TOGETHER by inkwell :: http://studio.example", 6, 12 );
		fill(240);
		text("Frames Animated:", ProgressBarX, ProgressBarY - 24);
		
	}
	
	public void draw()
	{
		smooth();
		// The tablet pressure plus 10 is passed as the scale, so the stamp size is baseSize times
		// that value.
		currentTool.draw(currentFrame, tablet.getPressure() + 10);
		imageMode(CORNER);
		
		// In sequential mode the last saved frame is drawn opaque first and the live frame is
		// drawn over it at alpha 225. This shows the previous frame faintly through the new one.
		if(mode == MODE_SEQUENTIAL)
		{
			tint(255, 255);
			image(prevFrame, 6, imgStartY, FRAME_W, FRAME_H );
			tint(255, 225);
		}
		
		image(currentFrame, 6, imgStartY, FRAME_W, FRAME_H );
		fill(20);
		rectMode(CORNER);
		noStroke();
		// The window background is not repainted each frame, so the toolbar strip and progress-bar
		// area are blanked here before being redrawn.
		rect(0, FRAME_H + imgStartY, width, height - (imgStartY + FRAME_H));
		rect(ProgressBarX - 6, ProgressBarY, ProgressBarWidth + 48, ProgressBarHeight);
		fill(currentToolColor);
		strokeWeight(1);
		stroke(0);
		rect(toolColorX, toolColorY, 20, 20);
		// Draw our progress bar - show how many chunks have been drawn
		
		fill(10, 30, 10);
		stroke(0xff27ff24);
		rect(ProgressBarX, ProgressBarY, ProgressBarWidth, ProgressBarHeight);
		noStroke();
		fill(0xff27ff24);
		for(int i=0; i<(chunks); i++)
		{
			
			if(chunksShown[i] == 1) {
				// Chunk i fills the strip starting at y = 40 + i * pixelsPerChunk, so finished
				// chunks appear as green bands.
				rect(ProgressBarX, ProgressBarY + (i * pixelsPerChunk), ProgressBarWidth, max(1, pixelsPerChunk));
			}
		}

		stroke(200);
		strokeWeight(1);
		noFill();
		// The marker points at the middle of the current chunk's strip.
		float cursorPosY = ProgressBarY + (randChunk * pixelsPerChunk) + 0.5f * pixelsPerChunk;
		rect(ProgressBarX, ProgressBarY + (randChunk * pixelsPerChunk), ProgressBarWidth, pixelsPerChunk);
		line(ProgressBarX + ProgressBarWidth, cursorPosY, ProgressBarX + 10 + ProgressBarWidth, cursorPosY);
		// Brightness ramps from 0 to 255 once per chunk length. At 1250 ms, 12.5 % 1 = 0.5 gives
		// about 128, so the square pulses in time with the 100 ms loop.
		fill(255.0f * ((float)millis() / chunkLength % 1.0f));
		rect(ProgressBarX + 10 + ProgressBarWidth, cursorPosY - 5, 10, 10);
		
		fill(255);
		
		if(debug)
		{
			text("mx:" + mouseX + ", my:" + mouseY, 12, height - 12);
		} else
		{
			text("Draw your interpretation of the sound and press DONE when finished.", 12, height - 12);
		}

		// Show the number of chunks drawn / total
		fill(20);
		noStroke();
		// Erases the old counter text before writing the new one, since the background is not
		// cleared.
		rect(ProgressBarX, ProgressBarY - 24, 64, 24);
		
		fill(240);
		text(numChunksShown + " of " + chunks, ProgressBarX, ProgressBarY - 12);
		
	}
	
	/**
	 * Finishes the current chunk and moves on: mark, save, keep a copy for onion skinning, clear,
	 * count. When the pass is complete it also encodes and resets before choosing the next chunk.
	 */
	public void getNextChunk()
	{
		boolean foundChunk = false;
		
		chunksShown[randChunk] = 1;
		// The name has the form frame03_0000042.png; the seven-digit index matches the %07d
		// pattern the encoder reads and the pattern setup scans for.
		currentFrame.save(outFileFolder + "/" + outFileNamePrefix + nf(fileNameSequence, 2) + "_" + nf(randChunk, 7) + ".png" );
		
		
		prevFrame.copy( currentFrame,   0, 0, FRAME_W, FRAME_H,   0, 0, FRAME_W, FRAME_H );
		

		// Only sets the tool's clear flag; the canvas is wiped on the next draw() frame.
		currentTool.clear();
		numChunksShown++;
		
		if(numChunksShown >= chunksShown.length)	// DONE!
		{
			
			if(debug) println("DONE!");
			
			saveFramesToMovie();
			
			// The movie is encoded before the sequence number changes, so it reads the frames of
			// the pass just finished.
			fileNameSequence++;
			numChunksShown = 0;
			for(int i=0; i<chunksShown.length; i++)
			{
				chunksShown[i] = 0;
			}
		}
		
		while(!foundChunk && numChunksShown < chunksShown.length)
		{
			if(mode == MODE_RANDOM)
			{
				randChunk = floor(random(0, chunks));
			}
			else
			{
				randChunk++;
			}
			if(chunksShown[randChunk] == 0)
			{
				foundChunk = true;
				if(debug) println("Now drawing chunk:" + randChunk);
			}
		}
		
		// The new loop runs two chunk lengths from the chunk start, capped at the snippet length.
		// Chunk 42 loops 4200 to 4400 ms.
		snip.setLoopPoints(randChunk * chunkLength, min(snip.length (), (randChunk * chunkLength + chunkLength*2)));
		
		
		snip.cue(randChunk * chunkLength);
	}
	
	/**
	 * Besides closing audio, this saves the sequence number so the next launch reads it back in
	 * setup.
	 */
	public void stop() {
		
		// dont forget to close the player!
		snip.close();
		minim.stop();
		
		
		String output[] = { "CurrentFileSequence=" + fileNameSequence };
		
		String cfgFileName = outFileFolder + "/" + "config.txt";
		saveStrings(cfgFileName, output);
		
		super.stop();
	
	}
	
	/**
	 * Only the tool buttons carry ids 0 to 3. For those, the chosen tool gets the current color
	 * and size so settings carry over when switching.
	 */
	public void controlEvent(ControlEvent e)
	{
		boolean gotID = false;
		
		switch(e.controller().id())
		{
			case LINE_TOOL:
				currentTool = tools[e.controller().id()];
			    gotID = true;
			  	break;
			case CIRCLE_TOOL:                                
				currentTool = tools[e.controller().id()];
			    gotID = true;
			  	break;
			case SQUARE_TOOL:
				currentTool = tools[e.controller().id()];
			   gotID = true;
			  	break;
			case BRUSH_TOOL:
				currentTool = tools[e.controller().id()];
			   gotID = true;
			  	break;
			default:
			  	break;
		}
		
		if(gotID)
		{
			currentTool.setColor(color(currentToolColor));
			currentTool.setBaseSize(currentSize);
		}
	}
	
	public void clear()
	{
		currentTool.clear();
	}
	
	public void frameDone()
	{
		// Presses within 800 ms of the last accepted one are ignored, so one click cannot save a
		// frame twice and skip a chunk.
		int ms = millis();
		if(ms - lastDonePressTime > 800)
		{
			lastDonePressTime = ms;
			getNextChunk();
		}
	}
	
	public void toolSize(float toolSize)
	{
		currentSize = toolSize;
		currentTool.setBaseSize(currentSize);
	}
	
	public void toolColor(float toolColor)
	{
		// The slider value 0 to 255 becomes a gray level. The slider background is tinted with it
		// as feedback.
		int clr = color(toolColor);
		currentTool.setColor(clr);
		currentToolColor = toolColor;
		colorSlider.setColorBackground(clr);
	}
	
	public void keyReleased()
	{
		// Debug mode swaps the instruction line for mouse coordinates and enables console tracing.
		if(key == 'd')	debug = !debug;
	}
	
	
	/**
	 * Base for the drawing tools. draw() runs beginDraw, which tracks the pen and decides whether
	 * to paint. Then, only when refreshFrame was set, it calls the subclass's _draw and records
	 * the pen position as the previous point.
	 */
	abstract public class DrawingTool
	{
	
		public final int ID = -1;
		
		protected int w;	// Output size
		protected int h;
		protected int x;	// Screen position for mouse translation
		protected int y;
		
		protected float baseSize = 1.0f;
	
		protected float minDist = 10;
		protected float maxDist = 10;
		protected float prevMouseX = 0.0f;
		protected float prevMouseY = 0.0f;	
	
		protected float angle = 0.0f;
		
		protected float mouseTX;
		protected float mouseTY;
		
		protected float currentDistance = 0.0f;
	
		protected boolean refreshFrame = false;
		
		protected boolean doClear = false;
	
		/**
		 * -1 as a Processing color is opaque white, the starting color for both fill and stroke.
		 */
		public int fillColor = -1;
		public int strokeColor = -1;
		
		// Our constructor takes parameters for output dimensions
		// (Can be smaller or larger than the parent) and screen location
		public DrawingTool(int scrLocX, int scrLocY, int w, int h)
		{
			this.x = scrLocX;
			this.y = scrLocY; 
			this.w = w; 
			this.h = h;
		}
		
		// Flag our tool to clear it's canvas
		public void clear()
		{
			doClear = true;
		}
		
		// Flag our tool to refresh its canvas 
		public void refresh()
		{
			refreshFrame = true;
		}
		
		// Setup our tools canvas
		private void beginDraw(PGraphics frame)
		{
			frame.beginDraw();
			frame.smooth();	
			// A pending clear is applied here, inside beginDraw, because the frame may only be
			// drawn into between beginDraw and endDraw.
			if(doClear)
			{
				frame.background(0x00);
				doClear = false;
			}
	
			if(mousePressed)
			{
				if(isMouseInside())
				{
					transformMouse();
					currentDistance = dist(mouseTX, mouseTY, prevMouseX, prevMouseY);
					// Painting happens only after the pen has moved at least minDist from the last
					// painted point, which spaces out the stamps.
					if(currentDistance >= minDist)
					{
						
						// Direction of travel for rotated stamps. Moving right (dx 10, dy 0) gives
						// PI/2; moving down (dx 0, dy 10) gives PI.
						angle = PI-atan2(mouseTX-prevMouseX,mouseTY-prevMouseY);
						
						refreshFrame = true;
					}
				}
			}
			
		}
		
		// Clean up and finish drawing
		private void endDraw(PGraphics frame)
		{
					
				frame.dispose();
				frame.endDraw();
		}
		
		protected void _draw(PGraphics frame, float scale)
		{
		
		
		}
	
		// Public method to draw to the canvas
		public void draw(PGraphics frame)
		{
				this.draw(frame, 1.0f);
		}
		
		public void draw(PGraphics frame, float scale)
		{
			
			beginDraw(frame);
			if(refreshFrame)
			{
			
				_draw(frame, scale);
				refreshFrame = false;
				prevMouseX = mouseTX;
				prevMouseY = mouseTY;
			}
			endDraw(frame);
			
		}
		
		public float setMinDist(float dist)
		{
			minDist = max(0, dist);
			return minDist;
		}
		
		public float getMinDist()
		{
			return minDist;
		}
		
		public float setMaxDist(float dist)
		{
			maxDist = max(0, dist);
			return maxDist;
		}
		
		public float getMaxDist()
		{
			return maxDist;
		}
		
		public float setBaseSize(float size)
		{
			baseSize =  max(0, size);
			return baseSize;
		}
		
		public float getBaseSize(float size)
		{
			return baseSize;
		}
		
		public void setColor(int inClr)
		{
			fillColor = inClr;
		}
		
		// overridden in BrushTool
		public void loadBrush(String fName)
		{
			
		}
		
		private boolean isMouseInside()
		{
			boolean brv = false;
			// Half-open ranges: with x 6 and w 720, columns 6 through 725 count as inside.
			if(mouseX >= x && mouseX < x + w)
			{
				if(mouseY >= y && mouseY < y + h)	brv = true;
			}
			
			return brv;
		}
		
		private void transformMouse()
		{
			mouseTX = mouseX - x;
			mouseTY = mouseY - y;
		}


		
	}
	
	
	/**
	 * Draws connected strokes from the last point to the current one, using the stroke color
	 * instead of fill.
	 */
	class LineTool extends DrawingTool
	{
	
		public final int ID = LINE_TOOL;
	
		public LineTool(int scrLocX, int scrLocY, int w, int h)
		{
			super(scrLocX, scrLocY, w, h);
			baseSize = 30;
			// minDist 0 means a segment is drawn on every frame the pen is down inside the canvas.
			minDist = 0;
			maxDist = 80;
		}
		protected void _draw(PGraphics frame, float scale)
		{
			frame.noFill();
			frame.stroke(strokeColor);
			
			// A jump longer than 80 px, such as the pen landing elsewhere, only moves the start
			// point, so no line is drawn across the canvas.
			if(currentDistance > maxDist)
			{
				prevMouseX = mouseTX;
				prevMouseY = mouseTY;
				
			} else {
				frame.strokeWeight(baseSize * scale + 1);
				frame.line(prevMouseX, prevMouseY, mouseTX, mouseTY);
			}

		}
		
		
		public void setColor(int inClr)
		{
			strokeColor = inClr;
		}
	
	}



	/**
	 * Stamps a filled circle of baseSize times scale centred on the pen.
	 */
	class CircleTool extends DrawingTool
	{
	
		public final int ID = CIRCLE_TOOL;
	
		public CircleTool(int scrLocX, int scrLocY, int w, int h)
		{
			super(scrLocX, scrLocY, w, h);
			baseSize = 30;
			minDist = 2;
		}
		
		protected void _draw(PGraphics frame, float scale)
		{
			frame.ellipseMode(CENTER);
	
			frame.noStroke();
			frame.fill(fillColor);
			frame.pushMatrix();
			frame.translate(mouseTX, mouseTY);
			
			float size = baseSize * scale;
			frame.ellipse(0, 0, size, size);
			
			
			frame.popMatrix();
	
		}
		
	
	
	}
	
	
	
	
	
	/**
	 * Stamps a filled square rotated to the direction of pen travel.
	 */
	class SquareTool extends DrawingTool
	{
	
		public final int ID = SQUARE_TOOL;
	
		public SquareTool(int scrLocX, int scrLocY, int w, int h)
		{
			super(scrLocX, scrLocY, w, h);
			baseSize = 30;
			minDist = 2;
		}
		
		protected void _draw(PGraphics frame, float scale)
		{
			frame.rectMode(CENTER);
	
			frame.noStroke();
			frame.fill(fillColor);
			frame.pushMatrix();
			frame.translate(mouseTX, mouseTY);
			
			float size = baseSize * scale;
			
			frame.rotate(angle);
			frame.rect(0, 0, size, size);
			
			
			frame.popMatrix();
	
		}
	}
	
	
	
	/**
	 * Stamps a loaded vector shape, rotated to the direction of travel and tinted with the fill
	 * color.
	 */
	class BrushTool extends DrawingTool
	{
	
		public final int ID = BRUSH_TOOL;
		
		private PShape _shape = null;
	
		public BrushTool(int scrLocX, int scrLocY, int w, int h)
		{
			super(scrLocX, scrLocY, w, h);
			baseSize = 30;
			minDist = 2;
		}
		
		public void loadBrush(String fName)
		{
				_shape = loadShape( fName );
				// Disabling the shape's own style lets the fill set in _draw color the brush.
				_shape.disableStyle();
		}
		
		protected void _draw(PGraphics frame, float scale)
		{
	
			frame.noStroke();
			frame.fill(fillColor);
			frame.pushMatrix();
			frame.translate(mouseTX, mouseTY);
			frame.shapeMode(CENTER);
			float size = baseSize * scale;
			frame.rotate(angle);
			frame.shape(_shape, 0.0f, 0.0f, size, size);
			frame.popMatrix();
	
		}
	}


	/**
	 * Runs an external encoder that joins the audio file with this sequence's numbered PNGs at 10
	 * fps. Output is a movie such as frame3.mp4 in the output folder; it returns true only when
	 * the command exits with 0.
	 */
	public boolean saveFramesToMovie()
	{
		boolean rv = false;
		try {
			String[] cmdLine = { "/opt/local/bin/ffmpeg", "-i", audioFileLoadPath, "-r", "" + fps, "-i", outFileFolder + "/" + outFileNamePrefix + nf(fileNameSequence, 2) + "_%07d.png", "-b", "1800000", outFileFolder + "/" + outFileNamePrefix + fileNameSequence + ".mp4" };

	      if(debug) println("RUNNING COMMAND: " + join(cmdLine, " "));

	      Process process = null;
	      BufferedReader inputBR = null;
	      BufferedReader errorBR = null;
	     
		  process = new ProcessBuilder(cmdLine).redirectErrorStream(true).start();
	     
	      // Get the process's output and error streams
	      inputBR = new BufferedReader(new InputStreamReader(process.getInputStream()));
	      // Since stderr is merged into stdout above, this stream has nothing to read and the
	      // second loop ends at once.
	      errorBR = new BufferedReader(new InputStreamReader(process.getErrorStream()));
	     
	    
	      String inputLine = null, errorLineStr = null;
	
	      // Output (with the error stream merged into it) is read while the process runs, so it
	      // never blocks on a full pipe, and is printed only in debug mode.
	      if(debug)	println("Here is the standard output of the command:\n");
	    
	      while ((inputLine = inputBR.readLine()) != null) {
			if(debug) println(inputLine);
	      }
	     
			
	      if(debug)	println("Here is the standard error of the command (if any):\n");
	      while ((errorLineStr = errorBR.readLine()) != null) {
			 if(debug) println(errorLineStr);
	      }
	      process.waitFor();
	
	      if (process.exitValue() != 0) {
	      	println("ERROR: MOVIE NOT WRITTEN!");
	      	return rv;
	      }

	      return true;
	    
	    }
	    catch (Exception ex) {
			println(ex);
	    }

		return rv;
	}


	  public static void main( String arg[] )
	  {
	    // Starts the sketch through Processing's launcher with a white background behind the
	    // window.
	    PApplet.main( new String[] { "--bgcolor=#FFFFFF", "DrawnTogether" } );
	  }

}
