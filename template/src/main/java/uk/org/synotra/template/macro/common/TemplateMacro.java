/*
 * Hands the macro body to a different parser, chosen by the macro's single argument from the
 * TemplateServiceRegistry, so the content is read in that format instead of wiki markup. Rendering
 * visits the children that parser added.
 */
package uk.org.synotra.template.macro.common;

import java.io.IOException;

import uk.org.synotra.annotations.Copyright;
import uk.org.synotra.annotations.License;
import uk.org.synotra.template.Parser;
import uk.org.synotra.template.TemplateException;
import uk.org.synotra.template.TemplateServiceRegistry;
import uk.org.synotra.template.annotations.Macro;
import uk.org.synotra.template.annotations.MacroBody;
import uk.org.synotra.template.macro.MacroVisitor;
import uk.org.synotra.template.model.MacroNode;
import uk.org.synotra.template.model.Visitor;
import uk.org.synotra.util.collections.CollectionUtils;
import uk.org.synotra.util.io.BufferedCharReader;

/**
 * Parse content as non wiki text
 */
@Macro( name = "template",
		description = "Encapsulate content that is in an alternate format",
		author = "Jane Doe",
		body = MacroBody.REQUIRED
)
@Copyright( author = "Jane Doe" )
@License( name = "GPL", version = "3 + Class Path Excemption" )
public class TemplateMacro
        implements MacroVisitor
{

	@Override
	public void parseMacro( Parser parser, MacroNode node, BufferedCharReader reader, String terminator ) throws IOException, TemplateException
	{
		if( node.getArgumentCount() != 1 ) {
			// Both zero and several arguments fail, since the one argument is the service name.
			throw new TemplateException( "Missing the TemplateServce name" );
		}

		String templateName = CollectionUtils.getFirstElement( node.getArguments() );
		Parser templateParser = TemplateServiceRegistry.getInstance().getParser( templateName );
		if( templateParser == null ) {
			throw new TemplateException( "The TemplateService " + templateName + " is not installed." );
		}

		templateParser.parse( node, reader, terminator );

		// The other parser reads up to the terminator, which is consumed here so reading resumes
		// after the macro.
		reader.moveForward( terminator.length() );
	}

	@Override
	public void visitMacro( Visitor visitor, MacroNode node )
	{
		// Output comes only from the children added during parsing.
		visitor.visitChildren( node );
	}

}
