/*
 * Renders tables as CSV, one line per Row and one field per child. Each child is visited into a
 * fresh StringWriter that visitText, visitLineBreak and visitParagraph write to, then the
 * collected text is quoted if needed and printed. Text outside a table is dropped.
 */
package uk.org.synotra.template.services.csv;

import java.io.PrintWriter;
import java.io.StringWriter;

import uk.org.synotra.template.model.Node;
import uk.org.synotra.template.model.TableBlock;
import uk.org.synotra.template.model.TextNode;
import uk.org.synotra.template.util.StreamRenderer;

public class CsvRenderer
    extends StreamRenderer
{
    /** Set when in a table */
    private boolean inTable = false;
    /** Accumulates the current cell */
    private StringWriter sw;

    @Override
    protected void init()
    {
        inTable = false;
        sw = null;
    }

    @Override
    public void visitTable( TableBlock.Table t )
    {
        inTable = true;
        visitChildren( t );
        inTable = false;
    }

    @Override
    public void visitTableRow( TableBlock.Row t )
    {
        PrintWriter w = getOut();
        // afterFirst becomes true after the first cell, so commas are printed only between cells.
        boolean afterFirst = false;
        for (Node n: t.getChildren())
        {
            sw = new StringWriter();
            n.visit( this );
            String s = sw.toString();
            // A cell containing quotes has them doubled and is always wrapped, so say "hi" becomes
            // "say ""hi"""; otherwise it is wrapped only for a comma, a newline, or a leading or
            // trailing space.
            boolean quote = s.indexOf( '"' ) > -1;
            if (quote) {
                s = s.replace( "\"", "\"\"" );
            }
            else {
                quote = s.indexOf( ',' ) > -1 || s.indexOf( '\n' ) > -1
                     || s.startsWith( " " ) || s.endsWith( " " );
            }
            if (afterFirst) {
                w.print( ',' );
            }
            else {
                afterFirst = true;
            }
            if (quote) {
                w.print( '"' );
            }
            w.print( s );
            if (quote) {
                w.print( '"' );
            }
        }
        w.println();
    }

    @Override
    public void visitText( TextNode n )
    {
        if (inTable) {
            sw.write( n.getContent() );
        }
    }

    @Override
    public void visitLineBreak( Node n )
    {
        if (inTable) {
            sw.write( '\n' );
        }
    }

    @Override
    public void visitParagraph( Node n )
    {
        visitChildren( n );
        // A paragraph ends with a newline, which then forces quoting of the cell.
        if (inTable) {
            sw.write( '\n' );
        }
    }
}
