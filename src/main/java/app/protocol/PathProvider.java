/*
 * Supplies a single path string on request.
 */
package app.protocol;

public interface PathProvider
{
	String getPath();
}
