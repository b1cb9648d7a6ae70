// Stand-in for the protablet pen-tablet library with no pen attached: the mouse stands for the pen.
package codeanticode.protablet;

import processing.core.PApplet;

public class Tablet
{
	PApplet papplet;
	
	public Tablet(PApplet theApplet)
	{
		papplet = theApplet;
	}
	
	// Full pressure while a mouse button is down, none otherwise
	public float getPressure()
	{
		return papplet.mousePressed ? 1 : 0;
	}
}
