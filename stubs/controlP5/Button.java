// Replacement for controlP5's Button, written for DrawnTogether from its calls: drawn as its sprite.
package controlP5;

import processing.core.PApplet;

public class Button extends Controller
{
	ControllerSprite sprite;
	
	Button(ControlP5 theControlP5, String theName, float theValue, int x, int y, int w, int h)
	{
		super(theControlP5, theName, theValue, x, y, w, h);
	}
	
	public void setSprite(ControllerSprite theSprite)
	{
		sprite = theSprite;
	}
	
	void draw(PApplet p)
	{
		p.image(sprite.image, x, y, sprite.w, sprite.h);
	}
}
