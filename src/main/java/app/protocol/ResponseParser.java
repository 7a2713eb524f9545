/*
 * Turns a packet into a result object and looks up response handlers by name.
 */
package app.protocol;

public interface ResponseParser {
    ResponseHandler resolve(String name);

    Object parse(SettingsStore packet);
}
