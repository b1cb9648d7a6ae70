// Stand-in for the fullscreen Processing library: enter() puts the sketch's window full screen on its screen.
package fullscreen;

import processing.core.PApplet;

public class FullScreen
{
	PApplet papplet;
	
	public FullScreen(PApplet theApplet)
	{
		papplet = theApplet;
	}
	
	public void enter()
	{
		papplet.frame.getGraphicsConfiguration().getDevice().setFullScreenWindow(papplet.frame);
	}
}
