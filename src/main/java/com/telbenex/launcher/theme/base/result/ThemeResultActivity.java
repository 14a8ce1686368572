/*
 * Runs the screen shown after a theme is applied: recommended items laid out three to a row, a
 * popup for the first listed item whose package is not installed, and EU-only privacy controls.
 * onCreate starts the list and popup loads in initData, then builds views. The list callback posts
 * its work through ThreadUtils and rebuilds rows with bindItems, which numbers items by row and
 * column. Reaching the bottom of the list requests another page through the same callback class.
 * Close, back, home and assist all finish the activity; close and back may first open the theme
 * package's home screen.
 */
package com.telbenex.launcher.theme.base.result;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import com.telbenex.launcher.common.util.ActivityHelper;
import com.telbenex.launcher.common.util.EuropeUnionUtils;
import com.telbenex.launcher.common.util.ThreadUtils;
import com.telbenex.launcher.theme.ad.AdManager;
import com.telbenex.launcher.theme.base.EuropePolicyActivity;
import com.telbenex.launcher.theme.base.R;
import com.telbenex.launcher.theme.base.result.cache.CacheData;
import com.telbenex.launcher.theme.base.result.cache.CacheManager;
import com.telbenex.launcher.theme.base.result.cache.CacheTypes;
import com.telbenex.launcher.theme.base.result.cache.DataManager;
import com.telbenex.launcher.theme.base.result.cache.ItemListData;
import com.telbenex.launcher.theme.base.stats.EventTracker;
import com.telbenex.launcher.theme.base.view.AgreementDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ThemeResultActivity extends Activity implements View.OnClickListener,
        ThemeResultRecycleView.LoadMoreListener {

    private View appliedSuccessView;
    private ThemeResultRecycleView recycleView;
    private ResultAdapter adapter;
    /**
     * Rows currently shown, each with up to three items; only the last row can be partly filled,
     * and the next append tops it up.
     */
    private List<ResultAdapter.ItemRow> items = new ArrayList<>();
    protected boolean hasMore = false;
    /**
     * Equals the number of rows already in items; bindItems numbers the item in row n, column c
     * (both counted from 1) as n*10+c.
     */
    protected int pageIndex = 0;
    private ImageView policyView;
    private ViewStub errorStub;
    private ImageView retryButton;
    private ImageView closeView;
    private AgreementDialog agreementDialog;
    private SharedPreferences prefs;
    private int themeIcon = -1;
    private String themeService;
    private String themeId;
    /**
     * Set by AdLoadCallback; the posted Runnable reads it from here when it shows the dialog.
     */
    private ResultItem recommendedItem;

    /**
     * refreshCallback serves the first load and every retry, with its loadType switched to Refresh
     * on retry; loadMoreCallback is created on the first bottom-reach and reused for later pages.
     */
    private DataLoadCallback refreshCallback;
    private DataLoadCallback loadMoreCallback;

    private HomeKeyReceiver homeKeyReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_result_view);
        // initData runs before initViews, so the adapter does not exist yet when the loads start;
        // the list callback touches the adapter only inside the Runnables it posts.
        initData();
        initViews();
        registerHomeKeyReceiver(this);
    }

    private void registerHomeKeyReceiver(Context context) {
        // The null check keeps one receiver per activity instance, so a second call registers
        // nothing new.
        if (homeKeyReceiver == null) {
            homeKeyReceiver = new HomeKeyReceiver();
            final IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            context.registerReceiver(homeKeyReceiver, filter);
        }
    }

    private void unregisterHomeKeyReceiver(Context context) {
        if (null != homeKeyReceiver) {
            context.unregisterReceiver(homeKeyReceiver);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with AdManager.INSTANCE.load in initData.
        AdManager.INSTANCE.release();
        unregisterHomeKeyReceiver(this);
    }

    private class HomeKeyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Only a close-system-dialogs broadcast whose reason extra is homekey or assist
            // finishes the screen; a screen-off broadcast matches no branch.
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                final String reason = intent.getStringExtra("reason");
                if ("homekey".equals(reason)) {
                    finish();
                } else if ("assist".equals(reason)) {
                    finish();
                }
            }
        }
    }


    private void initData() {
        ActivityHelper.init(this);
        AdManager.INSTANCE.load(this);

        // LoadCache is not LoadMore, so this first result replaces all rows instead of appending.
        refreshCallback = new DataLoadCallback(CacheTypes.LoadType.LoadCache);
        DataManager.getInstance().loadData("DATA_HOT",
                refreshCallback, CacheTypes.LoadType.LoadCache, null);

        AdLoadCallback adLoadCallback = new AdLoadCallback(CacheTypes.LoadType.LoadCache);
        // The popup load has its own callback and never touches the list rows.
        CacheManager.getInstance().loadData("", adLoadCallback, CacheTypes.LoadType.LoadCache, null);

        prefs = this.getSharedPreferences("isFirstLauncher", Activity.MODE_PRIVATE);

        // Read before initViews, which needs themeIcon for the agreement dialog; themeService is
        // the package that exitToHome later queries and launches.
        themeIcon = getIntent().getIntExtra("intent_theme_icon",-1);
        themeService = getIntent().getStringExtra("intent_theme_service");
        themeId = getIntent().getStringExtra("intent_theme_id");
    }

    public void loadMoreData() {
        // Each call, including repeated bottom-reach events, sends a new request through the one
        // shared LoadMore callback.
        if (loadMoreCallback == null) {
            loadMoreCallback = new DataLoadCallback(CacheTypes.LoadType.LoadMore);
        }
        DataManager.getInstance().loadData("DATA_HOT",
                loadMoreCallback, CacheTypes.LoadType.LoadMore, null);
    }

    private void initViews() {

        appliedSuccessView = findViewById(R.id.theme_result_applied_success_layout);

        recycleView = (ThemeResultRecycleView) findViewById(R.id.theme_result_recycle_view);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        // ThemeResultRecycleView.onScrolled reads the stored manager and adapter, so both setters
        // must run before the list can scroll.
        recycleView.setManager(manager);
        adapter = new ResultAdapter(this);
        recycleView.setMineAdapter(adapter);

        recycleView.setLoadMoreListener(this);

        policyView = (ImageView)findViewById(R.id.theme_result_europe_policy_view);
        policyView.setOnClickListener(this);
        closeView = (ImageView)findViewById(R.id.theme_result_close_view);
        closeView.setOnClickListener(this);

        // The policy icon and the agreement dialog exist only in Europe; elsewhere agreementDialog
        // stays null.
        if (EuropeUnionUtils.isEuropeUnion(this)) {
            policyView.setVisibility(View.VISIBLE);
            initAgreementDialog();
        }
    }

    private void initAgreementDialog() {
        agreementDialog = new AgreementDialog(ThemeResultActivity.this);
        agreementDialog.setIconAndTitle(themeIcon, getString(R.string.app_name));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.theme_result_close_view) {
            // 回桌面
            exitToHome();
            // 打点
            ResultStats.report("4");
            ResultStats.reportCount("" + adapter.getRecommendCount());
            finish();
        } else if (id == R.id.theme_result_retry_view) {
            errorStub.setVisibility(View.GONE);
            if (refreshCallback != null) {
                refreshCallback.setLoadType(CacheTypes.LoadType.Refresh);
                DataManager.getInstance().loadData("DATA_HOT",
                        refreshCallback, CacheTypes.LoadType.Refresh, null);
            }
        }else if(v.getId()==R.id.theme_result_europe_policy_view){
            // An EU user who already agreed goes straight to EuropePolicyActivity. Otherwise the
            // agreement dialog opens unless it is already showing; outside the EU agreementDialog
            // is null, so nothing happens.
            if(EuropeUnionUtils.isEuropeUnion(ThemeResultActivity.this)&&prefs.getBoolean("isAgreeEuropeUnionProtocol",false)){
                EventTracker.report(true,"beautify_privacy","showcase","0","place","2","click","0");

                EventTracker.report(true,"beautify_theme_result","click","6");
                Intent intent=new Intent(ThemeResultActivity.this,EuropePolicyActivity.class);
                intent.putExtra("from","from_result");
                startActivity(intent);
            }else if(agreementDialog!=null&&!agreementDialog.isShowing()){
                agreementDialog.show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first; the home launch, reports and finish then follow as
        // for the close button, with a different report code.
        super.onBackPressed();
        // 回桌面
        exitToHome();
        // 打点
        ResultStats.report("5");
        ResultStats.reportCount("" + adapter.getRecommendCount());
        finish();
    }

    private void exitToHome() {
        // Any failed package lookup gives false, so an uninstalled package or a missing
        // themeService skips the launch and the caller still finishes.
        if (isThemeAppVersionAtLeast(10800)) {
            launchHomeScreen();
        }
    }

    private void launchHomeScreen() {
        // The HOME intent is limited to the themeService package. Any failure to start it, such as
        // no matching activity, is swallowed.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        try {
            intent.setPackage(themeService);
            startActivity(intent);
        } catch (Exception e) {

        }
    }

    private boolean isThemeAppVersionAtLeast(int minVersion) {
        int currentVersion = 0;
        try {
            // Only versionCode is read. A package that is not installed throws
            // NameNotFoundException into the catch. For example, 10799 gives false and 10800 gives
            // true.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(themeService, 0);
            currentVersion = packageInfo.versionCode;
        } catch (Exception e) {
            return false;

        }
        return currentVersion >= minVersion;
    }

    @Override
    public void onReachBottom() {
        loadMoreData();
    }

    @Override
    public void onDragStart() {
        hideAppliedLayout();
    }

    private void hideAppliedLayout() {
        // The first drag hides the success banner for good, because ThemeResultRecycleView reports
        // onDragStart only once.
        if (appliedSuccessView != null) {
            appliedSuccessView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the first item, in list order, whose package name matches no installed package, or
     * null when all are installed. Example: for items with packages a, b and c, where only a is
     * installed, it returns the b item.
     */
    private ResultItem findUninstalledItem(List<ResultItem> items) {
        List<PackageInfo> packages = getPackageManager().
                getInstalledPackages(0);
        for (int index = 0; index < items.size(); ++index) {
            boolean found = false;
            for (int i = 0; i < packages.size(); i++) {
                if (items.get(index).getPackageName().equals(packages.get(i).packageName)) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                return items.get(index);
            }
        }
        return null;
    }

    private void showErrorView() {
        // Inflates the stub and wires retry only on the first call. Callers then toggle errorStub
        // itself, and an inflated ViewStub passes visibility on to the layout it inflated.
        if (errorStub == null) {
            errorStub = (ViewStub) findViewById(R.id.theme_result_error_view);
            errorStub.inflate();
            retryButton = (ImageView) findViewById(R.id.theme_result_retry_view);
            retryButton.setOnClickListener(this);
        }
    }


    private boolean handleItems(List<ResultItem> items) {
        // The append path for load-more pages: a null or empty page changes nothing and returns
        // false, so bindItems never gets null with append true.
        if (items == null || items.size() == 0) {
            return false;
        } else {
            return bindItems(items, true);
        }
    }

    /**
     * With append false, rows and pageIndex reset, and an empty list shows the error view. New
     * items first fill the last row's open slots, then form full rows, then at most one partial
     * row. The list passed in is consumed: filling slots removes entries from its front.
     */
    protected boolean bindItems(List<ResultItem> items, boolean append) {
        if (!append) {
            pageIndex = 0;
            this.items.clear();
            if (items == null || items.size() == 0) {
                adapter.notifyDataSetChanged();
                showErrorView();
                errorStub.setVisibility(View.VISIBLE);
                ResultStats.reportShow("0");
                return false;
            }
            ResultStats.reportShow("1");
        }

        // The previous last row, used only to top up its missing second and third items.
        ResultAdapter.ItemRow lastLine = null;
        if (this.items.size() > 0) {
            lastLine = this.items.get(this.items.size() - 1);
        }
        ResultAdapter.ItemRow currentRow = null;

        // Filled slots take the first item's position plus 1 or 2, for example 32 and 33 after
        // 31.
        if (lastLine != null && lastLine.getSecondItem() == null && items.size() > 0) {
            ResultItem item = items.remove(0);
            item.setPosition(lastLine.getFirstItem().getPosition() + 1);
            lastLine.setSecondItem(item);
        }
        if (lastLine != null && lastLine.getThirdItem() == null && items.size() > 0) {
            ResultItem item = items.remove(0);
            item.setPosition(lastLine.getFirstItem().getPosition() + 2);
            lastLine.setThirdItem(item);
        }
        int line;
        for (line = 0; line < items.size() / 3; ++line) {
            ResultItem item1 = items.get(line * 3);
            item1.setPosition((pageIndex + line + 1) * 10 + 1);
            ResultItem item2 = items.get(line * 3 + 1);
            item2.setPosition((pageIndex + line + 1) * 10 + 2);
            ResultItem item3 = items.get(line * 3 + 2);
            item3.setPosition((pageIndex + line + 1) * 10 + 3);
            currentRow = new ResultAdapter.ItemRow(item1, item2, item3);

            this.items.add(currentRow);
        }

        // pageIndex grows by the full rows, plus one for a partial row, so it stays equal to the
        // row count.
        int remainder = items.size() % 3;
        if (remainder == 0) {
            pageIndex += line;
        } else {
            // With remainder 1 the size is 3k+1, and (size+2)/3 = k+1 = line+1. For 7 items the
            // leftover becomes (0+3)*10+1 = 31, and pageIndex ends at 3.
            if (remainder == 1) {
                ResultItem item1 = items.get(items.size() - 1);
                item1.setPosition((pageIndex + (items.size() + 2) / 3) * 10 + 1);
                currentRow = new ResultAdapter.ItemRow(item1, null, null);
            } else if (remainder == 2) {
                ResultItem item1 = items.get(items.size() - 2);
                item1.setPosition((pageIndex + (items.size() + 1) / 3) * 10 + 1);
                ResultItem item2 = items.get(items.size() - 1);
                item2.setPosition((pageIndex + (items.size() + 1) / 3) * 10 + 2);
                currentRow = new ResultAdapter.ItemRow(item1, item2, null);
            }
            this.items.add(currentRow);
            pageIndex += line + 1;
        }

        // Every row is redrawn, because filling slots in the old last row changes an existing row,
        // not only new ones.
        adapter.setItems(this.items);
        adapter.notifyDataSetChanged();
        return true;
    }


    private void showRecommendDialog(ResultItem item) {
        ResultPopupDialog dialog = new ResultPopupDialog(this, item);

        // Touches outside the popup do not cancel it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    // 上报结果页弹窗的状态、展示与点击
    private static void reportPopupStats(String status, String isShow, String isClick) {
        EventTracker.report(false, "beautify_themeapk_result_popups", "status", status,
                "isshow", isShow, "isclick", isClick);
    }

    class AdLoadCallback implements CacheTypes.DataCallback<CacheData> {

        private CacheTypes.LoadType loadType;

        public AdLoadCallback(CacheTypes.LoadType loadType) {
            this.loadType = loadType;
        }

        @Override
        public void onDataLoaded(final JSONObject query, final CacheData data) {
            // A null result is handled as a failure, with its report.
            if (null == data) {
                onDataFailed(query, 0, null);
                return;
            }
            // The reply may arrive while the screen is closing, so activity state is left alone
            // then.
            if (isFinishing()) {
                return;
            }
            // Only a non-empty ItemListData can produce a popup; other results, and lists whose
            // packages are all installed, end without any report.
            if (data instanceof ItemListData) {
                List<ResultItem> list = ((ItemListData) data).getItems();
                if (null != list && list.size() > 0) {
                    recommendedItem = findUninstalledItem(list);

                    if (recommendedItem != null) {

                        // Reported as soon as an item is found. The Runnable checks isFinishing
                        // again, because the screen may close before it runs.
                        reportPopupStats("1", "2", "0");

                        ThreadUtils.postDelayed(0, new Runnable() {
                            @Override
                            public void run() {
                                if (isFinishing()) {
                                    return;
                                }
                                showRecommendDialog(recommendedItem);
                            }
                        });
                    }
                }
            }
        }

        @Override
        public void onDataFailed(final JSONObject query, final int error, final CacheData results) {

            // Reached on load errors and on a null result; no popup appears.
            reportPopupStats("2", "0", "0");
        }
    }

    class DataLoadCallback implements CacheTypes.DataCallback<CacheData> {

        /**
         * Decides whether a reply appends (LoadMore) or replaces the rows (any other type); it can
         * change, so refreshCallback can be reused for retries.
         */
        private CacheTypes.LoadType loadType;

        public DataLoadCallback(CacheTypes.LoadType loadType) {
            this.loadType = loadType;
        }

        public void setLoadType(CacheTypes.LoadType loadType) {
            this.loadType = loadType;
        }

        @Override
        public void onDataLoaded(final JSONObject query, final CacheData data) {
            if (data == null) {
                onDataFailed(query, 0, null);
                return;
            } else {
                // Activity work runs in a posted Runnable that checks isFinishing first, so a late
                // reply for a closing screen is dropped.
                ThreadUtils.postDelayed(0, new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        if (data instanceof ItemListData) {
                            ItemListData itemListData = (ItemListData) data;
                            hasMore = itemListData.hasMore();
                            // For LoadMore, a false hasMore calls the adapter's showLoadMoreFooter
                            // before appending. Other types clear the footer and replace all rows,
                            // which resets pageIndex and can show the error view when the list is
                            // empty.
                            if (loadType == CacheTypes.LoadType.LoadMore) {
                                if (!hasMore) {
                                    adapter.showLoadMoreFooter();
                                }
                                handleItems(itemListData.getItems());
                            } else {
                                adapter.clearFooter();
                                bindItems(itemListData.getItems(), false);
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void onDataFailed(final JSONObject query, final int error, final CacheData results) {
            ThreadUtils.postDelayed(0, new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    // A failed page keeps the current rows and shows the adapter's load-more
                    // error. A failed first load or retry rebuilds from whatever results carries;
                    // null results clear the rows and show the error view.
                    if (loadType == CacheTypes.LoadType.LoadMore) {
                        adapter.showLoadMoreError();
                    } else {
                        if (results != null) {
                            hasMore = results.hasMore();
                        }
                        bindItems(results == null ? null : results.getItems(), false);
                    }
                }
            });
        }
    }

}
