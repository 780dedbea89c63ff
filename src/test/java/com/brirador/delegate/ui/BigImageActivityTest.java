/*
 * Checks the full-screen image viewer. A host activity launches it through startImageActivity with
 * three image URLs on the rule's server and a start index of 1. The viewer is then built from the
 * intent the host recorded. The test asserts that the pager opens on that image, the page label
 * counts from one, and the title view is hidden. Moving the pager must update the label.
 */
package com.brirador.delegate.ui;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.brirador.delegate.R;
import com.brirador.delegate.widget.PhotoViewPager;
import com.brirador.testsupport.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BigImageActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void theImagesShowFullScreenFromTheTappedOneAndCountThePage() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        String base = server.get().url();
        // The index is zero-based. Index 1 gives the label 2/3, which is the current item plus one
        // over the list size of three.
        BigImageActivity.startImageActivity(host, Arrays.asList(base + "a.jpg", base + "b.jpg", base + "c.jpg"), 1);
        BigImageActivity viewer = Robolectric.buildActivity(BigImageActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        TextView page = viewer.findViewById(R.id.tv_page);
        PhotoViewPager pager = viewer.findViewById(R.id.view_pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", page.getText().toString());
        assertEquals(View.GONE, viewer.findViewById(R.id.title_view).getVisibility());

        pager.setCurrentItem(2);
        assertEquals("3/3", page.getText().toString());
    }
}
