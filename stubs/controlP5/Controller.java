// Replacement for controlP5's Controller, written for DrawnTogether from its calls.
package controlP5;

import processing.core.PApplet;

/**
 * Holds a controller's name, label, value, box and colors; a press inside the box, found by
 * isInside, fires it through ControlP5.
 */
public abstract class Controller
{
	ControlP5 controlP5;
	String name;
	String label;
	float value;
	int x, y, w, h;
	int id = -1;
	int colorActive, colorBackground, colorForeground, colorLabel, colorValue;
	
	Controller(ControlP5 theControlP5, String theName, float theValue, int x, int y, int w, int h)
	{
		controlP5 = theControlP5;
		name = theName;
		label = theName;
		value = theValue;
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
	}
	
	abstract void draw(PApplet p);
	
	// A press fires the controller.
	void press(int mouseX)
	{
		controlP5.fire(this);
	}
	
	void drag(int mouseX)
	{
	}
	
	boolean isInside(int mx, int my)
	{
		return mx >= x && mx < x + w && my >= y && my < y + h;
	}
	
	public void setLabel(String theLabel)
	{
		label = theLabel;
	}
	
	public void setId(int theId)
	{
		id = theId;
	}
	
	public int id()
	{
		return id;
	}
	
	public int getWidth()
	{
		return w;
	}
	
	public void setColorActive(int theColor)
	{
		colorActive = theColor;
	}
	
	public void setColorBackground(int theColor)
	{
		colorBackground = theColor;
	}
	
	public void setColorForeground(int theColor)
	{
		colorForeground = theColor;
	}
	
	public void setColorLabel(int theColor)
	{
		colorLabel = theColor;
	}
	
	public void setColorValue(int theColor)
	{
		colorValue = theColor;
	}
}
