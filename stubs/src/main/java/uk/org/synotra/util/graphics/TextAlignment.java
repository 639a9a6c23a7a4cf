/*
 * Stand-in for the maker's util library (uk.org.synotra.util), which is not to be had.
 */
package uk.org.synotra.util.graphics;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

public enum TextAlignment
{

    LEFT,
    RIGHT,
    CENTER,
    /**
     * CENTER's other spelling
     */
    CENTRE;

    /**
     * Draws the text inside the rectangle, placed horizontally as this alignment says and centred
     * vertically.
     */
    public void drawString( Graphics2D g, String s, Rectangle r )
    {
        FontMetrics fm = g.getFontMetrics();
        int w = fm.stringWidth( s );
        int x = this == LEFT ? r.x : this == RIGHT ? r.x + r.width - w : r.x + (r.width - w) / 2;
        int y = r.y + (r.height - fm.getHeight()) / 2 + fm.getAscent();
        g.drawString( s, x, y );
    }

}
