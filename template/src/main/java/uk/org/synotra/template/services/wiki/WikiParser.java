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
 * The WikiParser.
 */
public class WikiParser extends AbstractParser
{

    /**
     * Headings and list prefixes take at most this many marker characters, so levels run from 1 to
     * 6.
     */
    private static final int MAX_DEPTH = 6;

    /**
     * Size of the lookahead window copied for each decision at a line start; parse widens it to
     * fit the longest terminator.
     */
    private static final int LAS = 9;

    // Anything between these tags is treated as content

    private static final String IGNORE_START = "<ignore>";

    private static final String IGNORE_END = "</ignore>";

    /**
     * Looks for a block prefix that begins offset chars ahead: 1 when the newline is still
     * unconsumed, 0 at the start of input. Returns true when the current node must end so an
     * enclosing node can handle the construct.
     */
    protected boolean parseNewline( final Node node, final int offset )
        throws IOException, TemplateException
    {
        char[] chars = new char[LAS];
        int count = buffer.copy( chars, LAS );

        // Running out of input at a line start ends the current node.
        if( count == 0 ) {
            return true;
        }

        // A blank line starts a paragraph; at offset 1 both newlines are consumed.
        if( count > offset && chars[offset] == '\n' ) {
            // new block
            return paragraph( node, 1 + offset );
        } else if( count > offset && chars[offset] == '1' ) {
            // heading or numbered list
            int level = 0;
            // level counts the markers after the first one. For example "111 Title" gives level 2,
            // so heading level 3 with 4 chars consumed at offset 0.
            for( int i = 1; i < count && i < MAX_DEPTH; i++ ) {
                if( chars[i + offset] == '1' ) {
                    level = i;
                } else {
                    break;
                }
            }

            // A marker run followed by a space is a heading. Followed by ". " it is a numbered
            // item, e.g. "11. x" gives prefix 2 and 4 chars. Anything else falls through to a line
            // break.
            if( chars[level + 1 + offset] == ' ' ) {
                return heading( node, level + 1, level + 2 + offset );
            }
            else if( chars[level + 1 + offset] == '.' && chars[level + 2 + offset] == ' '  ) {
                return numberedList( node, level + 1, level + 3 + offset );
            }
        } else if( count > offset && chars[offset] == '*' ) {
            // count the number of '*' characters
            int level = 0;
            for( int i = 1; i < count && i < MAX_DEPTH; i++ ) {
                if( chars[i + offset] == '*' ) {
                    level = i;
                } else {
                    break;
                }
            }

            if( chars[ level + 1 + offset ] == ' ' ) {
                return bulletPoint( node, level + 1, level + 2 + offset );
            }

        } else if( count > offset && chars[offset] == '-' && chars[offset + 1] == '-' && chars[offset + 2] == '-' ) {
            // A run of three or more '-' at a line start is a rule. Mid-line "--" is handled by
            // parse as strike instead.
            return horizontalRule( node, offset );
        }

        // At the start of input nothing is consumed and false is returned, so the text is parsed
        // as normal content.
        if( offset > 0 ) {
            // A single newline becomes a line break
            return lineBreak( node, 1 );
        }

        return false;
    }

    @Override
    protected Node parseStart( Node node )
        throws IOException, TemplateException
    {
        // There is no preceding newline at the very start, so block prefixes there are checked
        // with offset 0. The result is ignored.
        parseNewline( node, 0 );
        return node;
    }

    /**
     * Inline scanning loop. A handler returning true ends this node and returns control to the
     * enclosing parse. Terminators are tested before any markup so link and formatting ends are
     * seen first.
     */
    @Override
    protected void parse( final Node node )
        throws IOException, TemplateException
    {
        boolean stop = false;

        while( !stop && (buffer.getAvailable() > 0) ) {
            // The window must hold the longest terminator so isTerminator can match it from one
            // copy.
            char[] chars = new char[Math.max( LAS, this.maxTerminatorLength )];
            final int count = buffer.copy( chars, chars.length );

            if( count == 0 ) {
                // Nothing left to process
                return;
            }

            if( isTerminator( chars ) ) {
                return;
            }

            // The newline is left in place; parseNewline reads the line after it at offset 1.
            if( chars[0] == '\n' ) {
                stop = parseNewline( node, 1 );
                continue;
            }

            // The character after a backslash is added as text, so markup characters can appear
            // literally.
            if( count > 1 && chars[0] == '\\' ) {
                // escape next char
                addChar( node, chars[1] );
                buffer.moveForward( 1 );
                continue;
            }

            if( chars[0] == '*' ) {
                stop = bold( node, 1 );
                continue;
            }

            if( count > 1 && chars[0] == '~' && chars[1] == '~' ) {
                stop = italic( node, 2 );
                continue;
            }

            if( count > 1 && chars[0] == '_' && chars[1] == '_' ) {
                stop = underline( node, 2 );
                continue;
            }

            if( count > 1 && chars[0] == '-' && chars[1] == '-' ) {
                stop = strike( node, 2 );
                continue;
            }

            if( count > 1 && chars[0] == '#' && chars[1] == '#' ) {
                stop = highlight( node, 2 );
                continue;
            }

            // Tested before the plain '{' branch so "${" is not taken as a macro.
            if( count > 1 && chars[0] == '$' && chars[1] == '{' ) {
                stop = expansion( node );
                continue;
            }

            if( chars[0] == '{' ) {
                stop = macro( node );
                continue;
            }

            if( chars[0] == '[' ) {
                if( count > 1 && chars[1] == '[' ) {
                    stop = complexLink( node );
                } else {
                    stop = simpleLink( node );
                }
                continue;
            }

            if( count > 1 && chars[0] == '<' ) {

                // Only the ignore tag is recognised, anything else is a plain '<'
                if( ParserUtils.startsWith( chars, 0, IGNORE_START ) ) {
                    // content up to the end tag is kept verbatim
                    stop = verbatim( node, IGNORE_START.length(), IGNORE_END );
                } else {
                    addChar( node, '<' );
                }

                continue;
            }

            addChar( node, chars[0] );
        }
    }

    /**
     * Handles "{name}", "{name:args}" or "{name args}", with args separated by '|'. For
     * "{code:lang=java}" the name is "code" and the argument is "lang=java". Unknown macros are
     * kept as text. With no closing '}' only the '{' is added.
     */
    private boolean macro( final Node oldNode )
        throws IOException, TemplateException
    {
        if( !oldNode.canHaveChildren() ) {
            return true;
        }

        final char[] chars = new char[buffer.getLimit()];
        if( buffer.copy( chars, chars.length ) < 3 ) {
            addChar( oldNode, '{' );
            return false;
        }

        int closeIndex = ParserUtils.find( chars, 1, new char[]{'}'} );

        if( closeIndex < 0 ) {
            // No closing tag
            addChar( oldNode, '{' );
            return false;
        }

        // Move past the closing tag
        buffer.moveForward( closeIndex + 1 );

        // Find position of any spaces and colon
        int pos = ParserUtils.find( chars, 1, new char[]{' '} );
        int colonIndex = ParserUtils.find( chars, 1, new char[]{':'} );

        // The name ends at whichever of the first space or first colon comes first.
        if( colonIndex > -1 && (pos < 1 || pos > colonIndex) ) {
            pos = colonIndex;
        }

        // A separator found after the '}' belongs to later text and is ignored. The name then runs
        // up to the '}'.
        if( pos < 1 || pos > closeIndex ) {
            pos = closeIndex;
        }

        String name = String.valueOf( chars, 1, pos - 1 );

        // pos now points at the first argument char. When there is no separator, pos lies past
        // closeIndex and no arguments are read.
        pos++;

        MacroVisitor macro = MacroManager.getInstance().getMacro( name );

        if( macro == null ) {
            // If this is a TextNode then append the macro to this node. If not create a new TextNode
            // Unknown macro
            if( oldNode instanceof TextNode ) {
                // The unknown macro is kept as written, braces included.
                TextNode.class.cast( oldNode ).getBuffer().append( chars, 0, closeIndex ).append( '}' );
            } else {
                TextNode textNode = new TextNode();
                textNode.getBuffer().append( chars, 0, closeIndex ).append( '}' );
                oldNode.add( textNode );
            }
        } else {
            // Register this macro with a MacroNode
            MacroNode node = new MacroNode( name );

            // Each '|' before the '}' ends one argument; the last argument runs up to the '}'.
            while( pos > 1 && pos < closeIndex ) {
                // parse params
                int pipeIndex = ParserUtils.find( chars, pos, new char[]{'|'} );
                if( pipeIndex > pos && pipeIndex < closeIndex ) {
                    addParam( node, chars, pos, pipeIndex );
                    pos = pipeIndex + 1;
                } else {
                    addParam( node, chars, pos, closeIndex );
                    pos = closeIndex;
                }
            }

            oldNode.add( node );

            // Macro has content
            if( MacroManager.getAnnotation( macro ).body() == MacroBody.REQUIRED ) {
                macro.parseMacro( this, node, buffer, "{" + name + "}" );
            }
        }
        return false;
    }

    /**
     * Each argument is stored positionally and also as a key/value pair. Only the first '=' splits
     * it, so "x=y=z" sets x to "y=z". An argument without '=' maps to "".
     */
    private void addParam( final MacroNode node, final char[] chars, final int start, final int end )
    {
        node.addArgument( String.valueOf( chars, start, end - start ) );

        int equalsIndex = ParserUtils.find( chars, start, new char[]{'='} );
        if( equalsIndex > -1 && equalsIndex < end ) {
            node.set( String.valueOf( chars, start, equalsIndex - start ),
                      String.valueOf( chars, equalsIndex + 1, end - equalsIndex - 1 ) );
        } else {
            node.set( String.valueOf( chars, start, end - start ),
                      "" );
        }
    }

    /**
     * Outside a Section, returns true so parsing unwinds until a Section handles the blank line.
     */
    private boolean paragraph( final Node node, final int charaLength )
        throws IOException, TemplateException
    {
        // Must be a supported parent type
        if( !( node instanceof Section ) ) {
            return true;
        }

        // Skip over the characters
        buffer.moveForward( charaLength );

        // Now parse
        parse( node, new SubSection.Paragraph() );

        return false;
    }

    /**
     * Consumes a single newline. No break is added after a sub section or list, since those
     * already end a line.
     */
    private boolean lineBreak( final Node node, final int charaLength )
        throws IOException, TemplateException
    {
        // Must be a supported parent type
        if( !( node instanceof Section ) && !( node instanceof SubSection.Paragraph ) ) {
            return true;
        }

        // Skip over the characters
        buffer.moveForward( charaLength );

        // Add lineBreak unless the last node is a sub section or a list
        final Node lastChild = node.getLastChild();
        if( !(lastChild instanceof SubSection) && !( lastChild instanceof Lists ) ) {
            add( node, new SubSection.LineBreak() );
        }

        return false;
    }

    private boolean heading( final Node node, final int headingLevel, final int charaLength )
        throws IOException, TemplateException
    {
        // Must be a supported parent type
        if( !(node instanceof Section) ) {
            return true;
        }

        // Skip over the '1's
        buffer.moveForward( charaLength );

        // Now parse
        parse( node, new SubSection.HeadingNode( headingLevel ) );

        return false;
    }

    private boolean horizontalRule( final Node node, final int charaLength )
        throws IOException, TemplateException
    {
        // Must be a supported parent type
        if( !( node instanceof Section ) ) {
            return true;
        }

        // Skip to end of the line. There may be more than 3 '-'s so just consume up to the newline
        buffer.moveForward( charaLength );
        // Stops before the newline so the next line start is still examined by parse.
        while( buffer.getAvailable() > 0 && buffer.getCurrent() != '\n' ) {
            buffer.moveForward( 1 );
        }

        // Just add to node
        add( node, new SubSection.HorizontalRule() );

        return false;
    }

    /**
     * An item at the same or a shallower level ends the current item by returning true, so the
     * parent takes it. Each nested list is exactly one level deeper than its parent. The '*'
     * prefix is consumed only when it matches the level being opened.
     */
    private boolean bulletPoint( final Node node, final int prefixLength, final int charaLength )
        throws IOException, TemplateException
    {
        if( node instanceof Lists.BulletPoint ) {
            // A list at this level or deeper ends here
            Lists.BulletPoint li = Lists.BulletPoint.class.cast( node );
            if( li.getLevel() >= prefixLength ) {
                return true;
            }
        } else if( !(node instanceof Section) ) {
            // If not a bulletList then must be a supported parent
            return true;
        }

        if( node instanceof Section ) {
            if( prefixLength == 1 ) {
                // Skip over the '*'s
                buffer.moveForward( charaLength );
            }

            // parse as top-level bullet list
            parse( node, new Lists.BulletPoint( 1 ) );
        } else {
            // Nested list
            Lists.BulletPoint current = Lists.BulletPoint.class.cast( node );

            if( current.getLevel() == prefixLength - 1 ) {
                // Skip over the '*'s'
                buffer.moveForward( charaLength );
            }

            // parse as nested bullet list
            parse( current, new Lists.BulletPoint( current.getLevel() + 1 ) );
        }

        return false;
    }

    /**
     * Same nesting rules as bulletPoint, with '1' prefixes.
     */
    private boolean numberedList( final Node node, final int prefixLength, final int charaLength )
        throws IOException, TemplateException
    {
        if( node instanceof Lists.NumberedList ) {
            // A list at this level or deeper ends here
            Lists.NumberedList li = Lists.NumberedList.class.cast( node );
            if( li.getLevel() >= prefixLength ) {
                return true;
            }
        } else if( !(node instanceof Section) ) {
            // If not a numberedList then must be a supported parent
            return true;
        }

        if( node instanceof Section ) {
            if( prefixLength == 1 ) {
                // Skip over the '1's
                buffer.moveForward( charaLength );
            }

            // parse as top-level numbered list
            parse( node, new Lists.NumberedList( 1 ) );
        } else {
            // Nested list
            Lists.NumberedList current = Lists.NumberedList.class.cast( node );

            if( current.getLevel() == prefixLength - 1 ) {
                // Skip over the '1's'
                buffer.moveForward( charaLength );
            }

            // parse as nested numbered list
            parse( current, new Lists.NumberedList( current.getLevel() + 1 ) );
        }

        return false;
    }

    /**
     * The marker is consumed in both cases. Inside a Bold node it closes that node; anywhere else
     * it opens a new Bold child.
     */
    private boolean bold( final Node node, final int markerLength )
        throws IOException, TemplateException
    {
        // No formatting inside a text node
        if( node instanceof TextNode ) {
            return true;
        }

        // Skip '*'
        buffer.moveForward( markerLength );

        if( node instanceof Formatting.Bold ) {
            return true;
        } else {
            // parse() will stop on the second '*' if there
            parse( node, new Formatting.Bold() );
            return false;
        }
    }

    /**
     * Same open/close rule as bold, with a two-char marker.
     */
    private boolean italic( final Node node, final int markerLength )
        throws IOException, TemplateException
    {
        // No formatting inside a text node
        if( node instanceof TextNode ) {
            return true;
        }

        // Skip '~~'
        buffer.moveForward( markerLength );

        if( node instanceof Formatting.Italic ) {
            return true;
        } else {
            // parse() will stop on the second '~~' if there
            parse( node, new Formatting.Italic() );
            return false;
        }
    }

    private boolean underline( final Node node, final int markerLength )
        throws IOException, TemplateException
    {
        // No formatting inside a text node
        if( node instanceof TextNode ) {
            return true;
        }

        // Skip '__'
        buffer.moveForward( markerLength );

        if( node instanceof Formatting.Underline ) {
            return true;
        } else {
            // parse() will stop on the second '__' if there
            parse( node, new Formatting.Underline() );
            return false;
        }
    }

    private boolean strike( final Node node, final int markerLength )
        throws IOException, TemplateException
    {
        // No formatting inside a text node
        if( node instanceof TextNode ) {
            return true;
        }

        // Skip '--'
        buffer.moveForward( markerLength );

        if( node instanceof Formatting.Strike ) {
            return true;
        } else {
            // parse() will stop on the second '--' if there
            parse( node, new Formatting.Strike() );
            return false;
        }
    }

    private boolean highlight( final Node node, final int markerLength )
        throws IOException, TemplateException
    {
        // No formatting inside a text node
        if( node instanceof TextNode ) {
            return true;
        }

        // Skip '##'
        buffer.moveForward( markerLength );

        if( node instanceof Formatting.Highlight ) {
            return true;
        } else {
            // parse() will stop on the second '##' if there
            parse( node, new Formatting.Highlight() );
            return false;
        }
    }

    /**
     * Parse a link.
     *
     * @param oldNode old node
     *
     * @return done
     *
     * @throws IOException io exception
     */
    private boolean simpleLink( final Node oldNode )
        throws IOException, TemplateException
    {
        // No links inside a text node
        if( oldNode instanceof TextNode ) {
            return true;
        }

        return link( oldNode, new Formatting.SimpleLink(), 1, ">", "]" );
    }

    private boolean complexLink( final Node oldNode )
        throws IOException, TemplateException
    {
        // No links inside a text node
        if( oldNode instanceof TextNode ) {
            return true;
        }

        return link( oldNode, new Formatting.ComplexLink(), 2, "|", "]]" );
    }

    /**
     * Parses the link body with the terminators swapped to endTag and the separator. Only the
     * first char of terminatorTag is checked as the separator, and each separator found restarts
     * parsing into the same link node.
     */
    private boolean link( final Node oldNode, final Node linkNode, int skipTags, String terminatorTag, String endTag )
        throws IOException, TemplateException
    {
        // No links inside a text node
        if( oldNode instanceof TextNode ) {
            return true;
        }

        // skip over '[' and '['
        buffer.moveForward( skipTags );

        // Saved before being replaced so the enclosing terminators apply again after the link.
        String[] oldTerm = this.terminator;

        add( oldNode, linkNode );

        // Only find the terminating '>' tag or the terminating ']'
        setTerminator( endTag, terminatorTag );

        boolean cont = true;
        char termChar = terminatorTag.charAt( 0 );
        while( cont ) {
            // Parse content inside the '[' ']' tags
            parse( linkNode );

            // Continue while stopped on the separator rather than the end tag
            cont = buffer.getCurrent() == termChar;

            if( cont ) {
                // Move over the separator and continue parsing
                buffer.moveForward( 1 );
            }
        }

        // Skip over ending tag, unless the link ended at a line end or the end of input without it
        char[] chars = new char[endTag.length()];
        buffer.copy( chars, chars.length );
        if( ParserUtils.startsWith( chars, 0, endTag ) ) {
            buffer.moveForward( endTag.length() );
        }

        // Restore old stop tag and continue after the ending tag
        setTerminator( oldTerm );

        return false;
    }

}
