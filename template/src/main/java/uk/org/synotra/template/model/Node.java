package uk.org.synotra.template.model;

import java.util.Collection;

/**
 * A MetaData node is unit of data that is part of a hierachical structure.
 *
 */
public interface Node
{

  /**
   * Return the parent of this node.
   *
   * @return parent
   */
  <T extends Node> T getParent();

  /**
   * Return the depth of this node. i.e. how many parents it has up to the root.
   *
   * @return depth
   */
  int getDepth();

  /**
   * Return true if this node has no children
   * <p>
   *
   * @return true if there are no children
   */
  boolean isLeaf();

  /**
   * Return true if this node cvan have children. If <code>false</code> then
   * {@link #add(Node)},
   * {@link #insert(int, Node)} &
   * {@link #addAll(Collection)} should not be called
   * <p>
   *
   * @return true if children are allowed
   */
  boolean canHaveChildren();

  /**
   * Return the children of this node.
   * <p>
   * If this node is a leaf then the collection will be empty, which also
   * prevents possible {@link NullPointerException}s.
   *
   * @return children
   */
  <T extends Node> Collection<T> getChildren();

  /**
   * Return the number of children of this node if a leaf then this will be 0.
   * <p>
   * @return number of children
   */
  int childCount();

  /**
   * Return the child of this node at the specific index.
   * <p>
   *
   * @param <T>
   * @param i the index value
   *
   * @return Child node or {@code null} if node does not have that many
   * children.
   */
  <T extends Node> T getChildAt(int i);

  /**
   * Add a new child node to this node
   * <p>
   *
   * @param <T>
   * @param node New child
   *
   * @return the added node
   */
  <T extends Node> T add(T node);

  /**
   * Add all nodes in the collection to this node
   * <p>
   * @param <T>
   * @param collection
   */
  <T extends Node> void addAll(Collection<T> collection);

  /**
   * Insert a new child node to this node at a specific index.
   * <p>
   *
   * @param <T>
   * @param i Index of node
   * @param node the added node
   *
   * @return the added node
   */
  <T extends Node> T insert(int i, T node);

  /**
   * Remove the child node if it exists.
   * <p>
   * @param <T>
   * @param node Node to remove
   * <p>
   * @return the removed node or null if this node is not a parent.
   */
  <T extends Node> T remove(T node);

  /**
   * Remove a specific child of this node
   * <p>
   *
   * @param i the index of the child to remove
   */
  void remove(int i);

  /**
   * Remove all children of this node.
   */
  void removeChildren();

  /**
   * Return the first child of this node or {@code null} if this node does not
   * have any children.
   * <p>
   *
   * @return first child
   */
  <T extends Node> T getFirstChild();

  /**
   * Return the last child of this node or {@code null} if this node does not
   * have any children.
   * <p>
   *
   * @return last child
   */
  <T extends Node> T getLastChild();

  /**
   * Return the index of this node compared to it's parent. If the node does not
   * have a parent then this will return -1;
   *
   * @return this node's index
   */
  int getIndex();

  /**
   * Return the previous node or null if this is the first child
   * <p>
   * @param <T>
   * @return the previous sibling
   */
  <T extends Node> T getPrevious();

  /**
   * Return the next t or null if this is the last child
   * <p>
   * @param <T>
   * @return the next sibling
   */
  <T extends Node> T getNext();

  /**
   * Visit this node. The default implementation will call the appropriate
   * method in the visitor to handle the type of node this is:
   *
   * <table border="1">
   * <tr><th>Type</th><th>Visitor method</th></tr>
   * <tr><td>ComplexLink</td><td>visitComplexLink(Formatting.ComplexLink node)</td></tr>
   * <tr><td>Expansion</td><td>visitExpansion(Formatting.Expansion node)</td></tr>
   * <tr><td>SimpleLink</td><td>visitSimpleLink(Formatting.SimpleLink node)</td></tr>
   * <tr><td>Macro</td><td>visitMacro(MacroNode node)</td></tr>
   * <tr><td>HeadingNode</td><td>visitHeading(SubSection.HeadingNode node)</td></tr>
   * <tr><td>NumberedList</td><td>visitNumberedList(Lists.NumberedList node)</td></tr>
   * <tr><td>BulletPoint</td><td>visitBulletPoint(Lists.BulletPoint node)</td></tr>
   * <tr><td>Table</td><td>visitTable(TableBlock.Table node)</td></tr>
   * <tr><td>Row</td><td>visitTableRow(TableBlock.Row node)</td></tr>
   * <tr><td>Heading</td><td>visitTableHeading(TableBlock.Heading node)</td></tr>
   * <tr><td>Cell</td><td>visitTableCell(TableBlock.Cell node)</td></tr>
   * <tr><td>Block</td><td>visitBlock(Section.Block node)</td></tr>
   * <tr><td>Document</td><td>visitDocument(Section.Document node)</td></tr>
   * <tr><td>Bold</td><td>visitBold(Node node)</td></tr>
   * <tr><td>Italic</td><td>visitItalic(Node node)</td></tr>
   * <tr><td>Underline</td><td>visitUnderline(Node node)</td></tr>
   * <tr><td>Strike</td><td>visitStrike(Node node)</td></tr>
   * <tr><td>Highlight</td><td>visitHighlight(Node node)</td></tr>
   * <tr><td>LineBreak</td><td>visitLineBreak(Node node)</td></tr>
   * <tr><td>HorizontalRule</td><td>visitHorizontalRule(Node node)</td></tr>
   * <tr><td>Paragraph</td><td>visitParagraph(Node node)</td></tr>
   * <tr><td>TextNode</td><td>visitText(TextNode node)</td></tr>
   * </table>
   *
   * @param visitor The visitor visiting this node
   */
  void visit(Visitor visitor);

}
