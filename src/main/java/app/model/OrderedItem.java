/*
 * Items that carry a mutable long list order and a string key.
 */
package app.model;

public interface  OrderedItem {
    long getListOrder();

    void setListOrder(long listOrder);

    String getOrderKey();
}
