/*
 * Turns a parsed node tree into (X)HTML DOM elements, one visit method per node type, through the
 * element cursor of DomRenderer. Formatting, paragraph and heading nodes with no children add
 * nothing; the others wrap their children in the matching tag. The one-argument addElement opens
 * an element that a later moveUp closes, as in renderLink and visitList. visitList keeps
 * consecutive sibling lists of the same class inside a single ul or ol, and groups plain children
 * into li items. render itself always throws, so output comes only from the visit methods.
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

    @Override
    public void render(
            final Section document,
            final Section.Document renderCriteria)
    {
        // Whole-document rendering is not available in this class; every call throws.
        throw new UnsupportedOperationException( "Not yet implemented" );
    }

    @Override
    public void visitText(
            final TextNode node)
    {
        String content = node.getContent();
        // Empty content adds no DOM text node.
        if( StringUtils.isStringNotEmpty( content ) )
        {
            addTextNode( content );
        }
    }

    @Override
    public void visitLineBreak(
            Node node)
    {
        // A line break that is the first child, or follows a SubSection such as a heading or
        // paragraph, adds no br element.
        Node prev = node.getPrevious();

        // No break directly after a subsection
        if( prev != null && !(prev instanceof SubSection) )
        {
            addElement( getCurrentNode(), "br" );
        }
    }

    @Override
    public void visitParagraph(
            final Node node)
    {
        if( !node.isLeaf() )
        {
            visitChildren( node, "p" ).setAttribute( "class", "para" );
        }
    }

    @Override
    public void visitHeading(
            final SubSection.HeadingNode node)
    {
        if( !node.isLeaf() )
        {
            // The tag name comes from the heading level, so a level 3 heading gives "h3".
            visitChildren( node, "h%d", node.getLevel() );
        }
    }

    @Override
    public void visitBold(
            final Node node)
    {
        if( !node.isLeaf() )
        {
            visitChildren( node, "strong" );
        }
    }

    @Override
    public void visitItalic(
            final Node node)
    {
        if( !node.isLeaf() )
        {
            visitChildren( node, "em" );
        }
    }

    @Override
    public void visitHighlight(
            final Node node)
    {
        if( !node.isLeaf() )
        {
            // Highlight and strike have no dedicated tag, so each becomes a span told apart by its
            // class.
            visitChildren( node, "span" ).setAttribute( "class", "highlight" );
        }
    }

    @Override
    public void visitStrike(
            final Node node)
    {
        if( !node.isLeaf() )
        {
            visitChildren( node, "span" ).setAttribute( "class", "strike" );
        }
    }

    @Override
    public void visitUnderline(
            final Node node)
    {
        if( !node.isLeaf() )
        {
            visitChildren( node, "u" );
        }
    }

    @Override
    public void visitHorizontalRule(
            final Node node)
    {
        addElement( getCurrentNode(), "hr" );
    }

    @Override
    public void renderLink(
            final LinkDefinition ld)
    {
        // A link that is not to be rendered adds nothing at all, not even its label.
        if( ld.isRender() )
        {
            // Always at least the <a>
            addElement( "a" );
            setAttribute( "href", ld.getUri() );

            // The label is chosen in order: a visitable label node, then the plain label text,
            // then the URI itself as the visible text.
            if( ld.isLabelVisitable() )
            {
                final Node labelNode = ld.getLabelNode();
                if( labelNode instanceof Formatting.SimpleLink )
                {
                    // A SimpleLink visits only its label through visitLabel, not the whole node.
                    final Formatting.SimpleLink sl = Formatting.SimpleLink.class.cast( labelNode );
                    sl.visitLabel( this );
                }
                else
                {
                    labelNode.visit( this );
                }
            }
            else if( ld.containsLabel() )
            {
                addTextNode( ld.getLabel() );
            }
            else
            {
                addTextNode( ld.getUri() );
            }

            // Closes the a element opened above, so following siblings are not placed inside the
            // link.
            moveUp();
        }
    }

    @Override
    public void visitComplexLink(
            final Formatting.ComplexLink complexLink)
    {
        if( !complexLink.isLeaf() )
        {
            final TemplateContext ctx = getContext();

            // Without a context, a complex link renders nothing.
            if( ctx != null )
            {
                ctx.visitComplexLink( this, complexLink.getChildren() );
            }
        }
    }

    @Override
    public void visitExpansion(
            final Formatting.Expansion expansion)
    {
        if( !expansion.isLeaf() )
        {
            // The first child is taken to be a TextNode holding the variable name; with no context
            // that name is written as it stands, so "user" stays "user".
            final TextNode tn = (TextNode) expansion.getChildAt( 0 );
            final String vn = tn.getContent();
            if( StringUtils.isStringNotEmpty( vn ) )
            {
                // Do we have a context?
                final TemplateContext ctx = getContext();

                addTextNode( ctx == null ? vn : ctx.expand( vn ) );
            }
        }
    }

    @Override
    public void visitBulletPoint(
            final Lists.BulletPoint bulletPoint)
    {
        visitList( bulletPoint, "ul" );
    }

    @Override
    public void visitNumberedList(
            final Lists.NumberedList numberedList)
    {
        visitList( numberedList, "ol" );
    }

    protected void visitList(
            final Lists lists,
            final String type)
    {
        // Was there anything to visit?
        if( lists.isLeaf() )
        {
            return;
        }

        // Sibling lists of the same class share one list element: for BulletPoint, BulletPoint,
        // NumberedList, the first opens ul, the second adds to it and closes it because the next
        // sibling differs, and the NumberedList opens its own ol.
        Class<?> listType = lists.getClass();

        // The previous sibling of this list
        Node previousList = lists.getPrevious();
        // The next sibling of this list
        Node nextList = lists.getNext();

        // If the previous sibling is not a list of the same type, then add a level
        if( previousList == null || !previousList.getClass().isAssignableFrom( listType ) )
        {
            Element e = addElement( type );

            // Style only for top level list items
            Lists.Style listStyle = lists.getStyle();
            // The style class is set only when this call opens the ul or ol, so a continuing
            // sibling list cannot change it.
            if( listStyle == Lists.Style.STAR )
            {
                e.setAttribute( "class", "star" );
            }
            else if( listStyle == Lists.Style.ALPHA )
            {
                e.setAttribute( "class", "alpha" );
            }
        }

        // Visit Children
        boolean itemStarted = false;
        // Plain children are gathered into one li until a nested list is met; the open li is
        // closed first, so the nested list's element is added after that li instead of inside it.
        for( Node n: lists.getChildren() )
        {
            if( n instanceof Lists )
            {
                // Complete orphan item if present
                if( itemStarted )
                {

                    // Finish previous LI
                    moveUp();

                    itemStarted = false;
                }

                // Next list within this one
                n.visit( this );
            }
            else
            {
                // Start the LI
                if( !itemStarted )
                {
                    // Add the Item
                    addElement( "li" );
                    itemStarted = true;
                }

                // Add the child to the current li
                n.visit( this );
            }
        }

        // Complete orphan item if present
        if( itemStarted )
        {
            // Closes the last li when the list ends on plain children.
            moveUp();
        }

        // If the next sibling is not a list of the same type, then decrease the level
        if( nextList == null || !nextList.getClass().isAssignableFrom( listType ) )
        {
            // Move up after last list item
            moveUp();
        }
    }

    public void addCss(
            final Element element,
            final CssNode node)
    {
        // Empty style or class values add no attribute.
        if( StringUtils.isStringNotEmpty( node.getStyle() ) )
        {
            element.setAttribute( "style", node.getStyle() );
        }
        if( StringUtils.isStringNotEmpty( node.getClazz() ) )
        {
            element.setAttribute( "class", node.getClazz() );
        }
    }

    @Override
    public void visitTable(
            final TableBlock.Table table)
    {
        final Element tableElement = visitChildren( table, "table" );
        addCss( tableElement, table );
        // A border below zero means none was given; zero is still written.
        if( table.getBorder() > -1 )
        {
            tableElement.setAttribute( "border", String.valueOf( table.getBorder() ) );
        }
    }

    @Override
    public void visitTableRow(
            final TableBlock.Row row)
    {
        final Element tr = visitChildren( row, "tr" );
        addCss( tr, row );
    }

    @Override
    public void visitTableCell(
            final TableBlock.Cell cell)
    {
        visitTableCell( cell, "td" );
    }

    @Override
    public void visitTableHeading(
            final TableBlock.Heading heading)
    {
        visitTableCell( heading, "th" );
    }

    protected void visitTableCell(
            final TableBlock.Cell cell,
            final String tagName)
    {
        final Element cellElement = visitChildren( cell, tagName );
        addCss( cellElement, cell );

        // Spans of one are the HTML default, so only larger spans are written.
        if( cell.getColSpan() > 1 )
        {
            cellElement.setAttribute( "colspan", String.valueOf( cell.getColSpan() ) );
        }

        if( cell.getRowSpan() > 1 )
        {
            cellElement.setAttribute( "rowspan", String.valueOf( cell.getRowSpan() ) );
        }

        // CENTER and CENTRE both give align="center"; alignments other than centre and right write
        // no align attribute.
        if( cell.getAlignment() == TextAlignment.CENTER || cell.getAlignment() == TextAlignment.CENTRE )
        {
            cellElement.setAttribute( "align", "center" );
        }
        else if( cell.getAlignment() == TextAlignment.RIGHT )
        {
            cellElement.setAttribute( "align", "right" );
        }
    }

}
