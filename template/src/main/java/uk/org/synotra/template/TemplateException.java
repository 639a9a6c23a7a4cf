package uk.org.synotra.template;

/**
 * Thrown when a template cannot be parsed or rendered.
 */
public class TemplateException
        extends Exception
{

    public TemplateException( String message )
    {
        super( message );
    }

}
