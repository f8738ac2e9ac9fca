/*
 * Draws characters from a glyph strip image where each character is a 12×16 cell chosen by its
 * code's offset from '0'. drawText places the characters left to right, each centred on a point
 * one glyph width further along.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class BitmapFont
{
    public BitmapFont(String s, int i, int j)
    {
        try
        {
            glyphs = Image.createImage(s);
        }
        catch(IOException ioexception)
        {
            ioexception.printStackTrace();
        }
        glyphWidth = 12;
        glyphHeight = 16;
    }

    public final void drawChar(Graphics g, char c, int i, int j)
    {
        // Cell x is (c - '0') * 12, so '3' is read from x 36.
        g.drawRegion(glyphs, (c - '0') * glyphWidth, 0, glyphWidth, glyphHeight, Sprite.TRANS_NONE, i, j, Graphics.HCENTER | Graphics.VCENTER);
    }

    public final void drawText(Graphics g, String s, int i, int j)
    {
        for(int k = 0; k < s.length(); k++)
        {
            char c = s.charAt(k);
            // Centres step by one glyph width from (i, j): "42" drawn at x 100 puts its characters
            // at 100 and 112.
            drawChar(g, c, i + k * glyphWidth, j);
        }

    }

    private Image glyphs;  //字库图片
    private int glyphWidth;// 字符宽度
    private int glyphHeight; // 字符高度
}
