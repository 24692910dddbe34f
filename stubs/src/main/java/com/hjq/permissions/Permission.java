// Stand-in for XXPermissions' Permission names (com.hjq.permissions, served by no registry here).
package com.hjq.permissions;

import android.Manifest;

public final class Permission {
    public static final String CAMERA = Manifest.permission.CAMERA;

    private Permission() {
    }
}
