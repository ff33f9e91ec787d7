/*
 * Declares an empty interface with no members.
 */
package app.ui

interface ViewCallback
