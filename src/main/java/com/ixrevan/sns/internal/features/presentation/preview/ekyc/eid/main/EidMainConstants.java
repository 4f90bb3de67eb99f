/*
 * An empty final class that declares no fields, methods or constructors.
 */
package com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.main;

public final class EidMainConstants {
}
