// Replacement for controlP5's horizontal slider, written for DrawnTogether from its calls.
package controlP5;

import processing.core.PApplet;

class Slider extends Controller
{
	float min, max;
	
	Slider(ControlP5 theControlP5, String theName, float theMin, float theMax, float theValue, int x, int y, int w, int h)
	{
		super(theControlP5, theName, theValue, x, y, w, h);
		min = theMin;
		max = theMax;
	}
	
	void draw(PApplet p)
	{
		p.fill(colorBackground);
		p.rect(x, y, w, h);
		p.fill(isInside(p.mouseX, p.mouseY) ? colorActive : colorForeground);
		p.rect(x, y, w * (value - min) / (max - min), h);
		p.fill(colorValue);
		p.text(PApplet.nf(value, 0, 2), x + 3, y + h / 2 + 4);
		p.fill(colorLabel);
		p.text(label, x + w + 4, y + h / 2 + 4);
	}
	
	// The value follows the mouse's x between min and max.
	void press(int mouseX)
	{
		value = PApplet.constrain(PApplet.map(mouseX, x, x + w, min, max), min, max);
		super.press(mouseX);
	}
	
	void drag(int mouseX)
	{
		press(mouseX);
	}
}
