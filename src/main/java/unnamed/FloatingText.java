/*
 * Keeps a shared list of short-lived labels that rise from a point and then vanish. spawn filters
 * by distance from the player, trims older entries and appends a new one whose constructor picks
 * its caption by kind. tickAll ages every entry once per call and drops those past age 20. drawAll
 * paints each entry with a font and colour chosen by kind. Because age is subtracted from the
 * drawn y, text moves one unit per tick, and all three methods share the static entries list.
 */
package unnamed;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.weltarex.model.Caption;

import java.util.Vector;

public class FloatingText
{
  /**
   * Shared by every instance in insertion order, so index 0 is the oldest; spawn, tickAll and
   * drawAll all read or change it.
   */
  public static Vector entries = new Vector();
  /**
   * Ticks since creation, raised by tickAll; it is subtracted from the drawn y and ends the entry
   * once it passes 20.
   */
  public int age;
  public String text;
  /**
   * Selects both the caption built in the constructor and the font and colour used in drawAll.
   */
  public byte kind;
  public ShortPoint position;
  /**
   * Extra distance subtracted from position.y when drawing; spawn lowers it by Util.dp(10) before
   * storing it.
   */
  public int offset;


  /**
   * Kinds with no case here, such as 5, draw nothing. Anchored kinds are drawn at position.y -
   * offset - age, so a label at y 200 with offset 10 is drawn at 180 after 10 ticks.
   */
  public static void drawAll(Graphics g)
  {

    for (int i = 0; i < entries.size(); ++i)
    {
      FloatingText text = (FloatingText) entries.elementAt(i);
      switch (text.kind)
      {
        case 11:
        {
          // Only this kind sets a graphics colour before drawing, and resetColor undoes it so
          // later entries are unaffected.
          g.setColor(-268370181);
          TextRenderer.drawString(
              Graphics.regularFont(24.0f),
              g, text.text, text.position.x, text.position.y - text.offset - text.age, 2, -65536, 0);
          g.resetColor();
          continue;
        }
        case 2:
        case 0:
        {
          TextRenderer.drawString(
              Graphics.regularFont(24.0f),
              g, text.text, text.position.x, text.position.y - text.offset - text.age, 2, -2560, 0);
          continue;
        }
        case 1:
        {
          TextRenderer.drawString(
              Graphics.boldFont(28.0f),
              g, text.text, text.position.x, text.position.y - text.offset - text.age, 2, -1, 0);
          continue;
        }
        case 4:
        {
          TextRenderer.drawString(
              Graphics.boldFont(28.0f),
              g, text.text, text.position.x, text.position.y - text.offset - text.age, 2, -65536, 0);
          continue;
        }
        case 3:
        {
          TextRenderer.drawString(
              Graphics.regularFont(24.0f),
              g, text.text, text.position.x, text.position.y - text.offset - text.age, 2, -48128, 0);
          continue;
        }
        case 6:
        {
          // Kinds 6, 13 and 14 add 5 to y, so they sit 5 units further along y than the other
          // anchored kinds.
          TextRenderer.drawString(
              Graphics.regularFont(26.0f),
              g, text.text, text.position.x, text.position.y - text.offset - text.age + 5, 2, -3407617, 0);
          continue;
        }
        case 7:
        case 8:
        case 9:
        case 10:
        case 12:
        {
          // Drawn in screen coordinates, then the previous translation is restored
          final int bcx = g.offsetX;
          final int bcy = g.offsetY;
          // Cancels the current offset so the text lands at half the screen width and at
          // screenHeight - 90 - age; translating back restores the saved offset for the entries
          // that follow.
          text.translate(g, 0, 0);
          BitmapFont font;
          int colour;
          switch (text.kind)
          {
            case 7:
            case 8:
            {
              font = Graphics.regularFont(28.0f);
              colour = -1;
              break;
            }
            case 9:
            case 10:
            {
              font = Graphics.boldFont(25.0f);
              colour = -2560;
              break;
            }
            case 12:
            {
              font = Graphics.boldFont(25.0f);
              colour = -16711681;
              break;
            }
            default:
            {
              font = Graphics.boldFont(25.0f);
              colour = 0;
              break;
            }
          }
          TextRenderer.drawString(
              font, g, text.text, Game.getInstance().screenWidth / 2, Game.getInstance().screenHeight - 90 - text.age, 2, colour, 0);
          text.translate(g, bcx, bcy);
          continue;
        }
        case 13:
        {
          TextRenderer.drawString(
              Graphics.regularFont(24.0f),
              g, text.text, text.position.x, text.position.y - text.offset - text.age + 5, 2, -16742145, 0);
          continue;
        }
        case 14:
        {
          TextRenderer.drawString(
              Graphics.regularFont(24.0f),
              g, text.text, text.position.x, text.position.y - text.offset - text.age + 5, 2, -7812062, 0);
          continue;
        }
      }
    }
  }


  public static void tickAll()
  {
    for (int i = 0; i < entries.size(); ++i)
    {
      FloatingText text = (FloatingText) entries.elementAt(i);
      ++text.age;
      // Entries live through ages 0 to 20, and the 21st call removes one.
      if (text.age > 20)
      {
        entries.removeElement(text);
        // Steps back so the element that shifted into this index after the removal is not skipped.
        --i;
      }
    }
  }


  /**
   * Cancels g's current offset and then applies the given one, which leaves the offset at
   * (offsetX, offsetY) if translate adds to it; the instance's own fields are not used.
   */
  public void translate(Graphics g, int offsetX, int offsetY)
  {
    g.translate(-g.offsetX, -g.offsetY);
    g.translate(offsetX, offsetY);
  }


  /**
   * Kinds 2, 5 and 14 replace the passed text with a fixed caption; 6 to 10 and 12 join a caption
   * label to it through StringUtil.appendLabel; other kinds keep the text unchanged.
   */
  public FloatingText(String text, ShortPoint position, int offset, int kind)
  {
    switch (kind)
    {
      case 2:
      case 5:
        text = Caption.STR349;
        break;
      case 12:
        text = StringUtil.appendLabel(new StringBuilder(), Caption.STR832, text);
        break;
      case 14:
        text = Caption.STR938;
        break;
      case 6:
        text = StringUtil.appendLabel(new StringBuilder(), Caption.STR350, text);
        break;
      case 7:
        text = StringUtil.appendLabel(new StringBuilder(), Caption.STR351, text);
        break;
      case 8:
        text = StringUtil.appendLabel(new StringBuilder(), Caption.STR352, text);
        break;
      case 9:
        text = StringUtil.appendLabel(new StringBuilder(), Caption.STR353, text);
        break;
      case 10:
        text = StringUtil.appendLabel(new StringBuilder(), Caption.STR354, text);
        break;
      default:
          break;
    }

    this.text = text;
    this.position = position;
    this.offset = offset;
    // Stored as a byte, so a kind above 127 would wrap and no longer match the cases in drawAll.
    this.kind = (byte) kind;
  }


  /**
   * Adds a label unless it is more than 300 from the player. Before adding, it keeps no more than
   * 10 entries of kinds 0 and 3 and drops the oldest entry when the list holds more than 80.
   */
  public static void spawn(String text, ShortPoint position, int offset, int kind)
  {
    // Lowering offset by dp(10) adds that amount to the drawn y of anchored kinds.
    offset -= Util.dp(10);
    if (Util.distance(position.x, position.y, Player.getInstance().x, Player.getInstance().y) > 300)
    {
      return;
    }
    Vector relevant = new Vector();
    for (int i = 0; i < entries.size(); ++i)
    {
      final FloatingText entry = (FloatingText) entries.elementAt(i);
      if ((entry.kind == 0) || (entry.kind == 3))
      {
        relevant.add(entry);
      }
    }
    final int len = relevant.size();
    // Removes the oldest surplus in list order; with 13 such entries, len2 is 3 and the first
    // three go.
    final int len2 = len - 10;
    if (len2 > 0)
    {
      for (int x = 0; x < len2; ++x)
      {
        final FloatingText entry = (FloatingText) relevant.elementAt(x);
        entries.remove(entry);
      }
    }
    // Only one entry, the oldest at index 0, is dropped per call.
    if (entries.size() > 80)
    {
      entries.remove(0);
    }
    entries.addElement(new FloatingText(text, position, offset, kind));
  }
}
