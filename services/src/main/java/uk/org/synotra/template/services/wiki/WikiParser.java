package uk.org.synotra.template.services.wiki;

import java.io.IOException;

import uk.org.synotra.template.TemplateException;
import uk.org.synotra.template.annotations.MacroBody;
import uk.org.synotra.template.macro.MacroManager;
import uk.org.synotra.template.macro.MacroVisitor;
import uk.org.synotra.template.model.Formatting;
import uk.org.synotra.template.model.Lists;
import uk.org.synotra.template.model.MacroNode;
import uk.org.synotra.template.model.Node;
import uk.org.synotra.template.model.Section;
import uk.org.synotra.template.model.SubSection;
import uk.org.synotra.template.model.TextNode;
import uk.org.synotra.template.util.AbstractParser;
import uk.org.synotra.util.string.ParserUtils;

/**
 * Wiki markup parser. A handler returning true means the current node is finished; the unconsumed
 * input then belongs to an enclosing node's parse loop.
 */
public class WikiParser
        extends AbstractParser
{
    private final static int MAX_DEPTH = 6;
    /**
     * 10 covers a two-char newline, six heading or list markers, and the dot and space after them.
     */
    private final static int LAS = MAX_DEPTH + 4;
    private final static String IGNORE_START = "<ignore>";
    private final static String IGNORE_END = "</ignore>";

    /**
     * Adds node under section, then reads the line start as if inside node. The list handlers pass
     * the newline's length here, the offset less the markers and space, to insert an intermediate
     * level and re-read the same markers within it.
     */
    protected final boolean parseNewline(
            final Node section,
            final Node node,
            final int newlineLength) throws IOException, TemplateException
    {
        // Always add the node we're looking at
        add( section, node );

        // Now handle everything else
        return parseNewline( node, newlineLength );
    }

    /**
     * Classifies what follows a newline of newlineLength chars; the length is 0 at the very start
     * of input. Indices are offset by newlineLength, and lookahead slots past las are '\0'.
     */
    protected boolean parseNewline(
            final Node section,
            final int newlineLength) throws IOException, TemplateException
    {
        // Check the next characters to see if it's a special type of linebreak
        char[] lookAhead = new char[LAS];
        int las = buffer.copy( lookAhead, LAS );

        // reached the end?
        if( las == 0 )
        {
            return true;
        }

        // Paragraph?
        else if( las > newlineLength && lookAhead[newlineLength] == '\n' )
        {
            // A second newline is a blank line, so a paragraph starts and both newlines are
            // consumed.
            return paragraph( section, 1 + newlineLength );
        }

        // Paragraph?
        else if( las > newlineLength && lookAhead[newlineLength] == '\r' )
        {
            if( las > (1 + newlineLength) && lookAhead[1 + newlineLength] == '\n' )
            {
                return paragraph( section, 2 + newlineLength );
            }
            else
            {
                return paragraph( section, 1 + newlineLength );
            }
        }

        // Heading or numbered list
        else if( las > newlineLength && lookAhead[newlineLength] == '1' )
        {
            // level counts the extra markers. For "\n11 T", newlineLength is 1, level is 1 and
            // index 3 is a space, so this is a level 2 heading with offset 4 skipping newline,
            // markers and space. "1. " makes a numbered item instead.
            int level = 0;
            for( int len = 1; len < las && len < MAX_DEPTH && lookAhead[len + newlineLength] == '1'; len++ )
            {
                level = len;
            }

            if( lookAhead[level + 1 + newlineLength] == ' ' )
            {
                return heading( section, level + 1, level + 2 + newlineLength );
            }
            else if( lookAhead[level + 1 + newlineLength] == '.' && lookAhead[level + 2 + newlineLength] == ' ' )
            {
                return numberedList( section, level + 1, level + 3 + newlineLength );
            }
        }
        else if( las > newlineLength && lookAhead[newlineLength] == '*' )
        {
            // Bullet point
            int level = 0;
            for( int len = 1; len < las && len < MAX_DEPTH && lookAhead[len + newlineLength] == '*'; len++ )
            {
                level = len;
            }

            if( lookAhead[level + 1 + newlineLength] == ' ' )
            {
                return bulletPoint( section, level + 1, level + 2 + newlineLength );
            }
        }
        else if( las > newlineLength && lookAhead[newlineLength] == '-' && lookAhead[1 + newlineLength] == '-' && lookAhead[2 + newlineLength] == '-' )
        {
            // Only the newline is skipped here; horizontalRule discards the dashes and the rest of
            // the line.
            return horizontalRule( section, newlineLength );
        }

        // Just a plain linebreak
        if( newlineLength > 0 )
        {
            return lineBreak( section, newlineLength );
        }

        return false;
    }

    @Override
    protected Node parseStart(
            final Node node) throws IOException, TemplateException
    {
        // Lets markup on the first line be recognised, since no newline precedes it.
        parseNewline( node, 0 );
        return node;
    }

    @Override
    protected void parse(
            final Node node) throws IOException, TemplateException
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
            else if( lookAhead[0] == '\n' )
            {
                done = parseNewline( node, 1 );
            }
            else if( lookAhead[0] == '\r' )
            {
                if( las > 1 && lookAhead[1] == '\n' )
                {
                    done = parseNewline( node, 2 );
                }
                else
                {
                    done = parseNewline( node, 1 );
                }
            }
            else if( las > 1 && lookAhead[0] == '\\' )
            {
                // Add the next char as-is
                addChar( node, lookAhead[1] );

                // Skip the \ charcter
                buffer.moveForward( 1 );
            }
            // Formatted Text
            else if( lookAhead[0] == '*' )
            {
                done = bold( node, 1 );
            }
            else if( las > 1 && lookAhead[0] == '~' && lookAhead[1] == '~' )
            {
                done = italic( node, 2 );
            }
            else if( las > 1 && lookAhead[0] == '_' && lookAhead[1] == '_' )
            {
                done = underline( node, 2 );
            }
            else if( las > 1 && lookAhead[0] == '-' && lookAhead[1] == '-' )
            {
                done = strike( node, 2 );
            }
            else if( las > 1 && lookAhead[0] == '#' && lookAhead[1] == '#' )
            {
                done = highlight( node, 2 );
            }
            // Variable expansion ${}
            else if( las > 1 && lookAhead[0] == '$' && lookAhead[1] == '{' )
            {
                done = expansion( node );
            }
            // Macro - single {  must come before links, as { can be in a link href
            // So if its a macro, the { must be the 1st character in the link
            else if( lookAhead[0] == '{' )
            {
                done = macro( node );
            }
            // Link
            else if( lookAhead[0] == '[' )
            {
                if( las > 1 && lookAhead[1] == '[' )
                {
                    done = complexLink( node );
                }
                else
                {
                    done = simpleLink( node );
                }
            }
            else if( las > 1 && lookAhead[0] == '<' )
            {
                // Only the exact "<ignore>" opens a verbatim block, which runs up to "</ignore>";
                // any other '<' is an ordinary char.
                if( ParserUtils.startsWith( lookAhead, 0, IGNORE_START ) )
                {
                    done = verbatim( node, IGNORE_START.length(), IGNORE_END );
                }
                else
                {
                    addChar( node, '<' );
                }
            }
            else
            {
                addChar( node, lookAhead[0] );
            }
        }
    }

    /**
     * Parses "{name:params}" or "{name params}". An unknown name is kept as literal text, braces
     * included.
     */
    private boolean macro(
            final Node section) throws IOException, TemplateException
    {
        // Macros only allowed within nodes we can have children for
        if( !section.canHaveChildren() )
        {
            return true;
        }

        // So we know it's not the last char and the next char is not a space or newline, but we
        // can't guarantee it's a valid macro, so look for the next }
        char[] buf = new char[buffer.getLimit()];
        // buf takes everything up to the buffer limit, so the closing brace may lie anywhere
        // ahead.
        final int avail = buffer.copy( buf, buf.length );

        // String comprising {macro(params)}  => 3 chars or more
        if( avail < 3 )
        {
            // Fewer than three chars cannot hold even "{x}".
            addChar( section, '{' );
            return false;
        }

        // If no closing } then just add the { as normal
        int pos = ParserUtils.find( buf, 1, new char[]
                {
                    '}'
                } );
        if( pos < 0 )
        {
            addChar( section, '{' );
            return false;
        }

        // Skip past the macro
        buffer.moveForward( 1 + pos );

        // The name of the macro
        int name = ParserUtils.find( buf, 1, new char[]
                {
                    ' '
                } );

        // A colon before any space also ends the name
        int colon = ParserUtils.find( buf, 1, new char[]
                {
                    ':'
                } );
        // The name ends at the first space or colon, whichever comes first, and never past the
        // '}'. For "{toc:depth=2|x}", pos is 14 and name is 4, giving the macro "toc" with
        // parameters "depth=2" and "x".
        if( (colon > -1) && ((name < 1) || (name > colon)) )
        {
            name = colon;
        }

        // If no space found, so no parameters set 
        if( (name < 1) || (name > pos) )
        {
            name = pos;
        }
        String macroname = String.valueOf( buf, 1, name - 1 );

        // Skip the macroname and check if there is a params section?
        name += 1;

        final MacroVisitor macro = MacroManager.getInstance().getMacro( macroname );
        if( macro == null )
        {
            // If this section is a TextNode then append to it
            if( section instanceof TextNode )
            {
                TextNode.class.cast( section ).getBuffer().append( buf, 0, pos ).append( '}' );
            }
            // Otherwise create a new TextNode
            else
            {
                TextNode t = new TextNode();
                t.getBuffer().append( buf, 0, pos ).append( '}' );
                section.add( t );
            }
        }
        else
        {
            final MacroNode mn = new MacroNode( macroname );

            // Add each parameter of the macro
            while( name > 1 && name < pos )
            {
                // Find the next parameter
                int param = ParserUtils.find( buf, name, new char[]
                    {
                        '|'
                    } );

                // If param is the last one, i.e. < the open bracket then use the open bracket
                if( (param > name) && (param < pos) )
                {
                    // Parameters are separated by '|'; the last one runs up to the '}'.
                    addParam( mn, buf, name, param );
                    name = param + 1;
                }
                else
                {
                    addParam( mn, buf, name, pos );
                    name = pos;
                }
            }

            section.add( mn );

            // Only do this if the macro declares a body
            if( MacroManager.getAnnotation( macro ).body() == MacroBody.REQUIRED )
            {
                // Only macros declaring a required body read one, and the macro itself does the
                // reading from the buffer, given the text "{name}".
                macro.parseMacro( this, mn, buffer, "{" + macroname + "}" );
            }
        }

        return false;
    }

    /**
     * Records the raw text as an argument and also as a key and value, split at the first '='.
     * "depth=2" sets depth to "2", and "x" sets x to "".
     */
    private void addParam(
            MacroNode mn,
            char[] buf,
            int name,
            int pos)
    {
        mn.addArgument( String.valueOf( buf, name, pos - name ) );
        int ofs = ParserUtils.find( buf, name, new char[]
            {
                '='
            } );
        if( (ofs > -1) && (ofs < pos) )
        {
            mn.set( String.valueOf( buf, name, ofs - name ), String.valueOf( buf, ofs + 1, pos - ofs - 1 ) );
        }
        else
        {
            mn.set( String.valueOf( buf, name, pos - name ), "" );
        }
    }

    /**
     * A blank line starts a paragraph only at Section level. Elsewhere the node ends, so an
     * enclosing Section handles the blank line. The line after it is a line start: a heading, list
     * or rule there goes to the Section, whose handlers accept it where the paragraph's refuse. A
     * further blank line is left to the paragraph's own loop, as before.
     */
    private boolean paragraph(
            final Node section,
            final int newlineLength) throws IOException, TemplateException
    {
        if( !(section instanceof Section) )
        {
            return true;
        }
        else
        {
            buffer.moveForward( newlineLength );

            final Node p = new SubSection.Paragraph();
            final char next = buffer.getCurrent();
            if( next != '\n' && next != '\r' && parseNewline( p, 0 ) )
            {
                return parseNewline( section, 0 );
            }
            parse( section, p );
        }
        return false;
    }

    /**
     * Breaks are allowed in a Section or a Paragraph; elsewhere the node ends. No LineBreak is
     * added after a SubSection or a list.
     */
    private boolean lineBreak(
            final Node section,
            final int newLineSize) throws
                                   IOException,
                                   TemplateException
    {
        if( !(section instanceof Section) && !(section instanceof SubSection.Paragraph) )
        {
            return true;
        }
        else
        {
            buffer.moveForward( newLineSize );

            final Node last = section.getLastChild();
            if( !(last instanceof SubSection) && !(last instanceof Lists) )
            {
                add( section, new SubSection.LineBreak() );
            }
        }
        return false;
    }

    /**
     * Headings occur only at Section level. offset skips the newline, the markers and the space.
     */
    private boolean heading(
            final Node section,
            final int level,
            final int offset) throws IOException, TemplateException
    {
        if( !(section instanceof Section) )
        {
            return true;
        }
        else
        {
            buffer.moveForward( offset );
            parse( section, new SubSection.HeadingNode( level ) );
        }
        return false;
    }

    /**
     * Skips from the dashes to the next newline, so any text after "---" on that line is dropped.
     */
    private boolean horizontalRule(
            final Node section,
            final int size) throws IOException, TemplateException
    {
        if( !(section instanceof Section) )
        {
            return true;
        }
        else
        {
            buffer.moveForward( size );
            while( buffer.getAvailable() > 0 && buffer.getCurrent() != '\n' )
            {
                buffer.moveForward( 1 );
            }
            add( section, new SubSection.HorizontalRule() );
        }
        return false;
    }

    /**
     * A list at the same or a deeper level than requested is left by retrying from its parent.
     * Missing levels are created one at a time: "** x" under a Section first adds a level 1 list,
     * then, re-reading the markers inside it, a level 2 list. Outside any Section or list the node
     * ends.
     */
    private boolean bulletPoint(
            final Node section,
            final int level,
            final int offset) throws IOException, TemplateException
    {
        if( section instanceof Lists )
        {
            if( Lists.class.cast( section ).getLevel() >= level )
            {
                return bulletPoint( section.getParent(), level, offset );
            }
        }
        else if( !(section instanceof Section) )
        {
            return true;
        }

        if( section instanceof Section )
        {
            if( level == 1 )
            {
                buffer.moveForward( offset );
                parse( section, new Lists.BulletPoint( level ) );
                return false;
            }
            else
            {
                return parseNewline( section, new Lists.BulletPoint( 1 ), offset - level - 1 );
            }
        }
        else
        {
            final Lists list = Lists.class.cast( section );
            final int listLevel = list.getLevel() + 1;
            if( listLevel == level )
            {
                buffer.moveForward( offset );
                parse( list, new Lists.BulletPoint( level ) );
                return false;
            }
            else
            {
                return parseNewline( list, new Lists.BulletPoint( listLevel ), offset - level - 1 );
            }
        }
    }

    /**
     * Same level handling as bulletPoint, for numbered items.
     */
    private boolean numberedList(
            final Node section,
            final int level,
            final int offset) throws IOException, TemplateException
    {
        if( section instanceof Lists )
        {
            if( Lists.class.cast( section ).getLevel() >= level )
            {
                return numberedList( section.getParent(), level, offset );
            }
        }
        else if( !(section instanceof Section) )
        {
            return true;
        }

        if( section instanceof Section )
        {
            if( level == 1 )
            {
                buffer.moveForward( offset );
                parse( section, new Lists.NumberedList( level ) );
                return false;
            }
            else
            {
                return parseNewline( section, new Lists.NumberedList( 1 ), offset - level - 2 );
            }
        }
        else
        {
            final Lists list = Lists.class.cast( section );
            final int listLevel = list.getLevel() + 1;
            if( listLevel == level )
            {
                buffer.moveForward( offset );
                parse( list, new Lists.NumberedList( level ) );
                return false;
            }
            else
            {
                return parseNewline( list, new Lists.NumberedList( listLevel ), offset - level - 2 );
            }
        }
    }

    /**
     * Italic, underline, strike and highlight follow the same pattern. Inside a TextNode the node
     * ends, so the marker reaches the enclosing node. Inside the same format the marker closes it;
     * otherwise it opens a nested format node.
     */
    private boolean bold(
            final Node node,
            final int offset) throws IOException, TemplateException
    {
        if( node instanceof TextNode )
        {
            return true;
        }
        else
        {
            buffer.moveForward( offset );
            if( node instanceof Formatting.Bold )
            {
                return true;
            }
            else
            {
                parse( node, new Formatting.Bold() );
            }
        }
        return false;
    }

    private boolean italic(
            final Node node,
            final int offset) throws IOException, TemplateException
    {
        if( node instanceof TextNode )
        {
            return true;
        }
        else
        {
            buffer.moveForward( offset );
            if( node instanceof Formatting.Italic )
            {
                return true;
            }
            else
            {
                parse( node, new Formatting.Italic() );
            }
        }

        return false;
    }

    private boolean underline(
            final Node node,
            final int offset) throws IOException, TemplateException
    {
        if( node instanceof TextNode )
        {
            return true;
        }
        else
        {
            buffer.moveForward( offset );
            if( node instanceof Formatting.Underline )
            {
                return true;
            }
            else
            {
                parse( node, new Formatting.Underline() );
            }
        }
        return false;
    }

    private boolean strike(
            final Node node,
            final int offset) throws IOException, TemplateException
    {
        if( node instanceof TextNode )
        {
            return true;
        }
        else
        {
            buffer.moveForward( offset );
            if( node instanceof Formatting.Strike )
            {
                return true;
            }
            else
            {
                parse( node, new Formatting.Strike() );
            }
        }
        return false;
    }

    private boolean highlight(
            final Node node,
            final int offset) throws IOException, TemplateException
    {
        if( node instanceof TextNode )
        {
            return true;
        }
        else
        {
            buffer.moveForward( offset );
            if( node instanceof Formatting.Highlight )
            {
                return true;
            }
            else
            {
                parse( node, new Formatting.Highlight() );
            }
        }
        return false;
    }

    private boolean simpleLink(
            final Node section) throws IOException, TemplateException
    {

        // Ignore when in a TextNode
        if( section instanceof TextNode )
        {
            return true;
        }
        else
        {
            // The 1 skips the single '['.
            return link( section, new Formatting.SimpleLink(), 1, ">", "]" );
        }
    }

    private boolean complexLink(
            final Node section) throws IOException, TemplateException
    {

        // Ignore when in a TextNode
        if( section instanceof TextNode )
        {
            return true;
        }
        else
        {
            return link( section, new Formatting.ComplexLink(), 2, "|", "]]" );
        }
    }

    /**
     * Link contents are parsed under new terminators. The caller's terminators are saved first and
     * restored afterwards, so enclosing contexts still end where they should. Each pass stops at
     * the separator or the terminator; a separator is skipped and parsing resumes in the same link
     * node. Simple links use '>' and "]", complex ones '|' and "]]".
     */
    private boolean link(
            final Node node,
            final Node link,
            final int beginning, // offset to skip at the beginning
            final String innerTerminator,
            final String terminator) throws IOException, TemplateException
    {
        // Ignore when in a TextNode
        if( node instanceof TextNode )
        {
            return true;
        }

        // Skip beginning
        buffer.moveForward( beginning );

        // Save the original terminator
        String[] oldTerm = this.terminator;

        // Add the link
        add( node, link );

        // Set the terminator
        setTerminator( terminator, innerTerminator );

        // Now parse the contents, seperating by the inner char
        char sep = innerTerminator.charAt( 0 );
        boolean continueParse = true;
        while( continueParse )
        {
            // Parse up to the next separator or the terminator
            parse( link );

            // More?
            continueParse = buffer.getCurrent() == sep;
            if( continueParse )
            {
                buffer.moveForward( 1 );
            }

        }

        // skip terminator, unless the link ended at a line end or the end of input without it
        char[] end = new char[terminator.length()];
        buffer.copy( end, end.length );
        if( ParserUtils.startsWith( end, 0, terminator ) )
        {
            buffer.moveForward( terminator.length() );
        }

        // Reset the terminator
        setTerminator( oldTerm );

        return false;
    }
}
