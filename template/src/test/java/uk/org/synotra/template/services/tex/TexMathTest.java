package uk.org.synotra.template.services.tex;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.List;

import org.junit.jupiter.api.Test;

import uk.org.synotra.template.TemplateException;
import uk.org.synotra.template.model.Node;
import uk.org.synotra.template.model.Section;
import uk.org.synotra.template.model.Visitor;
import uk.org.synotra.template.model.math.Term;
import uk.org.synotra.template.services.tex.layout.LayoutVisitor;
import uk.org.synotra.template.services.text.TextRenderer;

/**
 * TexMathParser's constructs and errors, the layout util.Test draws, and math met by a renderer
 * that set no MathVisitor.
 */
class TexMathTest
{

    /**
     * The tree as nested simple class names, a Term as its character.
     */
    private static String shape( Node node )
    {
        if( node instanceof Term )
        {
            return ((Term) node).getContent();
        }
        StringBuilder sb = new StringBuilder( node.getClass().getSimpleName() );
        if( !node.isLeaf() )
        {
            sb.append( '(' );
            for( Node child : node.getChildren() )
            {
                sb.append( shape( child ) ).append( child.getNext() == null ? ")" : " " );
            }
        }
        return sb.toString();
    }

    private static String parse( String tex ) throws Exception
    {
        return shape( new TexMathParser().parse( tex ) );
    }

    @Test
    void termsSkippingBlanks() throws Exception
    {
        assertEquals( "Document(- b + 2)", parse( " -b +\t2 " ) );
    }

    @Test
    void groupsAndSquares() throws Exception
    {
        assertEquals( "Document(Group(a Group(b)) Square(c) d)", parse( "{a{b}}[c]d" ) );
    }

    @Test
    void superscriptsAndSubscriptsTakeOneArgument() throws Exception
    {
        assertEquals( "Document(x Superscript(2) 3 Subscript(Group(i j)))", parse( "x^23_ {ij}" ) );
    }

    @Test
    void sqrtWithAndWithoutItsIndex() throws Exception
    {
        assertEquals( "Document(Sqrt(Group(b 2)) Sqrt(Square(3) x) Sqrt(Square(n) Group(a b)))", parse( "\\sqrt{b2}\\sqrt[3]x\\sqrt [n] {ab}" ) );
    }

    @Test
    void fractionsTakeANumeratorAndADenominator() throws Exception
    {
        assertEquals( "Document(Frac(Group(a b) c) Over(x Group(y)))", parse( "\\frac{ab}c \\over x {y}" ) );
    }

    @Test
    void sumsProductsAndSymbols() throws Exception
    {
        assertEquals( "Document(Sum Superscript(n) Prod Leq Geq Neq Approx PM)", parse( "\\sum^n\\prod \\leq\\geq\\neq\\approx\\pm" ) );
        assertEquals( "Document(Superscript(Sqrt(x)))", parse( "^\\sqrt x" ) );
    }

    @Test
    void anUnknownCommandIsNamed()
    {
        assertEquals( "Unknown command \\alpha", assertThrows( TemplateException.class, () -> parse( "1+\\alpha" ) ).getMessage() );
    }

    @Test
    void aBracketLeftOpenIsAnError()
    {
        assertTrue( assertThrows( TemplateException.class, () -> parse( "{a{b}" ) ).getMessage().startsWith( "'{' left open" ) );
        assertTrue( assertThrows( TemplateException.class, () -> parse( "\\sqrt[3 x" ) ).getMessage().startsWith( "'[' left open" ) );
    }

    /**
     * Lays the section out as util.Test does.
     */
    private static LayoutVisitor layout( Section section )
    {
        Graphics2D g = new BufferedImage( 300, 300, BufferedImage.TYPE_3BYTE_BGR ).createGraphics();
        g.setFont( new Font( Font.SERIF, Font.PLAIN, 14 ) );
        LayoutVisitor layout = new LayoutVisitor();
        layout.setGraphics( g );
        Visitor v = new Visitor()
        {
        };
        LayoutVisitor.setInstance( v, layout );
        section.visit( v );
        return layout;
    }

    @Test
    void theLayoutRunsLeftToRightAndTheSquareRootHoldsItsGroup() throws Exception
    {
        Section section = new TexMathParser().parse( "-b \\sqrt{b2 - 4ac}" );
        LayoutVisitor layout = layout( section );

        List<Node> top = List.copyOf( section.getChildren() );
        Node sqrt = top.get( 2 );
        Node group = sqrt.getFirstChild();
        Rectangle minus = layout.getRectangleMap().get( top.get( 0 ) );
        Rectangle b = layout.getRectangleMap().get( top.get( 1 ) );
        Rectangle root = layout.getRectangleMap().get( sqrt );
        Rectangle inside = layout.getRectangleMap().get( group );
        assertTrue( minus.x + minus.width <= b.x && b.x + b.width <= root.x, minus + " " + b + " " + root );
        assertTrue( root.contains( inside ) && inside.x > root.x, root + " " + inside );
        int x = inside.x;
        for( Node term : group.<Node>getChildren() )
        {
            Rectangle r = layout.getRectangleMap().get( term );
            assertTrue( r.x >= x && inside.contains( r ), inside + " " + r );
            x = r.x + r.width;
        }
    }

    @Test
    void aFractionOrGroupMovedIntoPlaceCarriesItsContent() throws Exception
    {
        Section section = new TexMathParser().parse( "\\over{a}{\\over{b}{c}}" );
        LayoutVisitor layout = layout( section );
        Node over = section.getFirstChild().getLastChild().getFirstChild();
        Rectangle r = layout.getRectangleMap().get( over );
        Rectangle top = layout.getRectangleMap().get( over.getFirstChild() );
        Rectangle bottom = layout.getRectangleMap().get( over.getLastChild() );
        assertTrue( r.y > 0 && top.y == r.y && bottom.y == top.y + top.height + 3, r + " " + top + " " + bottom );
        assertEquals( bottom.y + bottom.height - r.y, r.height );

        section = new TexMathParser().parse( "\\over{abcdef}{x {a b}}" );
        layout = layout( section );
        Node group = section.getFirstChild().getLastChild().getLastChild();
        assertEquals( layout.getRectangleMap().get( group ).x, layout.getRectangleMap().get( group.getFirstChild() ).x );
    }

    @Test
    void aRendererThatSetNoMathVisitorStillVisitsMath() throws Exception
    {
        assertEquals( "", new TextRenderer().render( new TexMathParser().parse( "x^2 \\leq \\frac{a}{b}" ) ) );
    }

}
