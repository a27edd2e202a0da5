/*
 * Holds the planning cart. The process-wide PlanSingleCarLiveData maps product id to quantity, and
 * SingleProductLiveData maps a String form of the id to a ProductEntity. getProductList joins the
 * two, keeping only entities with a positive quantity. Most methods read the fields directly, so
 * getCarLiveData, and for product data getPlanProductListLiveData, must be called before
 * refreshData, updateProductCar, isEmpty, clearAll or getProductList.
 */
package com.belvevex.enterprise.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.belvevex.enterprise.entity.ProductEntity;

import java.util.ArrayList;

/**
 * 规划的时候，保存了购物车信息
 */
public class PlanProductListViewModel extends ViewModel {
    //    购物车信息,key是产品id,value是产品数量
    private PlanSingleCarLiveData singleCarLiveData;
    private SingleProductLiveData singleProductLiveData;
    //    购物车产品数量改变
    private MutableLiveData<ProductViewModelNotifyEntity> productCountChangedLiveData;

    /**
     * Returns the process-wide PlanSingleCarLiveData, so every plan view model shares one cart.
     */
    public PlanSingleCarLiveData getCarLiveData() {
        if (singleCarLiveData == null) {
            singleCarLiveData = PlanSingleCarLiveData.getInstance();
        }
        return singleCarLiveData;
    }

    /**
     * Caches the shared product map instance returned by SingleProductLiveData.getInstance.
     */
    public SingleProductLiveData getPlanProductListLiveData() {
        if (singleProductLiveData == null) {
            singleProductLiveData = SingleProductLiveData.getInstance();
        }
        return singleProductLiveData;
    }

    public MutableLiveData<ProductViewModelNotifyEntity> getProductCountChangedLiveData() {
        if (productCountChangedLiveData == null) {
            productCountChangedLiveData = new MutableLiveData<>();
            productCountChangedLiveData.setValue(new ProductViewModelNotifyEntity());
        }
        return productCountChangedLiveData;
    }

    public void refreshData() {
        singleCarLiveData.setValue(singleCarLiveData.getValue());
    }


    public void updateProductCar(long productId, long count) {
        if (singleCarLiveData == null || singleCarLiveData.getValue() == null) {
            return;
        }
        // A positive count stores the quantity and anything else removes the product. The same map
        // is then set again so observers are told.
        if (count > 0) {
            singleCarLiveData.getValue().put(productId, count);
        } else {
            singleCarLiveData.getValue().remove(productId);
        }
        singleCarLiveData.setValue(singleCarLiveData.getValue());
    }

    public boolean isEmpty() {
        if (singleCarLiveData == null || singleCarLiveData.getValue() == null) {
            return true;
        }
        return singleCarLiveData.getValue().isEmpty();
    }

    public void clearAll() {
        if (singleCarLiveData == null || singleCarLiveData.getValue() == null) {
            return;
        }
        // The cart is cleared and announced first. If the cart is missing, the method returns
        // early and the product map is not cleared either.
        singleCarLiveData.getValue().clear();
        singleCarLiveData.setValue(singleCarLiveData.getValue());

        // The product map is cleared only if its LiveData has already been fetched.
        if (singleProductLiveData == null || singleProductLiveData.getValue() == null) {
            return;
        }
        singleProductLiveData.getValue().clear();
        singleProductLiveData.setValue(singleProductLiveData.getValue());
    }

    public ArrayList<ProductEntity> getProductList() {
        ArrayList<ProductEntity> arrayList = new ArrayList<>();
        // This guard checks only the product map, and the loop below reads the cart field
        // directly, so getCarLiveData must already have been called.
        if (singleProductLiveData == null || singleProductLiveData.getValue() == null) {
            return arrayList;
        }

        for (Long key : singleCarLiveData.getValue().keySet()) {
            // Cart keys are Long but the product map uses String keys, so id 12 is looked up as
            // "12". The entity's own quantity, not the cart count, decides whether it is included.
            ProductEntity entity = singleProductLiveData.getValue().get(String.valueOf(key));
            if (entity != null && entity.getQuantity() > 0) {
                arrayList.add(entity);
            }
        }
        return arrayList;
    }

    public void updateProductList(ProductEntity entity) {
        // The key is the String form of the id, so an entity with the same id replaces the old
        // one. Observers are told afterwards.
        getPlanProductListLiveData().getValue().put(String.valueOf(entity.getId()), entity);
        getPlanProductListLiveData().setValue(getPlanProductListLiveData().getValue());
    }

    public int getTotalProductCount() {
        int totalCount = 0;
        if (getCarLiveData() == null || getCarLiveData().getValue() == null) {
            return totalCount;
        }
        // Adds up the cart quantities into an int. For example, {3:4, 7:1} gives 5.
        for (Long key : getCarLiveData().getValue().keySet()) {
            totalCount += getCarLiveData().getValue().get(key);

        }
        return totalCount;
    }

    public void notifyProductChanged(ProductViewModelNotifyEntity entity) {
        getProductCountChangedLiveData().setValue(entity);
    }
}
