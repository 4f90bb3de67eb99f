package com.ixrevan.sns.internal.core.analytics

/**
 * One part of an analytics event name; the parts of an event joined by "/" make its name.
 */
interface EventPart {
    val value: String
}

internal enum class Screen : EventPart {
    AgreementScreen, ConfirmationContactScreen, CountriesScreen, DocumentPreviewScreen,
    ESignAgreementScreen, ESignDataScreen, ESignDocumentPreviewScreen, ESignDocumentsScreen,
    MrtdTipsScreen, OopsActionScreen, OopsFatalScreen, OopsNetworkScreen, Other, OtpConfirmationScreen,
    PaymentMethodsBankCardUploadScreen, PaymentMethodsSelectorScreen, PoaInstructionsScreen, PoaUploadScreen,
    ProofOfAddressFormScreen, ProofOfAddressScreen, RestrictionsScreen, SystemDocumentPicker, SystemImagePicker;

    override val value: String get() = name
}

internal enum class Control : EventPart {
    AutocaptureSegmentedControl, CancelButton, CloseButton, ConfirmButton, ContinueButton, DeleteButton,
    DismissButton, DocumentField, DocumentSourceCamera, DocumentSourceGallery, InfoButton, ListItem,
    RetakeButton, RetryButton, SettingsButton, SkipButton, StartButton;

    override val value: String get() = name
}

internal enum class Popup : EventPart {
    EkycConfirmationPopup, MrtdExitPopup, NfcRequestPopup;

    override val value: String get() = name
}

internal enum class PrimaryAction : EventPart {
    FaceDetection, MlModelExecution, NfcScan;

    override val value: String get() = name
}

internal enum class PrimaryActionState : EventPart {
    Started, Completed, Failed;

    override val value: String get() = name
}

internal enum class NavigationAction : EventPart {
    Opened, Closed;

    override val value: String get() = name
}

/** The part of the SDK that an event is about. */
internal enum class Domain : EventPart {
    Sdk;

    override val value: String get() = name
}

/** What happened to the SDK. */
internal enum class SdkEvent : EventPart {
    Init;

    override val value: String get() = name
}

/** What happened to a control: a click, or a change of its value. */
internal enum class ControlAction : EventPart {
    Clicked, Changed;

    override val value: String get() = name
}

/**
 * Payload keys of the permissions event; several permission items may share one key.
 */
enum class PermissionPayload(override val value: String) : EventPart {
    CAMERA("camera"),
    MICROPHONE("microphone"),
    LOCATION("location"),
    NOTIFICATIONS("notifications"),
    WRITE_SYSTEM_SETTINGS("writeSystemSettings"),
}
