/*
 * Checks two AnimationManager animations by driving each view's Animation by hand, since these
 * tests draw nothing. A transformation at time 0 starts the animation and one at 10 000 ms runs it
 * past its end, which lets its end actions run; the assertions then read visibility and whether a
 * follow-on animation was set.
 */
package com.mitevex.mdaemergency.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnimationManagerTest {

    private final AnimationManager manager = new AnimationManager(RuntimeEnvironment.getApplication());

    /** Runs the view's animation from its first frame to past its end, as drawing would. */
    private static void play(View view) {
        Animation animation = view.getAnimation();
        // The call at time 0 fixes the start time; the call at 10 000 ms lies past the end of
        // these animations, as the hiding checked after play shows.
        animation.getTransformation(0, new Transformation());
        animation.getTransformation(10_000, new Transformation());
    }

    @Test
    public void switchDownShowsTheNewViewOnlyAfterTheOldOneFliesOut() {
        View out = new View(RuntimeEnvironment.getApplication());
        View in = new View(RuntimeEnvironment.getApplication());
        manager.flySwitch_Down(out, in);
        out.getAnimation().getTransformation(0, new Transformation());
        // While out is still flying, in stays GONE.
        assertEquals(View.GONE, in.getVisibility());

        out.getAnimation().getTransformation(10_000, new Transformation());
        assertEquals(View.GONE, out.getVisibility());
        assertEquals(View.VISIBLE, in.getVisibility());
        // Once shown, in gets an animation of its own to fly in.
        assertNotNull(in.getAnimation());
    }

    @Test
    public void flyOutIsSeenAndThenHides() {
        View view = new View(RuntimeEnvironment.getApplication());
        manager.flyOut_Left(view);
        // Right after flyOut_Left the view stays visible so the motion can be seen; it hides only
        // when the animation ends.
        assertEquals(View.VISIBLE, view.getVisibility());
        play(view);
        assertEquals(View.GONE, view.getVisibility());
    }
}
