/*
 * Describes a navigation target either as one URI string or as a type plus data pair.
 * isTargetAvailable accepts either form, and the getters expose the raw fields, with getUri
 * parsing the URI string.
 */
package com.evrevio.videopaper.newcommen.target;

import android.net.Uri;
import android.text.TextUtils;

public class TargetLink {

    public String targetUri;
    public String targetType;
    public String targetData;

    /**
     * A non-empty targetUri is enough; otherwise both targetType and targetData must be non-empty.
     * For example, a null uri with type set and empty data gives false.
     */
    public Boolean isTargetAvailable() {
        if (!TextUtils.isEmpty(targetUri)) {
            return true;
        } else {
            if (TextUtils.isEmpty(targetType) || TextUtils.isEmpty(targetData)) {
                return false;
            } else {
                return true;
            }
        }
    }

    public Uri getUri() {
        // A null targetUri gives null instead of being parsed; an empty string still reaches
        // Uri.parse.
        if (this.targetUri == null) {
            return null;
        }

        return Uri.parse(this.targetUri);
    }


    public String getUriString() {
        return this.targetUri;
    }

    public String getTargetType() {
        return this.targetType;
    }

    public String getTargetData() {
        return this.targetData;
    }
}
