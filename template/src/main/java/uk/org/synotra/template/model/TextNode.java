package uk.org.synotra.template.model;

/**
 * A TextNode is a single piece of text.
 *
 */
public class TextNode
    extends AbstractNode
{

  private StringBuilder sb;
  /**
   * The text content of this TextNode
   */
  private String        content;

  public static TextNode create(String content) {
    TextNode tn = new TextNode();
    tn.setContent(content);
    return tn;
  }

  @Override
  public void visit(Visitor visitor) {
    visitor.visitText(this);
  }

  /**
   * @return the StringBuilder
   */
  public StringBuilder getBuffer() {
    if (sb == null)
      sb = new StringBuilder();
    return sb;
  }

  /**
   * @return the content
   */
  public String getContent() {
    // Content is built from the buffer once, and the buffer is then dropped; any later getBuffer
    // starts a fresh, empty one.
    if (content == null && sb != null) {
      content = sb.toString();
      sb = null;
    }
    return content;
  }

  /**
   * @param content the content to set
   */
  public void setContent(String content) {
    // A null content makes the StringBuilder constructor throw NullPointerException.
    sb = new StringBuilder(content);
    this.content = null;
  }

  @Override
  public boolean canHaveChildren() {
    // A text node has no children, so add, insert and addAll throw UnsupportedOperationException.
    return false;
  }

  @Override
  protected void toStringImpl(StringBuilder sb) {
    sb.append(",content=\"").append(getContent()).append('"');
  }
}
