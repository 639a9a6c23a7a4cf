/*
 * Parses plain text into the node tree, copying characters through addChar until a terminator or
 * the end of the buffer. The parsing hints read in parseStart decide whether newlines become
 * LineBreak nodes at Section level or stay in the text, and whether "${" starts an expansion.
 * parseStart must run before parse so that both flags are set for the current input.
 */
package uk.org.synotra.template.services.text;

import java.io.IOException;

import uk.org.synotra.template.TemplateException;
import uk.org.synotra.template.model.Node;
import uk.org.synotra.template.model.Section;
import uk.org.synotra.template.model.SubSection;
import uk.org.synotra.template.util.AbstractParser;

public class TextParser
        extends AbstractParser
{
    public static final String EXPANSION_ENABLED = "expansion.enabled";
    public static final String INCLUDE_LINEBREAKS = "include.linebreaks";
    /**
     * Two characters are enough to see "\r\n" and "${" in one look-ahead.
     */
    private static final int LAS = 2;

    private boolean expansionEnabled = false;
    private boolean includeLineBreaks = false;

    @Override
    protected Node parseStart(
            final Node node) throws
                             IOException,
                             TemplateException
    {
        // Both hints default to false when not given, so line breaks become nodes and "${" is
        // plain text.
        expansionEnabled = getParsingHint( EXPANSION_ENABLED, Boolean.FALSE ).booleanValue();
        includeLineBreaks = getParsingHint( INCLUDE_LINEBREAKS, Boolean.FALSE ).booleanValue();
        return node;
    }

    @Override
    protected void parse(
            Node node) throws IOException, TemplateException
    {

        boolean done = false;
        while( !done && buffer.getAvailable() > 0 )
        {
            char[] lookAhead = new char[Math.max( LAS, maxTerminatorLength )];
            int las = buffer.copy( lookAhead, lookAhead.length );

            // reached the end?
            if( las == 0 )
            {
                return;
            }

            // Terminator to be ignored?
            else if( isTerminator( lookAhead ) )
            {
                return;
            }
            else if( !includeLineBreaks && (lookAhead[0] == '\n') )
            {
                done = lineBreak( node, 1 );
            }
            else if( !includeLineBreaks && (lookAhead[0] == '\r') )
            {
                // "\r\n" is consumed as one break; a lone '\r' is a break of its own.
                if( las > 1 && lookAhead[1] == '\n' )
                {
                    done = lineBreak( node, 2 );
                }
                else
                {
                    done = lineBreak( node, 1 );
                }
            }
            else if( expansionEnabled && las > 1 && lookAhead[0] == '$' && lookAhead[1] == '{' )
            {
                done = expansion( node );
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
        // Outside a Section the break is not consumed: returning true ends this node's loop so the
        // enclosing Section sees the same newline.
        if( !(node instanceof Section) )
        {
            return true;
        }
        else
        {
            buffer.moveForward( newLineSize );
            add( node, new SubSection.LineBreak() );
        }
        return false;
    }

}
