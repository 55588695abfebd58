/*
 * A LoadScene whose draw only calls Util.prepareFrame and draws nothing else.
 */
package unnamed;

public class EmptyScene extends LoadScene {

    @Override
    public void draw(Graphics g) {
        Util.prepareFrame();
    }
}
