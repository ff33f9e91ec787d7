package tcstring.core

/**
 * Marker interface for TC string segments.
 */
interface TcSegment
