/*
 * Covers three cart view models whose carts live in singleton LiveData maps, so separate model
 * instances see one cart. Each test registers the recording observer through observe, drives the
 * model, then compares what was heard with cart snapshots built by cart. reset removes those
 * observers and empties the four singleton maps after every test, since they would otherwise carry
 * one test's cart into the next.
 */
package com.belvevex.enterprise.viewmodel;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.belvevex.enterprise.entity.PlanEntity;
import com.belvevex.enterprise.entity.ProductEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class ViewModelsTest {

    private final List<Object> heard = new ArrayList<>();
    /**
     * Maps are copied when heard, because the model keeps changing the same map object; without
     * the copy every recorded entry would show the final cart.
     */
    private final Observer<Object> observer = v -> heard.add(v instanceof Map ? new HashMap<>((Map<?, ?>) v) : v);
    private final List<LiveData<Object>> observed = new ArrayList<>();

    @SuppressWarnings("unchecked")
    private void observe(LiveData<?> data) {
        observed.add((LiveData<Object>) data);
        ((LiveData<Object>) data).observeForever(observer);
    }

    @After
    public void reset() {
        for (LiveData<Object> data : observed) data.removeObserver(observer);
        // The singletons outlive each test instance, so their maps are emptied here rather than by
        // a new model.
        SingleCarLiveData.getInstance().getValue().clear();
        PlanSingleCarLiveData.getInstance().getValue().clear();
        SingleProductLiveData.getInstance().getValue().clear();
        DialogSingleCarLiveData.getInstance().getValue().clear();
    }

    /**
     * Arguments come in id, count pairs: cart(2, 2, 9, 1) is {2=2, 9=1}, and cart() is empty.
     */
    private static Map<Long, Long> cart(long... idCount) {
        Map<Long, Long> map = new HashMap<>();
        for (int i = 0; i < idCount.length; i += 2) map.put(idCount[i], idCount[i + 1]);
        return map;
    }

    private static ProductEntity product(long id, long quantity) {
        ProductEntity entity = new ProductEntity();
        entity.setId(id);
        entity.setQuantity(quantity);
        return entity;
    }

    @Test
    public void productCartIsSharedAndStreamsChangesAndDeletes() {
        ProductViewModel model = new ProductViewModel(), other = new ProductViewModel();
        observe(model.getCarLiveData());
        model.updateProductCar(2, 2);
        model.updateProductCar(9, 1);
        // The total adds the quantities: 2 + 1 = 3.
        assertEquals(3, model.getTotalProductCount());
        other.getCarLiveData();
        other.updateProductCar(2, 0);
        // A count of 0 through the second instance removes id 2 from the first instance's cart,
        // which shows both share one map.
        assertEquals(cart(9, 1), model.getCarLiveData().getValue());
        model.clearAll();
        assertTrue(model.isEmpty());
        // The first empty cart is the value handed over when the observer registers; then come
        // both updates, the removal through the other instance and clearAll.
        assertEquals(asList(cart(), cart(2, 2), cart(2, 2, 9, 1), cart(9, 1), cart()), heard);

        heard.clear();
        ProductViewModelNotifyEntity change = new ProductViewModelNotifyEntity();
        observe(model.getDeleteProductLiveData());
        observe(model.getProductCountChangedLiveData());
        model.notifyProductDelete(9);
        model.notifyProductChanged(change);
        // Registering delivers each LiveData's current value: 0L for deletes and an unchecked
        // value for count changes, which is compared only with itself. Then come the deleted id 9
        // and the change object.
        assertEquals(asList(0L, heard.get(1), 9L, change), heard);
    }

    @Test
    public void planCartListsCartedProductsWithQuantityAndClearsBoth() {
        PlanProductListViewModel model = new PlanProductListViewModel();
        observe(model.getCarLiveData());
        model.updateProductList(product(3, 2));
        model.updateProductList(product(4, 0));
        model.updateProductList(product(5, 1));
        model.updateProductCar(3, 1);
        // Put straight into the shared map, so no observer hears it; heard never holds a cart
        // containing 4.
        new PlanProductListViewModel().getCarLiveData().getValue().put(4L, 4L);
        // 1 for id 3 plus 4 for id 4 gives 5.
        assertEquals(5, model.getTotalProductCount());
        // Only id 3 is both in the cart and a product of quantity above 0: id 4 is carted with
        // quantity 0, and id 5 is not carted.
        assertEquals(asList(3L), asList(model.getProductList().stream().map(ProductEntity::getId).toArray()));
        model.clearAll();
        assertTrue(model.isEmpty() && model.getPlanProductListLiveData().getValue().isEmpty());
        assertEquals(asList(cart(), cart(3, 1), cart()), heard);
    }

    @Test
    public void dialogCartBuildsPlansFoundInBothMapsWithCartQuantities() {
        DialogProductListViewModel model = new DialogProductListViewModel();
        observe(model.getDialogSingleCarLiveData());
        for (long id : new long[]{1, 2}) {
            PlanEntity plan = new PlanEntity();
            plan.setItemsProductId(id);
            model.putPlanEntity2Map(plan);
        }
        // A null plan is passed to check it does not throw.
        model.putPlanEntity2Map(null);
        model.updateProductCar(1, 3);
        new DialogProductListViewModel().getDialogSingleCarLiveData().getValue().put(7L, 2L);
        // Only id 1 has both a plan and a cart entry: id 2 has no cart entry and id 7 has no plan.
        // The built plan takes its quantity, 3, from the cart.
        List<PlanEntity> plans = model.buildPlanEntityList();
        assertEquals(1, plans.size());
        assertEquals(asList(1L, 3L), asList(plans.get(0).getItemsProductId(), plans.get(0).getItemsProductQuantity()));
        // 3 for id 1 plus 2 for id 7 gives 5.
        assertEquals(5, model.getTotalProductCount());
        model.clearAll();
        assertTrue(model.isEmpty() && model.buildPlanEntityList().isEmpty());
        assertEquals(asList(cart(), cart(1, 3), cart()), heard);
    }

    @Test
    public void countAtOrBelowZeroRemovesAndNegativeProductIdIsIgnored() {
        ProductViewModel product = new ProductViewModel();
        PlanProductListViewModel plan = new PlanProductListViewModel();
        DialogProductListViewModel dialog = new DialogProductListViewModel();
        // Both 0 and a negative count must remove the entry from each of the three carts.
        for (long count : new long[]{0, -1}) {
            product.getCarLiveData().getValue().put(1L, 2L);
            plan.getCarLiveData().getValue().put(1L, 2L);
            dialog.getDialogSingleCarLiveData().getValue().put(1L, 2L);
            product.updateProductCar(1, count);
            plan.updateProductCar(1, count);
            dialog.updateProductCar(1, count);
            assertTrue(product.isEmpty() && plan.isEmpty() && dialog.isEmpty());
        }
        // A negative product id adds nothing to the cart.
        product.updateProductCar(-3, 2);
        assertTrue(product.isEmpty());
    }
}
