/*
 * Stand-in for the maker's util library (uk.org.synotra.util), which is not to be had. AbstractParser
 * extends it and uses none of its members, so it is empty.
 */
package uk.org.synotra.util.collections;

public abstract class ConcurrencySupport
{
}
