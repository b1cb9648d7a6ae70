// Replacement for controlP5's ControllerSprite, written for DrawnTogether from its calls: a w x h image,
// masked once its mask is enabled.
package controlP5;

import processing.core.PImage;

public class ControllerSprite
{
	PImage image;
	PImage mask;
	int w, h;
	
	public ControllerSprite(ControlP5 theControlP5, PImage theImage, int theWidth, int theHeight)
	{
		image = theImage;
		w = theWidth;
		h = theHeight;
	}
	
	public void setMask(PImage theMask)
	{
		mask = theMask;
	}
	
	// The sprite shows where the mask is white.
	public void enableMask()
	{
		image = image.get();
		image.mask(mask);
	}
}
