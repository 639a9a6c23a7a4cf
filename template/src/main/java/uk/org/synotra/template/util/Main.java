/*
 * Command-line tool that parses source files with a template service and renders each one to a
 * file or to standard output, or prints the parsed Section. Arguments are read left to right: -p,
 * -r and -b pick services that stay in force for every later file, -o names the output for the
 * next file only, and any other argument is a source file handled with the choices made so far.
 * With no arguments it prints the usage text and the registered parser and renderer names.
 */
package uk.org.synotra.template.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

import uk.org.synotra.template.Renderer;
import uk.org.synotra.template.SimpleTemplateContext;
import uk.org.synotra.template.TemplateException;
import uk.org.synotra.template.TemplateService;
import uk.org.synotra.template.TemplateServiceRegistry;
import uk.org.synotra.template.model.Section;
import uk.org.synotra.util.io.FileUtils;
import uk.org.synotra.util.mime.ContentType;
import uk.org.synotra.util.string.StringUtils;

public class Main {

    private static final TemplateServiceRegistry registry = TemplateServiceRegistry.getInstance();

    private static void about() {
        System.out.println("Syntax: [-pNAME [-oNAME | -rNAME] NAME...]...\n"
                                 + "NAME   source file to parse, uses the file suffix to\n"
                                 + "       determine the Parser to use\n"
                                 + "-pName define the Parser to use (overrides ContentType if defined).\n"
                                 + "-oNAME define the output file and renderer based on content type.\n"
                                 + "       This overrides -r\n"
                                 + "-rNAME define the renderer to use (overridden by -o)\n"
                                 + "-bNAME define both the Parser and Renderer using the same\n"
                                 + "       TemplateService\n");

        System.out.println("Available Parsers's:");
        for (String parser : registry.getParserNames()) {
            System.out.println("  " + parser);
        }

        System.out.println("Available Renderers's:");
        for (String renderer : registry.getRendererNames()) {
            System.out.println("  " + renderer);
        }
    }

    public static void main(String... args) throws FileNotFoundException, IOException, TemplateException {
        if (args.length == 0) {
            about();
        }
        else {
            run(args);
        }
    }

    private static void run(String... args) throws FileNotFoundException, IOException, TemplateException {
        TemplateService parser = null;
        TemplateService renderer = null;
        File output = null;

        for (String arg : args) {
            // Options are matched by prefix, and the rest of the argument is the service name, so
            // -pfoo looks up the service foo.
            if (arg.startsWith("-p")) {
                String name = arg.substring(2);
                parser = registry.getTemplateService(name, TemplateService.ServiceType.PARSABLE);
                if (parser == null) {
                    System.err.printf("Failed to locate parsing service %s\n", name);
                    // An unknown service name ends the whole run, even if earlier files were
                    // already rendered.
                    System.exit(999);
                }
            }
            else if (arg.startsWith("-r")) {
                String name = arg.substring(2);
                renderer = registry.getTemplateService(name, TemplateService.ServiceType.RENDERABLE);
                if (renderer == null) {
                    System.err.printf("Failed to locate rendering service %s\n", name);
                    System.exit(999);
                }
            }
            else if (arg.startsWith("-b")) {
                String name = arg.substring(2);
                // -b needs a service of type BOTH and uses it for both parsing and rendering; a
                // later -p or -r replaces just one side.
                parser = registry.getTemplateService(name, TemplateService.ServiceType.BOTH);
                if (parser == null) {
                    System.err.printf("Failed to locate service %s\n", name);
                    System.exit(999);
                }
                renderer = parser;
            }
            else if (arg.startsWith("-o")) {
                // The output file is only remembered here; nothing is written until the next
                // source file argument.
                output = new File(arg.substring(2));
            }
            else {
                render(new File(arg), parser, renderer, output);
                // Cleared so an output file applies to one source only; e.g. -oa.html x.txt y.txt
                // writes x.txt to a.html, while y.txt goes to standard output.
                output = null;
            }
        }
    }

    private static void render(File source,
                               final TemplateService parser,
                               final TemplateService renderer,
                               File output) throws FileNotFoundException, IOException, TemplateException {

        TemplateService ps = parser;
        // Without -p or -b, the parser is chosen per file from the source name's suffix through
        // ContentType.getSuffix, taking the first parsing service registered for it.
        if (ps == null) {
            ps = registry.getFirstByContentType(ContentType.getSuffix(StringUtils.getFileSuffix(source.getName())),
                                                TemplateService.ServiceType.PARSABLE);
        }
        if (ps == null) {
            System.err.printf("No TemplateService registered to handle %s\n", source);
            System.exit(999);
        }

        // Load the file
        StringBuilder sb = FileUtils.read(new FileReader(source));
        // The whole file is read into memory and parsed from a string, with a new parser for each
        // file.
        Section section = ps.createParser().parse(sb.toString());

        // Now for the renderer
        TemplateService rs = renderer;
        // An output file picks the renderer from its own suffix, ahead of any -r or -b choice.
        if (output != null) {
            rs = registry.getFirstByContentType(ContentType.getSuffix(StringUtils.getFileSuffix(output.getName())),
                                                TemplateService.ServiceType.RENDERABLE);
            // A suffix that no renderer takes leaves the -r choice in place.
            if (rs == null) {
                rs = renderer;
            }
        }

        // If none set just dump the Section to stdout
        if (rs == null) {
            // Prints the Section through its toString, so the tool still shows the parse result
            // when no renderer is chosen.
            System.out.println(section);
        }
        else {
            // Render to our stream
            SimpleTemplateContext ctx = new SimpleTemplateContext();
            // Each file gets a new renderer and an empty SimpleTemplateContext.
            Renderer r = rs.createRenderer();
            r.setContext(ctx);
            Writer pw = null;
            if (output == null) {
                // Without -o the render goes to memory and is printed only once it is complete.
                pw = new StringWriter();
            }
            else {
                pw = new FileWriter(output);
            }
            try {
                r.render(section, pw);
            }
            catch (RuntimeException ex) {
                // The file writer is closed on a failed render too.
                pw.close();
                throw ex;
            }

            // Write the result
            if (output == null) {
                System.out.println(pw.toString());
            }
            else {
                // Closing the FileWriter flushes the rendered text to the file; the in-memory
                // writer needs no close.
                pw.close();
            }
        }
    }

}
