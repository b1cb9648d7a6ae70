// Replacement for controlP5's ControlEvent, written for DrawnTogether from its calls.
package controlP5;

public class ControlEvent
{
	Controller controller;
	
	ControlEvent(Controller theController)
	{
		controller = theController;
	}
	
	public Controller controller()
	{
		return controller;
	}
}
