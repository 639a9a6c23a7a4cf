package uk.org.synotra.template.model;

/**
 * A helper utility class for {@link Node} object
 */
public final class NodeUtils
{

  private NodeUtils() {
  }

  /**
   * Returns true if a node is an instance of a type class.
   * <p>
   * This will check that node or it's parent.
   * <p>
   * @param node
   * @param c
   * <p>
   * @return true if the node or it's parent is an instance of the class specified
   */
  public static boolean isInstanceOf(Node node, Class<? extends Node> c) {

    if (node == null)
      return false;

    // Only the node and its immediate parent are checked, not further ancestors.
    if (c.isAssignableFrom(node.getClass()))
      return true;

    node = node.getParent();
    if (node == null)
      return false;
    else
      return c.isAssignableFrom(node.getClass());

  }
}
