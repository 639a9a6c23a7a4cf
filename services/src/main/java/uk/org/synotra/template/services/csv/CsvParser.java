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

/**
 * Parses comma-separated text into a Table of Row and Cell nodes. inQuote is shared across the
 * nested parse calls, so whichever node is current sees a quoted comma or newline as quoted.
 */
public class CsvParser
        extends AbstractParser
{

    private static final int LAS = 2;
    private boolean inQuote;

    @Override
    protected Node parseStart(
            Node node) throws
                      IOException,
                      TemplateException
    {
        // The table sits under a "table" macro node, and the Table is returned so parsing begins
        // inside it. inQuote is cleared because one instance may parse more than once.
        node = node.add( new MacroNode( "table" ) ).add( new TableBlock.Table() );
        inQuote = false;
        return node;
    }

    @Override
    protected void parse(
            Node node) throws
                      IOException,
                      TemplateException
    {
        boolean done = false;
        while( !done && buffer.getAvailable() > 0 )
        {
            // The buffer needs at least two chars to see CRLF and a doubled quote, and at least
            // maxTerminatorLength for isTerminator. Slots past las stay '\0'.
            char[] lookAhead = new char[Math.max( LAS, maxTerminatorLength )];
            int las = buffer.copy( lookAhead, lookAhead.length );

            // reached the end?
            if( las == 0 )
            {
                return;
            }

            // Terminator to be ignored?
            if( (node instanceof TableBlock.Table) && isTerminator( lookAhead ) )
            {
                return;
            }
            else if( lookAhead[0] == '\n' )
            {
                done = lineBreak( node, 1 );
            }
            else if( las > 1 && lookAhead[0] == '\r' && lookAhead[1] == '\n' )
            {
                done = lineBreak( node, 2 );
            }
            else if( !inQuote && lookAhead[0] == ',' && !(node instanceof TableBlock.Table) )
            {
                // An unquoted comma ends the Cell through the return, and the Row then steps over
                // it and starts the next Cell, so every field, leading, doubled or trailing empty
                // ones included, gives a Cell. At the Table a comma starts a Row.
                if( node instanceof TableBlock.Row )
                {
                    if( node.isLeaf() )
                    {
                        add( node, new TableBlock.Cell() );
                    }
                    buffer.moveForward( 1 );
                    parse( node, new TableBlock.Cell() );
                }
                else
                {
                    return;
                }
            }
            else if( (lookAhead[0] == '"') && (!inQuote || las == 1 || (las > 1 && lookAhead[1] != '"')) )
            {
                inQuote = !inQuote;
                buffer.moveForward( 1 );
            }
            else if( node instanceof TableBlock.Table )
            {
                parse( node, new TableBlock.Row() );
            }
            else if( node instanceof TableBlock.Row )
            {
                parse( node, new TableBlock.Cell() );
            }
            // if inQuote then - and it's not the last char, then it's a quoted quote,
            // so skip the 1st quote but leave the second to be added. A Cell leaves the pair to
            // the TextNode that addChar starts for it.
            else if( inQuote && las > 1 && lookAhead[0] == '"' && lookAhead[1] == '"' && node instanceof TextNode )
            {
                // We want to add the 2nd quote as a normal one to the node
                addChar( node, '"' );

                // Now skip the first one
                buffer.moveForward( 1 );
            }
            else
            {
                addChar( node, lookAhead[0] );
            }
        }
    }

    private boolean lineBreak(
            final Node node,
            final int newLineSize) throws
                                   IOException,
                                   TemplateException
    {
        // Inside quotes, a newline becomes a LineBreak only when the node is a Section; otherwise
        // the node ends. Outside quotes, Cell and Row end, and only the Table consumes the
        // newline.
        if( inQuote )
        {
            if( !(node instanceof Section) )
            {
                return true;
            }
            else
            {
                buffer.moveForward( newLineSize );
                add( node, new SubSection.LineBreak() );
            }
        }
        else
        {
            if( !(node instanceof TableBlock.Table) )
            {
                return true;
            }
            else
            {
                buffer.moveForward( newLineSize );
            }
        }
        return false;
    }

}
