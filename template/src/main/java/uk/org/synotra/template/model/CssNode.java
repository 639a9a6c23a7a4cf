package uk.org.synotra.template.model;

/**
 * A node that carries a CSS style and class.
 */
public interface CssNode
{

  String getStyle();

  String getClazz();

}
