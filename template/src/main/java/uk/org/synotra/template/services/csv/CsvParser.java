/*
 * Turns CSV text into a table macro holding a Table of Rows of Cells. parse recurses one level per
 * nesting: the Table loop starts Rows, the Row loop starts Cells, and a Cell returns on an
 * unquoted comma or line break, leaving that character for its parent. inQuote is shared by every
 * level, so a quote opened in the Row loop still holds inside the Cell that follows it.
 */
package uk.org.synotra.template.services.csv;

import java.io.IOException;

import uk.org.synotra.template.TemplateException;
import uk.org.synotra.template.model.MacroNode;
import uk.org.synotra.template.model.Node;
import uk.org.synotra.template.model.Section;
import uk.org.synotra.template.model.SubSection;
import uk.org.synotra.template.model.TableBlock;
import uk.org.synotra.template.model.TextNode;
import uk.org.synotra.template.util.AbstractParser;

public class CsvParser
    extends AbstractParser
{

    /**
     * Two characters of look-ahead cover both \r\n and a doubled quote.
     */
    private static final int LAS = 2;
    private boolean inQuote;

    @Override
    protected Node parseStart( Node node )
        throws IOException, TemplateException
    {
        TableBlock.Table table = node.add( new MacroNode( "table" ) ).add( new TableBlock.Table() );
        inQuote = false;
        return table;
    }

    @Override
    protected void parse( Node node )
        throws IOException, TemplateException
    {
        boolean stop = false;
        while (!stop && buffer.getAvailable() > 0)
        {
            char[] chars = new char[Math.max( LAS, maxTerminatorLength )];
            int count = buffer.copy( chars, chars.length );
            if (count == 0) {
                return;
            }
            if (node instanceof TableBlock.Table && isTerminator( chars )) {
                return;
            }
            // For a,b\nc the Cell holding b stops on the \n, the Row then stops on the same \n,
            // and the Table consumes it and starts a new Row for c.
            if (chars[0] == '\n') {
                stop = lineBreak( node, 1 );
            }
            else if (count > 1 && chars[0] == '\r' && chars[1] == '\n') {
                stop = lineBreak( node, 2 );
            }
            else if (!inQuote && chars[0] == ',' && !(node instanceof TableBlock.Table)) {
                // A Row consumes the separator between cells and starts the next Cell, so every
                // field, empty ones included, gives a Cell; a Cell returns without consuming it so
                // the Row handles it. At the Table a comma starts a Row.
                if (node instanceof TableBlock.Row) {
                    if (node.isLeaf()) {
                        add( node, new TableBlock.Cell() );
                    }
                    buffer.moveForward( 1 );
                    parse( node, new TableBlock.Cell() );
                }
                else {
                    return;
                }
            }
            else if (chars[0] == '"' && (!inQuote || count == 1 || (count > 1 && chars[1] != '"'))) {
                // A quote opens quoting, and a lone one closes it; a doubled one inside quotes
                // falls through so that inside a quoted Cell it becomes one literal quote.
                inQuote = !inQuote;
                buffer.moveForward( 1 );
            }
            else if (node instanceof TableBlock.Table) {
                parse( node, new TableBlock.Row() );
            }
            else if (node instanceof TableBlock.Row) {
                parse( node, new TableBlock.Cell() );
            }
            else {
                // An escaped quote ("") within a quoted field; a Cell leaves the pair to the
                // TextNode that addChar starts for it.
                if (inQuote && count > 1 && chars[0] == '"' && chars[1] == '"' && node instanceof TextNode) {
                    addChar( node, '"' );
                    // Skips the second quote of the pair.
                    buffer.moveForward( 1 );
                }
                else {
                    addChar( node, chars[0] );
                }
            }
        }
    }

    private boolean lineBreak( Node node, int length )
        throws IOException, TemplateException
    {
        // Inside quotes, a line break within a Section is consumed and kept as a LineBreak node;
        // outside quotes only the Table consumes it, and a Row or Cell returns true without
        // consuming so each level ends in turn.
        if (inQuote) {
            if (node instanceof Section) {
                buffer.moveForward( length );
                add( node, new SubSection.LineBreak() );
                return false;
            }
        }
        else if (node instanceof TableBlock.Table) {
            buffer.moveForward( length );
            return false;
        }
        return true;
    }

}
