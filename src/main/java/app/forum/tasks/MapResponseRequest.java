package app.forum.tasks;

/**
 * The request whose map reply HashMapConverter passes on; the converter takes it and reads
 * nothing from it.
 */
public class MapResponseRequest {}
