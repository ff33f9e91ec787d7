/*
 * Holds nullable UI settings that kotlinx.serialization encodes and decodes. Each field defaults
 * to null except the three close-dialog flags, which default to true.
 */
package com.selmemex.mobilesdk.model.configuration

import kotlinx.serialization.Serializable

/**
 * Property names serve as the serialized keys, so renaming one breaks decoding of existing data. A
 * key absent from the input takes the declared default, so an absent close-dialog flag reads as
 * true rather than null.
 */
@Serializable
public data class GlobalUIConfig(

    public var acceptBtnVisibility: Boolean? = null,

    public var acceptAllDialogEnabled: Boolean? = null,

    public var saveAndExitDialogEnabled: Boolean? = null,

    public var saveAndExitEnabled: Boolean? = null,

    public var denyBtnVisibility: Boolean? = null,

    public var denyAllDialogEnabled: Boolean? = null,

    public var denyAllAction: Int? = null,

    public var denyRestrictions: Int? = null,

    public var headerShowCloseBtn: Boolean? = true,

    public var closeDialogEnabledOnNotice: Boolean? = true,

    public var closeDialogEnabledOnManager: Boolean? = true,

    public var headerShowLogo: Boolean? = null,

    public var closeDialogEnabled: Boolean? = null,

    public var titleAlignment: String? = null,

    public var rejectAllFirstLayerVisibility: Boolean? = null,

    public var rejectAllSecondLayerVisibility: Boolean? = null,

    public var backToNoticeVisibility: Boolean? = null,

    public var androidCustomFont: CustomFontConfiguration? = null
)
