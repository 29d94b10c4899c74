/*
 * Merges IPropertyJsonFormat and IPropertyJsonParse into one interface with no members of its own.
 */
package com.torvevo.pandatv.ui.util;

public interface IPropertyJson extends IPropertyJsonFormat, IPropertyJsonParse{
}
