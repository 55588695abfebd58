/*
 * Implements Swing's DocumentListener with empty bodies: the constructor keeps none of its
 * arguments, and the insert, remove and change callbacks all return without doing anything.
 */
package unnamed;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class TextFieldLabelListener implements DocumentListener{

    public TextFieldLabelListener(TextInputDialog screen,JTextField textField,JLabel messageLabel)
    {
    }

    public void insertUpdate(DocumentEvent e)
    {

    }

    public void removeUpdate(DocumentEvent e)
    {

    }

    public void changedUpdate(DocumentEvent e)
    {

    }


}
