package com.syledor.tapatalkpro.directory.search;

/**
 * The explore search screen's model; the screen creates it and keeps nothing in it.
 */
public class ExploreModel {
}
