/*
 * Lists the encodings a data object can report; BaseData.getFormat returns xml.
 */
package app.protocol;

public enum DataFormat {
    xml,
    json,
    bytes;

    private DataFormat() {
    }
}
