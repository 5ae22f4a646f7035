package com.dorvinex.ichess.ui;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.dorvinex.common.billing.inapp.BillingHelper;
import com.dorvinex.common.billing.inapp.InventoryListener;
import com.dorvinex.common.util.PreferencesSaver;
import com.dorvinex.ichess.MyApplication;
import com.dorvinex.ichess.R;
import com.dorvinex.ichess.controller.HomeController;
import com.dorvinex.ichess.util.AppUtils;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The puzzle store: the catalogue's packs with their prices; buy one, restore purchases, or open an
 * owned pack.
 */
public class InAppListActivity extends ActionBarActivity {
    LayoutInflater inflater;
    Set<String> ownedProducts = new HashSet<String>();
    JSONArray products;
    InAppListAdapter adapter;
    MyApplication billing;
    InAppPurchaseListener purchaseListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inapp_list);
        inflater = getLayoutInflater();
        // The new packs have been seen, so the home grid's "new" mark goes.
        PreferencesSaver.save(PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putBoolean("new_pgn_available", false));
        products = (JSONArray) ((JSONObject) MyApplication.pendingMessages.get("INAPP_JSON")).get("products");
        adapter = new InAppListAdapter(this, R.layout.inapp_row, products);
        ((ListView) findViewById(R.id.icListInApp)).setAdapter(adapter);
        billing = (MyApplication) getApplication();
        purchaseListener = new InAppPurchaseListener(this);
        findViewById(R.id.btnApply).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                restore();
            }
        });
        restore();
    }

    /** Asks the store which packs are owned, and their prices. */
    void restore() {
        billing.helper = new BillingHelper();
        billing.helper.startSetup(new InAppRestoreListener(billing.helper, new InAppUpdateListener(this)));
    }

    /** Asks the store of the upgrade and of each pack of the catalogue. */
    static void queryInventory(BillingHelper helper, InventoryListener listener) {
        List<String> skus = new ArrayList<String>();
        skus.add(new String(AppUtils.packageId));
        JSONObject json = (JSONObject) MyApplication.pendingMessages.get("INAPP_JSON");
        if (json != null) {
            for (Object product : (JSONArray) json.get("products")) {
                skus.add((String) ((JSONObject) product).get("productid"));
            }
        }
        helper.queryInventoryAsync(skus, listener);
    }

    void buyItem(int position) {
        String productId = (String) ((JSONObject) products.get(position)).get("productid");
        billing.helper.startSetup(new InAppBuyClickListener(this, productId));
    }

    /** Opens an owned pack: a downloaded one at once, else after its download. */
    void openItem(int position) {
        JSONObject item = (JSONObject) products.get(position);
        String fileName = (String) item.get("filename");
        HomeController home = HomeController.getInstance(HomeActivity.instance);
        File stored = new File(getFilesDir(), fileName.replace(".aap", ".pgn") + ".7za");
        int index = HomeController.indexOfGame(stored.getPath());
        if (index >= 0) {
            home.openGame(index, stored.getPath(), HomeActivity.instance);
        } else {
            home.downloadPgn(fileName, String.valueOf(item.get("version")), (Long) item.get("size"));
        }
        finish();
    }

    void onPurchaseCompleted(String token, String sku) {
        ownedProducts.add(sku);
        adapter.notifyDataSetChanged();
    }

    void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
}
