/*
 * Computes a rectangle for each node of a math expression tree and keeps them in a shared
 * RectangleMap. It measures text with the current FontMetrics and places each node after its
 * previous sibling or relative to its parent. setGraphics must be called before visiting, since
 * placement and measuring read the metrics. Containers first visit their children to size them,
 * then reposition them and visit them again so their descendants follow. A node whose rectangle is
 * already non-empty keeps its position, which is why repeated visits are harmless.
 */
package uk.org.synotra.template.services.tex.layout;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import uk.org.synotra.template.model.Node;
import uk.org.synotra.template.model.Visitor;
import uk.org.synotra.template.model.math.Block;
import uk.org.synotra.template.model.math.Functions;
import uk.org.synotra.template.model.math.MathVisitor;
import uk.org.synotra.template.model.math.Symbol;
import uk.org.synotra.template.model.math.Term;
import uk.org.synotra.template.util.RectangleMap;

/**
 * Lays out the Math/Expression structure as a series of {@link Rectangle}'s that can be used to render it onto a
 * graphics context.
 *
 */
public class LayoutVisitor
        extends MathVisitor
{

    protected Font font;
    protected FontMetrics metrics;
    /**
     * Rectangles taken from this map are changed in place and never stored back.
     */
    protected final RectangleMap map = new RectangleMap();
    protected Graphics2D graphics;

    public Graphics2D getGraphics()
    {
        return graphics;
    }

    /**
     * Also takes the font and metrics from the graphics, replacing any set earlier with setFont or
     * setFontMetrics.
     */
    public void setGraphics( Graphics2D graphics )
    {
        this.graphics = graphics;
        this.font = graphics.getFont();
        this.metrics = graphics.getFontMetrics();
    }

    public Font getFont()
    {
        return font;
    }

    public void setFont( Font font )
    {
        this.font = font;
    }

    public FontMetrics getFontMetrics()
    {
        return metrics;
    }

    public void setFontMetrics( FontMetrics metrics )
    {
        this.metrics = metrics;
    }

    public RectangleMap getRectangleMap()
    {
        return map;
    }

    /**
     * Places a node after its previous sibling, or at the start of its parent, leaving a one-space
     * gap. For example, a previous sibling at x=10 with width 30 and a gap of 5 gives x=45.
     */
    protected Rectangle rightOfPrevious( Node node )
    {
        Rectangle r = map.get( node );
        int gap = metrics.charWidth( ' ' );

        // Any non-zero field means the node was already placed, so its rectangle is returned as it
        // is. This keeps positions that a parent has set when the node is visited again.
        if( (r.x > 0) || (r.y > 0) || (r.width > 0) || (r.height > 0) )
        {
            // If node is set then we don't move anything
        }
        else if (node.getIndex()>0)
        {
            Rectangle r2 = map.get( node.getPrevious() );

            // Move along
            r.x = Math.max( r.x, r2.x + r2.width + gap );
            r.y = r2.y;
            r.height = Math.max( r.height, r2.height );
        }
        else
        {
            // Start of sequence
            Node parent = node.getParent();
            // A node with no parent stays wherever its rectangle already is.
            if (parent==null)
            {
                return r;
            }

            Rectangle r2 = map.get( parent );
            // The first child of an Over starts just below the parent's rectangle and takes its
            // width and height.
            if (parent instanceof Functions.Over)
            {
                r.x = r2.x;
                r.y = r2.y+r2.height;
                r.width = r2.width;
                r.height = r2.height;
            }
            else if (parent instanceof Block.Group)
            {
                // The first child of a group shares the group's top-left corner and height.
                r.x = r2.x;
                r.y = r2.y;
                r.height = r2.height;
            }
            else
            {
                // Under any other parent, the first child starts past the parent's right edge plus
                // a gap.
                r.x = Math.max( r.x, r2.x + r2.width + gap );
                r.y = r2.y;
            }
            }
        return r;
        }

    protected Rectangle text( Node node,
                              String s )
        {
        Rectangle r = rightOfPrevious( node );

        // Sizes only ever grow. The height is the line height plus the maximum descent, so
        // measuring the same text again changes nothing.
        r.width = Math.max( r.width, metrics.stringWidth( s ) );
        r.height = Math.max( r.height, metrics.getHeight() + metrics.getMaxDescent() );

        return r;
        }

    @Override
    public void visitGroup( Visitor visitor,
                            Block.Group group )
        {
        Rectangle r = null;
        Node parent = group.getParent();
        // Inside an Over or a Sqrt the parent positions this group, so it is not placed after its
        // siblings.
        if( parent instanceof Functions.Over )
        {
            r = map.get( group );
        }
        else if( parent instanceof Functions.Sqrt )
        {
            r = map.get( group );
    }
        else
        {
            r = rightOfPrevious( group );
        }

        // An empty group keeps its current rectangle and lays nothing out.
        if( group.isLeaf() )
        {
                return;
            }

        int gap = metrics.charWidth( ' ' );

        int w = 0;
        int h = 0;

        // This first pass visits each child to size it, adding up widths with a gap after each and
        // keeping the tallest height.
        for( Node child : group.getChildren() )
                {
            Rectangle r2 = map.get( child );

            child.visit( visitor );

            w += r2.width + gap;
            h = Math.max( h, r2.height );
        }

        // Removes the gap counted after the last child. For example, widths 10 and 20 with a gap
        // of 4 give w = 10+4+20 = 34.
        w -= gap;

        r.width = Math.max( r.width, w );
        r.height = Math.max( r.height, h );

        // The children are centred inside the group whenever the group is larger than their
        // combined size.
        int y0 = r.y + Math.max( 0, (r.height - h) / 2 );
        int x0 = r.x + Math.max( 0, (r.width - w) / 2 );

        for( Node child : group.getChildren() )
                {
            Rectangle r2 = map.get( child );

            // Every child gets the same top and the common height.
            r2.x = x0;
            r2.y = y0;
            r2.height = h;

            // Each child is visited again once it is repositioned, so its own children follow it.
            // Child visitors must tolerate being called more than once.
            child.visit( visitor );

            x0 += r2.width + gap;
            }
        }

    @Override
    public void visitTerm( Visitor visitor,
                           Term term )
    {
        text( term, term.getContent() );
    }

    @Override
    public void visitPM( Visitor visitor,
                         Symbol.PM pm )
    {
        text( pm, "±" );
    }

    @Override
    public void visitSqrt( Visitor visitor,
                           Functions.Sqrt sqrt )
    {
        Rectangle r = rightOfPrevious( sqrt );
        Node child = sqrt.getLastChild();
        Rectangle r2 = map.get( child );
        // The first visit sizes the child before its final position is known.
        child.visit( visitor );
        System.out.println(r);
        
        r2.y = r.y + 2;
        // The child starts its own height right of the sqrt box's x, leaving room for the
        // radical's tick.
        r2.x = r.x + r2.height;

        // The box grows to fit the child plus a tick as wide as the child is tall, plus two
        // pixels. For example, a child 16 wide and 12 high gives a width of at least 30 and a
        // height of at least 14.
        r.height = Math.max( r.height, r2.height+2 );
        r.width = Math.max( r.width, r2.height+r2.width+2 );
        System.out.println("sqrt 1 "+r);
        
        // The second visit lets the child's descendants follow its new position.
        child.visit( visitor );
        
        System.out.println("sqrt 2 "+r);
    }

    @Override
    public void visitOver( Visitor visitor,
                           Functions.Over over )
    {
        Rectangle r = rightOfPrevious( over );

        // Visit children to determine their size
        visitor.visitChildren( over );

        int w = 0;
        int h = 0;

        // Here we set the size
        for( Node child : over.getChildren() )
        {
            Rectangle r2 = map.get( child );
            w = Math.max( w, r2.width );
            h = Math.max( h, r2.height );
        }

        // Every child takes the widest child's width plus four pixels.
        w += 4;

        int y0 = r.y;
        // Now distribute it
        for( Node child : over.getChildren() )
                {
            Rectangle r2 = map.get( child );

            r2.x = r.x;
            r2.y = y0;
            r2.width = w;
            r2.height = h;

            // Render the child now in it's final position
            child.visit( visitor );

            // Children stack downward with three pixels between them. The final height is the
            // distance from r.y, less the trailing gap.
            y0 += r2.height+3;
                }

        r.width = w;
        // For two children of height 10, y0 ends at r.y+26, so the height is 23.
        r.height = y0 - 3 - r.y;
    }
}
