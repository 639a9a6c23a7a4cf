/*
 * Base for list nodes that carry a fixed nesting level and a marker style that can be changed and
 * starts as STAR. The two subclasses differ only in the Visitor method they call.
 */
package uk.org.synotra.template.model;

public abstract class Lists extends AbstractNode
{

  private final int   level;
  private Style style = Style.STAR;

  /**
   * Create List
   * <p>
   * @param level
   */
  public Lists(int level) {
    this.level = level;
  }

  public final int getLevel() {
    return level;
  }

  public Style getStyle() {
    return style;
  }

  public void setStyle(Style style) {
    this.style = style;
  }

  @Override
  protected void toStringImpl(StringBuilder sb) {
    // The leading comma keeps the field separate from the ones toString writes before it.
    sb.append(",level=").append(level);
  }

  public static class BulletPoint
      extends Lists
  {

    public BulletPoint(int level) {
      super(level);
    }

    @Override
    public void visit(Visitor visitor) {
      visitor.visitBulletPoint(this);
    }

  }

  public static class NumberedList
      extends Lists
  {

    public NumberedList(int level) {
      super(level);
    }

    @Override
    public void visit(Visitor visitor) {
      visitor.visitNumberedList(this);
    }

  }

  public static enum Style
  {

    ALPHA,
    STAR;

  }

}
