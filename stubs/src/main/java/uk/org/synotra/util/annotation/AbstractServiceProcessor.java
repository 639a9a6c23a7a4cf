/*
 * Stand-in for the maker's util library (uk.org.synotra.util), which is not to be had: an annotation
 * processor that hands each annotated element to its subclass, collects the service registrations
 * that the subclass makes, and writes them as META-INF/services files when processing is over.
 */
package uk.org.synotra.util.annotation;

import java.io.IOException;
import java.io.Writer;
import java.lang.annotation.Annotation;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.lang.model.element.Element;
import javax.lang.model.element.TypeElement;
import javax.tools.Diagnostic;
import javax.tools.StandardLocation;

import uk.org.synotra.util.javac.JavacUtils;

public abstract class AbstractServiceProcessor
        extends AbstractProcessor
{

    /**
     * Class names registered under each service interface name
     */
    private final Map<String, Set<String>> services = new LinkedHashMap<>();

    protected abstract Class<? extends Annotation> getAnnotationClass();

    protected abstract void processAnnotation( JavacUtils javac, Element element );

    protected abstract String getServiceName( String className );

    @Override
    public boolean process( Set<? extends TypeElement> annotations, RoundEnvironment roundEnv )
    {
        JavacUtils javac = new JavacUtils( processingEnv );
        for( Element element : roundEnv.getElementsAnnotatedWith( getAnnotationClass() ) ) {
            processAnnotation( javac, element );
        }
        if( roundEnv.processingOver() ) {
            writeServices( javac );
        }
        return false;
    }

    protected void registerService( JavacUtils javac, String serviceInterfaceName, String className )
    {
        services.computeIfAbsent( serviceInterfaceName, k -> new TreeSet<>() ).add( className );
        javac.getProcessingEnvironment().getMessager().printMessage( Diagnostic.Kind.NOTE,
                String.format( "Registered %s %s as %s", getServiceName( className ), className, serviceInterfaceName ) );
    }

    private void writeServices( JavacUtils javac )
    {
        for( Map.Entry<String, Set<String>> service : services.entrySet() ) {
            try( Writer w = javac.getProcessingEnvironment().getFiler()
                    .createResource( StandardLocation.CLASS_OUTPUT, "", "META-INF/services/" + service.getKey() )
                    .openWriter() ) {
                for( String className : service.getValue() ) {
                    w.write( className + "\n" );
                }
            }
            catch( IOException ex ) {
                javac.getProcessingEnvironment().getMessager().printMessage( Diagnostic.Kind.ERROR,
                        "Cannot write META-INF/services/" + service.getKey() + ": " + ex );
            }
        }
    }

}
