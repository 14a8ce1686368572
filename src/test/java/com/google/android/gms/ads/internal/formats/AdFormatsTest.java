/*
 * Robolectric tests for two ad format classes. One checks that NativeAdOptionsParcel survives a
 * Parcel round trip. The other checks that a u2bbu2ce template ad returns its assets, and forwards
 * click and impression calls only once a u674u674 is attached.
 */
package com.google.android.gms.ads.internal.formats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Parcel;
import android.support.v4.util.SimpleArrayMap;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdFormatsTest {

    @Test
    public void optionsParcelReadsBackItsFourValues() {
        Parcel parcel = Parcel.obtain();
        new NativeAdOptionsParcel(3, true, 2, false).writeToParcel(parcel, 0);
        // Writing leaves the position at the end of the data, so it is rewound before reading
        // back.
        parcel.setDataPosition(0);
        NativeAdOptionsParcel read = NativeAdOptionsParcel.CREATOR.createFromParcel(parcel);
        // Each field is expected to hold the constructor argument in the same position: 3, true,
        // 2, false.
        assertEquals(3, read.ˈˆ);
        assertTrue(read.ˎי);
        assertEquals(2, read.ʻˈ);
        assertFalse(read.יᵔ);
    }

    @Test
    public void customTemplateAdServesAssetsAndHandsEventsToItsEngine() {
        u2bbu2c8 image = new u2bbu2c8(null, Uri.parse("http://127.0.0.1/cover.png"), 1.5);
        SimpleArrayMap<String, u2bbu2c8> images = new SimpleArrayMap<>();
        images.put("cover", image);
        SimpleArrayMap<String, String> texts = new SimpleArrayMap<>();
        texts.put("headline", "Hello");
        u2bbu2ce ad = new u2bbu2ce("template", images, texts, null);
        // The expected name list puts the image-map key ahead of the text-map key.
        assertEquals(Arrays.asList("cover", "headline"), ad.ˈˆ());
        assertEquals("Hello", ad.ˈˆ("headline"));
        assertSame(image, ad.ˎי("cover"));

        final List<String> calls = new ArrayList<>();
        // With nothing attached yet, these two calls are expected to add two log entries under the
        // Ads tag and nothing to calls.
        ad.ʻˈ("cover");
        ad.ˎי();
        assertEquals(2, ShadowLog.getLogsForTag("Ads").size());
        ad.ˈˆ(new u674u674() {
            @Override
            public void ˈˆ(String assetName, View view, Map<String, View> assetViews, View adView) {
                calls.add("click " + assetName);
            }

            @Override
            public void ˈˆ() {
                calls.add("impression");
            }
        });
        ad.ʻˈ("cover");
        ad.ˎי();
        // After attaching, the same two calls are expected to reach the anonymous object in order,
        // with the first carrying the asset name.
        assertEquals(Arrays.asList("click cover", "impression"), calls);
    }
}
