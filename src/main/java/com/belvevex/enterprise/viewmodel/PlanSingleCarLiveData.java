/*
 * A lazily created, process-wide LiveData holding the planning cart as a product id to quantity
 * map, starting out empty. The public setValue and postValue overrides pass straight to super so
 * callers outside can publish the edited map.
 */
package com.belvevex.enterprise.viewmodel;

import androidx.lifecycle.LiveData;

import java.util.HashMap;
import java.util.Map;

/**
 * 存储当前用户未生成订单的购物车信息
 */
public class PlanSingleCarLiveData extends LiveData<Map<Long, Long>> {
    /**
     * Volatile makes the double-checked locking in getInstance publish a fully built object.
     */
    private static volatile PlanSingleCarLiveData data;

    private PlanSingleCarLiveData() {
    }

    public static PlanSingleCarLiveData getInstance() {
        if (data == null) {
            synchronized (PlanSingleCarLiveData.class) {
                if (data == null) {
                    data = new PlanSingleCarLiveData();
                    // The map is set once, on the first call, which must run on the main thread
                    // because setValue requires it.
                    data.setValue(new HashMap<>());
                }
            }
        }
        return data;
    }

    @Override
    public void postValue(Map<Long, Long> value) {
        super.postValue(value);
    }

    @Override
    public void setValue(Map<Long, Long> value) {
        super.setValue(value);
    }
}
