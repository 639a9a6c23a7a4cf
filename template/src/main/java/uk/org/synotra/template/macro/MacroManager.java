/*
 * Discovers MacroVisitor implementations through ServiceLoader at construction and indexes them by
 * the name in each class's @Macro annotation. Rendering dispatch and lookups go through that map,
 * and a lazily created shared instance is offered.
 */
package uk.org.synotra.template.macro;

import java.util.HashMap;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.Set;

import uk.org.synotra.template.annotations.Macro;
import uk.org.synotra.template.model.MacroNode;
import uk.org.synotra.template.model.Visitor;

public class MacroManager
{

	private static MacroManager instance;

	public static MacroManager getInstance()
	{
		if( instance == null ) {
			instance = new MacroManager();
		}
		return instance;
	}
	private ServiceLoader<MacroVisitor> loader;
	private Map<String, MacroVisitor> macros;

	public MacroManager()
	{
		loader = ServiceLoader.load( MacroVisitor.class );
		macros = new HashMap<String, MacroVisitor>();
		for( MacroVisitor macro : loader ) {
			Macro annotation = getAnnotation( macro );
			// When two providers share an annotation name, only the one loaded last stays in the
			// map.
			macros.put( annotation.name(), macro );
		}
	}

	public void visitMacro( Visitor visitor, MacroNode macro )
	{
		MacroVisitor macroVisitor = macros.get( macro.getName() );
		if( macroVisitor != null ) {
			// A node whose name matches no loaded macro is skipped without output.
			macroVisitor.visitMacro( visitor, macro );
		}
	}

	public Set<String> getMacroNames()
	{
		// This returns the map's live key view, not a copy.
		return macros.keySet();
	}

	public MacroVisitor getMacro( String name )
	{
		return macros.get( name );
	}

	public static Macro getAnnotation( MacroVisitor macro )
	{
		return macro == null ? null : macro.getClass().getAnnotation( Macro.class );

	}
}
