/*
 * Holds one button's styling as nullable color strings, a shape name and a shadow flag, and
 * serializes with kotlinx, so every field may be absent from the input. The companion supplies
 * built-in styles for four buttons (save-and-exit, manage-settings, deny and accept), each in a
 * normal and a dark variant. Callers reach these only through the four public getters, which pick
 * the variant from a dark-mode flag; the private builders return a fresh instance on each call.
 */
package com.selmemex.mobilesdk.model.configuration

import kotlinx.serialization.Serializable

@Serializable
data class ButtonConfig(
    val bgColor: String? = null,
    val strokeColor: String? = null,
    val textColor: String? = null,
    val borderShape: String? = null,
    val showShadow: Boolean? = null
) {
    /**
     * The companion is named and internal, so these defaults are reachable as
     * ButtonConfig.getAcceptButton(...) only within the module.
     */
    internal companion object DefaultButton {

        /**
         * Colors mix six- and eight-digit hex forms, and every default uses the rounded shape.
         */
        private fun saveAndExitBtnNormalMode() = ButtonConfig(
            bgColor = "#ffffff",
            strokeColor = "#FFF68D2E",
            textColor = "#FFF68D2E",
            borderShape = "rounded",
            showShadow = false
        )

        private fun manageSettingsBtnNormalMode() = ButtonConfig(
            bgColor = "#ffffff",
            strokeColor = "#FFF68D2E",
            textColor = "#FFF68D2E",
            borderShape = "rounded",
            showShadow = true
        )

        private fun denyBtnNormalMode() = ButtonConfig(
            bgColor = "#ffffff",
            strokeColor = "#4a4949",
            textColor = "#000000",
            borderShape = "rounded",
            showShadow = true
        )

        private fun acceptBtnNormalMode() = ButtonConfig(
            bgColor = "#FFF68D2E",
            strokeColor = "#FFF68D2E",
            textColor = "#ffffff",
            borderShape = "rounded",
            showShadow = false
        )

        private fun saveAndExitBtnDarkMode() = ButtonConfig(
            bgColor = "#000000",
            strokeColor = "#FFF68D2E",
            textColor = "#FFF68D2E",
            borderShape = "rounded",
            showShadow = false
        )

        private fun manageSettingsBtnDarkMode() = ButtonConfig(
            bgColor = "#000000",
            strokeColor = "#FFF68D2E",
            textColor = "#FFF68D2E",
            borderShape = "rounded",
            showShadow = true
        )

        /**
         * Dark deny's stroke differs from every other dark stroke and equals its own text color.
         */
        private fun denyBtnDarkMode() = ButtonConfig(
            bgColor = "#000000",
            strokeColor = "#ffffff",
            textColor = "#ffffff",
            borderShape = "rounded",
            showShadow = true
        )

        private fun acceptBtnDarkMode() = ButtonConfig(
            bgColor = "#FFF68D2E",
            strokeColor = "#FFF68D2E",
            textColor = "#ffffff",
            borderShape = "rounded",
            showShadow = false
        )

        /**
         * For example, getSaveAndExitButton(true) returns the dark variant and false returns the
         * normal one; the two differ only in background.
         */
        fun getSaveAndExitButton(isDarkMode: Boolean): ButtonConfig {
            return if (isDarkMode) saveAndExitBtnDarkMode()
            else saveAndExitBtnNormalMode()
        }

        fun getManageSettingsButton(isDarkMode: Boolean): ButtonConfig {
            return if (isDarkMode) manageSettingsBtnDarkMode()
            else manageSettingsBtnNormalMode()
        }

        fun getDenyButton(isDarkMode: Boolean): ButtonConfig {
            return if (isDarkMode) denyBtnDarkMode()
            else denyBtnNormalMode()
        }

        /**
         * Accept's normal and dark variants are identical, so the flag has no visible effect here.
         */
        fun getAcceptButton(isDarkMode: Boolean): ButtonConfig {
            return if (isDarkMode) acceptBtnDarkMode()
            else acceptBtnNormalMode()
        }
    }
}
