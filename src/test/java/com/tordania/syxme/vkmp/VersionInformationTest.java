/*
 * Walks VersionInformation's tour with its Next button. slideIndex must rise by one per press
 * while content keeps exactly one slide view, and each press gets 300 ms of looper time to finish
 * its slide change. The test then uses the last slide's donate button and one final Next.
 */
package com.tordania.syxme.vkmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The version tour pages on through its five slides, and the last slide's button opens the donate page. */
@RunWith(RobolectricTestRunner.class)
public class VersionInformationTest {
    @Test
    public void nextPagesThroughTheSlidesAndClosesAfterTheLast() {
        VersionInformation tour = Robolectric.buildActivity(VersionInformation.class).setup().get();
        assertEquals(1, tour.content.getChildCount());
        // Four presses take the index from 0 to 4, the fifth slide, and the activity is still open
        // there.
        for (int i = 1; i < 5; i++) {
            tour.findViewById(R.id.buttonNext).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            assertEquals(i, tour.slideIndex);
            assertEquals(1, tour.content.getChildCount());
        }
        assertFalse(tour.isFinishing());

        tour.content.getChildAt(0).findViewById(R.id.donate).performClick();
        Intent browser = shadowOf(tour).getNextStartedActivity();
        assertNotNull(browser);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getData().toString().contains("app/donate"));

        // On the last slide, Next closes the tour instead of advancing.
        tour.findViewById(R.id.buttonNext).performClick();
        assertTrue(tour.isFinishing());
    }
}
