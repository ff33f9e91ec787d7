package app.database.dao

/** Marker interface */
internal interface ConsentDataMarker
