/*
 * Robolectric smoke tests for the theme app. The launch intent must open an activity titled with
 * the app name that shows a loading circle. Every activity, service and receiver in the manifest
 * must then come up without throwing.
 */
package com.telbenex.launcher.theme;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import com.launcher.theme.t211825985.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void launcherIntentShowsThemeNameAndLoadingCircle() throws Exception {
        assertTrue(app instanceof LauncherThemeApp);
        // The launcher activity is looked up through the package manager rather than named
        // directly, so the test follows whichever activity the manifest marks as launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup runs create, start, postCreate, resume and visible, so the layout is attached
        // before its views are checked.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        assertEquals(app.getString(R.string.app_name), activity.getActionBar().getTitle());
        ViewGroup overlay = (ViewGroup) activity.findViewById(R.id.ad_container);
        // isShown requires the container and all its ancestors to be visible. The container's
        // first child must also be the loading circle.
        assertTrue(overlay.isShown() && overlay.getChildAt(0) instanceof LoadingCircleView);
    }

    @Test
    public void everyManifestComponentStarts() throws Exception {
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_ACTIVITIES | PackageManager.GET_RECEIVERS | PackageManager.GET_SERVICES);
        List<ComponentInfo> all = new ArrayList<ComponentInfo>(Arrays.asList(info.activities));
        all.addAll(Arrays.asList(info.receivers));
        all.addAll(Arrays.asList(info.services));
        // Activities are set up and services only created. Anything else is taken to be a receiver
        // and given an empty Intent, so a component of any other kind would fail the cast.
        for (ComponentInfo component : all) {
            Class<?> type = Class.forName(component.name);
            if (Activity.class.isAssignableFrom(type)) {
                Robolectric.buildActivity(type.asSubclass(Activity.class)).setup();
            } else if (Service.class.isAssignableFrom(type)) {
                Robolectric.buildService(type.asSubclass(Service.class)).create();
            } else {
                ((BroadcastReceiver) type.newInstance()).onReceive(app, new Intent());
            }
        }
        // Activities, receivers and services must total exactly 13, so adding or removing a
        // component means changing this count.
        assertEquals(13, all.size());
    }
}
