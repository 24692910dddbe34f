/*
 * Turns a PPCS result into console text: a non-negative code is a session handle, a few known
 * negatives get their name, and any other negative becomes a generic error.
 */
package com.brirolin.core.camera.base.tookit;

/**
 * Readable names of PPCS results for the console.
 */
public class PpcsStatusMapping {

    public static String readable(int code) {
        // Zero counts as success too, reading "SUCCESSFUL, session 0".
        if (code >= 0) {
            return "SUCCESSFUL, session " + code;
        }
        switch (code) {
            case -2: return "ALREADY_INITIALIZED (-2)";
            case -3: return "TIME_OUT (-3)";
            case -6: return "DEVICE_NOT_ONLINE (-6)";
            case -11: return "INVALID_SESSION_HANDLE (-11)";
            case -12: return "SESSION_CLOSED_REMOTE (-12)";
            case -13: return "SESSION_CLOSED_TIMEOUT (-13)";
            case -17: return "MAX_SESSION (-17)";
            default: return "ERROR (" + code + ")";
        }
    }
}
