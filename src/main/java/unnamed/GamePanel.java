/*
 * Swing panel whose constructor ignores its dialog argument.
 */
package unnamed;

import javax.swing.JPanel;

public class GamePanel extends JPanel {

        public GamePanel(TextInputDialog textInputDialog) {
        }
    }
