// Stand-in for the fullscreen Processing library: enter() puts the sketch's window full screen on its screen.
package fullscreen;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import processing.core.PApplet;

public class FullScreen
{
	PApplet papplet;
	
	public FullScreen(PApplet theApplet)
	{
		papplet = theApplet;
	}
	
	// PApplet.main sizes and shows the window only after setup(), so it goes full screen once it opens.
	public void enter()
	{
		papplet.frame.addWindowListener(new WindowAdapter()
		{
			public void windowOpened(WindowEvent e)
			{
				papplet.frame.getGraphicsConfiguration().getDevice().setFullScreenWindow(papplet.frame);
			}
		});
	}
}
