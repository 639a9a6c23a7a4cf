/*
 * Builds an XHTML DOM from the document model by overriding DomRenderer's visit hooks. Container
 * nodes go through visitChildren with a tag name, which returns the created element so attributes
 * can be set afterwards, and containers without children create nothing. In renderLink and
 * visitList, addElement opens an element that the following output goes into and moveUp steps back
 * out, so those calls must stay paired. Links and expansions use the TemplateContext when one is
 * present.
 */
package uk.org.synotra.template.services.html;

import org.w3c.dom.Element;

import uk.org.synotra.template.LinkDefinition;
import uk.org.synotra.template.TemplateContext;
import uk.org.synotra.template.model.CssNode;
import uk.org.synotra.template.model.Formatting;
import uk.org.synotra.template.model.Lists;
import uk.org.synotra.template.model.Node;
import uk.org.synotra.template.model.Section;
import uk.org.synotra.template.model.SubSection;
import uk.org.synotra.template.model.TableBlock;
import uk.org.synotra.template.model.TextNode;
import uk.org.synotra.template.util.DomRenderer;
import uk.org.synotra.util.graphics.TextAlignment;
import uk.org.synotra.util.string.StringUtils;

public class XHtmlRenderer
        extends DomRenderer
{

    public void render( Section document, Section.Document template )
    {
        throw new UnsupportedOperationException( "Not yet implemented" );
    }

    @Override
    public void visitText( TextNode n )
    {
        String s = n.getContent();
        // Empty or missing text adds no DOM text node.
        if (StringUtils.isStringNotEmpty( s )) {
            addTextNode( s );
        }
    }

    @Override
    public void visitLineBreak( Node n )
    {
        // Only render if not at the start of the output (e.g. first child of a para)
        // and the previous node is not a block level element (e.g. heading)
        Node p = n.getPrevious();
        if (p != null && !(p instanceof SubSection)) {
            addElement( getCurrentNode(), "br" );
        }
    }

    @Override
    public void visitParagraph( Node n )
    {
        // A paragraph with no children produces no empty p element.
        if (!n.isLeaf()) {
            visitChildren( n, "p" ).setAttribute( "class", "para" );
        }
    }

    @Override
    public void visitHeading( SubSection.HeadingNode n )
    {
        if (!n.isLeaf()) {
            // The level is formatted into the tag, so level 2 gives h2.
            visitChildren( n, "h%d", n.getLevel() );
        }
    }

    @Override
    public void visitBold( Node n )
    {
        if (!n.isLeaf()) {
            visitChildren( n, "strong" );
        }
    }

    @Override
    public void visitItalic( Node n )
    {
        if (!n.isLeaf()) {
            visitChildren( n, "em" );
        }
    }

    @Override
    public void visitHighlight( Node n )
    {
        if (!n.isLeaf()) {
            visitChildren( n, "span" ).setAttribute( "class", "highlight" );
        }
    }

    @Override
    public void visitStrike( Node n )
    {
        if (!n.isLeaf()) {
            visitChildren( n, "span" ).setAttribute( "class", "strike" );
        }
    }

    @Override
    public void visitUnderline( Node n )
    {
        if (!n.isLeaf()) {
            visitChildren( n, "u" );
        }
    }

    @Override
    public void visitHorizontalRule( Node n )
    {
        addElement( getCurrentNode(), "hr" );
    }

    @Override
    public void renderLink( LinkDefinition ld )
    {
        // Nothing is output unless the definition asks to be rendered. The label is chosen in
        // order: a visitable label node, then the label text, then the URI itself.
        if (ld.isRender()) {
            addElement( "a" );
            setAttribute( "href", ld.getUri() );
            if (ld.isLabelVisitable()) {
                Node n = ld.getLabelNode();
                if (n instanceof Formatting.SimpleLink) {
                    Formatting.SimpleLink.class.cast( n ).visitLabel( this );
                }
                else {
                    n.visit( this );
                }
            }
            else if (ld.containsLabel()) {
                addTextNode( ld.getLabel() );
            }
            else {
                addTextNode( ld.getUri() );
            }
            // Closes the anchor so following output is placed after it.
            moveUp();
        }
    }

    @Override
    public void visitComplexLink( Formatting.ComplexLink cl )
    {
        if (!cl.isLeaf()) {
            TemplateContext tc = getContext();
            if (tc != null) {
                // The context renders complex links from the children; with no context they are
                // left out.
                tc.visitComplexLink( this, cl.getChildren() );
            }
        }
    }

    @Override
    public void visitExpansion( Formatting.Expansion e )
    {
        if (!e.isLeaf()) {
            // The first child must be a TextNode or the cast throws; without a context its text is
            // output unexpanded.
            String s = TextNode.class.cast( e.getChildAt( 0 ) ).getContent();
            if (StringUtils.isStringNotEmpty( s )) {
                TemplateContext tc = getContext();
                addTextNode( tc == null ? s : tc.expand( s ) );
            }
        }
    }

    @Override
    public void visitBulletPoint( Lists.BulletPoint l )
    {
        visitList( l, "ul" );
    }

    @Override
    public void visitNumberedList( Lists.NumberedList l )
    {
        visitList( l, "ol" );
    }

    protected void visitList( Lists l, String tag )
    {
        if (l.isLeaf()) {
            return;
        }
        // Open the list element unless the previous sibling is a like list
        Class<?> clazz = l.getClass();
        Node p = l.getPrevious();
        Node n = l.getNext();
        // For three adjacent bullet lists, the first opens one ul and only the last closes it, so
        // they render as a single list; isAssignableFrom also treats a subclass of the sibling's
        // class as alike.
        if (p == null || !p.getClass().isAssignableFrom( clazz )) {
            Element e = addElement( tag );
            Lists.Style s = l.getStyle();
            // STAR and ALPHA styles become CSS classes on the list element; other styles add none.
            if (s == Lists.Style.STAR) {
                e.setAttribute( "class", "star" );
            }
            else if (s == Lists.Style.ALPHA) {
                e.setAttribute( "class", "alpha" );
            }
        }
        // open records whether an li is open; consecutive non-list children share one li, and a
        // nested like list closes it first and is visited directly inside the list element.
        boolean open = false;
        for (Node nf: l.getChildren())
        {
            if (nf.getClass().isAssignableFrom( clazz )) {
                if (open) {
                    moveUp();
                    open = false;
                }
                nf.visit( this );
            }
            else {
                if (!open) {
                    addElement( "li" );
                    open = true;
                }
                nf.visit( this );
            }
        }
        // Closes the last li before the list itself.
        if (open) {
            moveUp();
        }
        // Close the list element unless the next sibling is a like list
        if (n == null || !n.getClass().isAssignableFrom( clazz )) {
            moveUp();
        }
    }

    /**
     * Copies only non-empty style and class values, so a blank class leaves no attribute.
     */
    public void addCss( Element e, CssNode cn )
    {
        if (StringUtils.isStringNotEmpty( cn.getStyle() )) {
            e.setAttribute( "style", cn.getStyle() );
        }
        if (StringUtils.isStringNotEmpty( cn.getClazz() )) {
            e.setAttribute( "class", cn.getClazz() );
        }
    }

    @Override
    public void visitTable( TableBlock.Table t )
    {
        Element e = visitChildren( t, "table" );
        addCss( e, t );
        // A border of 0 is written; only values below 0 leave the attribute out.
        if (t.getBorder() > -1) {
            e.setAttribute( "border", String.valueOf( t.getBorder() ) );
        }
    }

    @Override
    public void visitTableRow( TableBlock.Row t )
    {
        Element e = visitChildren( t, "tr" );
        addCss( e, t );
    }

    @Override
    public void visitTableCell( TableBlock.Cell t )
    {
        visitTableCell( t, "td" );
    }

    @Override
    public void visitTableHeading( TableBlock.Heading h )
    {
        visitTableCell( h, "th" );
    }

    protected void visitTableCell( TableBlock.Cell t, String s )
    {
        Element e = visitChildren( t, s );
        addCss( e, t );
        // Spans of 1 or less are the default and are not written.
        if (t.getColSpan() > 1) {
            e.setAttribute( "colspan", String.valueOf( t.getColSpan() ) );
        }
        if (t.getRowSpan() > 1) {
            e.setAttribute( "rowspan", String.valueOf( t.getRowSpan() ) );
        }
        TextAlignment a = t.getAlignment();
        // Both spellings map to align center; left and other alignments add no attribute.
        if (a == TextAlignment.CENTER || a == TextAlignment.CENTRE) {
            e.setAttribute( "align", "center" );
        }
        else if (a == TextAlignment.RIGHT) {
            e.setAttribute( "align", "right" );
        }
    }
}
