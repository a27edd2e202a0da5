/*
 * Holds the main cart, the shared SingleCarLiveData mapping product id to quantity, plus two
 * notifier LiveDatas: one for count changes and one for deleted product ids. Cart edits change the
 * shared map in place and then set it again so observers are told. refreshData, updateProductCar,
 * isEmpty and clearAll read the field directly, so getCarLiveData must be called before them.
 */
package com.belvevex.enterprise.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class ProductViewModel extends ViewModel {
    //    购物车信息,key是产品id,value是产品数量
    private SingleCarLiveData singleCarLiveData;
    //    购物车产品数量改变
    private MutableLiveData<ProductViewModelNotifyEntity> productCountChangedLiveData;
    //    购物车产品删除
    private MutableLiveData<Long> deleteProductLiveData;

    public SingleCarLiveData getCarLiveData() {
        if (singleCarLiveData == null) {
            singleCarLiveData = SingleCarLiveData.getInstance();
        }
        return singleCarLiveData;
    }

    public MutableLiveData<ProductViewModelNotifyEntity> getProductCountChangedLiveData() {
        if (productCountChangedLiveData == null) {
            productCountChangedLiveData = new MutableLiveData<>();
            productCountChangedLiveData.setValue(new ProductViewModelNotifyEntity());
        }
        return productCountChangedLiveData;
    }

    /**
     * Starts at 0L, so an observer receives 0 when it first attaches, before any real delete.
     */
    public MutableLiveData<Long> getDeleteProductLiveData() {
        if (deleteProductLiveData == null) {
            deleteProductLiveData = new MutableLiveData<>();
            deleteProductLiveData.setValue(0L);
        }
        return deleteProductLiveData;
    }

    public void refreshData() {
        singleCarLiveData.setValue(singleCarLiveData.getValue());
    }


    public void updateProductCar(long productId, long count) {
        // Negative product ids are ignored, unlike in the other cart view models.
        if (productId < 0 || singleCarLiveData == null || singleCarLiveData.getValue() == null) {
            return;
        }
        // A positive count stores the quantity and anything else removes the product. Each branch
        // then announces the same map.
        if (count > 0) {
            singleCarLiveData.getValue().put(productId, count);
            singleCarLiveData.setValue(singleCarLiveData.getValue());
        } else {
            singleCarLiveData.getValue().remove(productId);
            singleCarLiveData.setValue(singleCarLiveData.getValue());
        }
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
        singleCarLiveData.getValue().clear();
        singleCarLiveData.setValue(singleCarLiveData.getValue());
    }

    public int getTotalProductCount() {
        int totalCount = 0;
        if (getCarLiveData() == null || getCarLiveData().getValue() == null) {
            return totalCount;
        }
        // Sums all quantities into an int. For example, {1:2, 4:3} gives 5.
        for (Long key : getCarLiveData().getValue().keySet()) {
            totalCount += getCarLiveData().getValue().get(key);

        }
        return totalCount;
    }

    public void notifyProductChanged(ProductViewModelNotifyEntity entity) {
        getProductCountChangedLiveData().setValue(entity);
    }

    /**
     * Sets the deleted id on the main thread, so its observers react.
     */
    public void notifyProductDelete(long productId) {
        getDeleteProductLiveData().setValue(productId);
    }
}
