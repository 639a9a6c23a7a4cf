/*
 * Parses plain text into a node tree one character at a time from the inherited buffer. Line
 * breaks inside a Section become LineBreak nodes, and when the parsing hint is on, "${" sequences
 * become expansions. parseStart reads the hint before parse runs. parse stops at a terminator,
 * when the buffer is empty, or at a line break outside a Section, which it leaves unconsumed.
 */
package uk.org.synotra.template.services.text;

import java.io.IOException;

import uk.org.synotra.template.TemplateException;
import uk.org.synotra.template.model.Node;
import uk.org.synotra.template.model.Section;
import uk.org.synotra.template.model.SubSection;
import uk.org.synotra.template.util.AbstractParser;

/**
 * Simple plain text parser.
 *
 */
public class TextParser
        extends AbstractParser 
{

    public static final String EXPANSION_ENABLED = "expansion.enabled";
    private static final int MIN_BUFFER_SIZE = 2;
    private boolean expansionEnabled = false;

    @Override
    protected Node parseStart( Node node ) throws IOException, TemplateException 
    {
        expansionEnabled = getParsingHint( EXPANSION_ENABLED, false );
        return node;
    }

    @Override
    protected void parse( Node node )
            throws IOException, TemplateException 
    {
        boolean lb = false;
        while( !lb && (buffer.getAvailable() > 0) )
        {
            // The window holds at least two characters so that CRLF and "${" can be recognised,
            // and it is widened to the longest terminator.
            char[] c = new char[Math.max( MIN_BUFFER_SIZE, maxTerminatorLength )];

            int count = buffer.copy( c, c.length );
            // A zero count means nothing more could be copied.
            if( count == 0 )
            {
                return;
            }

            if( isTerminator( c ) )
            {
                return;
            }

            else if( c[0] == '\n' )
            {
                lb = lineBreak( node, 1 );
            }
            else if( c[0] == '\r' && c[1] == '\n' )
            {
                lb = lineBreak( node, 2 );
            }
            else if( expansionEnabled && count > 1 && c[0] == '$' && c[1] == '{' )
            {
                lb = expansion( node );
            }
            else
            {
                addChar( node, c[0] );
            }

        }
    }

    private boolean lineBreak( Node root, int count ) throws IOException, TemplateException
    {
        // Outside a Section the break is not consumed, and returning true ends the loop in parse.
        if (!(root instanceof Section)) {
            return true;
        }
        
        // Skips one character for LF or two for CRLF before adding the break node.
        buffer.moveForward( count );
        add( root, new SubSection.LineBreak() );
        return false;
    }

}
