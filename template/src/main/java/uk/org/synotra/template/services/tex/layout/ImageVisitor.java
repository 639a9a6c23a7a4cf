/*
 * Draws an already laid-out math tree onto a Graphics2D using the rectangles from a LayoutVisitor
 * pass, so layout must run first and its results are copied in by the second constructor. Text is
 * drawn centred in each node's stored rectangle. A square root gets a radical drawn around its
 * child's box, and the first child of an Over is underlined to form the bar.
 */
package uk.org.synotra.template.services.tex.layout;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import uk.org.synotra.template.model.Node;
import uk.org.synotra.template.model.Visitor;
import uk.org.synotra.template.model.math.Block;
import uk.org.synotra.template.model.math.Functions;
import uk.org.synotra.util.graphics.TextAlignment;

/**
 * Like {@link LayoutVisitor} but renders to a {@link Graphics2D}.
 *
 */
public class ImageVisitor
        extends LayoutVisitor
{

    public ImageVisitor()
    {
    }

    /**
     * Copies every rectangle entry into this visitor's map and adopts the same graphics, which
     * also picks up that graphics' font and metrics.
     */
    public ImageVisitor( LayoutVisitor v )
    {
        map.putAll( v.getRectangleMap() );
        setGraphics( v.getGraphics() );
    }

    @Override
    protected Rectangle text( Node node,
                              String s )
    {
        // No position is computed here; the rectangle from the layout pass is used as it is.
        Rectangle r = map.get( node );
        System.out.println("IV text "+node+" "+s+" "+r);
        TextAlignment.CENTER.drawString( graphics, s, r );

        return r;
    }

    @Override
    public void visitGroup( Visitor visitor,
                            Block.Group group )
    {
        System.out.println("visitGroup "+group);
        
        // Groups draw nothing themselves, because their children already hold their final
        // positions.
        visitor.visitChildren( group );
    }

    @Override
    public void visitSqrt( Visitor visitor,
                           Functions.Sqrt sqrt )
    {
        Rectangle r = rightOfPrevious( sqrt );

        Node child = sqrt.getLastChild();
        Rectangle r2 = map.get( child );



        // These points trace the radical: a short lead-in at height y1, down to y0 at x3, up to
        // the child's top left, then over the child. For example, with r=(0,0,40,20) and the child
        // at x=22 with width 16, this gives x0=2, x1=20, x2=38, x3=11, y0=18 and y1=9.
        int x0 = r.x + 2;
        int x1 = r2.x - 2;
        int x2 = x1 + r2.width + 2;

        int x3 = x0 + (x1 - x0) / 2;

        int y0 = r.y + (r.height - 2);
        int y1 = r.y + (y0 - r.y) / 2;



        // Drawing on a copy keeps the thicker stroke off the shared graphics, and disposing it in
        // finally releases it even if drawing throws.
        Graphics2D g2 = (Graphics2D) graphics.create();
        try
        {
            g2.setStroke( new BasicStroke( 1.5f ) );
            g2.drawLine( r.x, y1, x0, y1 );
            g2.drawLine( x0, y1, x3, y0 );

            g2.drawLine( x3, y0, x1, r.y );
            g2.drawLine( x1, r.y, x2, r.y );
        }
        finally
        {
            g2.dispose();
        }

        child.visit( visitor );
    }

    @Override
    public void visitOver( Visitor visitor,
                           Functions.Over over )
    {
        boolean first=true;
        for( Node child : over.getChildren() )
        {
            System.out.printf("\n\nover child %s\n\n", map.get(child) );
            
            child.visit(visitor);
            
            // Only the first child gets the bar, drawn along the bottom edge of its rectangle
            // after that child is drawn.
            if (first)
            {
                first=false;
                Rectangle r = map.get(child);
                int y = r.y+r.height;
                graphics.drawLine(r.x, y, r.x+r.width, y);
            }
        }

    }
}
