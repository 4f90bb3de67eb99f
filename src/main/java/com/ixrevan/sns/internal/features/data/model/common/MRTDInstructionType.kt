/*
 * Lists the MRTD instruction types, each pairing a constant with the string it stands for.
 */
package com.ixrevan.sns.internal.features.data.model.common

/**
 * Current available types for MRTD Instruction Types
 */
internal enum class MRTDInstructionType(val value: String) {

    /**
     * `value` keeps the lower-camel spelling, not the constant's name.
     */
    ECard("eCard"),

    EPassportDataPage("ePassportDataPage"),

    EPassportBackCoverInside("ePassportBackCoverInside"),
    EPassportBackCoverOutside("ePassportBackCoverOutside"),
    EPassportFrontCoverInside("ePassportFrontCoverInside"),
    EPassportFrontCoverOutside("ePassportFrontCoverOutside");

}
