package uk.org.synotra.template.model;

import uk.org.synotra.util.graphics.TextAlignment;

public abstract class TableBlock
    extends Section
{

  /**
   * Table
   * <p>
   *
   */
  public static class Table
      extends TableBlock
  {
    /**
     * Border spacing
     */
    private int border = -1;

    /**
     * Get border setting or -1 for system default
     * <p>
     * <p>
     * @return border
     */
    public int getBorder() {
      return border;
    }

    public void setBorder(int border) {
      this.border = border;
    }

    @Override
    public void visit(Visitor visitor) {
      visitor.visitTable(this);
    }

    /**
     * Add a Row to the table
     * <p>
     * <p>
     * @return the new Row
     */
    public Row addRow() {
      Row row = new Row();
      add(row);
      return row;
    }

  }

  /**
   * Row
   * <p>
   * <p>
   */
  public static class Row
      extends TableBlock
  {

    /**
     * Construct Row
     *
     */
    public Row() {
    }

    @Override
    public void visit(Visitor visitor) {
      visitor.visitTableRow(this);
    }

    /**
     * Add a default Cell to a Row
     * <p>
     * <p>
     * @return the new Cell
     */
    public Cell addCell() {
      Cell c = new Cell();
      add(c);
      return c;
    }

    /**
     * Add a Cell initialised with a String to a Row
     * <p>
     * <p>
     * @param content
     * @param args
     * <p>
     * @return the new Cell
     */
    public Cell addCell(String content, Object... args) {
      Cell c = addCell();
      // Without args the content is used as is, so a '%' in it needs no escaping.
      c.add(TextNode.create(args.length == 0 ? content : String.format(content, args)));
      return c;
    }

    /**
     * Add a Heading to this Row
     * <p>
     * <p>
     * @return the new Heading
     */
    public Heading addHeading() {
      Heading h = new Heading();
      add(h);
      return h;
    }

    /**
     * Add a Heading initialised with a String to this Row
     * <p>
     * <p>
     * @param content
     * @param args
     * <p>
     * @return the new Heading
     */
    public Heading addHeading(String content, Object... args) {
      Heading h = addHeading();
      h.add(TextNode.create(args.length == 0 ? content : String.format(content, args)));
      return h;
    }

    /**
     * Add a HorizontalSpacer to this Row
     * <p>
     * <p>
     * @return the new HorizontalSpacer
     */
    public HorizontalSpacer addHorizontalSpacer() {
      HorizontalSpacer h = new HorizontalSpacer();
      add(h);
      return h;
    }

    /**
     * Add a VerticalSpacer to this Row
     * <p>
     * <p>
     * @return the new VerticalSpacer
     */
    public VerticalSpacer addVerticalSpacer() {
      VerticalSpacer v = new VerticalSpacer();
      add(v);
      return v;
    }

  }

  /**
   * Cell is a single cell from an {@link Row} inside a {@link Table}.
   * <p>
   *
   */
  public static class Cell
      extends TableBlock
  {
    /**
     * Cell alignment
     */
    private TextAlignment alignment = TextAlignment.LEFT;

    /**
     * Alignment of this Cell
     * <p>
     * <p>
     * @return the alignment
     */
    public TextAlignment getAlignment() {
      return alignment;
    }

    public final void setAlignment(TextAlignment alignment) {
      this.alignment = alignment;
    }

    /**
     * Return Column Span of this cell. Defaults to 1
     * <p>
     * <p>
     * @return the column span
     */
    public final int getColSpan() {
      // Assumes the next sibling is a Cell; any other type throws ClassCastException.
      final Cell next = getNext();
      if (next != null && next instanceof HorizontalSpacer) {
        // Each following HorizontalSpacer widens this cell by one, e.g. Cell, Spacer, Spacer gives
        // 3.
        return 1 + next.getColSpan();
      }
      return 1;
    }

    /**
     * Return Row Span of this cell
     * <p>
     * <p>
     * @return the row span
     */
    public final int getRowSpan() {
      // Assumes this cell's parent is a Row inside another node; a cell with no parent throws
      // here.
      final Row nextRow = getParent().getNext();
      if (nextRow != null) {
        // Looks up the cell below by physical index, so rows must keep spacers in the same
        // positions.
        final Cell cellBelow = nextRow.getChildAt(getIndex());
        if (cellBelow != null && cellBelow instanceof VerticalSpacer) {
          // Each VerticalSpacer in the same position in the following rows adds one row.
          return 1 + cellBelow.getRowSpan();
        }
      }
      return 1;
    }

    /**
     * @return the logicalIndex
     */
    public final int getLogicalIndex() {
      int li = 0;

      final Row row = getParent();
      Cell cell = row.getFirstChild();
      // Sums the spans of earlier cells, e.g. cells spanning 2 and 1 put this cell at logical
      // index 3. A HorizontalSpacer is already counted in the span of the cell before it.
      while (cell != null && cell != this) {
        if (!(cell instanceof HorizontalSpacer)) {
          li += cell.getColSpan();
        }
        cell = cell.getNext();
      }

      return li;
    }

    /**
     * True if this cell contains the logical index
     * <p>
     * <p>
     * @param logicalIndex
     * <p>
     * @return true if the index falls within this cell's columns
     */
    public final boolean containsLogicalIndex(int logicalIndex) {
      final int idx = getLogicalIndex();
      return logicalIndex >= idx && logicalIndex < idx + getColSpan();
    }

    @Override
    public void visit(Visitor visitor) {
      visitor.visitTableCell(this);
    }

  }

  /**
   * Table Heading
   * <p>
   *
   */
  public static class Heading
      extends Cell
  {

    @Override
    public void visit(Visitor visitor) {
      visitor.visitTableHeading(this);
    }

  }

  /**
   * Represents a Cell that spans multiple columns
   * <p>
   *
   */
  public static class HorizontalSpacer
      extends Cell
  {

    /**
     * Spacers only widen their neighbours and render nothing themselves.
     */
    @Override
    public final void visit(Visitor visitor) {
    }

  }

  /**
   * Represents a Cell that spans across multiple rows.
   * <p>
   *
   */
  public static class VerticalSpacer
      extends Cell
  {
    @Override
    public final void visit(Visitor visitor) {
    }

  }

}
