/*
 * A lazily created singleton LiveData whose value is a product id to quantity map, starting out as
 * an empty HashMap. Both overrides only call super, which turns setValue and postValue from
 * protected to public so view models can push the map they have edited.
 */
package com.belvevex.enterprise.viewmodel;

import androidx.lifecycle.LiveData;

import java.util.HashMap;
import java.util.Map;

/**
 * One product id to quantity map per process, kept apart from SingleCarLiveData and
 * PlanSingleCarLiveData.
 */
public class DialogSingleCarLiveData extends LiveData<Map<Long, Long>> {
    /**
     * Volatile is needed for double-checked locking, so other threads never see a half-built
     * instance.
     */
    private static volatile DialogSingleCarLiveData data;

    private DialogSingleCarLiveData() {
    }

    public static DialogSingleCarLiveData getInstance() {
        if (data == null) {
            synchronized (DialogSingleCarLiveData.class) {
                if (data == null) {
                    data = new DialogSingleCarLiveData();
                    // LiveData.setValue must run on the main thread, so the first getInstance call
                    // has to happen there.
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
