/*
 * A plain data holder describing one cart change: a target string, cart id, product id, new count,
 * and the former list position and count. The view models pass it through their count-changed
 * LiveData. A fresh instance has target null and every number at 0, which is what those LiveDatas
 * hold first.
 */
package com.belvevex.enterprise.viewmodel;

public class ProductViewModelNotifyEntity {
    private String target;
    private long cartId;
    private long productId;
    private long count;
    private int formerPosition;
    private long formerCount;

    public long getCartId() {
        return cartId;
    }

    public void setCartId(long cartId) {
        this.cartId = cartId;
    }

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public int getFormerPosition() {
        return formerPosition;
    }

    public void setFormerPosition(int formerPosition) {
        this.formerPosition = formerPosition;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public long getFormerCount() {
        return formerCount;
    }

    public void setFormerCount(long formerCount) {
        this.formerCount = formerCount;
    }

    /**
     * Builds a text of all six fields, with target in single quotes.
     */
    @Override
    public String toString() {
        return "ProductViewModelNotifyEntity{" +
                "target='" + target + '\'' +
                ", cartId=" + cartId +
                ", productId=" + productId +
                ", count=" + count +
                ", formerPosition=" + formerPosition +
                ", formerCount=" + formerCount +
                '}';
    }
}
