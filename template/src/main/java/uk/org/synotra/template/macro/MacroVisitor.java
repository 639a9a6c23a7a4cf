package uk.org.synotra.template.macro;

import java.io.IOException;

import uk.org.synotra.template.Parser;
import uk.org.synotra.template.TemplateException;
import uk.org.synotra.template.model.MacroNode;
import uk.org.synotra.template.model.Visitor;
import uk.org.synotra.util.io.BufferedCharReader;

/**
 * A Macro is executed on a particular command
 */
public interface MacroVisitor
{

	/**
	 * Parse a macro from a stream
	 * <p/>
	 * @param parser	 Parser
	 * @param node		 MacroNode
	 * @param reader	 CharacterReader
	 * @param terminator Terminator
	 * @throws IOException       on I/O error
	 * @throws TemplateException on template error
	 */
	void parseMacro( Parser parser, MacroNode node, BufferedCharReader reader, String terminator )
	        throws IOException, TemplateException;

	/**
	 * Render a macro
	 * <p/>
	 * @param visitor Visitor
	 * @param node    MacroNode
	 */
	void visitMacro( Visitor visitor, MacroNode node );

}
