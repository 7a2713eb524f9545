/*
 * Software-update kind with no registered fields; ForceLevel ranks none, optional and force.
 */
package app.protocol;

public class UpdateSoftData extends BaseData {
    public DataKind getKind() {
        return DataKind.update_soft;
    }

    public static enum ForceLevel {
        none,
        optional,
        force;

        private ForceLevel() {
        }
    }
}
