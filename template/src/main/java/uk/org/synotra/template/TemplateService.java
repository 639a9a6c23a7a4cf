package uk.org.synotra.template;

import uk.org.synotra.util.mime.ContentType;

/**
 * A format that can be parsed, rendered or both, found through the {@link TemplateServiceRegistry}.
 */
public interface TemplateService
{

    enum ServiceType
    {

        PARSABLE,
        RENDERABLE,
        BOTH

    }

    ServiceType getServiceType();

    String getName();

    String getDescription();

    ContentType[] getContentTypes();

    Parser createParser();

    Renderer createRenderer();

}
