package uk.org.synotra.template.model;

import uk.org.synotra.template.LinkDefinition;
import uk.org.synotra.template.SimpleTemplateContext;
import uk.org.synotra.template.TemplateContext;
import uk.org.synotra.template.macro.MacroManager;

/**
 * The Visitor is another component of the Visitor Pattern, it is responsible to
 * visit each child node of a {@link Node}.
 * <p>
 * When a {@link Node} is sent to be visited it will call the corresponding
 * method in the visitor and return.
 * <p>
 * The default behaviour is to visit the children of a {@link Node}, so if
 * you override the method then ensure you call {@link #visitChildren(uk.org.synotra.template.model.Node)}
 * unless you know what you are doing!
 *
 */
public abstract class Visitor
{

  private TemplateContext context;

  public Visitor() {
  }

  /**
   * Return the current TemplateContext
   * <p>
   * @return the context, created on first use if none was set
   */
  public final TemplateContext getContext() {
    // A SimpleTemplateContext is created lazily, so getContext never returns null unless a
    // subclass changes that.
    if (context == null)
      context = new SimpleTemplateContext();
    return context;
  }

  public void setContext(TemplateContext context) {
    this.context = context;
  }

  /**
   * Visit each child node
   * <p>
   *
   * @param node
   */
  public final void visitChildren(Node node) {
    if (node != null && !node.isLeaf()) {
      for (Node c : node.getChildren())
        c.visit(this);
    }
  }

  /**
   * Visiting the root {@link Section.Document} is the start of processing.
   * <p>
   *
   * @param document the Document
   */
  public void visitDocument(Section.Document document) {
    visitChildren(document);
  }

  /**
   * This is called by {@link Section.Block}, these are structural elements of the document. A section is like a chapter in a book.
   * <p>
   *
   * @param section the Block
   */
  public void visitBlock(Section.Block section) {
    visitChildren(section);
  }

  /**
   * A {@link TextNode} is not allowed to have children, so none are visited here.
   * <p>
   *
   * @param node the TextNode
   */
  public void visitText(TextNode node) {
  }

  /**
   * Called for a {@link SubSection.LineBreak} and after headings and list items
   * <p>
   *
   * @param node node
   */
  public void visitLineBreak(final Node node) {
  }

  /**
   * A paragraph node
   * <p>
   *
   * @param node node
   */
  public void visitParagraph(final Node node) {
    visitChildren(node);
  }

  /**
   * Bold node
   * <p>
   *
   * @param node node
   */
  public void visitBold(final Node node) {
    visitChildren(node);
  }

  /**
   * Italic node
   * <p>
   *
   * @param node node
   */
  public void visitItalic(final Node node) {
    visitChildren(node);
  }

  /**
   * Underline node
   * <p>
   *
   * @param node node
   */
  public void visitUnderline(final Node node) {
    visitChildren(node);
  }

  /**
   * Strike node
   * <p>
   *
   * @param node node
   */
  public void visitStrike(final Node node) {
    visitChildren(node);
  }

  /**
   * Highlight node
   * <p>
   *
   * @param node node
   */
  public void visitHighlight(final Node node) {
    visitChildren(node);
  }

  /**
   * Horizontal Rule
   * <p>
   *
   * @param node Horizontal Rule
   */
  public void visitHorizontalRule(Node node) {
  }

  /**
   * Heading node with level
   * <p>
   *
   * @param node node
   */
  public void visitHeading(final SubSection.HeadingNode node) {
    /*
     * We add a line break after each heading
     */
    visitChildren(node);
    // The line break comes after the children so it ends the heading text.
    visitLineBreak(node);
  }

  /**
   * Numbered List
   * <p>
   *
   * @param list
   */
  public void visitNumberedList(final Lists.NumberedList list) {
    visitChildren(list);
    visitLineBreak(list);
  }

  /**
   * Bullet Point List
   * <p>
   *
   * @param list
   */
  public void visitBulletPoint(final Lists.BulletPoint list) {
    visitChildren(list);
    visitLineBreak(list);
  }

  /**
   * Table
   * <p>
   *
   * @param table
   */
  public void visitTable(final TableBlock.Table table) {
    visitChildren(table);
  }

  /**
   * Table Row
   * <p>
   *
   * @param row
   */
  public void visitTableRow(final TableBlock.Row row) {
    visitChildren(row);
  }

  /**
   * Table Cell
   * <p>
   *
   * @param cell
   */
  public void visitTableCell(TableBlock.Cell cell) {
    visitChildren(cell);
  }

  /**
   * Table Cell that is a TableHeading
   * <p>
   *
   * @param heading
   */
  public void visitTableHeading(final TableBlock.Heading heading) {
    visitChildren(heading);
  }

  /**
   * Visit a {@link MacroNode}. The default passes it to the {@link MacroManager}.
   * <p>
   *
   * @param node
   */
  public void visitMacro(MacroNode node) {
    MacroManager.getInstance().visitMacro(this, node);
  }

  /**
   * Visit a {@link Formatting.SimpleLink}
   * <p>
   *
   * @param link
   */
  public void visitSimpleLink(Formatting.SimpleLink link) {
    // Only process if there are children
    if (link.isLeaf())
      return;

    // Only a TextNode URI renders; any other node type quietly produces no link.
    Node uriNode = link.getUri();

    if (uriNode instanceof TextNode) {

      LinkDefinition l = new LinkDefinition(TextNode.class.cast(uriNode).getContent(), link);
      TemplateContext context = getContext();
      // Per getContext this cannot be null; the check only matters if setContext(null) is followed
      // by an override.
      if (context != null) {
        context.validateLink(l);
      }
      renderLink(l);
    }
  }

  /**
   * Called by {@link #visitSimpleLink(Formatting.SimpleLink)}
   * <p>
   *
   * @param link
   */
  public void renderLink(LinkDefinition link) {
  }

  public void visitComplexLink(Formatting.ComplexLink link) {
  }

  public void visitExpansion(Formatting.Expansion expansion) {
  }

}
