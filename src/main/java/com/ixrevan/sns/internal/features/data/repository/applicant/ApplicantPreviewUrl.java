package com.ixrevan.sns.internal.features.data.repository.applicant;

import kotlin.jvm.functions.Function1;

/**
 * A function that turns a resource path into its applicant preview path.
 */
public final class ApplicantPreviewUrl implements Function1 {
    // Converts a given path into a preview urlPath
    public static String toPreviewPath(String path) {
        // The path is appended unescaped. For example, "a.png" gives
        // "resources/sdk/applicant/resources/a.png?preview=true", and a null path gives "null".
        return "resources/sdk/applicant/resources/" + path + "?preview=true";
    }

    @Override
    public final Object invoke(Object path) {
        // Any argument that is not a String fails the cast.
        return toPreviewPath((String) path);
    }
}
