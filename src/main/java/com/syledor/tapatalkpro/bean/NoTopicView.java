package com.syledor.tapatalkpro.bean;

/**
 * The row a profile's topics or replies tab shows on its first page when the user posted nothing.
 */
public class NoTopicView {
}
