package com.telrania.videoslideshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.telrania.videoslideshow.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void launcherEntryOpensHomeWithBothCards() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.telrania.videoslideshow");
        assertEquals(StartActivity.class.getName(), launch.getComponent().getClassName());

        StartActivity activity = Robolectric.buildActivity(StartActivity.class, launch).setup().get();

        assertTrue(activity.findViewById(R.id.cv_start).isShown());
        assertTrue(activity.findViewById(R.id.cv_more).isShown());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_help).getVisibility());
    }
}
