package uk.org.synotra.template.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import uk.org.synotra.template.Parser;
import uk.org.synotra.template.TemplateException;
import uk.org.synotra.template.model.Formatting;
import uk.org.synotra.template.model.Node;
import uk.org.synotra.template.model.Section;
import uk.org.synotra.template.model.TextNode;
import uk.org.synotra.template.services.text.TextParser;
import uk.org.synotra.util.collections.ConcurrencySupport;
import uk.org.synotra.util.io.BufferedCharReader;
import uk.org.synotra.util.string.ParserUtils;

/**
 * The base implementation of {@link Parser} that provides base functionality
 * such as parsing hints etc
 */
public abstract class AbstractParser
        extends ConcurrencySupport
        implements Parser {

    /**
     * Map of Parser hints (variable name) with the object being its value.
     * Populated when we use {@link #setParsingHint(java.lang.String, java.lang.Object)}
     */
    private Map<String, Object> hints = null;
    /**
     * Reader of the source
     */
    protected BufferedCharReader buffer;
    /**
     * The termination string(s) for the parser, i.e. those values that will halt
     * the parsing at the current node. Essentially they define the end of the
     * current context.
     */
    protected String[] terminator;
    /**
     * The length of the longest terminator string
     */
    protected int maxTerminatorLength;

    /**
     * Returns null when no hint map exists yet. The cast is unchecked, so a wrong type only fails
     * at the caller's assignment.
     */
    @Override
    public final <T> T getParsingHint(String name) {
        if (hints == null) {
            return null;
        }
        return (T) hints.get(name);
    }

    /**
     * Falls back to the default for a missing or null hint. The catch only sees a
     * ClassCastException raised inside this frame; with erased generics a mismatch usually
     * surfaces at the caller instead.
     */
    @Override
    public final <T> T getParsingHint(String name, final T defaultValue) {
        try {
            final T result = getParsingHint(name);
            return result == null ? defaultValue : result;
        }
        catch (ClassCastException ex) {
            return defaultValue;
        }
    }

    /**
     * The map is created lazily on the first hint, so getParsingHints returns null until a hint is
     * set.
     */
    @Override
    public final void setParsingHint(String name, Object value) {
        if (hints == null) {
            hints = new HashMap<>();
        }
        hints.put(name, value);
    }

    @Override
    public final Map<String, Object> getParsingHints() {
        return hints;
    }

    /**
     * Keeps the caller's map itself, so later setParsingHint calls write into that map. Passing
     * null clears all hints.
     */
    @Override
    public final void setParsingHints(Map<String, Object> hints) {
        this.hints = hints;
    }

    /**
     * Setting a null or empty terminator, or one whose first entry is null, leaves
     * maxTerminatorLength at 0, which isTerminator treats as "no terminators". Other entries must
     * not be null, or t.length() throws. For {"}", "\\end"} the length is 4.
     */
    protected void setTerminator(String... terminator) {
        this.terminator = terminator;

        // Set maxTerminatorLength
        maxTerminatorLength = 0;
        // Don't set this if terminator is null (i.e out of scope)
        if (terminator != null && terminator.length > 0 && terminator[0] != null) {
            for (String t : terminator) {
                maxTerminatorLength = Math.max(maxTerminatorLength, t.length());
            }
        }
    }

    @Override
    public final Section parse(InputStream source) throws IOException, TemplateException {
        return parse(source, new Section.Document());
    }

    @Override
    public final Section parse(String source) throws IOException, TemplateException {
        return parse(source, new Section.Document());
    }

    @Override
    public final Section parse(Reader source) throws IOException, TemplateException {
        return parse(source, new Section.Document());
    }

    @Override
    public final Section parse(InputStream source, Section root) throws IOException, TemplateException {
        return parse(new InputStreamReader(source), root);
    }

    @Override
    public final Section parse(String source, Section root) throws IOException, TemplateException {
        return parse(new StringReader(source), root);
    }

    @Override
    public final Section parse(Reader source, Section root) throws IOException, TemplateException {
        return parse(new BufferedCharReader(source), root);
    }

    /**
     * Nested parse of a sub-context. The buffer and terminators are saved and restored in finally,
     * so the outer parse resumes with its own state even if the inner parse throws.
     */
    @Override
    public final void parse(Node root, BufferedCharReader source, String... terminator) throws IOException, TemplateException {
        // Save current parsing state
        BufferedCharReader _source = this.buffer;
        // Saved before the new terminator is set, because setTerminator overwrites both fields.
        String[] _terminator = this.terminator;
        try {
            // Set new parsing state
            this.buffer = source;
            setTerminator(terminator);

            // Parse from the start of the new node
            parse(parseStart(root));
        }
        finally {
            // Restore previous parsing state
            this.buffer = _source;
            // Restoring through setTerminator also recomputes maxTerminatorLength for the outer
            // terminators.
            setTerminator(_terminator);
        }
    }

    /**
     * Parse the BufferedCharReader reader
     *
     * @param source Source reader to parse
     * @param root   Root tree node that the parsed nodes will be added to
     * @return The root section
     * @throws IOException
     * @throws TemplateException
     */
    public final Section parse(BufferedCharReader source, Section root) throws IOException, TemplateException {
        // Set the initial state
        this.buffer = source;
        // init runs before parseStart, so subclass state is ready before the root context is
        // entered.
        init();

        // Set root context and parse it
        Node node = parseStart(root);
        // The top-level parse has no terminators, so it runs until the source is exhausted.
        setTerminator();
        parse(node);

        return root;
    }

    protected void init() {
        // Do nothing sub classes may override
    }

    /**
     * Returns the node that parsing should continue from. A subclass may wrap root in a new
     * context node.
     */
    protected Node parseStart(Node root) throws IOException, TemplateException {
        // Do nothing sub classes may override
        return root;
    }

    /**
     * Parse from the current node.
     *
     * @param node
     * @throws IOException
     * @throws TemplateException
     */
    protected abstract void parse(Node node) throws IOException, TemplateException;

    /**
     * Walks up the parents until one accepts children. A chain with no such ancestor ends in a
     * null parent and a NullPointerException.
     */
    protected final <T extends Node> T add(Node parent, T n) throws IOException, TemplateException {
        // Find the parent that can contain children
        while (!parent.canHaveChildren()) {
            parent = parent.getParent();
        }

        // Add our node to that parent
        parent.add(n);

        return n;
    }

    /**
     * Returns the node after its whole subtree has been parsed, not just after it is attached.
     */
    protected final <T extends Node> T parse(Node parent, T n) throws IOException, TemplateException {
        T result = add(parent, n);
        parse(n);
        return result;
    }

    /**
     * This method is used by parsers to append a character to the current node
     * or if that is not possible then create a new node.
     * <p>
     * This allows simple parsing without having to create nodes for every
     * character, instead it will append as required but create a new node
     * if the current node is not a text node.
     *
     * @param node
     * @param ch
     * @throws IOException For any IO errors
     */
    protected final void addChar(final Node node, final char ch) throws IOException, TemplateException {
        // A text node absorbs the character and advances the reader by one. Otherwise a new
        // TextNode is added and parsed, and the reader is not advanced here, so the same character
        // is read again inside that node.
        if (node instanceof TextNode) {
            // We have the same formatting so append it
            TextNode.class.cast(node).getBuffer().append(ch);
            buffer.moveForward(1);
        }
        else {
            // Ok parse it
            parse(node, new TextNode());
        }
    }

    /**
     * Process a \\{this\\} section
     * <p>
     * This method will always leave the buffered reader after the expansion
     * block. Whereas on entry if at the end of a node the current character
     * will be the terminator.
     *
     * @param parent Parent node
     * @return true if the parent is a TextNode and the expansion was ignored
     * @throws IOException
     * @throws TemplateException
     */
    protected boolean expansion(Node parent) throws IOException, TemplateException {
        // We ignore expansion if we are a TextNode
        if (parent instanceof TextNode) {
            // The reader is not moved in this case, so the caller must consume the characters
            // itself.
            return true;
        }

        // Skips the two-character opening sequence, so the caller must be positioned on its first
        // character.
        buffer.moveForward(2);
        Formatting.Expansion expansion = new Formatting.Expansion();
        // The expansion text is collected into a single child TextNode.
        StringBuilder sb = expansion.add(new TextNode()).getBuffer();
        add(parent, expansion);

        // Parse until the terminating }
        while (buffer.getAvailable() > 0 || !buffer.isEof()) {
            final char ch = buffer.getCurrent();
            // A backslash makes the next character literal, so "\}" adds '}' without closing the
            // expansion.
            if ('\\' == ch) {
                // Escape character so just append the next character to the
                // Expansion without parsing it.
                buffer.moveForward(1);
                sb.append(buffer.getCurrent());
            }
            else if ('}' == ch) {
                // Skips the closing brace so the reader is left after the block.
                buffer.moveForward(1);
                break;
            }
            else {
                sb.append(ch);
            }
            buffer.moveForward(1);
        }

        return false;
    }

    /**
     * This method reads characters from the source after skipCharCount characters.
     * It then appends the resulting text to the provided node.
     * <p>
     * The provided terminator string halts the parsing, after which the
     * reader is moved past the terminator.
     *
     * @param node          Node instance to add parsed TextNode to.
     * @param skipCharCount Number of characters to skip before reading.
     * @param terminator    String that will halt the scan
     * @return Always false
     */
    protected final boolean verbatim(final Node node,
                                     final int skipCharCount,
                                     final String terminator) throws IOException, TemplateException {
        // Skip the leading characters
        buffer.moveForward(skipCharCount);
        // TextParser reads up to the terminator but stops on it; the following line then skips it.
        new TextParser().parse(node, buffer, terminator);
        // Assumes the terminator was found. At end of input this moves past the end anyway.
        buffer.moveForward(terminator.length());
        return false;
    }

    /**
     * This methods tests if the next characters match any of the current
     * terminators.
     *
     * @param ch The next x characters to compare
     * @return True if the characters match
     */
    protected final boolean isTerminator(char[] ch) {
        // If we have terminators
        if (maxTerminatorLength > 0) {
            // Checks each terminator against the start of ch, so ch should hold at least
            // maxTerminatorLength characters.
            for (String t : terminator) {
                if (ParserUtils.startsWith(ch, 0, t)) {
                    // Yes match found so return true
                    return true;
                }
            }
        }
        return false;
    }
}
