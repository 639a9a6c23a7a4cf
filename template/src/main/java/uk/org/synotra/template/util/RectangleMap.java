package uk.org.synotra.template.util;

import java.awt.Rectangle;
import java.util.HashMap;

import uk.org.synotra.template.model.Node;

/**
 * A Map of Rectangles where each one will be created and added to this map on
 * demand. All this means is that calling new RectangleMap().get( node) will be
 * ok.
 */
public class RectangleMap
        extends HashMap<Node, Rectangle> {

    /**
     * Never returns null: a missing Node key gets a new empty Rectangle, which is stored and
     * returned. Non-Node or null keys throw. containsKey does not create entries.
     */
    @Override
    public Rectangle get(Object key) {
        if (key == null || !(key instanceof Node)) {
            throw new IllegalArgumentException("Key must be instance of Node");
        }
        Rectangle r = super.get(key);
        if (r == null) {
            Node node = Node.class.cast(key);
            r = new Rectangle();
            super.put(node, r);
        }
        return r;
    }

}
