/*
 * Empty marker interface: implementing types gain no members from it.
 */
package app.privacy

interface PrivacyMarker
