/*
 * Multi-line text input built on TextField: the whole text lives in text and is re-wrapped into
 * lines on each change, with the cursor kept as a row (pendingFlag) plus a column (cursorPos)
 * within that wrapped row. Edits go through insertText or deleteChar, which rebuild the flat
 * string and a flat caret offset from the rows; setTextAndCursor then re-wraps and maps the offset
 * back to row and column. onExit turns polled keys into these edits, onEvent places the cursor
 * from a touch, and draw renders the rows, the prompt when empty, and a blinking caret.
 */
package unnamed;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;

public class TextEditor extends TextField {
  /**
   * Pixel height of one wrapped row; the constructor picks 18 for a single-line field and 14
   * otherwise.
   */
  public int lineHeight;
  /**
   * Wrapped rows of the current text, or of the prompt while the text is empty, so row-based code
   * must check text before treating them as content.
   */
  public String[] lines;

  public TextEditor(int x, int y, int width, String prompt, Scene parent, int actionId, int lineCount) {
    super(x, y, width, prompt, parent, actionId, 0);
    super.prompt = prompt;
    super.parent = parent;
    super.actionId = actionId;
    this.lineHeight = lineCount == 1 ? 18 : 14;
    super.x = (short) x;
    super.y = (short) y;
    super.width = (short) width;
    // Two pixels of padding above and below the rows; for example 3 rows give 2 + 14 * 3 + 2 = 46.
    super.height = (short) (2 + this.lineHeight * lineCount + 2);
    super.layout = new Area((byte) 1, 0, 2, super.width, this.lineHeight * lineCount, this.lineHeight, lineCount);
    // Every rewrap in the class uses this same width of the field width minus 10.
    this.lines = TextRenderer.wrapText(TextRenderer.defaultFont, prompt, super.width - 10);
    // Starting empty makes setText reset the cursor and scroll, leaving lines holding the wrapped
    // prompt.
    this.setText("");
  }

  @Override
  public void onExit() {
    // 0: nothing to refresh, 1: refresh the text, 2: refresh the text and clear the input
    int mode = 0;

    try {
      // A polled character takes priority over the raw key code; its branch ends in return, yet
      // the finally block still refreshes and consumes because mode is already 2.
      int typed = timing.pollChar();
      if (typed != Integer.MIN_VALUE) {
        char ch = (char) typed;
        mode = 2;
        // Character 22 inserts the clipboard's string contents and moves the cursor to the end of
        // the last row.
        if (typed == 22) {
          Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
          DataFlavor stringFlavor = DataFlavor.stringFlavor;
          if (clipboard.isDataFlavorAvailable(stringFlavor)) {
            this.insertText((String) clipboard.getData(stringFlavor));
            this.pendingFlag = this.lines.length - 1;
            cursorPos = this.lines[this.pendingFlag].length();
          }
        } else if (ch == '\u007f') {
          this.deleteChar(false);
        } else if (ch == '\b') {
          this.deleteChar(true);
        } else if (text.length() >= 0 && text.length() < super.maxLength) {
          this.insertText(String.valueOf(ch));
        }
        return;
      }

      int key = timing.keyCode;
      if (key == Integer.MIN_VALUE) {
        return;
      }

      // Any key code means at least a refresh; branches that edit raise mode to 2 so the finally
      // block also consumes the input.
      mode = 1;
      if (key == 10) {
        parent.addItemToParent(actionId, null, this);
        timing.consume();
      } else if (key == 127) {
        this.deleteChar(false);
        mode = 2;
      } else if (key == 3) {
        this.pendingFlag = 0;
        cursorPos = 0;
        return;
      } else if (key == 132) {
        this.pendingFlag = this.lines.length - 1;
        cursorPos = this.lines[this.pendingFlag].length();
        return;
      }

      if (key == 8 || key == -8 || key == 204) {
        this.deleteChar(true);
        mode = 2;
      }

      // Codes from 32 upward insert themselves as characters, except 127 and 204, which the delete
      // branches above already handled.
      if (key >= 32 && key != 127 && key != 204) {
        if (text.length() >= 0 && text.length() < super.maxLength) {
          this.insertText(String.valueOf((char) key));
        }
        mode = 2;
      }

      // lastKey is cleared here and set again only when the key matched none of the branches
      // below.
      lastKey = Integer.MIN_VALUE;
      if (timing.isLeft()) {
        if (cursorPos > 0) {
          --cursorPos;
        } else if (this.pendingFlag > 0) {
          --this.pendingFlag;
          cursorPos = this.lines[this.pendingFlag].length();
        }
      } else if (timing.isRight()) {
        if (cursorPos < this.lines[this.pendingFlag].length()) {
          ++cursorPos;
        } else if (this.pendingFlag < this.lines.length - 1) {
          ++this.pendingFlag;
          cursorPos = 0;
        }
      } else if (timing.held[2]) {
        --this.pendingFlag;
      } else if (timing.held[8]) {
        ++this.pendingFlag;
      } else if (key == 19) {
        this.deleteChar(true);
        mode = 2;
      } else {
        lastKey = key;
      }
    } catch (Exception e) {
      // input errors are ignored; the text is still refreshed below
    } finally {
      // Runs even after the returns above or a caught exception, so the text is rewrapped and the
      // cursor clamped to the new rows.
      if (mode == 2) {
        this.setText(text);
        this.clampCursor();
        timing.consume();
      } else if (mode == 1) {
        this.setText(text);
        this.clampCursor();
      }
    }

  }

  /**
   * Truncates to maxLength, then for inputType 2 keeps only a parsed integer: "0123" becomes "123"
   * and "12a" becomes "". Null passes through unchanged unless inputType is 2.
   */
  private String filterText(String value) {
    String truncated;
    if (value != null && value.length() > super.maxLength) {
      truncated = value.substring(0, super.maxLength);
    } else {
      truncated = value;
    }

    String result = truncated;
    if (super.inputType == 2) {
      try {
        result = "" + Integer.parseInt(truncated);
      } catch (Exception e) {
        result = "";
      }
    }

    return result;
  }

  /**
   * Rebuilds the flat text from the wrapped rows with the insertion at the cursor, and computes
   * the flat caret offset just after the inserted text.
   */
  private void insertText(String insert) {
    String result = "";
    String[] source = new String[]{""};
    // While text is empty lines holds the prompt, so a single empty row is used instead.
    if (text.length() > 0) {
      source = this.lines;
    }

    int caret = 0;

    for (int row = 0; row < source.length; row++) {
      String line = source[row];
      // Every row but the last gets back a separating space if it lacks one, so flat offsets count
      // that space; setTextAndCursor measures rows the same way.
      if (row < source.length - 1 && !line.endsWith(" ")) {
        line = StringUtil.concat(line, " ");
      }

      if (this.pendingFlag == row) {
        line = line.substring(0, cursorPos) + insert + line.substring(cursorPos, line.length());
        // Caret is the lengths of earlier rows plus cursorPos plus the inserted length; with rows
        // "ab " and "cd", cursor at row 1 column 1 and insert "X", caret is 3 + 1 + 1 = 5 in "ab
        // cXd".
        caret += insert.length() + cursorPos;
      } else if (row < this.pendingFlag) {
        caret += line.length();
      }

      result = StringUtil.concat(result, line);
    }

    this.setTextAndCursor(result, caret);
  }

  @Override
  public void onEvent(UiEvent event, int x, int y) {
    // The 5-pixel offset matches the left inset the caret is drawn at in draw.
    int localX = x - 5;

    try {
      if (event.type == -1001) {
        if (text.equals("")) {
          PixmapUtils.openScreen(this, text, prompt, false);
          return;
        }

        // selectedIndex is the touched row and becomes the cursor row.
        if (event.area.selectedIndex >= 0) {
          this.pendingFlag = event.area.selectedIndex;
          String line = this.lines[this.pendingFlag];
          int charIndex = 0;
          int previousEdge = 0;

          // place the cursor before the character whose midpoint lies right of the touch
          while (charIndex < line.length()) {
            // Edge is the midpoint of character charIndex; with 8-pixel characters the edges are
            // 4, 12, 20, so localX 10 falls in [4, 12] and puts the cursor at column 1.
            int edge = TextRenderer.measureWidth(TextRenderer.defaultFont, line.substring(0, charIndex))
                + TextRenderer.measureWidth(TextRenderer.defaultFont, "" + line.charAt(charIndex)) / 2;
            if (previousEdge <= localX && localX <= edge) {
              cursorPos = charIndex;
              break;
            }

            // A touch right of the last midpoint leaves the cursor at the end of the row.
            if (charIndex == line.length() - 1) {
              cursorPos = line.length();
            }

            ++charIndex;
            previousEdge = edge;
          }

          PixmapUtils.openScreen(this, text, prompt, false);
          return;
        }
      }
    } catch (Exception e) {
      Util.logError();
    }
  }

  @Override
  public void draw(Graphics g) {
    if (dirty) {
      g.setColor(-3089954);
    }

    drawBox(g, 0, 0, super.width, super.height, -14, 84, 5, 1, 1);
    g.reset();
    drawSlot(g, layout);
    if (!text.equals("")) {
      for (int row = 0; row < this.lines.length; ++row) {
        if (layout.isRowVisible(row)) {
          // Rows are centred in their line height, and rows outside the layout's visible range are
          // skipped.
          TextRenderer.drawLabel(TextRenderer.defaultFont, g, this.lines[row], 0 + 3 + 3, this.lineHeight * row + this.lineHeight / 2 - 1, 0, -1, -16777216);
        }
      }
    } else if (!dirty) {
      for (int row = 0; row < this.lines.length; ++row) {
        if (layout.isRowVisible(row)) {
          TextRenderer.drawLabel(TextRenderer.defaultFont, g, this.lines[row], 0 + 3 + 3, this.lineHeight * row + this.lineHeight / 2 - 1, 0, -4738643, 0);
        }
      }
    }

    if (dirty) {
      // The caret shows for 4 of every 20 frames, when frameCount % 20 is 16 to 19.
      if (Game.getInstance().frameCount % 20 > 15) {
        try {
          g.setCaretColor(11382189);
          String line = this.lines[this.pendingFlag];
          int caretX = TextRenderer.measurePrefix(TextRenderer.defaultFont, line.substring(0, cursorPos));
          if (caretX < 0) {
            caretX = 0;
          }

          // x adds the same 5-pixel inset plus one pixel; y centres a 16-pixel bar on the cursor
          // row.
          g.fillRect(caretX + 1 + 5, this.pendingFlag * this.lineHeight + this.lineHeight / 2 - 7 - 1, 1, 16);
        } catch (Exception e) {
        }
      }
    }

    drawFrame(g);
  }

  @Override
  public void update() {
    layout.animate();
  }

  @Override
  public void deleteChar(boolean backward) {
    try {
      String result = "";
      if (text.equals("")) {
        return;
      }

      if (backward) {
        // Same row walk as insertText, so flat offsets agree with setTextAndCursor.
        String[] source = new String[]{""};
        if (text.length() > 0) {
          source = this.lines;
        }

        int caret = 0;

        for (int row = 0; row < source.length; row++) {
          String line = source[row];
          if (row < source.length - 1 && !line.endsWith(" ")) {
            line = line + " ";
          }

          if (this.pendingFlag == row) {
            if (cursorPos > 0) {
              line = line.substring(0, cursorPos - 1) + line.substring(cursorPos, line.length());
            }
            // At column 0 nothing is removed but the caret still drops to one before the row
            // start; with rows "ab " and "cd" at row 1 column 0 the caret is 2, which lands at row
            // 0 column 2, and at the very start it becomes -1, clamped to 0 below.
            caret += cursorPos - 1;
          } else if (row < this.pendingFlag) {
            caret += line.length();
          }

          result = result + line;
        }

        this.setTextAndCursor(result, caret >= 0 ? caret : 0);
      } else {
        String[] source = new String[]{""};
        if (text.length() > 0) {
          source = this.lines;
        }

        int caret = 0;

        for (int row = 0; row < source.length; row++) {
          String line = source[row];
          if (row < source.length - 1 && !line.endsWith(" ")) {
            line = line + " ";
          }

          if (this.pendingFlag == row) {
            // Forward delete removes the character under the cursor and keeps the caret at the
            // same flat offset.
            line = line.substring(0, cursorPos) + line.substring(cursorPos + 1, line.length());
            caret += cursorPos;
          } else if (row < this.pendingFlag) {
            caret += line.length();
          }

          result = result + line;
        }

        this.setTextAndCursor(this.filterText(result), caret);
      }
    } catch (Exception e) {
      return;
    }

  }

  @Override
  public int getMode() {
    int offset = 0;

    // Flat offset of the cursor row's start: each earlier row adds its length plus one separator,
    // so rows "ab" and "cd" with the cursor on row 1 give 3.
    for (int row = 0; row < this.pendingFlag; row++) {
      offset += this.lines[row].length() + 1;
    }

    return offset;
  }

  @Override
  public void replaceRange(String replacement, int start, int caret) {
    if (replacement.equals("")) {
      cursorPos = 0;
      text = "";
      this.lines = TextRenderer.wrapText(TextRenderer.defaultFont, prompt, super.width - 10);
      layout.scrollIndex = 0;
    } else {
      // Replaces the span from row start plus start to row start plus cursorPos, measured on the
      // rows before rewrapping.
      text = text.substring(0, this.getMode() + start) + replacement + text.substring(this.getMode() + cursorPos, text.length());
      if (!text.equals("")) {
        this.lines = TextRenderer.wrapText(TextRenderer.defaultFont, text, super.width - 10);
        cursorPos = caret;
        // A caret past the current row's end moves to the next row, less the row length and one
        // separator; caret 5 on a 3-character row becomes column 1 of the next row.
        if (caret > this.lines[this.pendingFlag].length()) {
          cursorPos -= this.lines[this.pendingFlag].length();
          cursorPos -= 1;
          ++this.pendingFlag;
        }

        layout.scrollIndex = this.pendingFlag;
        this.updateLayout();
      } else {
        this.lines = TextRenderer.wrapText(TextRenderer.defaultFont, prompt, super.width - 10);
        layout.scrollIndex = 0;
      }
    }

    layout.animate();
  }

  @Override
  public void setText(String value) {
    if (value.equals("")) {
      cursorPos = 0;
      text = "";
      this.lines = TextRenderer.wrapText(TextRenderer.defaultFont, prompt, super.width - 10);
      layout.scrollIndex = 0;
    } else {
      text = value;
      if (!value.equals("")) {
        this.lines = TextRenderer.wrapText(TextRenderer.defaultFont, value, super.width - 10);
        // Scrolls to the cursor row as it stands before this rewrap.
        layout.scrollIndex = this.pendingFlag;
        this.updateLayout();
      } else {
        this.lines = TextRenderer.wrapText(TextRenderer.defaultFont, prompt, super.width - 10);
        layout.scrollIndex = 0;
      }
    }

    layout.animate();
  }

  @Override
  public void updateLayout() {
    // Gives the layout the scroll row, row height and row count so row visibility follows the new
    // wrap.
    layout.updateRange(layout.scrollIndex, this.lineHeight, this.lines.length);
  }

  public final void clampCursor() {
    // Keeps the row within 0 to lines.length - 1 and then the column within 0 to that row's
    // length; the order matters because the column bound reads the clamped row.
    if (this.pendingFlag <= 0 || this.lines == null) {
      this.pendingFlag = 0;
    }

    if (this.pendingFlag >= this.lines.length) {
      this.pendingFlag = this.lines.length - 1;
    }

    if (cursorPos <= 0) {
      cursorPos = 0;
    }

    if (cursorPos >= this.lines[this.pendingFlag].length()) {
      cursorPos = this.lines[this.pendingFlag].length();
    }

  }

  /**
   * Filters and rewraps the text, then turns a flat caret offset into row and column using the
   * same space-restored row lengths as insertText and deleteChar.
   */
  public final void setTextAndCursor(String value, int caret) {
    this.setText(this.filterText(value));
    int row = 0;

    // walk the wrapped lines until the caret offset falls inside one
    while (true) {
      // A caret at or past the end leaves the cursor at the end of the last row walked.
      if (row >= this.lines.length) {
        return;
      }

      String line = this.lines[row];
      if (row < this.lines.length - 1 && !line.endsWith(" ")) {
        line = StringUtil.concat(line, " ");
      }

      // For example rows "ab " and "cXd" with caret 5 subtract 3 on row 0, then 2 < 3 on row 1
      // gives row 1, column 2.
      if (caret < line.length()) {
        break;
      }

      caret -= line.length();
      this.pendingFlag = row;
      cursorPos = line.length();
      ++row;
    }

    this.pendingFlag = row;
    cursorPos = caret;
  }
}
