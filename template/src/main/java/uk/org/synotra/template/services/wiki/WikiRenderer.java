package uk.org.synotra.template.services.wiki;

import java.io.PrintWriter;

import uk.org.synotra.template.model.Lists;
import uk.org.synotra.template.model.MacroNode;
import uk.org.synotra.template.model.Node;
import uk.org.synotra.template.model.SubSection;
import uk.org.synotra.template.model.TableBlock;
import uk.org.synotra.template.model.TextNode;
import uk.org.synotra.template.util.StreamRenderer;
import uk.org.synotra.util.graphics.TextAlignment;

/**
 * Render content as per WikiParser rules
 */
public class WikiRenderer extends StreamRenderer
{
    /**
     * List of formats that need escaping
     */
    private static final String[][] FORMATS = new String[][]{{"*", "\\*"},
                                                             {"--", "-\\-"},
                                                             {"__", "_\\_"},
                                                             {"~~", "~\\~"},
                                                             {"{", "\\{"},
                                                             {"}", "\\}"},
                                                             {"|", "\\|"}};

    @Override
    public void visitText( final TextNode textNode )
    {
        // Text is escaped so that re-parsing the output yields the same text rather than
        // formatting.
        final String text = escape( textNode.getContent() );
        getOut().print( text );
    }

    @Override
    public void visitLineBreak( final Node node )
    {
        // Consecutive line breaks are separated by a space
        if( node.getPrevious() instanceof SubSection.LineBreak ) {
            getOut().print( ' ' );
        }

        getOut().println();
    }

    /**
     * Escape any WikiParser format specific sequences
     *
     * @param text Text
     *
     * @return Escaped text
     */
    public static String escape( final String text )
    {
        // Replacements run in array order on the already-escaped text. For example "a*b" becomes
        // "a\*b" and "--" becomes "-\-", which the parser reads back as two literal dashes.
        String t = text;

        for( String[] format : FORMATS ) {
            if( t.contains( format[0] ) ) {
                t = t.replace( format[0], format[1] );
            }
        }

        return t;
    }

    /**
     * The same marker opens and closes the span, matching how the parser toggles formatting.
     */
    private void visitFormat( final Node node, final String op )
    {
        final PrintWriter out = getOut();
        out.print( op );
        visitChildren( node );
        out.print( op );
    }

    @Override
    public void visitBold( final Node node )
    {
        visitFormat( node, "*" );
    }

    @Override
    public void visitItalic( final Node node )
    {
        visitFormat( node, "~~" );
    }

    @Override
    public void visitStrike( final Node node )
    {
        visitFormat( node, "--" );
    }

    @Override
    public void visitUnderline( final Node node )
    {
        visitFormat( node, "__" );
    }

    @Override
    public void visitMacro( final MacroNode macroNode )
    {
        final PrintWriter out = getOut();

        // Written as "{name arg|arg...}". A node with children also gets its body and a closing
        // "{name}". Pipes inside arguments are escaped.
        out.print( '{' );
        out.print( macroNode.getName() );
        if( macroNode.hasArguments() ) {
            int argc = 0;
            for( String arg : macroNode.getArguments() ) {
                out.print( argc++ != 0 ? '|' : ' ' );
                out.print( arg.replace( "|", "\\|" ) );
            }
        }
        out.print( '}' );
        if( !macroNode.isLeaf() ) {
            visitChildren( macroNode );
            out.print( '{' );
            out.print( macroNode.getName() );
            out.print( '}' );
        }
    }

    @Override
    public void visitTable( final TableBlock.Table table )
    {
        getOut().println();
        visitChildren( table );
    }

    @Override
    public void visitTableRow( final TableBlock.Row row )
    {
        // Rows with no cells are omitted entirely.
        if( !row.isLeaf() ) {
            getOut().print( '|' );
            visitChildren( row );
            getOut().println();
        }
    }

    @Override
    public void visitTableCell( final TableBlock.Cell cell )
    {
        final PrintWriter out = getOut();

        final TextAlignment align = cell.getAlignment();

        // Padding encodes alignment. LEFT gives " x |", RIGHT gives "  x |", and any other
        // alignment gives "  x  |".
        if( align == TextAlignment.LEFT ) {
            out.print( ' ' );
        } else {
            out.print( "  " );
        }

        visitChildren( cell );

        if( align == TextAlignment.LEFT || align == TextAlignment.RIGHT ) {
            out.print( ' ' );
        } else {
            out.print( "  " );
        }

        out.print( '|' );
    }

    @Override
    public void visitTableHeading( final TableBlock.Heading cell )
    {
        getOut().print( 'h' );
        visitTableCell( cell );
    }

    private boolean isFirst( final Node node )
    {
        return node.getIndex() == 0;
    }

    /**
     * The parser keeps no line break before a heading or list item, so one is written unless the
     * node already starts a line: it comes first, though not first inside a list item, or after a
     * heading, list item, paragraph or line break, which end their lines.
     */
    private boolean startsLine( final Node node )
    {
        if( isFirst( node ) ) {
            return !(node.getParent() instanceof Lists);
        }
        final Node previous = node.getPrevious();
        return previous instanceof Lists || (previous instanceof SubSection && !(previous instanceof SubSection.HorizontalRule));
    }

    @Override
    public void visitHeading( final SubSection.HeadingNode headingNode )
    {
        // The level is printed as that many 1s, e.g. level 2 gives "11 ".
        getOut().printf( startsLine( headingNode ) ? "%s " : "\n%s ", "1".repeat( headingNode.getLevel() ) );
        visitChildren( headingNode );
        getOut().println();
    }

    @Override
    public void visitBulletPoint( final Lists.BulletPoint bulletPoint )
    {
        visitList( bulletPoint, bulletPoint.getLevel(), '*', " " );
    }

    @Override
    public void visitNumberedList( final Lists.NumberedList numberedList )
    {
        visitList( numberedList, numberedList.getLevel(), '1', ". " );
    }

    private void visitList( final Node node, final int level, final char op, final String space )
    {
        final PrintWriter out = getOut();
        if( !startsLine( node ) ) {
            out.println();
        }
        // The marker repeats once per level, e.g. a level 3 numbered item starts "111. ".
        for( int l = 0; l < level; l++ ) {
            out.print( op );
        }
        out.print( space );
        visitChildren( node );
        // A nested list last has already ended the line.
        if( !(node.getLastChild() instanceof Lists) ) {
            out.println();
        }
    }
}
