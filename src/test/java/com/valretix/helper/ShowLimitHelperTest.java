/*
 * Checks that a show count stored under an earlier day reads back as 0 and that one update brings
 * it to 1. A record for yesterday with 3 impressions is stored, then read through ShowLimitHelper.
 */
package com.valretix.helper;

import static org.junit.Assert.assertEquals;

import com.valretix.adutil.parser.ShowLimit;
import com.valretix.common.utils.PrefUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShowLimitHelperTest {
    @Test
    public void countsStartAgainOnANewDay() {
        PrefUtil.getInstance(RuntimeEnvironment.getApplication(), "ValretixAds");
        // "Yesterday" is the current time minus 24 hours, in the same yyyyMMdd form that ShowLimit
        // holds.
        String yesterday = new SimpleDateFormat("yyyyMMdd", Locale.US)
                .format(new Date(System.currentTimeMillis() - 24L * 3600 * 1000));
        PrefUtil.putString("videoYumipriorit", new ShowLimit(yesterday, 3).encode(null).toString());

        // The stored 3 does not carry over, because the date differs from today.
        assertEquals(0, ShowLimitHelper.getShowLimit("videoYumipriorit").getImpression());
        ShowLimitHelper.updateShowLimit("videoYumipriorit");
        assertEquals(1, ShowLimitHelper.getShowLimit("videoYumipriorit").getImpression());
    }
}
