/*
 * Renders a table of every loaded macro, sorted by name, from each class's @Macro annotation. It
 * overrides visitMacro directly, so it works with any Visitor rather than only the XHtmlRenderer
 * path of AbstractMacro.
 */
package uk.org.synotra.template.macro.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import uk.org.synotra.annotations.Copyright;
import uk.org.synotra.annotations.License;
import uk.org.synotra.template.annotations.Argument;
import uk.org.synotra.template.annotations.Macro;
import uk.org.synotra.template.macro.EmptyMacro;
import uk.org.synotra.template.macro.MacroManager;
import uk.org.synotra.template.model.MacroNode;
import uk.org.synotra.template.model.TableBlock;
import uk.org.synotra.template.model.Visitor;

@Macro( name = "listmacros",
		description = "List all installed macros",
		author = "Jane Doe"
)
@Copyright( author = "Jane Doe" )
@License( name = "GPL", version = "3 + Class Path Excemption" )
public class ListMacrosMacro
        extends EmptyMacro
{

	@Override
	public void visitMacro( Visitor visitor, MacroNode node )
	{
		TableBlock.Table table = new TableBlock.Table();
		TableBlock.Row headingRow = table.addRow();

		// The Arguments heading plus two horizontal spacers spans three columns, matching the
		// name, description and default value written for each argument.
		headingRow.addHeading( "MacroName" );
		headingRow.addHeading( "Description" );
		headingRow.addHeading( "Arguments" );
		headingRow.addHorizontalSpacer();
		headingRow.addHorizontalSpacer();
		headingRow.addHeading( "Author" );

		MacroManager manager = MacroManager.getInstance();
		List<String> macroNames = new ArrayList<String>( manager.getMacroNames() );
		// Sorting a copy leaves the manager's own key set untouched.
		Collections.sort( macroNames );
		for( String name : macroNames ) {
			Macro macro = MacroManager.getAnnotation( manager.getMacro( name ) );
			if( macro != null ) {
				TableBlock.Row row = table.addRow();
				row.addCell( macro.name() );
				row.addCell( macro.description() );

				Argument[] arguments = macro.arguments();
				if( arguments == null || arguments.length == 0 ) {
					// A macro without arguments still fills all three argument columns, so its
					// author stays in the last column.
					row.addCell();
					row.addHorizontalSpacer();
					row.addHorizontalSpacer();
				}
				else {
					row.addCell( arguments[0].name() );
					row.addCell( arguments[0].description() );
					row.addCell( arguments[0].defaultValue() );
				}

				row.addCell( macro.author() );

				// Every further argument gets its own row, with vertical spacers under name,
				// description and author. For example float, with side and clear, takes two rows,
				// and the second lists clear.
				for( int i = 1; i < arguments.length; i++ ) {
					row = table.addRow();
					row.addVerticalSpacer();
					row.addVerticalSpacer();
					row.addCell( arguments[i].name() );
					row.addCell( arguments[i].description() );
					row.addCell( arguments[i].defaultValue() );
					row.addVerticalSpacer();
				}
			}
		}

		visitor.visitTable( table );
	}

}
