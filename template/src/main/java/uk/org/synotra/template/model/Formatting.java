/*
 * Groups the inline formatting node types. Each one is an AbstractNode whose visit calls its
 * matching Visitor method. SimpleLink adds helpers that split its children into label children and
 * a final URI child.
 */
package uk.org.synotra.template.model;

public class Formatting
{

  public static class Bold
      extends AbstractNode
  {

    @Override
    public void visit(Visitor visitor) {
      visitor.visitBold(this);
    }

  }

  public static class Italic
      extends AbstractNode
  {

    @Override
    public void visit(Visitor visitor) {
      visitor.visitItalic(this);
    }

  }

  public static class Underline
      extends AbstractNode
  {

    @Override
    public void visit(Visitor visitor) {
      visitor.visitUnderline(this);
    }

  }

  public static class Strike
      extends AbstractNode
  {

    @Override
    public void visit(Visitor visitor) {
      visitor.visitStrike(this);
    }

  }

  public static class Highlight
      extends AbstractNode
  {

    @Override
    public void visit(Visitor visitor) {
      visitor.visitHighlight(this);
    }

  }

  public static class SimpleLink
      extends AbstractNode
  {

    @Override
    public void visit(Visitor visitor) {
      // Only process if there's one or more children
      if (!isLeaf()) {
        visitor.visitSimpleLink(this);
      }
    }

    public void visitLabel(Visitor visitor) {
      if (isLeaf())
        return;
      // The label is every child but the last. For example, three children visit indices 0 and 1.
      // With a single child, max(1, 0) is 1, so that one child is visited as the label.
      int mx = Math.max(1, childCount() - 1);
      for (int i = 0; i < mx; i++)
        getChildAt(i).visit(visitor);
    }

    public Node getLabel() {
      return getChildAt(0);
    }

    public Node getUri() {
      // Falls back to the label when there is no last child
      Node n = getChildAt(childCount() - 1);
      return n == null ? getLabel() : n;
    }

  }

  public static class ComplexLink
      extends AbstractNode
  {

    @Override
    public void visit(Visitor visitor) {
      visitor.visitComplexLink(this);
    }

  }

  public static class Expansion
      extends AbstractNode
  {

    @Override
    public void visit(Visitor visitor) {
      visitor.visitExpansion(this);
    }

  }

}
