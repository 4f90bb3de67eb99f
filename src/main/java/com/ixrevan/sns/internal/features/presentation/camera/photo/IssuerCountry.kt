/*
 * Holds the data for an issuer country field: a title, placeholder text and selected country, each
 * of which may be null.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo

import com.ixrevan.sns.internal.features.presentation.country.CountryItem

data class IssuerCountry(val title: CharSequence?, val placeholder: CharSequence?, val selectedCountry: CountryItem?)
