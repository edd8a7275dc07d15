// Stand-in for the game server API's PermissionDefault (not the real server).
package org.bukkit.permissions;

public enum PermissionDefault {
    TRUE,
    FALSE,
    OP,
    NOT_OP;

    public boolean getValue(boolean op) {
        switch (this) {
            case TRUE:
                return true;
            case OP:
                return op;
            case NOT_OP:
                return !op;
            default:
                return false;
        }
    }

    /**
     * Reads plugin.yml's "default:" values (true, false, op, not op and their spellings).
     */
    public static PermissionDefault getByName(String name) {
        switch (name.toLowerCase().replaceAll("[^a-z!]", "")) {
            case "true":
                return TRUE;
            case "false":
                return FALSE;
            case "op":
            case "isop":
            case "operator":
            case "isoperator":
            case "admin":
            case "isadmin":
                return OP;
            case "!op":
            case "notop":
            case "!operator":
            case "notoperator":
            case "!admin":
            case "notadmin":
                return NOT_OP;
            default:
                return null;
        }
    }
}
