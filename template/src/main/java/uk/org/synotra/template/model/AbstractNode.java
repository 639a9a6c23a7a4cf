/*
 * Keeps a tree of nodes. Each node holds a parent link and a child list that is created on the
 * first add, and add, addAll, insert and the remove methods keep both sides in step by setting or
 * clearing the child's parent. getIndex, getPrevious and getNext find this node's position in its
 * parent's list, so they only work when the parent is also an AbstractNode. toString walks the
 * subtree recursively, and subclasses add their own fields through toStringImpl.
 */
package uk.org.synotra.template.model;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * An abstract implementation of {@link Node}, to provided for all functionality needed.
 *
 */
public abstract class AbstractNode implements Node {

  /**
   * The parent node.
   */
  private Node                 parent;
  /**
   * The child nodes.
   */
  List<Node>             children;

  /**
   * Construct a new AbstractNode
   */
  public AbstractNode() {
  }

  /**
   * Return the parent node.
   *
   * @return parent
   */
  @Override
  public final <T extends Node> T getParent() {
    // Unchecked cast: the T chosen by the caller is not checked here, so a wrong type fails with a
    // ClassCastException at the caller.
    return (T) parent;
  }

  /**
   * Sets the parent node.
   *
   * @param parent the parent node
   */
  public void setParent(final Node parent) {
    this.parent = parent;
  }

  @Override
  public final int getDepth() {
    // Recursive count of ancestors: a root gives 0, a child of the root 1 and a grandchild 2.
    return parent == null ? 0 : parent.getDepth() + 1;
  }

  public final boolean isRoot() {
    return parent == null;
  }

  @Override
  public final boolean isLeaf() {
    // children is null until the first add and is reset to null by removeChildren, so both null
    // and empty count as a leaf.
    return children == null || children.isEmpty();
  }

  /**
   * Always returns true, but is provided for overriding.
   * <p>
   * @return true
   */
  @Override
  public boolean canHaveChildren() {
    return true;
  }

  @Override
  public final <T extends Node> Collection<T> getChildren() {
    // Returns the list itself, so changes made through it skip the parent bookkeeping done by add
    // and remove.
    if (children==null)   
    return Collections.emptyList();
    else
      return (Collection<T>) children;
  }

  @Override
  public final int childCount() {
    return children == null ? 0 : children.size();
  }

  @Override
  public final <T extends Node> T getChildAt(int index) {
    // An out-of-range index gives null rather than an exception; getUri and getNext rely on this.
    if (children == null || index < 0 || index >= children.size()) {
      return null;
    }
    return (T) children.get(index);
  }

  @Override
  public final <T extends Node> T add(T node) {
    if (!canHaveChildren()) {
      throw new UnsupportedOperationException("This Node cannot have children: " + getNodePath());
    }
    if (children == null) {
      children = new LinkedList<>();
    }
    children.add(node);
    // Every child must be an AbstractNode, because the parent link is set through this cast, which
    // throws ClassCastException otherwise.
    AbstractNode.class.cast(node).setParent(this);
    return node;
  }

  @Override
  public <T extends Node> void addAll(final Collection<T> collection) {
    if (!canHaveChildren()) {
      throw new UnsupportedOperationException("This Node cannot have children: " + getNodePath());
    }
    if (children == null) {
      children = new LinkedList<>();
    }
    for (Node node : collection) {
      children.add(node);
      AbstractNode.class.cast(node).setParent(this);
    }
  }

  @Override
  public final <T extends Node> T insert(int index, T node) {
    if (!canHaveChildren()) {
      throw new UnsupportedOperationException("This Node cannot have children: " + getNodePath());
    }
    if (children == null) {
      children = new LinkedList<>();
    }
    // The list's add throws IndexOutOfBoundsException unless index is between 0 and the current
    // child count.
    children.add(index, node);
    AbstractNode.class.cast(node).setParent(this);
    return node;
  }

  @Override
  public final <T extends Node> T remove(T node) {
    // Matching uses equals, and a node that is not a child gives null, with its parent left
    // unchanged.
    if (children == null || !children.remove(node)) {
      return null;
    }
    AbstractNode.class.cast(node).setParent(null);
    return node;
  }

  @Override
  public final void remove(int i) {
    if (children != null) {
      // A bad index throws IndexOutOfBoundsException once the list exists; with no list the call
      // does nothing.
      Node node = children.remove(i);
      if (node != null) {
        AbstractNode.class.cast(node).setParent(null);
      }
    }
  }

  @Override
  public final void removeChildren() {
    if (children != null) {
      // Each child is detached before the list is dropped. The next add then creates a new list.
      children.forEach((node) -> AbstractNode.class.cast(node).setParent(null));
      children = null;
    }
  }

  @Override
  public final <T extends Node> T getFirstChild() {
    return children == null || children.size() == 0 ? null : (T) children.
        get(0);
  }

  @Override
  public final <T extends Node> T getLastChild() {
    return children == null || children.size() == 0 ? null : (T) children.
        get(children.size() - 1);
  }

  @Override
  public final int getIndex() {
    // indexOf matches by equals. The result is -1 for a root and also for a parent that is not an
    // AbstractNode.
    return parent != null && parent instanceof AbstractNode ? AbstractNode.class.
        cast(parent).children.indexOf(this) : -1;
  }

  @Override
  public final <T extends Node> T getPrevious() {
    int index = getIndex();
    // Both the first child (index 0) and a node with no parent (-1) give null.
    if (index < 1) {
      return null;
    }
    return getParent().getChildAt(index - 1);
  }

  @Override
  public final <T extends Node> T getNext() {
    int index = getIndex();
    // For the last of three children the index is 2, so the call is getChildAt(3), which returns
    // null through its range check.
    if (index<0||index>=getParent().childCount())    
      return null;
    else
      return getParent().getChildAt(index+1);
  }

  @Override
  public final String toString() {
    StringBuilder sb = new StringBuilder();
    toString(0, sb);
    return sb.toString();
  }

  protected final void toString(int depth, StringBuilder sb) {
    // Each nested level starts a new line with depth spaces and a '+'. Children are drawn at depth
    // + 2, so a grandchild of the root gets four spaces.
    if (depth > 0) {
      sb.append('\n');
      for (int i = 0; i < depth; i++) {
        sb.append(' ');
      }
      sb.append('+');
    }
    sb.append(getClass().getName())
        .append("[leaf=").append(isLeaf())
        .append(",index=").append(getIndex())
        .append(",children=").append(childCount());
    toStringImpl(sb);
    sb.append(']');
    if (!isLeaf()) {
      for (Node node : children) {
        // Children that are not AbstractNodes are left out of the output.
        if (node instanceof AbstractNode) {
          AbstractNode.class.cast(node).toString(depth + 2, sb);
        }
      }
    }
  }

  /**
   * Subclasses can use this to add information into {@link #toString()}.
   * Anything appended here should start with a comma.
   * <p>
   * @param sb
   */
  protected void toStringImpl(StringBuilder sb) {
  }

  public final String getNodePath() {
    StringBuilder sb = new StringBuilder();
    sb.append(getClass().getName());

    Node n = getParent();

    while (n != null) {
      // Each ancestor's class name is put in front, so a text node in a block under a document
      // gives the Document/Block/TextNode class names, fully qualified.
      sb.insert(0, '/').insert(0, n.getClass().getName());
      n = n.getParent();
    }

    return sb.toString();
  }

}
