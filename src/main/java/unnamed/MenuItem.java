/*
 * Holds one popup menu entry's label, text style and width, with an opacity that starts at 50.
 */
package unnamed;

public class MenuItem
{
  public TextRenderer style = null;
  public String label;
  public int width;
  public int opacity;
  
  public MenuItem(ScrollingListPopup popup, String label, TextRenderer style, int width)
  {
    this.style = style;
    this.label = label;
    this.width = width;
    opacity = 50;
  }
}
