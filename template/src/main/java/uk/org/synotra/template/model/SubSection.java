/*
 * Base for content nodes inside a Section. Each has a level fixed at construction, where -1 means
 * none, and each subclass only chooses its Visitor method. Of the subclasses shown, only
 * HeadingNode takes a level.
 */
package uk.org.synotra.template.model;

/**
 * A {@link SubSection} is content that lives within a {@link Section}. It can't
 * include Sections of itself.
 *
 */
public abstract class SubSection
    extends AbstractNode
{

  private final int level;

  public SubSection() {
    // -1 marks a node that has no level.
    this(-1);
  }

  public SubSection(int level) {
    this.level = level;
  }

  public final int getLevel() {
    return level;
  }

  @Override
  protected void toStringImpl(final StringBuilder sb) {
    // A heading built with level 2 adds ",level=2", while Paragraph, LineBreak and HorizontalRule,
    // which use -1, add nothing.
    if (level > -1)
      sb.append(",level=").append(level);
  }

  public static class Paragraph
      extends SubSection
  {

    @Override
    public void visit(final Visitor visitor) {
      visitor.visitParagraph(this);
    }

  }

  public static class LineBreak
      extends SubSection
  {

    @Override
    public void visit(final Visitor visitor) {
      visitor.visitLineBreak(this);
    }

  }

  public static class HeadingNode
      extends SubSection
  {

    public HeadingNode(int level) {
      super(level);
    }

    @Override
    public void visit(final Visitor visitor) {
      visitor.visitHeading(this);
    }

  }

  public static class HorizontalRule
      extends SubSection
  {

    @Override
    public void visit(final Visitor visitor) {
      visitor.visitHorizontalRule(this);
    }

  }
}
