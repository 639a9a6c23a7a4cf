/*
 * Manual check of the TeX math path. It parses one expression and prints the resulting Section,
 * then runs a layout pass and an image pass over it using the graphics of a 300 by 300 image.
 * Finally it shows that image in a window.
 */
package uk.org.synotra.template.util;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;

import uk.org.synotra.template.model.Section;
import uk.org.synotra.template.model.Visitor;
import uk.org.synotra.template.services.tex.TexMathParser;
import uk.org.synotra.template.services.tex.layout.ImageVisitor;
import uk.org.synotra.template.services.tex.layout.LayoutVisitor;

public class Test {

    public static void main(String... args) throws Exception {
        final Section section = new TexMathParser().parse("-b \\sqrt{b2 - 4ac}");
        System.out.printf("\n%s\n\n", section);

        final LayoutVisitor layout = new LayoutVisitor();
        final BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_3BYTE_BGR);
        final Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(Color.white);
        // Fills the whole image white before anything is drawn; the size matches the image.
        g.fillRect(0, 0, 300, 300);
        g.setColor(Color.black);
        g.setFont(new Font("Times", Font.PLAIN, 14));
        // The layout visitor receives the graphics with antialiasing, colour and font already set.
        layout.setGraphics(g);

        // Create a Visitor that does nothing.
        Visitor v = new Visitor() {
        };

        // The layout visitor is attached to the otherwise empty visitor v before the first walk.
        LayoutVisitor.setInstance(v, layout);
        section.visit(v);

        System.out.println("\n========================================\n");

        // The image pass is built from the same LayoutVisitor and runs only after the layout walk.
        ImageVisitor.setInstance(v, new ImageVisitor(layout));
        section.visit(v);

        JLabel label = new JLabel(new ImageIcon(image));
        JFrame frame = new JFrame("Output");
        // Closing the window ends the program.
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().add(label);
        frame.pack();
        frame.setVisible(true);

    }
}
