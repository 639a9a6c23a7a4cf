/*
 * Registers CSV as a template service that both parses and renders, handing out a new CsvParser or
 * CsvRenderer on every request so no parse or render state is shared between uses.
 */
package uk.org.synotra.template.services.csv;

import uk.org.synotra.annotations.Service;
import uk.org.synotra.template.Parser;
import uk.org.synotra.template.Renderer;
import uk.org.synotra.template.TemplateService;
import uk.org.synotra.template.util.AbstractTemplateService;
import uk.org.synotra.util.mime.ContentType;

@Service(TemplateService.class)
public class CSVService
        extends AbstractTemplateService
{

    public CSVService()
    {
        // ServiceType BOTH pairs with the two factory methods below, and TEXT_CSV is the declared
        // content type.
        super( TemplateService.ServiceType.BOTH, "CSV",
                "Comma Separated Format, complying to RFC4180", ContentType.TEXT_CSV
        );
    }

    @Override
    public Parser createParser()
    {
        return new CsvParser();
    }

    @Override
    public Renderer createRenderer()
    {
        return new CsvRenderer();
    }

}
