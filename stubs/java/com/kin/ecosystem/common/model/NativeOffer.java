/* Stand-in for the Kin ecosystem SDK (refused by the registry): called members only. */
package com.kin.ecosystem.common.model;

/** An offer the app lists in the marketplace: an EARN task or a SPEND item. Offers match on id. */
public abstract class NativeOffer {
    public enum OfferType { EARN, SPEND }

    public static final OfferType EARN = OfferType.EARN;
    public static final OfferType SPEND = OfferType.SPEND;

    private final String id;
    private int amount;
    private String title, description, image;

    public NativeOffer(String id) { this.id = id; }

    public abstract OfferType getOfferType();

    public String getId() { return id; }

    public NativeOffer setAmount(int amount) { this.amount = amount; return this; }

    public NativeOffer setTitle(String title) { this.title = title; return this; }

    public NativeOffer setDescription(String description) { this.description = description; return this; }

    public NativeOffer setImage(String image) { this.image = image; return this; }
}
