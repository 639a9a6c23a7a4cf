package uk.org.synotra.template.model;

/**
 * A Section is a structural part of a document that may hold anything, with an optional CSS style
 * and class.
 *
 */
public abstract class Section
    extends AbstractNode
    implements CssNode
{

  private String style;
  private String clazz;

  @Override
  public String getStyle() {
    return style;
  }

  public void setStyle(String style) {
    this.style = style;
  }

  @Override
  public String getClazz() {
    return clazz;
  }

  public void setClazz(String clazz) {
    this.clazz = clazz;
  }

  /**
   * The root of a parsed document.
   */
  public static class Document
      extends Section
  {

    @Override
    public void visit(Visitor visitor) {
      visitor.visitDocument(this);
    }

  }

  /**
   * A structural block within a document, like a chapter in a book.
   */
  public static class Block
      extends Section
  {

    @Override
    public void visit(Visitor visitor) {
      visitor.visitBlock(this);
    }

  }

}
