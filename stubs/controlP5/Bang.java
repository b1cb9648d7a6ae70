// Replacement for controlP5's Bang, written for DrawnTogether from its calls: a box that fires when pressed.
package controlP5;

import processing.core.PApplet;

class Bang extends Controller
{
	Bang(ControlP5 theControlP5, String theName, int x, int y, int w, int h)
	{
		super(theControlP5, theName, 0, x, y, w, h);
	}
	
	void draw(PApplet p)
	{
		p.fill(this == controlP5.pressed ? colorActive : colorForeground);
		p.rect(x, y, w, h);
		p.fill(colorLabel);
		p.text(label, x, y + h + 12);
	}
}
