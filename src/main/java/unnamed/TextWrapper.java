package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * Splits text into lines at '\n' and where the next character would pass the width. Chinese text
 * has no spaces, so lines break between any two characters.
 */
public final class TextWrapper {
  public static String[] wrap(String text, int width, Font font) {
    Vector lines = new Vector();
    int start = 0;
    int lineWidth = 0;
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (c == '\n') {
        lines.addElement(text.substring(start, i));
        start = i + 1;
        lineWidth = 0;
        continue;
      }
      int w = font.charWidth(c);
      if (lineWidth + w > width && i > start) {
        lines.addElement(text.substring(start, i));
        start = i;
        lineWidth = 0;
      }
      lineWidth += w;
    }
    if (start < text.length()) {
      lines.addElement(text.substring(start));
    }
    String[] result = new String[lines.size()];
    lines.copyInto(result);
    return result;
  }
}
