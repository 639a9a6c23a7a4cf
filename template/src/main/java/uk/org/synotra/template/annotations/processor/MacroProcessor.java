/*
 * Compile-time annotation processor for @Macro. For each annotated element it finds the enclosing
 * type, turns that into its class file name and passes it to the inherited service registration
 * under the fixed MacroVisitor interface name.
 */
package uk.org.synotra.template.annotations.processor;

import java.lang.annotation.Annotation;

import javax.annotation.processing.SupportedAnnotationTypes;
import javax.annotation.processing.SupportedSourceVersion;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.Element;

import uk.org.synotra.template.annotations.Macro;
import uk.org.synotra.util.annotation.AbstractServiceProcessor;
import uk.org.synotra.util.javac.JavacUtils;

@SupportedAnnotationTypes(
{
	"uk.org.synotra.template.annotations.Macro"
})
@SupportedSourceVersion(SourceVersion.RELEASE_6)
public class MacroProcessor
        extends AbstractServiceProcessor
{

	protected Class<? extends Annotation> getAnnotationClass()
	{
		return Macro.class;
	}

	protected void processAnnotation( JavacUtils javac, Element element )
	{
		String serviceInterfaceName = "uk.org.synotra.template.macro.MacroVisitor";
		// Resolving the enclosing type means the registered name is always a class, whatever kind
		// of element carries the annotation.
		String servicesName = JavacUtils.getClassFileName( JavacUtils.findEnclosingTypeElement( element ) );
		registerService( javac, serviceInterfaceName, servicesName );
	}

	protected String getServiceName( String servicesName )
	{
		return "@Macro";
	}

}
