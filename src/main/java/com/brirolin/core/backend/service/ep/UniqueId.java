package com.brirolin.core.backend.service.ep;

import android.content.Context;
import android.text.TextUtils;

import com.brirolin.base.toolkit.PreferenceUtil;

import java.util.UUID;

/** An id of this installation, made once and kept in the SDK preferences. */
public class UniqueId {
    private static final String KEY = "unique_id";
    private final Context context;

    public UniqueId(Context context) {
        this.context = context;
    }

    public String getId() {
        String id = PreferenceUtil.getString(context, KEY);
        // Made on first read and kept until the SDK preferences are cleared.
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            PreferenceUtil.setString(context, KEY, id);
        }
        return id;
    }
}
