/*
 * Stand-in for the maker's util library (uk.org.synotra.util), which is not to be had: wraps the
 * annotation processing environment for AbstractServiceProcessor.
 */
package uk.org.synotra.util.javac;

import javax.annotation.processing.ProcessingEnvironment;
import javax.lang.model.element.Element;
import javax.lang.model.element.TypeElement;

public class JavacUtils
{

    private final ProcessingEnvironment processingEnv;

    public JavacUtils( ProcessingEnvironment processingEnv )
    {
        this.processingEnv = processingEnv;
    }

    public ProcessingEnvironment getProcessingEnvironment()
    {
        return processingEnv;
    }

    /**
     * @return the element itself when it is a type, else its nearest enclosing type
     */
    public static TypeElement findEnclosingTypeElement( Element element )
    {
        Element e = element;
        while( e != null && !(e instanceof TypeElement) ) {
            e = e.getEnclosingElement();
        }
        return (TypeElement) e;
    }

    /**
     * @return the binary name of the type, nested types joined with '$'
     */
    public static String getClassFileName( TypeElement type )
    {
        Element outer = type.getEnclosingElement();
        return outer instanceof TypeElement
               ? getClassFileName( (TypeElement) outer ) + '$' + type.getSimpleName()
               : type.getQualifiedName().toString();
    }

}
