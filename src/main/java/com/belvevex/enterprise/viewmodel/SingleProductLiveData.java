/*
 * Holds one process-wide LiveData whose value maps string keys to ProductEntity. It is created
 * lazily with double-checked locking and seeded with an empty HashMap, so an observer of the fresh
 * instance sees a map rather than null. The postValue and setValue overrides only delegate to
 * LiveData, which makes these protected methods public to callers.
 */
package com.belvevex.enterprise.viewmodel;

import androidx.lifecycle.LiveData;

import com.belvevex.enterprise.entity.ProductEntity;

import java.util.HashMap;
import java.util.Map;

public class SingleProductLiveData extends LiveData<Map<String,ProductEntity>> {

    private static volatile SingleProductLiveData data;

    private SingleProductLiveData(){}

    /**
     * The volatile field lets later calls skip the lock once the instance exists. The first call
     * runs setValue, which LiveData only allows on the main thread, so that first call must come
     * from the main thread.
     */
    public static SingleProductLiveData getInstance(){
        if (data == null){
            synchronized (SingleProductLiveData.class){
                if (data == null){
                    data = new SingleProductLiveData();
                    data.setValue(new HashMap<String, ProductEntity>());
                }
            }
        }
        return data;
    }

    @Override
    public void postValue(Map<String, ProductEntity> value) {
        super.postValue(value);
    }

    @Override
    public void setValue(Map<String, ProductEntity> value) {
        super.setValue(value);
    }


}
