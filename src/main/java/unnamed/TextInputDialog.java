/*
 * Asks the user for one line of text in a modal Swing OK/Cancel dialog and hands the result to a
 * libGDX TextInputListener. run() builds a text field prefilled with initialText, with a grey hint
 * label stacked over it. It then shows the dialog and blocks until it closes. Finally it calls
 * input with the field's text on OK, and canceled on anything else.
 */
package unnamed;

import com.badlogic.gdx.Input;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.OverlayLayout;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public final class TextInputDialog implements Runnable {
    public final String initialText;
    public final String hintText;
    public final String title;

    public final Input.TextInputListener listener;

    @Override
    public void run() {
        final JPanel panel = new JPanel(new FlowLayout());

        // create a JPanel with an overlay layout to stack the text field and the hint label
        final JPanel overlayPanel = new GamePanel(this);
        overlayPanel.setLayout(new OverlayLayout(overlayPanel));
        panel.add(overlayPanel);

        // add the text field
        final JTextField text = new JTextField(20);
        text.setText(initialText);
        text.setAlignmentX(Component.LEFT_ALIGNMENT);
        overlayPanel.add(text);

        // add the hint
        final JLabel hint = new JLabel(hintText);
        hint.setForeground(Color.GRAY);
        hint.setAlignmentX(Component.LEFT_ALIGNMENT);
        // Index 0 puts the hint in front of the field in the overlay's stacking order.
        overlayPanel.add(hint, 0);
        text.getDocument().addDocumentListener(new TextFieldLabelListener(this, text, hint));

        // create an option pane and a dialog, the option pane adds OK and Cancel buttons
        final JOptionPane pane = new JOptionPane(
                panel,
                JOptionPane.QUESTION_MESSAGE,
                JOptionPane.OK_CANCEL_OPTION,
                null, null, null);
        pane.setInitialValue(null);
        pane.setComponentOrientation(JOptionPane.getRootFrame()
                .getComponentOrientation());

        // give the hint label the same insets as the text field
        final Border border = text.getBorder();
        // Matching the field's border insets lines the hint text up with where typed text begins.
        hint.setBorder(new EmptyBorder(border.getBorderInsets(text)));

        // The dialog is kept in the shared static AppHolder.dialog.
        AppHolder.dialog = pane.createDialog(null, title);
        AppHolder.dialog.setAlwaysOnTop(true);
        pane.selectInitialValue();
        AppHolder.dialog.addWindowFocusListener(new FieldFocusListener(this, text));
        // The dialog is modal, so setVisible blocks here until OK, Cancel or a window close. Only
        // after that is it disposed and its value read.
        AppHolder.dialog.setVisible(true);
        AppHolder.dialog.dispose();
        final Object value = pane.getValue();
        // Closing the window without a button leaves a null or non-Integer value, which is treated
        // as cancel.
        if ((value != null) && (value instanceof Integer) && ((Integer) value == JOptionPane.OK_OPTION)) {
            listener.input(text.getText());
        } else {
            listener.canceled();
        }
    }

    public TextInputDialog(final String initialText, final String hintText, final String title,
                           final Input.TextInputListener listener) {
        this.initialText = initialText;
        this.hintText = hintText;
        this.title = title;
        this.listener = listener;
    }
}
