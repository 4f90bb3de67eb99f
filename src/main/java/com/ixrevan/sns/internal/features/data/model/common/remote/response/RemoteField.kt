package com.ixrevan.sns.internal.features.data.model.common.remote.response

/**
 * A field of a form as the server's config describes it.
 */
data class RemoteField(
    @JvmField val id: String? = null,
    @JvmField val name: String? = null,
    @JvmField val label: String? = null,
    @JvmField val type: String? = null,
    @JvmField val isRequired: Boolean? = null,
    @JvmField val description: String? = null,
    @JvmField val hint: String? = null,
    @JvmField val example: String? = null,
    @JvmField val options: List<RemoteSelectItem>? = null,
    @JvmField val format: String? = null,
    @JvmField val min: String? = null,
)

data class RemoteSelectItem(
    @JvmField val value: String? = null,
    @JvmField val title: String? = null,
    @JvmField val description: String? = null,
)
