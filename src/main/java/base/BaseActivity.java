package base;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.belvevex.network.R;
import com.belvevex.network.view.TitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

import utils.AppManager;

/**
 * Base of every screen: sets the layout from getLayoutId, keeps the screen in AppManager's stack
 * and registered with EventBus from onCreate to onDestroy.
 */
public abstract class BaseActivity extends FragmentActivity {

    protected TitleView titleView;
    private Dialog loadingDialog;

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        AppManager.addActivity(this);
        try {
            EventBus.getDefault().register(this);
        } catch (EventBusException e) {
            // Thrown for screens without @Subscribe methods: they get no events.
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideLoading();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        AppManager.removeActivity(this);
    }

    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
            loadingDialog.setContentView(R.layout.dialog_loading);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
