/*
 * Keeps a renderer's hints in a name-to-value map that a client sets and the rendering code reads
 * back, with typed lookups that fall back to a default.
 */
package uk.org.synotra.template.util;

import java.util.HashMap;
import java.util.Map;

import uk.org.synotra.template.Renderer;
import uk.org.synotra.template.model.Visitor;

/**
 * The base implementation of {@link Renderer} that provides base functionality
 * such as rendering hints etc
 */
public abstract class AbstractRenderer extends Visitor implements Renderer {

    /**
     * Hints set by a client program
     */
    private Map<String, Object> hints;

    @Override
    public final <T> T getRenderingHint(String name) {
        // No map exists until a hint is set or a map is supplied, so every lookup returns null
        // until then.
        if (hints == null) {
            return null;
        }
        return (T) hints.get(name);
    }

    @Override
    public final <T> T getRenderingHint(String name, final T defaultValue) {
        try {
            // A missing hint and a null value both give defaultValue, e.g. getRenderingHint("x",
            // false) with no map returns false.
            final T result = getRenderingHint(name);
            return result == null ? defaultValue : result;
        }
        catch (ClassCastException ex) {
            return defaultValue;
        }
    }

    @Override
    public final void setRenderingHint(String name, Object value) {
        if (hints == null) {
            // The map is made on the first write.
            hints = new HashMap<>();
        }
        hints.put(name, value);
    }

    @Override
    public final Map<String, Object> getRenderingHints() {
        // Returns the live map, or null if none was ever set; changes made to it change this
        // renderer's hints.
        return hints;
    }

    @Override
    public final void setRenderingHints(Map<String, Object> hints) {
        this.hints = hints;
    }
}
