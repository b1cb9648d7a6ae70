// Replacement for the controlP5 GUI library, written for DrawnTogether from its calls: it draws the
// controllers after each draw() and fires them from the sketch's mouse events.
package controlP5;

import java.awt.event.MouseEvent;
import java.util.ArrayList;

import processing.core.PApplet;

public class ControlP5
{
	PApplet papplet;
	ArrayList<Controller> controllers = new ArrayList<Controller>();
	Controller pressed;	// The controller pressed last, until the mouse is released
	
	public ControlP5(PApplet theApplet)
	{
		papplet = theApplet;
		papplet.registerDraw(this);
		papplet.registerMouseEvent(this);
	}
	
	public Button addButton(String theName, float theValue, int x, int y, int w, int h)
	{
		return add(new Button(this, theName, theValue, x, y, w, h));
	}
	
	public Controller addSlider(String theName, float theMin, float theMax, float theValue, int x, int y, int w, int h)
	{
		return add(new Slider(this, theName, theMin, theMax, theValue, x, y, w, h));
	}
	
	public Controller addBang(String theName, int x, int y, int w, int h)
	{
		return add(new Bang(this, theName, x, y, w, h));
	}
	
	private <C extends Controller> C add(C theController)
	{
		controllers.add(theController);
		return theController;
	}
	
	// Called by the sketch after each draw()
	public void draw()
	{
		papplet.rectMode(PApplet.CORNER);
		papplet.imageMode(PApplet.CORNER);
		papplet.noStroke();
		for(Controller c : controllers)	c.draw(papplet);
	}
	
	// Called by the sketch with each of its mouse events
	public void mouseEvent(MouseEvent e)
	{
		switch(e.getID())
		{
			case MouseEvent.MOUSE_PRESSED:
				for(Controller c : controllers)
				{
					if(c.isInside(e.getX(), e.getY()))
					{
						pressed = c;
						c.press(e.getX());
					}
				}
				break;
			case MouseEvent.MOUSE_DRAGGED:
				if(pressed != null)	pressed.drag(e.getX());
				break;
			case MouseEvent.MOUSE_RELEASED:
				pressed = null;
				break;
		}
	}
	
	// The sketch's method named like the controller is called if it has one, with the controller's
	// value where it takes a float, then the sketch's controlEvent.
	void fire(Controller theController)
	{
		invoke(theController.name, new Class<?>[] { float.class }, theController.value);
		invoke(theController.name, new Class<?>[0]);
		invoke("controlEvent", new Class<?>[] { ControlEvent.class }, new ControlEvent(theController));
	}
	
	private void invoke(String theName, Class<?>[] theTypes, Object... theArgs)
	{
		try
		{
			papplet.getClass().getMethod(theName, theTypes).invoke(papplet, theArgs);
		}
		catch(NoSuchMethodException e)
		{
			// The sketch has no such method: nothing to call.
		}
		catch(ReflectiveOperationException e)
		{
			throw new RuntimeException(e);
		}
	}
}
