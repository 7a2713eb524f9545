/*
 * Lists the three packet kinds; IqPacket passes iq's name to its superclass.
 */
package app.protocol;

public enum PacketKind {
    iq,
    presence,
    message
}
