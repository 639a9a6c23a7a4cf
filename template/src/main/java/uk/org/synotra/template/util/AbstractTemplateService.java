/*
 * Holds the fixed description of a template service (its type, name, description and content
 * types), which a subclass constructor sets once. By default it refuses to create a parser or
 * renderer, so a subclass overrides only the side it supports.
 */
package uk.org.synotra.template.util;

import uk.org.synotra.template.Parser;
import uk.org.synotra.template.Renderer;
import uk.org.synotra.template.TemplateService;
import uk.org.synotra.util.mime.ContentType;

public class AbstractTemplateService
        implements TemplateService {

    private static final String UNSUPPORTED = "Not supported by this service";
    private final ServiceType serviceType;
    private final String name;
    private final String description;
    private final ContentType[] contentTypes;

    protected AbstractTemplateService(ServiceType serviceType, String name, String description, ContentType... contentTypes) {
        this.serviceType = serviceType;
        this.name = name;
        this.description = description;
        this.contentTypes = contentTypes;
    }

    @Override
    public final ServiceType getServiceType() {
        return serviceType;
    }

    @Override
    public final String getName() {
        return name;
    }

    @Override
    public final String getDescription() {
        return description;
    }

    @Override
    public final ContentType[] getContentTypes() {
        // The stored array itself is returned, so a caller's changes to it are seen by this
        // service.
        return contentTypes;
    }

    @Override
    public Parser createParser() {
        // Subclasses that can parse override this; otherwise every call throws.
        throw new UnsupportedOperationException(UNSUPPORTED);
    }

    @Override
    public Renderer createRenderer() {
        throw new UnsupportedOperationException(UNSUPPORTED);
    }

    @Override
    public String toString() {
        // Gives, for example, a.B[name="x",serviceType=PARSABLE].
        return String.format("%s[name=\"%s\",serviceType=%s]",
                             getClass().getName(),
                             getName(),
                             getServiceType());
    }

}
