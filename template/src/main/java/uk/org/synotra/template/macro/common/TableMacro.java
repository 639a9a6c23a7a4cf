/*
 * Parses a wiki-style table body into a TableBlock.Table attached to the node, and renders it by
 * visiting the node's children. Parsing nests three scanners: parseTable finds rows that start
 * with '|', parseRow finds cell openers until a newline, and parseCell reads the cell prefix,
 * hands the content to the main parser and stops before the closing bar. Each scanner peeks with
 * copy and consumes only through moveForward, so a bar that one level leaves unconsumed is the
 * opener the next level sees.
 */
package uk.org.synotra.template.macro.common;

import java.io.IOException;

import uk.org.synotra.annotations.Copyright;
import uk.org.synotra.annotations.License;
import uk.org.synotra.template.Parser;
import uk.org.synotra.template.TemplateException;
import uk.org.synotra.template.annotations.Argument;
import uk.org.synotra.template.annotations.Macro;
import uk.org.synotra.template.annotations.MacroBody;
import uk.org.synotra.template.macro.MacroVisitor;
import uk.org.synotra.template.model.MacroNode;
import uk.org.synotra.template.model.TableBlock;
import uk.org.synotra.template.model.Visitor;
import uk.org.synotra.util.graphics.TextAlignment;
import uk.org.synotra.util.io.BufferedCharReader;
import uk.org.synotra.util.string.ParserUtils;

/**
 * Macro to Support the classic Wiki Table Markup
 */
@Macro( name = "table",
		description = "A table defined in wiki format",
		author = "Jane Doe",
		body = MacroBody.REQUIRED,
		arguments =
		{
			@Argument( name = "style", description = "CSS Style", optional = true ),
			@Argument( name = "class", description = "CSS Class", optional = true )
		}
)
@Copyright( author = "Jane Doe" )
@License( name = "GPL", version = "3 + Class Path Excemption" )
public class TableMacro
        implements MacroVisitor
{

	@Override
	public void parseMacro( Parser parser, MacroNode node, BufferedCharReader reader, String terminator ) throws IOException, TemplateException
	{
		// Optional style and class arguments go on the table itself. The table is added to the
		// node before parsing, so it exists even if the body holds no rows.
		TableBlock.Table table = new TableBlock.Table();
		if( node.contains( "style" ) ) {
			table.setStyle( node.get( "style" ) );
		}
		if( node.contains( "class" ) ) {
			table.setClazz( node.get( "class" ) );
		}
		node.add( table );
		parseTable( table, parser, reader, terminator );
	}

	/**
	 * Parse the start of a table
	 * <p/>
	 * @param table  Table we will pass on to be processed
	 * @param parser Parser
	 * @param reader parser's reader
	 * @param terminator Terminator sequence
	 * @throws IOException       on read error
	 * @throws TemplateException on error
	 */
	private void parseTable( TableBlock.Table table, Parser parser, BufferedCharReader reader, String terminator ) throws IOException, TemplateException
	{
		// Read at least 2 characters, or the terminator length if longer, enough to check for the head of a row
		int readBy = Math.max( 2, terminator.length() );
		// With a two-character terminator readBy is 2, and with a five-character one it is 5, so
		// the terminator test always sees the whole sequence.
		char[] c = new char[readBy];
		int n;

		/**
		 * loop, reading enough to identify the start of the next row, or end of table pattern
		 */
		while( reader.getAvailable() > 0 && (n = reader.copy( c, readBy )) > 0 ) {
			// Anything on a table row escaped
			if( c[0] == '\\' && n > 1 ) {
				// A backslash skips itself and the next character, so an escaped bar never starts
				// a row.
				reader.moveForward( 2 );
			}
			else if( c[0] == '|' ) {
				// The leading '|' is not consumed here; parseRow sees it as the opener of the
				// row's first cell.
				parseRow( table.addRow(), parser, reader, terminator );
			}
			else if( ParserUtils.startsWith( c, 0, terminator ) ) {
				// The terminator is consumed, leaving the reader just past the table.
				reader.moveForward( terminator.length() );
				return;
			}
			else {
				// if none of the above, then ignore and consume character
				reader.moveForward( 1 );
			}
		}
	}

	/**
	 * Parse a table row
	 * <p/>
	 * @param row	 row to be populated
	 * @param parser Parser
	 * @param reader parser's reader
	 * @param terminator Terminator sequence
	 * @throws IOException       on read error
	 * @throws TemplateException on error
	 */
	private void parseRow( TableBlock.Row row, Parser parser, BufferedCharReader reader, String terminator ) throws IOException, TemplateException
	{
		// Read at least 2 characters, or the terminator length if longer, enough to check for the head of a cell
		int readBy = Math.max( 2, terminator.length() );
		char[] c = new char[readBy];
		int n;

		/**
		 * loop, reading enough to identify either a start of a cell or the end of the row
		 */
		while( reader.getAvailable() > 0 && (n = reader.copy( c, readBy )) > 0 ) {
			// Anything on a table row escaped
			if( c[0] == '\\' && n > 1 ) {
				reader.moveForward( 2 );
			}
			else if( n > 1 && c[0] == '\n' ) {
				// A newline ends the row; a '|' followed by a newline also ends it and consumes
				// that closing bar. The '\n' of a "\r\n" is left for parseTable to skip.
				reader.moveForward( 1 );
				return;
			}
			else if( c[0] == '|' && (c[1] == '\n' || c[1] == '\r') ) {
				reader.moveForward( 2 );
				return;
			}
			else if( c[0] == '|' ) {
				// The bar is consumed first, so parseCell starts at the cell's content or at a
				// second bar.
				reader.moveForward( 1 );
				parseCell( row, parser, reader, terminator );
			}
			else if( ParserUtils.startsWith( c, 0, terminator ) ) {
				reader.moveForward( terminator.length() );
				return;
			}
			else {
				// if none of the above, then ignore and consume character
				reader.moveForward( 1 );
			}
		}
	}

	/**
	 * Parse a table cell
	 * <p/>
	 * @param row	 row to be populated
	 * @param parser Parser
	 * @param reader parser's reader
	 * @param terminator Terminator sequence
	 * @throws IOException       on read error
	 * @throws TemplateException on error
	 */
	private void parseCell( TableBlock.Row row, Parser parser, BufferedCharReader reader, String terminator ) throws IOException, TemplateException
	{
		int n;
		TableBlock.Cell cell = null;

		// The 256-character window lets the whole cell prefix, including a [class=...|style=...]
		// block, be inspected in one lookahead.
		int l = Math.max( 256, terminator.length() ); // There may be strings in a command we need more than 2 char
		// in our buffer to handle
		char[] c = new char[l];

		/**
		 * Read enough for the parse
		 */
		if( (n = reader.copy( c, l )) < 3 ) {
			// With fewer than three characters left, no cell is added.
			return;
		}

		int off = 0;

		/**
		 * Special hijack of the cell to create one of the following
		 * <li>an empty cell
		 * <li>a spacer
		 */
		if( n > 1 && c[0] == '|' ) {
			// A second bar right after the opener, as in ||, makes an empty cell when the row has
			// no children yet, and otherwise a horizontal spacer extending the previous cell. That
			// bar stays on the reader to open the next cell.
			if( row.childCount() == 0 ) {
				row.addCell();
			}
			else {
				row.addHorizontalSpacer();
			}
			return;
		}
		else if( n > 2 && c[0] == '^' && c[1] == '|' ) {
			/**
			 * Special case - empty cell with vertical spacers
			 */
			reader.moveForward( 1 );

			// If this is the only row so far then it's the top cell
			if( row.getParent().childCount() == 1 ) {
				row.addCell();
			}
			else {
				// If we're not the top row then it's a spacer
				row.addVerticalSpacer();
			}
			return;
		}

		/**
		 * At this point we should be pointing to the start of a normal cell
		 * <p/>
		 * Check for H or h
		 * <p/>
		 */
		if( c[0] == 'h' || c[0] == 'H' ) {
			off = 1;
			cell = row.addHeading();
		}
		else {
			cell = row.addCell();
		}

		/**
		 * Check for the optional [class=...|style=...]
		 */
		if( n > 1 + off && c[off] == '[' ) {
			// The option block runs from '[' to the first ']' and is split on '|', then on the
			// first '=' only, so [class=x|style=color:red] sets class x and style color:red;
			// unknown keys are ignored.
			int end = ParserUtils.find( c, off, new char[]{ ']' } );
			String[] tokens = new String( c, off + 1, end - off - 1 ).split( "\\|" );
			for( String token : tokens ) {
				String[] bit = token.split( "=", 2 );
				if( "class".equals( bit[0] ) ) {
					cell.setClazz( bit[1] );
				}
				else if( "style".equals( bit[0] ) ) {
					cell.setStyle( bit[1] );
				}
			}
			off = end + 1;
		}

		// Is the cell's content right aligned
		if( n > off + 1 && c[off] == ' ' && c[off + 1] == ' ' ) {
			// Leading spaces set the alignment: two mean right, one means left, and none leaves
			// the default. They are counted into off so they are skipped along with the prefix.
			cell.setAlignment( TextAlignment.RIGHT );
			off += 2;
		}
		else if( n > off && c[off] == ' ' ) {
			// Left justified
			cell.setAlignment( TextAlignment.LEFT );
			off++;
		}

		/**
		 * Skip past the cell prefix
		 */
		if( off > 0 ) {
			reader.moveForward( off );
		}

		// So parse the cell contents until we reach the end of it
		do {
			parser.parse( cell, reader, "|", " |", "  |" ); // Terminate with a |, space | or space space |

			// Now which terminator did we find
			if( (n = reader.copy( c, l )) > 1 && c[0] == '|' ) {
				// A bare '|' is left unconsumed, so parseRow sees it as the next cell's opener or,
				// before a newline, as the row end.
				return;
			}

			if( n > 2 && c[0] == ' ' && c[1] == '|' ) {
				reader.moveForward( 1 );
				return;
			}

			if( n > 3 && c[0] == ' ' && c[1] == ' ' && c[2] == '|' ) {
				// Two spaces on both sides means the content is centred
				if( cell.getAlignment() == TextAlignment.RIGHT ) {
					// Right alignment from two leading spaces becomes centre only when the cell
					// also closes with two spaces, so '|  x  |' is centred, '|  x |' right and '|
					// x |' left.
					cell.setAlignment( TextAlignment.CENTRE );
				}
				reader.moveForward( 2 );
				return;
			}
		}
		while( reader.getAvailable() > 0 );
	}

	@Override
	public void visitMacro( Visitor visitor, MacroNode node )
	{
		// Renders the table that parseMacro added as the node's child.
		visitor.visitChildren( node );
	}
}
