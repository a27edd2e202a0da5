/*
 * A plain bean with boxed Long fields, so either value may be null when unset. ProductEntity's
 * primitive long fields default to 0 instead.
 */
package com.belvevex.enterprise.entity;

/**
 * A product in a plan and the quantity planned for it.
 */
public class PlanEntity {

    private Long itemsProductId;
    private Long itemsProductQuantity;

    public Long getItemsProductId() {
        return itemsProductId;
    }

    public void setItemsProductId(Long itemsProductId) {
        this.itemsProductId = itemsProductId;
    }

    public Long getItemsProductQuantity() {
        return itemsProductQuantity;
    }

    public void setItemsProductQuantity(Long itemsProductQuantity) {
        this.itemsProductQuantity = itemsProductQuantity;
    }
}
