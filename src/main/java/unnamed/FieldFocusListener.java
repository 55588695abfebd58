/*
 * Implements a window focus listener whose constructor ignores its dialog and text field arguments
 * and whose focus callbacks do nothing.
 */
package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.JTextField;

public class FieldFocusListener implements WindowFocusListener
{
	
	public FieldFocusListener(TextInputDialog textInputDialog, JTextField textField)
	{
	}
	
	public void windowGainedFocus(WindowEvent event)
	{
	}
	
	public void windowLostFocus(WindowEvent event)
	{
	}
}
