/*
 * Turns a device location into an encrypted request body. The coordinates and accuracy are
 * serialized to JSON, encrypted with a key taken from the supplied secret, Base64-encoded and
 * wrapped in a one-entry JSON object, whose UTF-8 bytes form the result.
 */
package com.ixrevan.sns.internal.features.domain.geo;

import android.util.Base64;

import com.ixrevan.sns.internal.core.common.CryptoUtils;
import com.ixrevan.sns.internal.features.data.model.geo.EncodedLocation;
import com.ixrevan.sns.internal.features.data.model.geo.Location2;

import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import kotlinx.serialization.SerializationStrategy;
import kotlinx.serialization.StringFormat;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.internal.LinkedHashMapSerializer;
import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.json.Json;

public final class EncodeLocationUseCase {
    public final Json json;

    public EncodeLocationUseCase(Json json) {
        this.json = json;
    }

    /**
     * The declared cryptography exceptions are not caught here, so they reach the caller.
     */
    public final EncodedLocation encode(String secret, Location2 location) throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        // Only latitude, longitude and accuracy are carried over from the location.
        LocationPayload locationPayload = new LocationPayload(location.lat, location.lon, location.accuracy);
        StringFormat format = this.json;
        format.getSerializersModule();
        String payloadJson = format.encodeToString((SerializationStrategy) LocationPayload.Companion.serializer(), locationPayload);
        // the last 16 characters of the secret are used as the encryption key
        String keySource = StringsKt.takeLast(secret, 16);
        Charset charset = Charsets.UTF_8;
        // A secret shorter than 16 characters is used whole, and non-ASCII characters take several
        // UTF-8 bytes, so the key length depends on the secret. Sixteen ASCII characters give a
        // 16-byte key.
        byte[] keyBytes = keySource.getBytes(charset);
        // NO_WRAP keeps the Base64 text on one line, so the body becomes a single JSON object of
        // the form {"data":"..."}.
        Map body = MapsKt.mapOf(TuplesKt.to("data", Base64.encodeToString(CryptoUtils.encrypt(payloadJson.getBytes(charset), keyBytes), Base64.NO_WRAP)));
        StringFormat bodyFormat = this.json;
        bodyFormat.getSerializersModule();
        StringSerializer stringSerializer = StringSerializer.INSTANCE;
        // The map serializer accepts nullable string values, matching the Map built above.
        String encodedBody = bodyFormat.encodeToString((SerializationStrategy) new LinkedHashMapSerializer<>(stringSerializer, BuiltinSerializersKt.getNullable(stringSerializer)), body);
        return new EncodedLocation(encodedBody.getBytes(charset));
    }
}
