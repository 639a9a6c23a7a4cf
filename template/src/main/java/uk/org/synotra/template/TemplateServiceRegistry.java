package uk.org.synotra.template;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ServiceLoader;

import uk.org.synotra.util.mime.ContentType;

/**
 * The registry of every {@link TemplateService} that {@link ServiceLoader} finds, kept in load order.
 */
public class TemplateServiceRegistry
{

    private static TemplateServiceRegistry instance;

    public static synchronized TemplateServiceRegistry getInstance()
    {
        if( instance == null )
        {
            instance = new TemplateServiceRegistry();
        }
        return instance;
    }

    private final List<TemplateService> services = new ArrayList<>();

    private TemplateServiceRegistry()
    {
        for( TemplateService service : ServiceLoader.load( TemplateService.class ) )
        {
            services.add( service );
        }
    }

    /**
     * PARSABLE and RENDERABLE are met by a service of that type or of BOTH; BOTH only by BOTH.
     */
    private static boolean canDo( TemplateService service, TemplateService.ServiceType type )
    {
        TemplateService.ServiceType st = service.getServiceType();
        return st == type || (type != TemplateService.ServiceType.BOTH && st == TemplateService.ServiceType.BOTH);
    }

    private List<String> getNames( TemplateService.ServiceType type )
    {
        List<String> names = new ArrayList<>();
        for( TemplateService service : services )
        {
            if( canDo( service, type ) )
            {
                names.add( service.getName() );
            }
        }
        return names;
    }

    public List<String> getParserNames()
    {
        return getNames( TemplateService.ServiceType.PARSABLE );
    }

    public List<String> getRendererNames()
    {
        return getNames( TemplateService.ServiceType.RENDERABLE );
    }

    /**
     * @return the service of that name that can do type, else null
     */
    public TemplateService getTemplateService( String name, TemplateService.ServiceType type )
    {
        for( TemplateService service : services )
        {
            if( service.getName().equals( name ) && canDo( service, type ) )
            {
                return service;
            }
        }
        return null;
    }

    /**
     * @return the first service that can do type and declares the content type, else null
     */
    public TemplateService getFirstByContentType( ContentType contentType, TemplateService.ServiceType type )
    {
        for( TemplateService service : services )
        {
            if( contentType != null && canDo( service, type ) && Arrays.asList( service.getContentTypes() ).contains( contentType ) )
            {
                return service;
            }
        }
        return null;
    }

    /**
     * @return a new Parser from the parsing service of that name, else null
     */
    public Parser getParser( String name )
    {
        TemplateService service = getTemplateService( name, TemplateService.ServiceType.PARSABLE );
        return service == null ? null : service.createParser();
    }

}
