/*
 * Contract for an item tied to a link that can receive universal cards.
 */
package app.post.model;

public interface LinkItem  {
    void addCard(UniversalCard universalCard);

    String getLink();
}
