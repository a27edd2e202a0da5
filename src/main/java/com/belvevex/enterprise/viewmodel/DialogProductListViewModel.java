/*
 * Holds the dialog's cart by joining two maps: a product id to quantity map shared by the whole
 * process, and a PlanEntity map keyed by ItemsProductId. Changes edit the shared map in place and
 * then set the same map again so observers are told. updateProductCar, isEmpty and clearAll read
 * the field directly, so they do nothing or report empty until getDialogSingleCarLiveData has been
 * called. refreshData also needs that getter to run first.
 */
package com.belvevex.enterprise.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.belvevex.enterprise.entity.PlanEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 弹窗购物车信息
 */
public class DialogProductListViewModel extends ViewModel {
    private DialogSingleCarLiveData dialogSingleCarLiveData;
    private MutableLiveData<ProductViewModelNotifyEntity> dialogProductCountChangedLiveData;

    //key = PlanEntity#ItemsProductId，value = PlanEntity
    private MutableLiveData<Map<Long, PlanEntity>> planSetLiveData;

    /**
     * Caches the process-wide instance, so every instance of this view model sees the same
     * quantities.
     */
    public DialogSingleCarLiveData getDialogSingleCarLiveData() {
        if (dialogSingleCarLiveData == null) {
            dialogSingleCarLiveData = DialogSingleCarLiveData.getInstance();
        }
        return dialogSingleCarLiveData;
    }

    public MutableLiveData<ProductViewModelNotifyEntity> getDialogProductCountChangedLiveData() {
        if (dialogProductCountChangedLiveData == null) {
            dialogProductCountChangedLiveData = new MutableLiveData<>();
            dialogProductCountChangedLiveData.setValue(new ProductViewModelNotifyEntity());
        }
        return dialogProductCountChangedLiveData;
    }

    /**
     * Starts with an empty HashMap so putPlanEntity2Map can put entries without a null check.
     */
    public MutableLiveData<Map<Long, PlanEntity>> getPlanSetLiveData() {
        if (planSetLiveData == null) {
            planSetLiveData = new MutableLiveData<>();
            planSetLiveData.setValue(new HashMap<>());
        }
        return planSetLiveData;
    }

    /**
     * A null entity is ignored and a repeated id replaces the earlier entity. Observers are not
     * told, because setValue is never called here.
     */
    public void putPlanEntity2Map(PlanEntity planEntity) {
        if (planEntity == null) return;
        Map<Long, PlanEntity> map = getPlanSetLiveData().getValue();
        map.put(planEntity.getItemsProductId(), planEntity);
    }

    /**
     * 根据填入的map 构造 基础的PlanEntity
     *
     * @return ArrayList<PlanEntity>
     */
    public ArrayList<PlanEntity> buildPlanEntityList() {
        ArrayList<PlanEntity> arrayList = new ArrayList<>();
        Map<Long, Long> countMap = getDialogSingleCarLiveData().getValue();
        Map<Long, PlanEntity> planMap = getPlanSetLiveData().getValue();
        if (countMap == null || planMap == null) {
            return arrayList;
        }
        // Walks the cart's ids and skips any id with no PlanEntity. The stored entity is edited in
        // place with the cart quantity. For example, cart {5:2, 9:1} with plans {5:A} gives [A],
        // with A's quantity set to 2.
        for (Long key : countMap.keySet()) {
            PlanEntity planEntity = planMap.get(key);
            if (planEntity == null) {
                continue;
            }
            planEntity.setItemsProductQuantity(countMap.get(key));
            arrayList.add(planEntity);
        }

        return arrayList;
    }

    public void refreshData() {
        // Setting the same map again sends it to observers once more, even though nothing changed.
        dialogSingleCarLiveData.setValue(dialogSingleCarLiveData.getValue());
    }

    public void updateProductCar(long productId, long count) {
        if (dialogSingleCarLiveData == null || dialogSingleCarLiveData.getValue() == null) {
            return;
        }
        // A positive count adds the entry or overwrites it. Zero or a negative count removes the
        // product, and then observers are told.
        if (count > 0) {
            dialogSingleCarLiveData.getValue().put(productId, count);
        } else {
            dialogSingleCarLiveData.getValue().remove(productId);
        }
        dialogSingleCarLiveData.setValue(dialogSingleCarLiveData.getValue());
    }

    public boolean isEmpty() {
        if (dialogSingleCarLiveData == null || dialogSingleCarLiveData.getValue() == null) {
            return true;
        }
        return dialogSingleCarLiveData.getValue().isEmpty();
    }

    public void clearAll() {
        if (dialogSingleCarLiveData == null || dialogSingleCarLiveData.getValue() == null) {
            return;
        }
        dialogSingleCarLiveData.getValue().clear();
        dialogSingleCarLiveData.setValue(dialogSingleCarLiveData.getValue());
    }

    public int getTotalProductCount() {
        int totalCount = 0;
        if (getDialogSingleCarLiveData() == null || getDialogSingleCarLiveData().getValue() == null) {
            return totalCount;
        }
        // Adds up all quantities into an int. For example, {5:2, 9:1} gives 3. It uses the getter,
        // so it works before the field is set.
        for (Long key : getDialogSingleCarLiveData().getValue().keySet()) {
            totalCount += getDialogSingleCarLiveData().getValue().get(key);

        }
        return totalCount;
    }

    /**
     * Replaces the current change entity, and observers receive it.
     */
    public void notifyDialogProductChanged(ProductViewModelNotifyEntity entity) {
        getDialogProductCountChangedLiveData().setValue(entity);
    }
}
