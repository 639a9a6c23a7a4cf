package uk.org.synotra.template;

import java.io.StringWriter;

import uk.org.synotra.template.model.Section;

/**
 * Parses and renders through the registry, the way Main joins the services.
 */
final class Templates
{

    static final TemplateServiceRegistry REGISTRY = TemplateServiceRegistry.getInstance();

    private Templates()
    {
    }

    static Section parse( String service, String text ) throws Exception
    {
        return REGISTRY.getTemplateService( service, TemplateService.ServiceType.PARSABLE ).createParser().parse( text );
    }

    static String render( String service, Section section )
    {
        Renderer r = REGISTRY.getTemplateService( service, TemplateService.ServiceType.RENDERABLE ).createRenderer();
        r.setContext( new SimpleTemplateContext() );
        StringWriter w = new StringWriter();
        r.render( section, w );
        return w.toString();
    }

    static String convert( String from, String to, String text ) throws Exception
    {
        return render( to, parse( from, text ) );
    }

}
