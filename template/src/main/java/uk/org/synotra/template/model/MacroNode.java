/*
 * A Section that holds a macro's name, a map of string properties and an ordered list of
 * positional arguments. visit passes the node to the Visitor's visitMacro.
 */
package uk.org.synotra.template.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MacroNode extends Section
{

  private String    name;
  /**
   * A HashMap does not keep insertion order. Setting a key that already exists replaces its value.
   */
  private Map<String, String> properties = new HashMap<>();
  private List<String>        arguments  = new ArrayList<>();

  public MacroNode() {

  }

  public MacroNode(String name) {
    setName(name);
  }

  /**
   * @return the name
   */
  public String getName() {
    return name;
  }

  /**
   * @param name the name to set
   */
  public void setName(String name) {
    this.name = name;
  }

  public final boolean contains(String key) {
    return properties.containsKey(key);
  }

  public final String get(String key) {
    return properties.get(key);
  }

  public final void set(String key, String value) {
    properties.put(key, value);
  }

  public final Set<Map.Entry<String, String>> getProperties() {
    // Returns the map's own entry view, so removing entries or setting values through it changes
    // this node's properties.
    return properties.entrySet();
  }

  public final boolean hasProperties() {
    return !properties.isEmpty();
  }

  public final int getPropertyCount() {
    return properties.size();
  }

  public final Set<String> getPropertyNames() {
    return properties.keySet();
  }

  public final boolean hasArguments() {
    return !arguments.isEmpty();
  }

  public final List<String> getArguments() {
    // Returns the list itself, so changes made by callers show up in getArgumentCount and
    // hasArguments.
    return arguments;
  }

  public final int getArgumentCount() {
    return arguments.size();
  }

  public final void addArgument(String argument) {
    arguments.add(argument);
  }

  @Override
  protected void toStringImpl(StringBuilder sb) {
    // A null name is written as the text null inside the quotes.
    sb.append(", name=\"").append(name).append("\", properties=").append(properties);
  }

  @Override
  public void visit(final Visitor visitor) {
    visitor.visitMacro(this);
  }

}
